/*
 * A BaseRecyclerAdapter over Void that holds no data. Every method that would add, remove, clear
 * or replace items throws UnsupportedOperationException, and creating view holders and looking up
 * items both return null. The protected constructor passes a null context, a null list and layout
 * 0 to the base, so only subclasses or code in the same package can create one.
 */
package com.milevik.qixinginfo.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;

import java.util.Collection;
import java.util.List;

public class MarketRenderWritingAdapter extends BaseRecyclerAdapter<Void> {

    @Override
    public void addItem(Void aVoid) {
        throw new UnsupportedOperationException("Cannot call method:addData.");
    }

    @Override
    public void removeItem(int position) {
        throw new UnsupportedOperationException("Cannot call method:removeDataAt.");
    }

    @Override
    public void addAll(Collection<Void> list) {
        throw new UnsupportedOperationException("Cannot call method:addData.");
    }

    @Override
    public void clearData() {
        throw new UnsupportedOperationException("Cannot call method:clearData.");
    }

    @Override
    public void setData(List<Void> data) {
        throw new UnsupportedOperationException("Cannot call method:setData.");
    }

    @Override
    public SmartViewHolder<Void> newViewHolder(View view, int viewType) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so rows 0 and 1 can never share
        // a recycled holder.
        return position;
    }

    @Override
    public SmartViewHolder<Void> onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public Void getItem(int position) {
        return null;
    }

    protected MarketRenderWritingAdapter() {
        super(null, null, 0);
    }

}
