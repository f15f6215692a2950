/*
 * Shows price-market menu entries through BaseRecyclerAdapter using the adapter_markte_menu
 * layout. Each row loads the entry's icon as a rounded image, with R.mipmap.defaulthead as the
 * extra argument, and shows its title. The adapter is passed to each holder as its item click
 * listener, so row taps go through the base class.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.bean.PriceMarketMenuBean;

import java.util.List;

public class MarketMenuAdapter extends BaseRecyclerAdapter<PriceMarketMenuBean> {
    public MarketMenuAdapter(Context context, List<PriceMarketMenuBean> data){
        super(context, data, R.layout.adapter_markte_menu);
    }


    @Override
    public SmartViewHolder<PriceMarketMenuBean> newViewHolder(View convertView, int viewType) {
        return new MenuViewHolder(convertView, this);
    }

    private static class MenuViewHolder extends SmartViewHolder<PriceMarketMenuBean> {

         MenuViewHolder(View itemView, AdapterView.OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
        }

        @Override
        public void bind(int position, PriceMarketMenuBean data) {
            super.bind(position, data);
            // loadRoundedImage returns the holder, which lets setText be chained on the same row.
            loadRoundedImage(R.id.iv_icon,data.getIcon(),R.mipmap.defaulthead).setText(R.id.tv_title,data.getTitle());

        }
    }
}
