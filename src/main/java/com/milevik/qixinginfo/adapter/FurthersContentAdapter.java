/*
 * Shows futures price rows from FurthersContentVo in four scrolling text views whose meaning
 * depends on the item's type. For type 1, the price column shows high/low, the date column shows
 * the average and the change column shows the signed extent. For other types, price shows the high
 * price, change shows the average and date shows the signed extent. Items whose need_login is "1"
 * show a blue 查看 in place of prices. Row taps go to the listener set through
 * setOnItemClickListener.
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

public class FurthersContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<FurthersContentVo> items;
    private FurthersContentClickListener itemClickListener; // item点击接口

    public FurthersContentAdapter(Context context, List<FurthersContentVo> list) {
        this.mContext = context;
        this.items = list;
    }

    public void setOnItemClickListener(FurthersContentClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFurthersContentViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public FurthersContentViewHolder createFurthersContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_changjiang_content, parent, false);
        return new FurthersContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FurthersContentViewHolder viewHolder = (FurthersContentViewHolder) holder;
        final FurthersContentVo contentVo = items.get(position);// 获取指定位置的Item数据对象
        // The title joins name and unit with a slash; for example, name "copper" and unit "ton"
        // give "copper/ton".
        viewHolder.titleView.setText(contentVo.getName() + "/" + contentVo.getUnit());
        if (contentVo.getType() == 1) {
            // The literal is on the left, so a null need_login counts as no login needed.
            if ("1".equals(contentVo.getNeed_login())) {
                // Both the price and date columns get the 查看 text, while the change column below
                // still shows the extent.
                viewHolder.priceView.setText(Html.fromHtml("<font color='#000CFF'>查看</font>"));
                viewHolder.dateView.setText(Html.fromHtml("<font color='#000CFF'>查看</font>"));
            } else {
                viewHolder.priceView.setText(contentVo.getHigh_price() + "/" + contentVo.getLow_price());
                viewHolder.dateView.setText(contentVo.getAverage_price());
                viewHolder.dateView.setTextColor(mContext.getResources().getColor(R.color.gray_333));
            }
            // An extent that cannot be parsed counts as 0. A negative value loses every "-" and
            // gets a full-width minus, e.g. "-1.25" becomes "－1.25". Zero, such as "0.00", shows
            // "平".
            double extentValue = CommonUtil.parseDoubleOrDefault(contentVo.getExtent(), 0.0);
            if (extentValue < 0) {
                viewHolder.changeView.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
                String s = contentVo.getExtent().replace("-", "");
                viewHolder.changeView.setText("－" + s);
            } else if (extentValue > 0) {
                viewHolder.changeView.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
                // A positive extent keeps its text as given, with a full-width plus in front; for
                // example, "0.8" becomes "＋0.8".
                viewHolder.changeView.setText("＋" + contentVo.getExtent());
            } else {
                viewHolder.changeView.setTextColor(mContext.getResources().getColor(R.color.gray_333));
                viewHolder.changeView.setText("平");
            }
        } else {
            // Only the price column is replaced here, and the date column still shows the extent.
            if ("1".equals(contentVo.getNeed_login())) {
                viewHolder.priceView.setText(Html.fromHtml("<font color='#000CFF'>查看</font>"));
            } else {
                viewHolder.priceView.setText(contentVo.getHigh_price());
            }

            // In this layout the change column carries the average price, always in the up color.
            viewHolder.changeView.setText(contentVo.getAverage_price());
            viewHolder.changeView.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
            // An extent that cannot be parsed counts as 0 and shows 平, as for type 1.
            double extentValue = CommonUtil.parseDoubleOrDefault(contentVo.getExtent(), 0.0);
            if (extentValue < 0) {
                viewHolder.dateView.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
                String s = contentVo.getExtent().replace("-", "");
                // Negative values here get an em dash instead of the full-width minus used for
                // type 1; for example, "-0.5" shows "—0.5".
                viewHolder.dateView.setText("—" + s);
            } else if (extentValue > 0) {
                viewHolder.dateView.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
                viewHolder.dateView.setText("＋" + contentVo.getExtent());
            } else {
                viewHolder.dateView.setTextColor(mContext.getResources().getColor(R.color.gray_333));
                viewHolder.dateView.setText("平");
            }
        }
        // The position is read when tapped, so it is current even if rows moved since binding.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, contentVo, holder.getAdapterPosition());
                }
            }
        });
    }

    // 创建Holder，获取布局中的控件
    private class FurthersContentViewHolder extends RecyclerView.ViewHolder {
        private AutoScrollTextView titleView;
        private AutoScrollTextView priceView;
        private AutoScrollTextView changeView;
        private AutoScrollTextView dateView;

        public FurthersContentViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            priceView = itemView.findViewById(R.id.tv_price);
            changeView = itemView.findViewById(R.id.tv_zhangdie);
            dateView = itemView.findViewById(R.id.tv_date);
        }
    }

    // item点击回调接口
    public interface FurthersContentClickListener {
        void onItemClick(View view, FurthersContentVo contentVo, int position);
    }
}
