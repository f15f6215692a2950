/*
 * Shows futures quotes as RecyclerView rows, one inflated row per FutruesEntity in the caller's
 * list. onCreateViewHolder hands inflation to createItemViewHolder. onBindViewHolder fills a
 * FutruesViewHolder, colours the price, change and percent texts by the sign of price minus
 * limitUp, and sets a row click that goes to the optional FutruesClickListener. The list is held
 * by reference, so the caller must notify the adapter after changing it.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.entity.FutruesEntity;

import java.text.DecimalFormat;
import java.util.List;

//期货交易品种列表
public class QiHuoWPAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only to look up the up and down colour resources while binding.
     */
    private Context mContext;
    private List<FutruesEntity> futruesList;
    private FutruesClickListener itemClickListener;

    public QiHuoWPAdapter(Context mContext, List<FutruesEntity> futruesList) {
        this.mContext = mContext;
        this.futruesList = futruesList;
    }

    /**
     * Optional; while it is null, row clicks do nothing.
     */
    public void setItemClickListener(FutruesClickListener clickListener) {
        this.itemClickListener = clickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return futruesList == null ? 0 : futruesList.size();
    }

    public FutruesViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_future, parent, false);
        return new FutruesViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FutruesViewHolder qhViewHolder = (FutruesViewHolder) holder;


        final FutruesEntity item = futruesList.get(position);

        qhViewHolder.nameText.setText(item.getName());

        //涨跌颜色
        if (item.getPrice()-item.getLimitUp() > 0){
            // The sign of price minus limitUp sets the colour of all three changing texts: above
            // zero uses new_main_up, exactly zero uses white, below zero uses new_main_down. For
            // example, price 3520 and limitUp 3500 give +20, so the up colour.
            qhViewHolder.nowPriceText.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
            qhViewHolder.changeText.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
            qhViewHolder.changePercentText.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
        }else if (item.getPrice()-item.getLimitUp() == 0){
            qhViewHolder.nowPriceText.setTextColor(Color.WHITE);
            qhViewHolder.changeText.setTextColor(Color.WHITE);
            qhViewHolder.changePercentText.setTextColor(Color.WHITE);
        }else {
            qhViewHolder.nowPriceText.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
            qhViewHolder.changeText.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
            qhViewHolder.changePercentText.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
        }

        // "#.##" keeps at most two decimals and drops trailing zeros, so a change of 20.0 shows
        // "20" and 1.256 shows "1.26".
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        qhViewHolder.nameText.setText(item.getName());
        // The current price is printed with String.valueOf, not through decimalFormat like the
        // other numbers.
        qhViewHolder.nowPriceText.setText(String.valueOf(item.getPrice()));
        qhViewHolder.changeText.setText(String.valueOf(decimalFormat.format(item.getPrice()-item.getLimitUp())));
        // The percent text is built from askPrice plus a "%" suffix, not from the change computed
        // above.
        qhViewHolder.changePercentText.setText(decimalFormat.format(item.getAskPrice())+"%");
        // The yesterday column shows getOpen(), and the opening column shows getLimitUp(), the
        // same value the change is measured from.
        qhViewHolder.yesterdayPriceText.setText(String.valueOf(decimalFormat.format(item.getOpen())));
        qhViewHolder.openPriceText.setText(String.valueOf(decimalFormat.format(item.getLimitUp())));



        // The listener is set again on every bind so it captures this row's current item. The
        // position is read at click time with getAdapterPosition.
        qhViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, item, holder.getAdapterPosition());
                }
            }
        });
    }


    /**
     * Caches the six TextViews of item_list_future so binding does not look them up again.
     */
    private class FutruesViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView nowPriceText;
        private TextView changeText;
        private TextView changePercentText;
        private TextView yesterdayPriceText;
        private TextView openPriceText;

        public FutruesViewHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.futrue_name_TV);
            nowPriceText = itemView.findViewById(R.id.now_price_TV);
            changeText = itemView.findViewById(R.id.zhang_die_TV);
            changePercentText = itemView.findViewById(R.id.zhang_die_fu_TV);
            yesterdayPriceText = itemView.findViewById(R.id.yesterday_price_TV);
            openPriceText = itemView.findViewById(R.id.kai_pan_price_TV);

        }
    }

    /**
     * Receives the clicked row view, its entity and its adapter position at the moment of the
     * click.
     */
    public interface FutruesClickListener {
        void onItemClick(View view, FutruesEntity futruesEntity, int position);
    }
}
