/*
 * Lists chosen ProSonVo entries, each row showing area and product name with a delete icon, and
 * forwards taps to an outside OnProItemClickListener. The adapter never changes its list itself.
 * Tapping the row reports onItemClick, tapping the icon reports onDeleteClick, and the listener
 * decides what happens. The list passed in is read directly, so the listener can remove an entry
 * from it and then notify the adapter.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.ProSonVo;
import com.milevik.qixinginfo.view.AutoScrollTextView;

import java.util.List;

public class ChannelProChoosedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ProSonVo> items;
    /**
     * Null until setOnItemClickListener is called, and while null every tap is ignored.
     */
    private OnProItemClickListener itemClickListener;

    public void setOnItemClickListener(OnProItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Each callback gets the tapped view, the item bound to that row and the row's current adapter
     * position.
     */
    public interface OnProItemClickListener {
        void onItemClick(View v, ProSonVo vo, int position);

        void onDeleteClick(View v, ProSonVo vo, int position);
    }

    public ChannelProChoosedAdapter(Context context, List<ProSonVo> list) {
        this.mContext = context;
        this.items = list;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProHolder(parent, viewType);
    }

    public ChannelProChoosedViewHolder createProHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, and every row uses item_city_choose_sort.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_choose_sort, parent, false);
        return new ChannelProChoosedViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChannelProChoosedViewHolder viewHolder = (ChannelProChoosedViewHolder)holder;
        final ProSonVo proVo = items.get(position);

        viewHolder.areaNameText.setText(proVo.getArea_name());
        viewHolder.productNameText.setText(proVo.getProduct_name());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onDeleteClick(view, proVo, holder.getAdapterPosition());
                }
            }
        });
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // getAdapterPosition is read at tap time rather than captured at bind, so it
                    // stays correct after inserts or removals. It is -1 (NO_POSITION) if the row
                    // was removed but not yet laid out.
                    itemClickListener.onDeleteClick(view, proVo, holder.getAdapterPosition());
                }
            }
        });

        // A tap on the row itself reports onItemClick, while the icon keeps its own onDeleteClick
        // listener.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, proVo, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Keeps the product name, area name and delete icon views found once per row.
     */
    private class ChannelProChoosedViewHolder extends RecyclerView.ViewHolder{
        private AutoScrollTextView productNameText;
        private AutoScrollTextView areaNameText;
        private ImageView deleteButton;


        public ChannelProChoosedViewHolder(@NonNull View itemView) {
            super(itemView);
            productNameText = (AutoScrollTextView) itemView.findViewById(R.id.tv_sort_name);
            areaNameText = (AutoScrollTextView) itemView.findViewById(R.id.tv_sort_city_name);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }
}
