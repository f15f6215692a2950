/*
 * Binds BaotaiContentVo items to rows with a name, a high and low price pair and a coloured change
 * value. A high price containing "**" replaces both price cells with a blue HTML label. The change
 * text is parsed to a double, and its sign picks the colour and a full-width prefix. Tapping a row
 * only opens the login flow, and only when no user is logged in.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.BaotaiContentVo;
import com.milevik.qixinginfo.util.CommonUtil;

import java.util.List;

public class BaotaiContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    private List<BaotaiContentVo> contentList;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final RecyclerView.ViewHolder holder = createContentViewHolder(viewGroup, i);
        return holder;
    }

    public BaotaiContentAdapter(Context context, List<BaotaiContentVo> list) {
        this.mContext = context;
        this.contentList = list;
    }


    @Override
    public int getItemCount() {
        if (contentList == null) {
            return 0;
        }
        return contentList.size();
    }

    public ContentViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_changjiang_content, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderTemp, int i) {

        final ContentViewHolder holder = (ContentViewHolder) holderTemp;

        BaotaiContentVo vo = contentList.get(i);

        // 填充名称
        holder.mTvTitle.setText(vo.getName());
        // 填充价格区间
        if (vo.getHigh_price().contains("**")) {
            holder.priceView.setText(Html.fromHtml("<font color='#000CFF'>免费查看</font>"));
            holder.lowPriceView.setText(Html.fromHtml("<font color='#000CFF'>免费查看</font>"));
        } else {
            holder.priceView.setText(vo.getHigh_price());
            holder.lowPriceView.setText(vo.getLow_price());
        }
        // 涨跌
        double extentValue = CommonUtil.parseDoubleOrDefault(vo.getExtent(), 0.0);
        if (extentValue < 0) {
            // 跌的情况
            holder.changeView.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
            // Every "-" is removed before the full-width minus is prefixed: "-1.5" is shown as
            // "－1.5".
            String upDown = vo.getExtent().replace("-", "");
            holder.changeView.setText("－" + upDown);
        } else if (extentValue > 0) {
            // 涨的情况
            holder.changeView.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
            // Example: "2" is shown as "＋2" in the up colour.
            holder.changeView.setText("＋" + vo.getExtent());
        } else {
            // 无涨跌
            holder.changeView.setTextColor(mContext.getResources().getColor(R.color.gray_333));
            // A zero change is shown as the character 平 in gray instead of a number.
            holder.changeView.setText("平");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users get no action from a tap here.
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(mContext);
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvTitle;
        private TextView priceView;
        private TextView changeView;
        private TextView lowPriceView;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            priceView = itemView.findViewById(R.id.tv_price);
            changeView = itemView.findViewById(R.id.tv_zhangdie);
            lowPriceView = itemView.findViewById(R.id.tv_date);
        }
    }


}
