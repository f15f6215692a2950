/*
 * Extends BaseRecyclerAdapter so every data item carries a StateHolder kept in stateList at the
 * same index as the item. Each add, remove, clear or set call first goes to the base class and
 * then repeats the change on stateList. New holders are created through createState, which
 * subclasses override to give each item its starting state. When binding, holders made by
 * createStatefulViewHolder receive the item together with its StateHolder through bindState; other
 * holders fall back to plain bind.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.util.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class StatefulRecyclerAdapter<TBean, TState> extends BaseRecyclerAdapter<TBean> {
    public static class StatefulSmartViewHolder<TBean, TState> extends SmartViewHolder<TBean> {
        /**
         * Does nothing by default, so subclasses override it to draw the item using its state.
         */
        public void bindState(int position, TBean item, StateHolder<TState> stateHolder) {

        }

        public StatefulSmartViewHolder(View itemView,
                                       AdapterView.OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
        }

    }

    @Override
    public SmartViewHolder newViewHolder(View itemView, int viewType) {
        return createStatefulViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SmartViewHolder) holder, position);
    }

    public StatefulRecyclerAdapter(Context context, List data, int layoutId) {
        super(context, data, layoutId);
    }

    /**
     * A mutable box, so a view holder can change an item's state in place and read it back on
     * later binds of the same position.
     */
    public static final class StateHolder<T> {

        public StateHolder(T state) {
            this.state = state;
        }

        private T state;

        public T getState() {
            return state;
        }

        public void setState(T t) {
            this.state = t;
        }
    }

    private List<StateHolder<TState>> stateList = new ArrayList<>();

    /**
     * @param position 第几个条目
     * @param item     条目的数据
     */
    public TState createState(int position, TBean item) {
        // By default every item starts with a null state; override to supply one.
        return null;
    }

    public abstract StatefulSmartViewHolder<TBean, TState> createStatefulViewHolder
            (View itemView, int viewType);

    @Override
    public void addItem(Object obj) {
        super.addItem((TBean) obj);
        // The current size is the index the new item just took in the base list, as long as the
        // two lists were in step.
        int size = stateList.size();
        stateList.add(createStateHolder(size, (TBean) obj));
    }

    @Override
    public void removeItem(int position) {
        super.removeItem(position);
        // Removing at the same index keeps states aligned with items; an out-of-range position
        // fails here just as it does on the list.
        stateList.remove(position);
    }

    @Override
    public void addAll(Collection mData) {
        super.addAll(mData);
        if (mData != null && !mData.isEmpty()) {
            // One holder is appended per added element, each paired with items.get(size), the item
            // now at that index. For example, with 3 existing items and 2 added, the items at
            // indices 3 and 4 get holders.
            for (int i = 0; i < mData.size(); i++) {
                int size = stateList.size();
                stateList.add(createStateHolder(size, items.get(size)));
            }
        }
    }

    @Override
    public void clearData() {
        super.clearData();
        // Replaced with a new list rather than cleared in place.
        stateList = new ArrayList<>();
    }

    @Override
    public void setData(List data) {
        super.setData(data);
        LogUtil.debug("setData--1",(stateList == null)+"---shopBeanList.size()---"+(data==null));
        if (stateList == null && data == null) {
            return;
        }
        // A new list is made whenever the old one held anything, so earlier states are discarded;
        // an already empty list is reused.
        if (stateList == null || !stateList.isEmpty()) {
            stateList = new ArrayList<>();
        }
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                int size = stateList.size();
                // States are rebuilt in data order, so every item starts again from createState.
                stateList.add(createStateHolder(size, (TBean) data.get(i)));
            }
        }
        LogUtil.debug("setData","shopBeanList.size():"+stateList.size());
    }

    public StateHolder<TState> getStateAt(int position){
        // Throws if position is outside the list, as List.get does.
        return stateList.get(position);
    }
    protected final StateHolder<TState> createStateHolder(int position, TBean item) {
        return new StateHolder<>(createState(position, item));
    }

    @Override
    public void bindViewHolder(final SmartViewHolder holder, final int position) {
        TBean dataItem = getItem(position);
        // Only stateful holders get the StateHolder; a plain SmartViewHolder is bound without it.
        if (holder instanceof StatefulSmartViewHolder) {
            StateHolder<TState> stateHolder = getStateAt(position);
            ((StatefulSmartViewHolder) holder).bindState(position, dataItem, stateHolder);
        } else {
            holder.bind(position, dataItem);
        }
    }
}
