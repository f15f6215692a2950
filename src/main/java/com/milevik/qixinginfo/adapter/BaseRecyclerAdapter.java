/*
 * Base for list adapters that inflate one layout per row and hand binding to a SmartViewHolder.
 * Subclasses supply newViewHolder; onCreateViewHolder inflates getLayoutId(viewType) and passes
 * the view to it, and onBindViewHolder calls the holder's bind with the item at that position. The
 * adapter works on its own copy of the data, and its list-editing methods change only that copy
 * without notifying the RecyclerView, so callers must call a notify method afterwards.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter implements AdapterView.OnItemClickListener {
    private Context context;
    private int layoutId;
    /**
     * Replaced by setData in the constructor, so the adapter never holds the caller's list itself.
     */
    protected List<T> items = new ArrayList<T>();

    private AdapterView.OnItemClickListener itemClickListener;

    private LayoutInflater inflater;

    public BaseRecyclerAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        // setData runs before layoutId and the inflater are set, and it copies the list, so later
        // changes to the caller's list are not seen.
        setData(items);
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Recreates the inflater only if it is null; the constructor already sets one.
     */
    protected LayoutInflater getInflater() {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        return inflater;
    }

    /**
     * Returns the single constructor layout for every view type; a subclass overrides this to vary
     * the layout by type.
     */
    public int getLayoutId(int viewType) {
        return layoutId;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSmartViewHolder(parent, viewType);
    }

    public SmartViewHolder<T> createSmartViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(getInflater().inflate(getLayoutId(viewType), parent, false), viewType);
    }

    public abstract SmartViewHolder<T> newViewHolder(View v, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       // The cast holds because onCreateViewHolder only creates SmartViewHolder instances.
       bindViewHolder((SmartViewHolder<T>) holder, position);
    }

    public void bindViewHolder(SmartViewHolder<T> holder, int position) {
        holder.bind(position, getItem(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only forwards to the listener from setOnItemClickListener; with none set the call does
        // nothing.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void removeItem(int position) {
        items.remove(position);
    }

    public void addAll(Collection<T> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        items.addAll(datas);
    }

    public void clearData() {
        // Swaps in a new list instead of clearing the old one, so a list returned earlier by
        // getData is unaffected.
        items = new ArrayList<>();
    }

    public void setData(List<T> dataList) {
        if (dataList == null) {
            items = new ArrayList<>();
        } else {
            items = new ArrayList<>(dataList);
        }
    }

    public List<T> getData() {
        // Returns a copy, so editing the result does not change what the adapter shows.
        return items == null ? null : new ArrayList<>(items);
    }

}
