/*
 * Shows a list of related items by title only and forwards each row tap, with the row's position,
 * to an optional OnItemClickListener. The adapter keeps the caller's list object and reads from it
 * on each bind.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.DaoQiFenXiBean;

import java.util.List;

public class DetailHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<DaoQiFenXiBean> beans;
    private OnItemClickListener listener;

    public DetailHotAdapter(Context mContext, List<DaoQiFenXiBean> beans) {
        this.mContext = mContext;
        this.beans = beans;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return beans == null ? 0 : beans.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        DetailHotViewHolder vh = (DetailHotViewHolder) holder;
        DaoQiFenXiBean bean = beans.get(position);
        vh.tvName.setText(bean.getTitle());
        // The listener field is read when the tap happens, so a listener set after binding still
        // receives taps.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at click time, so it stays correct after moves.
                    // It is RecyclerView.NO_POSITION (-1) if the row was removed and the layout
                    // has not yet caught up.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    public DetailHotViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daoqicaijing_detail_hot, parent, false);
        return new DetailHotViewHolder(view);
    }

    private class DetailHotViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;

        public DetailHotViewHolder(View itemView) {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.tv_sort_name);
        }
    }

    /**
     * Only the position is passed, so the receiver looks the item up in its own copy of the list.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }
}
