/*
 * Shows a checklist of FreeVo options in which the item with key "1" acts as a select-all entry
 * and is expected at index 0. A tap on an item's choose area flips its bIsChoosed flag directly in
 * the shared list. It then keeps the select-all entry in step with the rest and redraws all rows.
 * Row taps go to the item click listener when one is set.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.FreeVo;

import java.util.List;

public class FreeDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Kept by reference. Choosing writes bIsChoosed into these items, so the caller reads the
     * selection from the same list.
     */
    private List<FreeVo> items;
    private OnItemClickListener itemClickListener; // item点击接口

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFreeDataViewHolder(parent, viewType);
    }

    public FreeDataAdapter(Context context, List<FreeVo> list) {
        this.mContext = context;
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public FreeDataViewHolder createFreeDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_free_content, parent, false);
        return new FreeDataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FreeDataViewHolder viewHolder = (FreeDataViewHolder) holder;
        final FreeVo freeVo = items.get(position);// 获取指定位置的Item数据对象
        viewHolder.mTvTitle.setText(freeVo.getValue());
        // Icon and text color are set in both branches, so a recycled row never keeps the previous
        // item's look.
        if (!freeVo.isbIsChoosed()) {
            viewHolder.chooseIcon.setImageResource(R.mipmap.ic_no_choose);
            viewHolder.mTvTitle.setTextColor(Color.parseColor("#323232"));
        } else {
            viewHolder.chooseIcon.setImageResource(R.mipmap.ic_has_choose);
            viewHolder.mTvTitle.setTextColor(Color.parseColor("#FF9000"));
        }
        viewHolder.chooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getKey() must not be null here, because equals is called on it.
                if (!freeVo.getKey().equals("1")) {
                    // The tapped row's views are updated at once, and notifyDataSetChanged below
                    // then redraws every row.
                    if (freeVo.isbIsChoosed()) {
                        viewHolder.chooseIcon.setImageResource(R.mipmap.ic_no_choose);
                        viewHolder.mTvTitle.setTextColor(Color.parseColor("#323232"));
                        freeVo.setbIsChoosed(false);
                    } else {
                        viewHolder.chooseIcon.setImageResource(R.mipmap.ic_has_choose);
                        viewHolder.mTvTitle.setTextColor(Color.parseColor("#FF9000"));
                        freeVo.setbIsChoosed(true);
                    }
                    // Index 0 is skipped as the select-all entry, which ends up chosen only when
                    // every other item is. For example, with items [all, A, B] and B chosen,
                    // choosing A turns "all" on, and clearing either A or B turns it off. With
                    // only the select-all item, isAll stays true.
                    boolean isAll = true;
                    for (int i = 1; i < items.size(); i++) {
                        if (!items.get(i).isbIsChoosed()) {
                            isAll = false;
                        }
                    }
                    if (isAll) {
                        items.get(0).setbIsChoosed(true);
                    } else {
                        items.get(0).setbIsChoosed(false);
                    }
                } else {
                    // Tapping select-all while it is chosen clears every item, itself included.
                    // Otherwise the tap chooses every item.
                    if (freeVo.isbIsChoosed()) {// 空
                        for (int i = 0; i < items.size(); i++) {
                            FreeVo freeVo = items.get(i);
                            freeVo.setbIsChoosed(false);
                        }
                    } else {// 满
                        for (int i = 0; i < items.size(); i++) {
                            FreeVo freeVo = items.get(i);
                            freeVo.setbIsChoosed(true);
                        }
                    }
                }
                // A full redraw is needed because one tap can change other rows, such as the
                // select-all row.
                notifyDataSetChanged();
            }
        });
        // The position is read at tap time, so it is current even if rows moved since binding.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, freeVo, holder.getAdapterPosition());
                }
            }
        });
    }

    // 创建Holder，获取布局中的控件
    private class FreeDataViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout chooseLayout;
        private TextView mTvTitle;
        private ImageView chooseIcon;

        public FreeDataViewHolder(View itemView) {
            super(itemView);
            chooseLayout = itemView.findViewById(R.id.ll_choose);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            chooseIcon = itemView.findViewById(R.id.iv_choose);
        }
    }

    // item点击回调接口
    public interface OnItemClickListener {
        void onItemClick(View view, FreeVo freeVo, int position);
    }
}
