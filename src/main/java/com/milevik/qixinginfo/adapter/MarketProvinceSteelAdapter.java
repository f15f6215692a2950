/*
 * Binds a list of CityBean entries into rows of the adapter_markte_province layout through
 * BaseRecyclerAdapter, with each row showing the city name. One name literal gets white text on a
 * dark background so it stands apart from the other entries, which get gray text on a lighter
 * background.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.bean.CityBean;

import java.util.List;

public class MarketProvinceSteelAdapter extends BaseRecyclerAdapter<CityBean> {

    public MarketProvinceSteelAdapter(Context context, List<CityBean> data) {
        super(context, data, R.layout.adapter_markte_province);
    }

    @Override
    public SmartViewHolder<CityBean> newViewHolder(View view, int viewType) {
        // Passes the adapter as the holder's AdapterView.OnItemClickListener, so
        // BaseRecyclerAdapter receives the row clicks.
        return new CityViewHolder(view, this);
    }

    private static class CityViewHolder extends SmartViewHolder<CityBean> {
        CityViewHolder(View itemView, AdapterView.OnItemClickListener itemListener) {
            super(itemView, itemListener);
        }

        @Override
        public void bind(int position, CityBean city) {
            super.bind(position, city);

            setText(R.id.tv_name, city.getName());

            // Both branches set the color and the background, because a reused holder would
            // otherwise keep the styling of the row it showed before.
            if ("全国".equals(city.getName())) {
                setTextColor(R.id.tv_name, R.color.white);
                setBackgroundRes(R.id.tv_name, R.drawable.shape_cate_bg_dark);
            } else {
                setTextColor(R.id.tv_name, R.color.gray_333);
                setBackgroundRes(R.id.tv_name, R.drawable.shape_cate_bg);
            }
        }
    }

}
