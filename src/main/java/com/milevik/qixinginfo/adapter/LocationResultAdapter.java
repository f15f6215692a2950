/*
 * Renders HMS Site place results through BaseRecyclerAdapter and SmartViewHolder, one row per site
 * with its name, formatted address and a distance string from CommonUtil.formatDistance. The first
 * row gets the orange point icon and orange text, and every other row gets a gray point and black
 * text. The adapter is passed to each holder as its item click listener, so row taps go through
 * BaseRecyclerAdapter.
 */
package com.milevik.qixinginfo.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.huawei.hms.site.api.model.Site;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.util.CommonUtil;

public class LocationResultAdapter extends BaseRecyclerAdapter<Site> {

    @Override
    public SmartViewHolder<Site> newViewHolder(View view, int viewType) {
        return new LocationResultAdapter.ViewHolder(view, this);
    }

    protected LocationResultAdapter() {
        // Passes null context, null data and layout id 0 to the base. The constructor is
        // protected, so only subclasses or same-package code can create one.
        super(null, null, 0);
    }

    public static class ViewHolder extends SmartViewHolder<Site> {

        public ViewHolder(View itemView, AdapterView.OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
        }

        @Override
        public void bind(int position, Site data) {
            super.bind(position, data);
            setText(R.id.tv_name, data.getName());
            setText(R.id.tv_address, data.getFormatAddress());
            // The site's distance is converted with doubleValue before CommonUtil.formatDistance
            // turns it into display text.
            setText(R.id.tv_distance, CommonUtil.formatDistance(data.getDistance().doubleValue()));
            if (position == 0) {//第一个需要标橙色
                setImageRes(R.id.iv_point, R.drawable.point_orange);
                setTextColor(R.id.tv_name, R.color.orange);
                setTextColor(R.id.tv_address, R.color.orange);
            } else {
                setImageRes(R.id.iv_point, R.drawable.point_gray);
                setTextColor(R.id.tv_name, R.color.black);
                setTextColor(R.id.tv_address, R.color.black);
            }
        }
    }

}
