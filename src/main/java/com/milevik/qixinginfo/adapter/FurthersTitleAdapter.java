/*
 * Draws a row of FurthersTitleVo labels, styling as selected the item whose isChoose is true. Each
 * bind sets the label text, then either dark text with a visible line or light text with an
 * invisible line. Taps go to the listener given by setOnItemClickListener, along with the tapped
 * item and its current adapter position. The adapter never changes isChoose itself, so the caller
 * must update the flags and notify the adapter before the highlight moves.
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
import com.milevik.qixinginfo.model.FurthersTitleVo;

import java.util.List;

public class FurthersTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<FurthersTitleVo> titles;
    private FurthersTitleClickListener clickListener;
    private Context mContext;

    public FurthersTitleAdapter(Context context, List<FurthersTitleVo> titles) {
        this.mContext = context;
        this.titles = titles;
    }

    /**
     * May be set before or after binding, because the bound click handler reads the field at tap
     * time; while it is null, taps are ignored.
     */
    public void setOnItemClickListener(FurthersTitleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private class FurthersTitleViewHolder extends RecyclerView.ViewHolder{
        private TextView mTvTitle;
        private View lineView;

        public FurthersTitleViewHolder(View view) {
            super(view);
            mTvTitle = view.findViewById(R.id.tv_title);
            lineView = view.findViewById(R.id.v_line);
        }
    }

    public interface FurthersTitleClickListener {
        void onItemClick(View v, FurthersTitleVo item, int position);
    }

    @Override
    public int getItemCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public FurthersTitleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_changjiang_title, parent, false);
        FurthersTitleViewHolder holder = new FurthersTitleViewHolder(view);

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FurthersTitleViewHolder viewHolder = (FurthersTitleViewHolder) holder;
        FurthersTitleVo furthersTitleVo = titles.get(position);
        viewHolder.mTvTitle.setText(furthersTitleVo.getTitleName());
        // Both branches set colour and visibility, because a reused holder may still carry the
        // previous row's selected style.
        if (furthersTitleVo.isChoose()){
            viewHolder.mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.gray_333));
            viewHolder.lineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.gray_999));
            // INVISIBLE rather than GONE keeps the line's space in the layout, so moving the
            // selection does not shift the label.
            viewHolder.lineView.setVisibility(View.INVISIBLE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (clickListener!= null){
                    clickListener.onItemClick(v, furthersTitleVo, holder.getAdapterPosition());

                }
            }
        });

    }
}
