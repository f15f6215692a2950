/*
 * Presents MapFangKeBean entries as a list that never ends. getItemCount reports
 * Integer.MAX_VALUE, and bindItem wraps each position with modulo, so the entries repeat in a
 * cycle. Each row shows the name and the year with "年" added, and the bind sets fixed heights for
 * the top and center areas.
 */
package com.milevik.qixinginfo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.MapFangKeBean;

import java.util.List;

public class AutoPollAdapter extends RecyclerView.Adapter{

    /**
     * Must not be empty, because binding computes i % beans.size(), and a size of 0 throws
     * ArithmeticException.
     */
    private final List<MapFangKeBean> beans;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The adapter is declared with a raw type, so the holder is cast here. Only
        // AutoPollViewHolder instances are ever created.
        AutoPollViewHolder viewHolder = (AutoPollViewHolder) holder;
        bindItem(viewHolder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AutoPollAdapter(List<MapFangKeBean> beans) {
        this.beans = beans;
    }

    public AutoPollViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_fangke, parent, false);
        return new AutoPollViewHolder(view);
    }

    public void bindItem(AutoPollViewHolder holder, int i) {
        // The position is wrapped onto the list. For example, with 3 entries position 7 gives 7 %
        // 3 = 1, the second entry.
        String name = beans.get(i % beans.size()).getName();
        String year = beans.get(i % beans.size()).getYear();
        holder.nameView.setText(name);
        holder.yearView.setText(year + "年");
        // The values returned by DisplayUtils.dip2px for 36 and 30 are set as row heights on every
        // bind, so recycled holders always get the same heights.
        int height = com.vinsonguo.klinelib.util.DisplayUtils.dip2px(holder.itemView.getContext(), 36.0F);
        ViewGroup.LayoutParams layoutParams = holder.topLayout.getLayoutParams();
        layoutParams.height = height;
        holder.topLayout.setLayoutParams(layoutParams);
        int height2 = com.vinsonguo.klinelib.util.DisplayUtils.dip2px(holder.itemView.getContext(), 30.0F);
        ViewGroup.LayoutParams layoutParams2 = holder.centerLayout.getLayoutParams();
        layoutParams2.height = height2;
        holder.centerLayout.setLayoutParams(layoutParams2);
    }

    @Override
    public int getItemCount() {
        // Reports the largest int so scrolling effectively never reaches an end. Real entries are
        // reached through the modulo in bindItem.
        return Integer.MAX_VALUE;
    }

    class AutoPollViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView yearView;

        LinearLayout topLayout;
        LinearLayout centerLayout;

        public AutoPollViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            yearView = itemView.findViewById(R.id.tv_years);
            topLayout = itemView.findViewById(R.id.ll_top);
            centerLayout = itemView.findViewById(R.id.ll_center);
        }
    }

}
