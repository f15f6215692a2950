/*
 * Lists area titles as tappable rows, shows the chosen one in a different text color, and passes
 * taps to an optional listener. onBindViewHolder builds the label from the area string, uses black
 * for a chosen item and follow_black otherwise, and attaches a click handler. That handler reports
 * the item together with its adapter position at the moment of the click. Selection state lives on
 * each PaperTitleVo, so callers change isChoose values and notify the adapter to recolor rows.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.PaperTitleVo;

import java.util.List;

public class PaperTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private List<PaperTitleVo> titleList;
    /**
     * May be null or set at any time; the click handler reads it only when a click happens, and a
     * null listener means the click is ignored.
     */
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public PaperTitleAdapter(Context mContext, List<PaperTitleVo> titleList) {
        this.mContext = mContext;
        this.titleList = titleList;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PaperTitleViewHolder titleViewHolder = (PaperTitleViewHolder) holder;
        final PaperTitleVo titleVo = titleList.get(position);
        // getArea must not return null, because contains on null throws NullPointerException.
        String area = titleVo.getArea();
        String text;
        // replace removes every occurrence of 地区, not only a trailing one; for example, 华北地区
        // becomes 华北, and text without it stays unchanged.
        if (area.contains("地区")) {
            text = area.replace("地区", "");
        } else {
            text = area;
        }

        titleViewHolder.mTvTitle.setText(text);
        // Both branches set a color, so a recycled holder never keeps the previous row's color.
        if (titleVo.isChoose()) {
            titleViewHolder.mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        } else {
            titleViewHolder.mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.follow_black));
        }
        titleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getAdapterPosition is read at click time, so it reflects moves since
                    // binding; it is RecyclerView.NO_POSITION (-1) if the item was removed before
                    // layout.
                    itemClickListener.onItemClick(v, titleVo, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Implemented by the screen that owns the list to react to a tapped area.
     */
    public interface ItemClickListener {
        void onItemClick(View v, PaperTitleVo vo, int pos);
    }

    @Override
    public int getItemCount() {
        return titleList == null ? 0 : titleList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createTitleViewHolder(parent, viewType);
    }

    public PaperTitleViewHolder createTitleViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_paper_title, parent, false);
        return new PaperTitleViewHolder(view);
    }

    private class PaperTitleViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvTitle;

        public PaperTitleViewHolder(View view) {
            super(view);
            mTvTitle = view.findViewById(R.id.tv_title);
        }
    }
}
