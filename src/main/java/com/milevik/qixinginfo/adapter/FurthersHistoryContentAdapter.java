/*
 * Shows one FurthersContentVo per row in four AutoScrollTextView cells: a name/unit title, a
 * high/low price pair, an average price and a signed change. onCreateViewHolder hands off to
 * createItemViewHolder, which inflates the row, and onBindViewHolder fills it from the list given
 * to the constructor. Rows whose need_login is "1" get a coloured placeholder in both price cells
 * instead of numbers. Tapping a row only starts the login flow, and only when
 * CommonUtil.isUserLogin reports no login.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.FurthersContentVo;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.view.AutoScrollTextView;

import java.util.List;

public class FurthersHistoryContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference as passed in, so changes the caller makes appear after a notify call; a
     * null list yields zero rows.
     */
    private List<FurthersContentVo> contentList;
    private Context mContext;

    public FurthersHistoryContentAdapter(Context context, List<FurthersContentVo> list) {
        this.mContext = context;
        this.contentList = list;
    }


    private class FurthersHistoryContentViewHolder extends RecyclerView.ViewHolder {
        private AutoScrollTextView titleView;
        private AutoScrollTextView priceView;
        private AutoScrollTextView averagePriceView;
        private AutoScrollTextView changeView;

        public FurthersHistoryContentViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            priceView = view.findViewById(R.id.tv_price);
            changeView = view.findViewById(R.id.tv_zhangdie);
            // The average price is written into the cell found by R.id.tv_date.
            averagePriceView = view.findViewById(R.id.tv_date);
        }
    }

    @Override
    public int getItemCount() {
        return contentList == null ? 0 : contentList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public FurthersHistoryContentViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_changjiang_history_content, parent, false);
        FurthersHistoryContentViewHolder holder = new FurthersHistoryContentViewHolder(view);

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FurthersHistoryContentViewHolder viewHolder = (FurthersHistoryContentViewHolder) holder;
        FurthersContentVo content = contentList.get(position);
        // Name and unit are joined with a slash, so name "A" and unit "t" show as "A/t".
        viewHolder.titleView.setText(content.getName() + "/" + content.getUnit());

        // The check is on this row's need_login string, not on CommonUtil.isUserLogin, so one list
        // may mix placeholder rows and priced rows.
        if ("1".equals(content.getNeed_login())) {
            //当前状态为未登录
            viewHolder.priceView.setText(Html.fromHtml("<font color='#000CFF'>查看</font>"));
            viewHolder.averagePriceView.setText(Html.fromHtml("<font color='#000CFF'>查看</font>"));
        } else {
            viewHolder.priceView.setText(content.getHigh_price() + "/" + content.getLow_price());
            viewHolder.averagePriceView.setText(content.getAverage_price());
        }
        // An extent that cannot be parsed counts as 0. Its sign picks the colour and the prefix.
        double extent = CommonUtil.parseDoubleOrDefault(content.getExtent(), 0.0);
        if (extent < 0) {
            viewHolder.changeView.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
            // The prefix carries the sign, so every minus is stripped from the raw text; an extent
            // of "-1.5" shows as 跌1.5 in the down colour.
            String change = content.getExtent().replace("-", "");
            viewHolder.changeView.setText("跌" + change);
        } else if (extent > 0) {
            viewHolder.changeView.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
            viewHolder.changeView.setText("涨" + content.getExtent());
        } else {
            // Zero and any extent that fails to parse land here in grey, and the raw text is still
            // shown after the prefix.
            viewHolder.changeView.setTextColor(mContext.getResources().getColor(R.color.gray_333));
            viewHolder.changeView.setText("平" + content.getExtent());
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set again on each bind because holders are reused for other
                // rows; when a user is logged in, the tap has no effect.
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(mContext);
                }
            }
        });

    }

}
