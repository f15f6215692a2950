package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Stand-in for flowlayout's (com.zhy.view.flowlayout) TagAdapter: makes a view for each item of
 * the list it keeps by reference; notifyDataChanged() has the layout make them again.
 */
public abstract class TagAdapter<T> {

    private final List<T> data;
    private TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }

    public void notifyDataChanged() {
        if (layout != null) {
            layout.changeAdapter();
        }
    }
}
