/*
 * Shows stock quotation rows of three kinds, chosen by each StockListItem's type field: a title
 * row, a split line and content lines, each with its own holder and layout. Title holders report
 * column taps back to this adapter through the SortListener interface. onSortRequested then
 * toggles the title's sort option and sorts only the content rows that belong to that title, in
 * place. After the sort it renumbers those rows relative to the title and redraws the title's
 * whole span.
 */
package com.milevik.qixinginfo.stock.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.search.adapter.BaseSearchResultAdapter;
import com.milevik.qixinginfo.search.viewholder.BaseSearchResultViewHolder;
import com.milevik.qixinginfo.stock.model.StockListItem;
import com.milevik.qixinginfo.stock.viewholder.StockContentLineViewHolder;
import com.milevik.qixinginfo.stock.viewholder.StockSplitLineViewHolder;
import com.milevik.qixinginfo.stock.viewholder.StockTitleViewHolder;
import com.milevik.qixinginfo.util.LogUtil;

import java.util.Arrays;
import java.util.Comparator;

public class StockQuotationAdapter extends BaseSearchResultAdapter
		implements StockTitleViewHolder.SortListener {

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Routes through bindViewHolder so the override below runs for every bind.
		bindViewHolder((SmartViewHolder) holder, position);
	}

	public StockQuotationAdapter(Context context) {
		super(context, null, 0);

	}

	@Override
	public SmartViewHolder<StockListItem> createContentViewHolder(View itemView, int viewType) {
		BaseSearchResultViewHolder itemSelectedViewHolder;

		long t1 = System.currentTimeMillis();

		// Type 1 builds a title holder and registers this adapter for its sort taps, type 2 builds
		// a split line, and any other type builds a content line; these cases match
		// getContentLayoutId.
		switch (viewType) {
			case 1:
				itemSelectedViewHolder = new StockTitleViewHolder(itemView, this);
				// set the listener
				((StockTitleViewHolder) itemSelectedViewHolder).setSortListener(this);
				break;
			case 2:
				itemSelectedViewHolder = new StockSplitLineViewHolder(itemView, this);
				break;
			default:
				itemSelectedViewHolder = new StockContentLineViewHolder(itemView, this);
		}

		long t2 = System.currentTimeMillis();

		return itemSelectedViewHolder;
	}

	@Override
	public void bindViewHolder(SmartViewHolder holder, int position) {
		long t1 = System.currentTimeMillis();
		super.bindViewHolder(holder, position);
		long t2 = System.currentTimeMillis();
	}

	@Override
	public int getContentLayoutId(int viewType) {
		switch (viewType) {
			case 1:
				return R.layout.item_stock_title;
			case 2:
				return R.layout.item_stock_split_line;
			default:
				return R.layout.item_stock_quotation_padding;
		}
	}

	@Override
	public int getItemViewType(int position) {
		int type = super.getItemViewType(position);
		// The base class's types 0 and Integer.MAX_VALUE pass through unchanged; any other
		// position takes the type stored on its item.
		if (type == 0 || type == Integer.MAX_VALUE) {
			return type;
		}
		return ((StockListItem) getItem(position)).type;

	}

	@Override
	public void removeItem(int position) {
		throw new UnsupportedOperationException(
				"'removeDataAt(int)' not allowed in class 'StockHistoryQuotationAdapter'.");
	}

	@Override
	public void onSortRequested(int row, int col) {
		// set the sort option - flip direction if same column is selected
		StockListItem title = (StockListItem) getItem(row);
		// Same column while ascending flips to -1, and anything else gives 1. With field 2 and
		// order 1, tapping column 2 gives -1, tapping it again gives 1, and tapping column 3 gives
		// 1.
		int newDir = (title.sortOption.getSortField() != col || title.sortOption.getSortOrder() < 0) ? 1 : -1;
		title.sortOption.setSortField(col);
		title.sortOption.setSortOrder(newDir);

		// sort the contents
		if (items == null || items.isEmpty()) {
			// With no rows to sort, only the title is redrawn with its new option.
			notifyItemChanged(row);
			return;
		}
		// Content starts right after the title; endIdx is one past its last row. With offset 5 and
		// span 4, startIdx is 6 and endIdx is min(8, size).
		int startIdx = title.offset + 1;
		int endIdx = Math.min(startIdx + title.span - 2, items.size());

		// Sorts an array copy and writes the range back with set, so the list keeps its length and
		// only indexes startIdx to endIdx - 1 move.
		Object[] arr = items.toArray();

		LogUtil.error("TAG", "data len:" + arr.length + " startIdx:" + startIdx + " endIdx:" + endIdx);

		Arrays.sort(arr, startIdx, endIdx, new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				StockListItem first = (StockListItem) o1;
				StockListItem second = (StockListItem) o2;
				// Two nulls compare equal; a null first uses the negated result of
				// second.compareWith(null), keeping the ordering symmetric.
				if (first == null) {
					if (second == null) {
						return 0;
					}
					return -second.compareWith(null);
				}
				return first.compareWith(second);
			}
		});

		// re-assign the row no to the sorted content
		for (int i = startIdx; i < endIdx; i++) {
			StockListItem item = (StockListItem) arr[i];
			// Rows are numbered relative to the title; with offset 5, index 6 becomes row 1.
			item.row = i - title.offset;
			items.set(i, item);
		}

		// The range starts at the title itself, so the title and its content rows are redrawn
		// together.
		notifyItemRangeChanged(title.offset, title.span);
	}
}
