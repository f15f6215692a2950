/*
 * Shows one group's type entries as toggleable chips. Each chip's selected state lives on its
 * AddZhuYingTwoType via isSelect and setSelect, so the state outlives this adapter and any holder.
 * A click flips the flag and rebinds only that row, and the rebind repaints the chip from the
 * flag.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.AddZhuYingBean;
import com.milevik.qixinginfo.view.AutoScrollTextView;

import java.util.ArrayList;

public class AddZhuYing02Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<AddZhuYingBean.AddZhuYingTwoType> items = new ArrayList<>();

    public AddZhuYing02Adapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference without notifying. AddZhuYing01Adapter calls
     * notifyDataSetChanged right after this.
     */
    public void setItems(ArrayList<AddZhuYingBean.AddZhuYingTwoType> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_zhuying02, parent, false);
        return new ZhuYing02ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ZhuYing02ViewHolder zhuYing02ViewHolder = (ZhuYing02ViewHolder) holder;
        AddZhuYingBean.AddZhuYingTwoType addZhuYingTwoType = items.get(position);
        zhuYing02ViewHolder.nameView.setText(addZhuYingTwoType.getName());

        // A selected chip gets the bg16_d8ffeb_solid background and new_main_green text. An
        // unselected chip gets the bg16_black_kuang border and black text. Both branches set both
        // properties, so a recycled holder never keeps the previous chip's look.
        if (addZhuYingTwoType.isSelect()) {
            zhuYing02ViewHolder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.bg16_d8ffeb_solid));
            zhuYing02ViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.new_main_green));
        } else {
            zhuYing02ViewHolder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.bg16_black_kuang));
            zhuYing02ViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.black));
        }

        // The listener is replaced on every bind and captures that bind's item and position.
        zhuYing02ViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only inverts the flag. It is the notifyItemChanged call below that makes
                // onBindViewHolder repaint the chip.
                if (addZhuYingTwoType.isSelect()) {
                    addZhuYingTwoType.setSelect(false);
                } else {
                    addZhuYingTwoType.setSelect(true);
                }
                notifyItemChanged(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives an empty view.
        return items == null ? 0 : items.size();
    }

    private class ZhuYing02ViewHolder extends RecyclerView.ViewHolder {

        private AutoScrollTextView nameView;

        private LinearLayout itemLayout;

        public ZhuYing02ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name02);
            itemLayout = itemView.findViewById(R.id.lin_item);
        }
    }
}
