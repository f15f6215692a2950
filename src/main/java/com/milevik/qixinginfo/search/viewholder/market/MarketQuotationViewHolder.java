/*
 * Generic base for market search rows that stores an optional ItemClickListener. Subclasses fetch
 * it through getCallback in their click handlers and skip the call while it is null.
 */
package com.milevik.qixinginfo.search.viewholder.market;

import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.search.listener.ItemClickListener;
import com.milevik.qixinginfo.search.viewholder.BaseSearchResultViewHolder;

public class MarketQuotationViewHolder<T> extends BaseSearchResultViewHolder<T> {

    private ItemClickListener callback;

    public MarketQuotationViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView, listener);
    }

    public void setCallback(ItemClickListener callback) {
        this.callback = callback;
    }

    public ItemClickListener getCallback() {
        return callback;
    }

}
