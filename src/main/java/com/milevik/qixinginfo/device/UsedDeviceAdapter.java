/*
 * Device list adapter that shows one placeholder row when it has no data. With an empty list it
 * reports a count of 1, view type 0, the empty-search layout and an EmptyViewHolder; real rows use
 * type 1 and the layout given to the constructor. getItem is routed through getItemOrEmpty, so
 * base code asking for the placeholder's item gets a new blank bean instead of reading an empty
 * list. Row clicks open the device detail screen.
 */
package com.milevik.qixinginfo.device;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.BaseRecyclerAdapter;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.bean.UsedDeviceBean;
import com.milevik.qixinginfo.device.detail.DeviceDetailActivity;
import com.milevik.qixinginfo.search.viewholder.EmptyViewHolder;

import java.util.List;

public class UsedDeviceAdapter extends BaseRecyclerAdapter<UsedDeviceBean> {

    /**
     * Gates navigation to the detail screen in onItemClick; the base click handling runs either
     * way.
     */
    private boolean clickEnabled = true;

    public UsedDeviceAdapter(Context context) {
        this(context, null, R.layout.item_used_device_layout);
    }

    public UsedDeviceAdapter(Context context, List<UsedDeviceBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    /**
     * Raw data count from the base class, without the placeholder row that getItemCount adds.
     */
    public int getRealItemCount() {
        return super.getItemCount();
    }

    public UsedDeviceBean getRealItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getLayoutId(int viewType) {
        // Any view type other than 1 gets the empty layout.
        if (viewType == 1) {
            return super.getLayoutId(viewType);
        }
        return R.layout.item_search_empty;
    }

    @Override
    public int getItemCount() {
        if (getRealItemCount() == 0) {
            return 1;
        }
        return super.getItemCount();
    }

    public UsedDeviceBean getItemOrEmpty(int position) {
        if (getRealItemCount() == 0) {
            // A fresh blank bean for the placeholder position, so callers never index into an
            // empty list.
            return new UsedDeviceBean();
        }
        return getRealItem(position);
    }

    // 0：空数据占位，1：设备条目
    @Override
    public int getItemViewType(int position) {
        if (getRealItemCount() == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public SmartViewHolder<UsedDeviceBean> newViewHolder(View itemView, int viewType) {
        if (viewType == 0) {
            // The placeholder holder gets a null click listener.
            return new EmptyViewHolder<>(itemView, null);
        }
        return new UsedDeviceViewHolder(itemView, this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        if (clickEnabled) {
            UsedDeviceBean item = getItemOrEmpty(position);
            // The item comes from getItemOrEmpty, so with no data the blank placeholder bean is
            // used.
            DeviceDetailActivity.start(getContext(), item.getId());
        }
    }

    @Override
    public UsedDeviceBean getItem(int index) {
        return getItemOrEmpty(index);
    }
}
