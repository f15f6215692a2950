/*
 * Adapter for a list of id/name filter options in which each row shows the option's name. It
 * limits selection to one item at a time and turns on the base adapter's auto-deselect-oldest
 * option, so a new pick stands in for the old one.
 */
package com.milevik.qixinginfo.device;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.SelectableAdapter;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.bean.IdNameBean;

import java.util.List;

/**
 * 设备搜索过滤项
 */
public class DeviceFilterAdapter extends SelectableAdapter<IdNameBean> {

    public DeviceFilterAdapter(Context context, List<IdNameBean> data) {
        super(context, data, R.layout.item_used_device_filter);
        setMaxSelectCount(1);
        setAutoDeselectOldest(true);
    }

    @Override
    public SmartViewHolder<IdNameBean> newViewHolder(View itemView, int viewType) {
        // The adapter passes itself as the holder's item click listener, so row clicks come back
        // to the selectable adapter.
        return new IdNameViewHolder(itemView, this);
    }

    private static class IdNameViewHolder extends SmartViewHolder<IdNameBean> {

        public IdNameViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
            super(itemView, listener);
        }

        @Override
        public void bind(int position, IdNameBean item) {
            // The base binding runs first, then the name is written over the row's text.
            super.bind(position, item);
            setText(0, item.getName());
        }
    }

}
