/*
 * Binds id/name kinds into a selectable grid. Each holder runs the base bind and then writes the
 * item's name into one text view. Each holder also receives the adapter itself as its item click
 * listener, so taps flow back to the adapter.
 */
package com.milevik.qixinginfo.device.kind;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.SelectableAdapter;
import com.milevik.qixinginfo.adapter.holder.SmartSelectableViewHolder;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.bean.IdNameBean;

import java.util.List;

public class DeviceKindAdapter extends SelectableAdapter<IdNameBean> {
    public DeviceKindAdapter(Context context) {
        // Starts empty with the kind-grid row layout; the owning screen supplies rows later
        // through setData.
        this(context, null, R.layout.item_device_kind_select);
    }

    public DeviceKindAdapter(Context context, List<IdNameBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public SmartViewHolder<IdNameBean> newViewHolder(View view, int viewType) {
        return new KindViewHolder(view, this);
    }

    private static class KindViewHolder extends SmartSelectableViewHolder<IdNameBean> {
        public KindViewHolder(View itemView, AdapterView.OnItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
        }

        @Override
        public void bind(int position, IdNameBean item) {
            super.bind(position, item);
            setText(R.id.tvKindName, item.getName());
        }
    }
}
