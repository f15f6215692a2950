/*
 * Adapter for a list of selectable IdNameBean items, each inflated from item_data_picking. Its
 * holder lets the selectable base class bind the item first, then passes the item's name to
 * setText at index 0.
 */
package com.milevik.qixinginfo.device.publish;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.SelectableAdapter;
import com.milevik.qixinginfo.adapter.holder.SmartSelectableViewHolder;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.bean.IdNameBean;

import java.util.List;

public class IdNameBeanListAdapter extends SelectableAdapter<IdNameBean> {
    public IdNameBeanListAdapter(Context context, List<IdNameBean> dataHolder) {
        super(context, dataHolder, R.layout.item_data_picking);
    }

    @Override
    public SmartViewHolder<IdNameBean> newViewHolder(View view, int viewType) {
        // The adapter itself is passed as the holder's item-click listener.
        return new ViewHolder(view, this);
    }


    public static class ViewHolder extends SmartSelectableViewHolder<IdNameBean> {
        @Override
        public void bind(int pos, IdNameBean item) {
            bindBean(pos, item);
        }

        public ViewHolder(View view, AdapterView.OnItemClickListener listener) {
            super(view, listener);
        }

        public void bindBean(int pos, IdNameBean item) {
            // The base bind runs first so its selection handling is applied before the name is
            // written.
            super.bind(pos, item);
            setText(0, item.getName());
        }
    }
}
