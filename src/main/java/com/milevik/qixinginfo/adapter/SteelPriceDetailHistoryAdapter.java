/*
 * Shows SteelDetailHistoryBean entries, each with a title, a time and an icon that appears only
 * when the entry has a content image. The title's selected state follows the read flag. A row tap
 * passes the title view and row position to the OnHistoryClickListener given at construction, so
 * the caller can change how the title looks.
 */
package com.milevik.qixinginfo.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.SteelDetailHistoryBean;

import java.util.List;

public class SteelPriceDetailHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnHistoryClickListener clickListener;
    private List<SteelDetailHistoryBean> items;

    public SteelPriceDetailHistoryAdapter(List<SteelDetailHistoryBean> items,OnHistoryClickListener clickListener) {
        this.items=items;
        this.clickListener=clickListener;
    }

    public interface OnHistoryClickListener {
        void onTitleClick(TextView tvName,int position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHistoryViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryViewHolder historyHolder = (HistoryViewHolder) holder;
        historyHolder.tvName.setText(items.get(position).getTitle());
        historyHolder.timeView.setText(items.get(position).getAdd_time());
        // The icon is hidden when content_image is null, empty or the string "0"; any other value
        // shows it.
        if(TextUtils.isEmpty(items.get(position).getContent_image())||"0".equals(items.get(position).getContent_image())){
            historyHolder.leftIcon.setVisibility(View.GONE);
        }else{
            historyHolder.leftIcon.setVisibility(View.VISIBLE);
        }

        // A null or empty is_read marks the title selected; any non-empty value leaves it
        // unselected.
        historyHolder.tvName.setSelected(TextUtils.isEmpty(items.get(position).getIs_read()));
        // The position captured here is the one bound at this time, not the holder's current
        // adapter position.
        historyHolder.itemView.setOnClickListener(view -> onHistoryClick(historyHolder,position,view));
    }

    private void onHistoryClick(HistoryViewHolder holder, int position, View view) {
        // There is no null check, so the listener passed to the constructor must be non-null.
        clickListener.onTitleClick(holder.tvName,position);
    }

    private class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView timeView;
        private ImageView leftIcon;

        public HistoryViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            timeView = view.findViewById(R.id.tv_time);
            leftIcon = view.findViewById(R.id.iv_left);
        }
    }

    public HistoryViewHolder createHistoryViewHolder(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_steel_price_detail_history, parent, false);
        final HistoryViewHolder holder = new HistoryViewHolder(view);
        return holder;
    }

}
