/*
 * Lists second-hand device results with one layout and no initial data, since null is passed to
 * the base adapter. Each new holder receives the listener set at the moment it is created, so
 * setListener must be called before rows are built.
 */
package com.milevik.qixinginfo.search.adapter;

import android.content.Context;
import android.view.View;

import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.model.GongQiuBean;
import com.milevik.qixinginfo.search.listener.SecondHandActionListener;
import com.milevik.qixinginfo.search.viewholder.secondhand.SecondHandDeviceViewHolder;

public class SecondHandDeviceAdapter extends BaseSearchResultAdapter<GongQiuBean> {

    public SecondHandDeviceAdapter(Context context) {
        super(context, null, SecondHandDeviceViewHolder.getLayoutId());
    }

    private SecondHandActionListener listener;

    public void setListener(SecondHandActionListener listener) {
        this.listener = listener;
    }

    @Override
    public SmartViewHolder<GongQiuBean> createContentViewHolder(View itemView, int viewType) {
        SecondHandDeviceViewHolder viewHolder = new SecondHandDeviceViewHolder(itemView, this);
        viewHolder.setCallback(listener);
        return viewHolder;
    }
}
