/*
 * Shows a vertical list of category names in which exactly one position is drawn as selected.
 * Tapping a row only reports its position to the listener. The caller chooses the new selection by
 * calling setSelectedPosition, which redraws every row. Loading new data resets the selection to
 * the first row.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.LeftCategoryBean;

import java.util.List;

public class ZhuyingLeftAdapter extends RecyclerView.Adapter {

    private List<LeftCategoryBean> dataList;

    private Context mContext;

    private OnItemClickListener itemClickListener;

    /**
     * Index into dataList of the highlighted row. It starts at 0 and is not checked against the
     * list size.
     */
    private int selectedPosition = 0;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ZhuyingLeftAdapter(Context context) {
        mContext = context;
    }

    /**
     * The selection is reset after the refresh request, but it still takes effect.
     * notifyDataSetChanged only schedules a rebind, and the rows are rebound later with
     * selectedPosition already at 0.
     */
    public void setData(List<LeftCategoryBean> list) {
        dataList = list;
        notifyDataSetChanged();
        selectedPosition = 0;
    }

    /**
     * Redraws every row, because both the old and the new selected row need their colours changed.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LeftViewHolder) holder, position);
    }

    public LeftViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_zhuying_left, parent, false);
        return new LeftViewHolder(itemView);
    }

    public void bindItem(LeftViewHolder holder, int position) {
        final LeftCategoryBean data = dataList.get(position);
        holder.tvName.setText(data.getName());
        // The selected row gets a white background with orange text. Other rows get the line_white
        // background with gray_333 text. Both branches set both colours, so a recycled view never
        // keeps a stale highlight.
        if (selectedPosition == position) {
            holder.tvName.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            holder.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.new_main_orange));
        } else {
            holder.tvName.setBackgroundColor(ContextCompat.getColor(mContext, R.color.line_white));
            holder.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.gray_333));
        }
        holder.itemView.setOnClickListener(view -> onItemClicked(position, view));
    }


    /**
     * A tap with no listener set is ignored. Tapping does not change the highlight by itself.
     */
    private void onItemClicked(int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }


    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    static class LeftViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;

        public LeftViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

}
