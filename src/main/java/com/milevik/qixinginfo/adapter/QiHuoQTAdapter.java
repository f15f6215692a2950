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

/**
 * Shows futures quotes in the shared item_list_future row layout with name, current price, change,
 * change percent and two more price columns. Direction is getPrice minus getLimitUp, the same
 * difference shown in the change column. A positive difference colors the current price, change
 * and percent new_main_up, zero colors them white, and anything else colors them new_main_down.
 * Taps go to an optional listener with the row's adapter position at click time.
 */
public class QiHuoQTAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only to resolve the up and down color resources while binding.
     */
    private Context mContext;
    /**
     * The caller's list by reference; null gives zero rows.
     */
    private List<FutruesEntity> futureList;
    /**
     * Checked for null when a tap happens, so it can be set before or after rows are bound.
     */
    private ItemClickListener itemClickListener;

    public QiHuoQTAdapter(Context mContext, List<FutruesEntity> futureList) {
        this.mContext = mContext;
        this.futureList = futureList;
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

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only produces QiHuoQTViewHolder.
        QiHuoQTViewHolder futureViewHolder = (QiHuoQTViewHolder) holder;
        final FutruesEntity futureVo = futureList.get(position);
        futureViewHolder.nameText.setText(futureVo.getName());

        // For example, price 98 and limitUp 100 give -2, which falls to the final branch and
        // colors the columns new_main_down.
        if ((futureVo.getPrice() - futureVo.getLimitUp()) > 0) {
            futureViewHolder.nowPriceText.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
            futureViewHolder.changeText.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
            futureViewHolder.changePercentText.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
        } else if ((futureVo.getPrice() - futureVo.getLimitUp()) == 0) {
            futureViewHolder.nowPriceText.setTextColor(Color.WHITE);
            futureViewHolder.changeText.setTextColor(Color.WHITE);
            futureViewHolder.changePercentText.setTextColor(Color.WHITE);
        } else {
            futureViewHolder.nowPriceText.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
            futureViewHolder.changeText.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
            futureViewHolder.changePercentText.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
        }

        // The pattern #.## rounds to at most two decimals without trailing zeros; for example,
        // 2.50 prints 2.5 and 4.0 prints 4.
        DecimalFormat df = new DecimalFormat("#.##");

        futureViewHolder.nameText.setText(futureVo.getName());
        // Uses String.valueOf rather than df, so this column keeps whatever digits the value
        // prints with.
        futureViewHolder.nowPriceText.setText(String.valueOf(futureVo.getPrice()));
        // The same difference that chose the color; for example, price 102.25 and limitUp 100 show
        // 2.25 in new_main_up.
        futureViewHolder.changeText.setText(String.valueOf(df.format(futureVo.getPrice() - futureVo.getLimitUp())));
        // getAskPrice gets a percent sign appended; for example, 0.75 shows 0.75%.
        futureViewHolder.changePercentText.setText(df.format(futureVo.getAskPrice()) + "%");
        // Fills the yesterday_price_TV column from getOpen.
        futureViewHolder.yesterdayPriceText.setText(String.valueOf(df.format(futureVo.getOpen())));
        // Fills the kai_pan_price_TV column from getLimitUp.
        futureViewHolder.openPriceText.setText(String.valueOf(df.format(futureVo.getLimitUp())));

        futureViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getAdapterPosition is read at tap time, so it stays right after inserts or
                    // removals and is -1 if the row has been removed.
                    itemClickListener.onItemClick(v, futureVo, holder.getAdapterPosition());
                }
            }
        });
    }

    public interface ItemClickListener {
        void onItemClick(View v, FutruesEntity vo, int pos);
    }

    public QiHuoQTViewHolder createFutureViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, so RecyclerView adds the row and applies the parent's layout
        // params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_future, parent, false);
        return new QiHuoQTViewHolder(view);
    }

    /**
     * Caches the six text views of item_list_future so binds skip lookups.
     */
    private class QiHuoQTViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;//名称
        private TextView nowPriceText;//现价
        private TextView changeText;//涨跌
        private TextView changePercentText;//涨跌幅
        private TextView yesterdayPriceText;//昨收价
        private TextView openPriceText;//开盘价

        public QiHuoQTViewHolder(View view) {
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
