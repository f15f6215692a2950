package com.milevik.qixinginfo.stock.viewholder;

import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.search.viewholder.BaseSearchResultViewHolder;
import com.milevik.qixinginfo.stock.model.StockListItem;

/**
 * Separator row. It has no views of its own to fill and relies entirely on the base binding.
 */
public class StockSplitLineViewHolder extends BaseSearchResultViewHolder {

    @Override
    public void bind(int position, Object item) {
        bindItem(position, (StockListItem) item);
    }

    public StockSplitLineViewHolder(View view, AdapterView.OnItemClickListener onItemClickListener) {
        super(view, onItemClickListener);
    }

    public void bindItem(int position, StockListItem item) {
        // Passes the item straight to the base binding, so the casting bind above does not
        // recurse.
        super.bind(position, item);
    }
}
