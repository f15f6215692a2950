/*
 * Binds SteelDetailPriceBean rows into a price table. Each row shows the short name, either the
 * price or a "查看" prompt for paid entries, a signed change coloured by direction, a size and an
 * example. Taps on the price always go to onPriceClick. The size/example area is clickable and
 * shows a drop-down drawable only when those fields hold values. Both callbacks receive the
 * position captured at bind time and go to the listener given at construction.
 */
package com.milevik.qixinginfo.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.SteelDetailPriceBean;
import com.milevik.qixinginfo.util.CommonUtil;

import java.util.List;

public class SteelPriceDetailPriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    private OnPriceDetailClickListener clickListener;
    private List<SteelDetailPriceBean> items;

    public SteelPriceDetailPriceAdapter(List<SteelDetailPriceBean> items,OnPriceDetailClickListener clickListener) {
        this.items=items;
        this.clickListener=clickListener;
    }

    public interface OnPriceDetailClickListener {
        void onPriceClick(int position);

        void onDistanceClick(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPriceViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PriceViewHolder priceHolder = (PriceViewHolder) holder;
        SteelDetailPriceBean item = items.get(position);
        priceHolder.tvName.setText(item.getShort_name());
        // need_pay "1" replaces the price with "查看"; any other value, including null, shows
        // steel_price.
        if("1".equals(item.getNeed_pay())){
            //需要付费
            priceHolder.priceView.setText("查看");
            priceHolder.priceView.setTextColor(Color.parseColor("#000CFF"));
        }else{
            priceHolder.priceView.setText(item.getSteel_price());
            priceHolder.priceView.setTextColor(Color.parseColor("#333333"));
        }

        // up_down is parsed with 0.0 as the default, and its sign picks the branch below; the
        // displayed text is up_down_abs with a sign added.
        double upDown = CommonUtil.parseDoubleOrDefault(item.getUp_down(),0.0);
        // For example, up_down "-15" gives -15.0, so the text becomes "-" plus up_down_abs, such
        // as "-15", in the new_main_down colour.
        if (upDown>0) {
            priceHolder.upDownView.setText("+"+item.getUp_down_abs());
            priceHolder.upDownView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.new_main_up));
        } else  if(upDown<0) {
            priceHolder.upDownView.setText("-"+item.getUp_down_abs());
            priceHolder.upDownView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.new_main_down));
        }else{
            // A zero value, including the 0.0 default, shows "平" in gray_333.
            priceHolder.upDownView.setText("平");
            priceHolder.upDownView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.gray_333));
        }
        priceHolder.sizeView.setText(item.getSize_require());
        priceHolder.exampleView.setText(item.getExample());
        // Both fields must be exactly "--" to disable the area; if only one is, it stays
        // clickable.
        if("--".equals(item.getSize_require())&&"--".equals(item.getExample())){
            // The listener and drawable are cleared because a recycled holder may still carry the
            // ones set for an earlier row.
            priceHolder.distanceLayout.setOnClickListener(null);
            priceHolder.exampleView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }else{
            priceHolder.distanceLayout.setOnClickListener(view -> onDistanceClick(position,view));
            Drawable drawable= ContextCompat.getDrawable(holder.itemView.getContext(),R.mipmap.steel_price_detail_xiala);
            priceHolder.exampleView.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
        }
        // Set on every bind whatever need_pay is, so taps on paid and free prices are both
        // reported.
        priceHolder.priceView.setOnClickListener(view -> onPriceClick(position,view));
    }

    private void onDistanceClick(int position, View view) {
        // There is no null check, so the listener from the constructor must be non-null.
        clickListener.onDistanceClick(position);
    }

    private void onPriceClick(int position, View view) {
        clickListener.onPriceClick(position);

    }

    private class PriceViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView priceView;
        private TextView upDownView;
        private TextView exampleView;
        private TextView sizeView;
        private LinearLayout distanceLayout;

        public PriceViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            priceView = view.findViewById(R.id.tv_price);
            upDownView = view.findViewById(R.id.tv_up_down);
            exampleView = view.findViewById(R.id.tv_juli);
            sizeView = view.findViewById(R.id.tv_chicun);
            distanceLayout = view.findViewById(R.id.ll_juli);
        }
    }

    public PriceViewHolder createPriceViewHolder(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_steel_price_detail_price, parent, false);
        final PriceViewHolder holder = new PriceViewHolder(view);
        return holder;
    }

}
