/*
 * Wraps a list and reports its size, which a limit can cap.
 */
package com.milevik.qixinginfo.adapter.holder;

import java.util.List;

public class ItemList<TData> {
    private List<TData> items;

    private int limit = -1;

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public ItemList() {
    }

    public ItemList(List<TData> items) {
        this.items = items;
    }

    public TData getItem(int index) {
        return items.get(index);
    }

    public int getCount() {
        int count = items == null ? 0 : items.size();
        // Zero or a negative limit means no cap; for example, limit 3 over 5 items gives a count
        // of 3.
        if (limit > 0) {
            count = Math.min(limit, count);
        }
        return count;
    }
}
