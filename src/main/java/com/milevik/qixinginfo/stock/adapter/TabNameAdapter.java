/*
 * Binds a list of StockArea values to the item_stock_tab_name layout, showing each area's name,
 * with the adapter itself given to every holder as its click listener.
 */
package com.milevik.qixinginfo.stock.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.BaseRecyclerAdapter;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.stock.model.StockArea;

import java.util.List;

public class TabNameAdapter extends BaseRecyclerAdapter<StockArea> {

	public TabNameAdapter(Context context, List<StockArea> list) {
		super(context, list, R.layout.item_stock_tab_name);
	}

	@Override
	public SmartViewHolder<StockArea> newViewHolder(View itemView, int viewType) {
		return new AreaNameViewHolder(itemView, TabNameAdapter.this);
	}

	/**
	 * Static, so each holder keeps no implicit reference to the adapter beyond the listener passed
	 * in.
	 */
	private static class AreaNameViewHolder extends SmartViewHolder<StockArea> {

		public AreaNameViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
			super(itemView, listener);
		}

		@Override
		public void bind(int position, StockArea item) {
			super.bind(position, item);

			// Passes 0 as the view id, unlike the R.id values used by the other holders.
			setText(0,item.getArea_name());

		}
	}
}
