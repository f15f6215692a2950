/*
 * Shows a list of paper names, one per row. The list is given at construction. Each row's name
 * goes into an AutoScrollTextView, and taps are reported to PaperContentClickListener with the
 * item and its current position.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.PaperContentVo;
import com.milevik.qixinginfo.view.AutoScrollTextView;

import java.util.List;

/**
*类名： PaperContentAdapter
*/
public class PaperContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, so the caller's later edits appear once the adapter is notified.
     */
    private List<PaperContentVo> items;
    private PaperContentClickListener clickListener;

    public PaperContentAdapter(Context context, List<PaperContentVo> list) {
        this.mContext = context;
        this.items = list;
    }

    public void setClickListener(PaperContentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return items == null ? 0 : items.size();
    }

    public PaperContentViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_paper_content, parent, false);
        return new PaperContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        PaperContentViewHolder viewholder = (PaperContentViewHolder) holder;

        // The item is captured for the click listener below, while the position is read only when
        // the tap happens.
        final PaperContentVo paperVo = items.get(position);
        viewholder.tvName.setText(paperVo.getName());

        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition gives the row's current index at tap time, even if items
                    // moved after binding.
                    clickListener.onItemClick(v, paperVo, holder.getAdapterPosition());
                }
            }
        });
    }

    public interface PaperContentClickListener {
        void onItemClick(View view, PaperContentVo paperVo, int position);
    }

    /**
     * Holds the name view, which the layout declares as an AutoScrollTextView.
     */
    private class PaperContentViewHolder extends RecyclerView.ViewHolder {
        private AutoScrollTextView tvName;

        public PaperContentViewHolder(View itemView) {
            super(itemView);
            tvName = (AutoScrollTextView) itemView.findViewById(R.id.tv_title);
        }
    }

}
