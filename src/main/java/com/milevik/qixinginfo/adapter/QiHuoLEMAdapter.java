/*
 * Shows futures quotes as rows with name, current price, change, change percent and two more price
 * columns. The first three of these columns are colored by direction. Direction here is getPrice
 * minus getOpen: above zero uses new_main_up, exactly zero uses white, and anything else uses
 * new_main_down. Values other than the current price are formatted with a DecimalFormat made per
 * bind. Taps go to an optional listener along with the position passed to that bind.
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

public class QiHuoLEMAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is used directly; null counts as no rows.
     */
    private List<FutruesEntity> futureList;
    private Context mContext;
    /**
     * Checked for null at click time; with no listener, taps are ignored.
     */
    private ItemClickListener itemClickListener;

    public QiHuoLEMAdapter(Context mContext, List<FutruesEntity> futureList) {
        this.mContext = mContext;
        this.futureList = futureList;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return futureList == null ? 0 : futureList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createFutureViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because the only holder type created is QiHuoLEMViewHolder.
        QiHuoLEMViewHolder futureViewHolder = (QiHuoLEMViewHolder) holder;
        final FutruesEntity futureVo = futureList.get(position);
        futureViewHolder.nameText.setText(futureVo.getName());
        // For example, price 101 and open 100 give 1, so all three columns turn new_main_up.
        if ((futureVo.getPrice() - futureVo.getOpen()) > 0) {
            futureViewHolder.nowPriceText.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
            futureViewHolder.changeText.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
            futureViewHolder.changePercentText.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
        } else if ((futureVo.getPrice() - futureVo.getOpen()) == 0) {
            futureViewHolder.nowPriceText.setTextColor(Color.WHITE);
            futureViewHolder.changeText.setTextColor(Color.WHITE);
            futureViewHolder.changePercentText.setTextColor(Color.WHITE);
        } else {
            futureViewHolder.nowPriceText.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
            futureViewHolder.changeText.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
            futureViewHolder.changePercentText.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
        }

        // The pattern #.## prints at most two decimals and drops trailing zeros; for example, 2.0
        // prints 2, 3.5 prints 3.5, and 1.006 prints 1.01.
        DecimalFormat df = new DecimalFormat("#.##");

        futureViewHolder.nameText.setText(futureVo.getName());
        // Uses String.valueOf instead of df, so the current price is not trimmed to df's two
        // decimals.
        futureViewHolder.nowPriceText.setText(String.valueOf(futureVo.getPrice()));
        // The change text is getPrice minus getLimitUp, computed apart from the getOpen difference
        // used for color; for example, price 105.5 and limitUp 100 show 5.5.
        futureViewHolder.changeText.setText(String.valueOf(df.format(futureVo.getPrice() - futureVo.getLimitUp())));
        // getAskPrice is printed with a percent sign appended; for example, 1.5 shows 1.5%.
        futureViewHolder.changePercentText.setText(df.format(futureVo.getAskPrice()) + "%");
        // The column the layout id names yesterday_price receives getOpen.
        futureViewHolder.yesterdayPriceText.setText(String.valueOf(df.format(futureVo.getOpen())));
        // The column the layout id names kai_pan_price receives getLimitUp.
        futureViewHolder.openPriceText.setText(String.valueOf(df.format(futureVo.getLimitUp())));

        futureViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // position is the value captured when this row was bound, not a live adapter
                    // position, so it stays unchanged if items move without a rebind.
                    itemClickListener.onItemClick(v, futureVo, position);
                }
            }
        });
    }

    public QiHuoLEMViewHolder createFutureViewHolder(ViewGroup parent, int viewType) {
        // This shares item_list_future with the other futures adapters, so the view ids below must
        // exist in that layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_future,
                parent, false);
        return new QiHuoLEMViewHolder(view);
    }

    public interface ItemClickListener {
        void onItemClick(View v, FutruesEntity vo, int pos);
    }

    private class QiHuoLEMViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;//名称
        private TextView nowPriceText;//现价
        private TextView changeText;//涨跌
        private TextView changePercentText;//涨跌幅
        private TextView yesterdayPriceText;//昨收价
        private TextView openPriceText;//开盘价

        public QiHuoLEMViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.futrue_name_TV);
            nowPriceText = view.findViewById(R.id.now_price_TV);
            changeText = view.findViewById(R.id.zhang_die_TV);
            changePercentText = view.findViewById(R.id.zhang_die_fu_TV);
            yesterdayPriceText = view.findViewById(R.id.yesterday_price_TV);
            openPriceText = view.findViewById(R.id.kai_pan_price_TV);
        }
    }

}
