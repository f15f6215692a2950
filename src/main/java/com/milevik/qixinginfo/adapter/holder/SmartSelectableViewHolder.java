/*
 * Adds a selected flag that bind copies onto the row View's selected state. The flag lives in the
 * holder, not the item, so callers must set it before each bind of a recycled holder.
 */
package com.milevik.qixinginfo.adapter.holder;

import android.view.View;
import android.widget.AdapterView;

/**
 * 可选择的 Holder
 */
public class SmartSelectableViewHolder<T> extends SmartViewHolder<T> {
    private boolean selected = false;

    public SmartSelectableViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView, listener);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void bind(int position, T item) {
        super.bind(position, item);

        itemView.setSelected(isSelected());
    }
}
