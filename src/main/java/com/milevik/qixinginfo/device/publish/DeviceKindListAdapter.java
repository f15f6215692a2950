/*
 * Shows each sub-kind's name in a selectable list item laid out by item_data_picking. Every row
 * holder gets the adapter itself as its item-click listener, so row clicks go back to the adapter.
 * Binding first lets the base selectable holder apply its own state, then fills text slot 0 with
 * the bean's name.
 */
package com.milevik.qixinginfo.device.publish;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.SelectableAdapter;
import com.milevik.qixinginfo.adapter.holder.SmartSelectableViewHolder;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.bean.DeviceSubKindBean;

import java.util.List;

public class DeviceKindListAdapter extends SelectableAdapter<DeviceSubKindBean> {
    public DeviceKindListAdapter(Context context, List<DeviceSubKindBean> data) {
        super(context, data, R.layout.item_data_picking);
    }

    @Override
    public SmartViewHolder<DeviceSubKindBean> newViewHolder(View itemView, int viewType) {
        // Passing this works because SelectableAdapter can serve as an
        // AdapterView.OnItemClickListener, so row clicks reach the adapter that owns the
        // selection.
        return new ViewHolder(itemView, this);
    }

    public static class ViewHolder extends SmartSelectableViewHolder<DeviceSubKindBean> {

        public ViewHolder(View itemView, AdapterView.OnItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
        }

        @Override
        public void bind(int position, DeviceSubKindBean bean) {
            // The base class binds first so its selection handling runs before the name text is
            // set.
            super.bind(position, bean);
            setText(0, bean.getName());
        }

    }
}
