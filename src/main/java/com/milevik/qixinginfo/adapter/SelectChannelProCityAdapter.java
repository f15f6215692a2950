/*
 * Shows province and city entries in a RecyclerView, each row inflated from item_list_son_channel
 * and bound from a ProCityVo. onBindViewHolder styles each row from isPro() and isSelect(). It
 * also sets a click handler that calls the listener registered through setOnItemClickListener, but
 * only for entries whose isPro() is false. The adapter only reads the list it was given, so
 * restyling a row means changing the flags on that list item and then notifying the adapter.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.ProCityVo;
import com.milevik.qixinginfo.view.AutoScrollTextView;

import java.util.List;

public class SelectChannelProCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ProCityVo> proCities;
    private Context mContext;


    public SelectChannelProCityAdapter(Context mContext, List<ProCityVo> proCities) {
        this.mContext = mContext;
        this.proCities = proCities;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return proCities == null ? 0 : proCities.size();
    }


    public ProCityViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_son_channel, parent, false);
        return new ProCityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, int position) {
        ProCityViewHolder holder = (ProCityViewHolder) holder1;
        final ProCityVo proCity = proCities.get(position);

        holder.nameText.setText(proCity.getArea_name());
        // Rows whose isPro() is false get the selected or unselected colour and background.
        // isPro() rows only get smaller orange text and keep the layout's own background.
        if (!proCity.isPro()) {
            if (proCity.isSelect()) {
                holder.nameText.setTextColor(ContextCompat.getColor(mContext, R.color.orange1));
                holder.bgLayout.setBackgroundResource(R.drawable.channel_son_bg_p);
            } else {
                holder.nameText.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                holder.bgLayout.setBackgroundResource(R.drawable.channel_son_bg_n);
            }
        } else {
            // The text size is not reset in the other branch; the holders are marked
            // non-recyclable below, so it does not carry over to other entries.
            holder.nameText.setTextSize(12);
            holder.nameText.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    if (!proCity.isPro()) {
                        // getAdapterPosition is read at click time, so the position follows later
                        // inserts or removals rather than the value captured at bind. It is
                        // RecyclerView.NO_POSITION (-1) if the row has been removed. Clicks on
                        // isPro() rows are dropped.
                        clickListener.onItemClick(v, proCity, holder.getAdapterPosition());
                    }
                }

            }
        });

        // Keeps each holder out of the recycled pool, so the text size, colours and listener set
        // above never pass to another entry.
        holder.setIsRecyclable(false);
    }

    // 设置item的监听事件的接口
    public interface ProCityClickListener {
        /**
         * 接口中的点击每一项的实现方法，参数自己定义
         *
         * @param view     点击的item的视图
         * @param proCity 点击的item的数据
         */
        public void onItemClick(View view, ProCityVo proCity, int position);
    }

    public void setOnItemClickListener(ProCityClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private ProCityClickListener clickListener;


    /**
     * Holds the label and background layout that the binder restyles, looked up once per inflated
     * row.
     */
    private class ProCityViewHolder extends RecyclerView.ViewHolder {
        private AutoScrollTextView nameText;
        private LinearLayout bgLayout;

        public ProCityViewHolder(View itemView) {
            super(itemView);
            nameText = (AutoScrollTextView) itemView.findViewById(R.id.tv_sort_name);
            bgLayout = (LinearLayout) itemView.findViewById(R.id.ll_bg);

        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Delegates to createHolder, which ignores the view type because every row uses the same
        // layout.
        return createHolder(viewGroup, i);
    }
}
