/*
 * Shows search-suggestion beans as single-line text rows, each displaying the bean's area name,
 * and passes row taps to an optional ItemClickListener. setItems only swaps the list reference and
 * sends RecyclerView no change notification, so rows redraw only after the caller notifies the
 * adapter. A tap reports the bean captured when the row was bound, together with the holder's
 * position at click time.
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
import com.milevik.qixinginfo.bean.InformationSearchLikeBean;

import java.util.ArrayList;
import java.util.List;

public class InformationSearchLikeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Starts as an empty list so getItemCount works before setItems is called. setItems may later
     * store null, which getItemCount treats as zero rows.
     */
    private List<InformationSearchLikeBean> items = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public InformationSearchLikeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference rather than copying it, so later edits to that list show
     * up on the next bind.
     */
    public void setItems(List<InformationSearchLikeBean> items) {
        this.items = items;
    }

    public interface ItemClickListener {
        void onItemClick(View view, InformationSearchLikeBean item, int position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the viewType, so the cast to TitleViewHolder in
        // onBindViewHolder always succeeds.
        return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscribe_five_search_like, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final TitleViewHolder viewHolder = (TitleViewHolder) holder;
        final InformationSearchLikeBean item = items.get(position);
        viewHolder.titleView.setText(item.getArea_name());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // getAdapterPosition is read when the tap happens, so it reflects inserts or
                    // removals made since this row was bound.
                    itemClickListener.onItemClick(view,item,viewHolder.getAdapterPosition());
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up tv_title once per inflated row so each bind only sets the text.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);

        }
    }
}
