/*
 * Treats each added item as a section and keeps a cached total row count that getItemCount
 * returns. Each section's rows are its content list size plus one extra row for the first section,
 * or two extra rows for any later one. addSection, addAll and setData all call recountTotal after
 * changing the data, and clearData sets the count to zero. Positional access by flat index, and
 * removal, throw UnsupportedOperationException.
 */
package com.milevik.qixinginfo.stock.adapter;

import android.view.View;

import com.milevik.qixinginfo.adapter.StatefulRecyclerAdapter;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.model.FurthersTitleVo;
import com.milevik.qixinginfo.stock.model.IntPair;

import java.util.Collection;
import java.util.List;

public class StockHistoryQuotationAdapter_back extends StatefulRecyclerAdapter {
	/**
	 * Sum of getSectionRowCount over every section; it is stale until recountTotal runs after a
	 * data change.
	 */
	private int totalCount;

	@Override
	public void addItem(Object item) {
		addSection((FurthersTitleVo) item);
	}

	@Override
	public Object getItem(int position) {
		return getFlatItem(position);
	}

	@Override
	public Object createState(int position, Object item) {
		return getRowData(position, (FurthersTitleVo) item);
	}

	@Override
	public SmartViewHolder newViewHolder(View itemView, int viewType) {
		return createStatefulViewHolder(itemView, viewType);
	}

	@Override
	public int getItemViewType(int position) {
		int type = super.getItemViewType(position);

		return type;
	}

	@Override
	public StatefulSmartViewHolder<FurthersTitleVo, IntPair> createStatefulViewHolder(
			View itemView, int viewType) {
		return null;
	}

	protected StockHistoryQuotationAdapter_back() {
		super(null, null, 0);
	}

	/**
	 * Returns the base adapter's count, which is the number of sections, not rows.
	 */
	public int countBaseItems() {
		return super.getItemCount();
	}

	public FurthersTitleVo getSectionItem(int index) {
		return (FurthersTitleVo) super.getItem(index);
	}

	public int getSectionRowCount(int sectionIndex) {
		FurthersTitleVo section = getSectionItem(sectionIndex);
		// A null section or a null content list counts as zero content rows, so only the fixed
		// rows remain.
		int hasListSize =section != null && section.getContentVoList() != null ? section.getContentVoList().size() : 0;

		// Section 0 with 3 entries gives 3 + 1 = 4 rows; section 1 with 3 entries gives 3 + 2 = 5.
		int headerAndFooterSize = (sectionIndex == 0) ? 1 : 2;

		return hasListSize + headerAndFooterSize;
	}

	@Override
	public int getItemCount() {
		return totalCount;
	}

	public int recountTotal() {
		// Reset first so repeated calls recompute rather than accumulate; two sections of 3
		// entries each give 4 + 5 = 9.
		totalCount = 0;
		int count = countBaseItems();
		for (int i = 0; i < count; i++) {
			int c = getSectionRowCount(i);
			totalCount += c;
		}

		return totalCount;
	}

	public FurthersTitleVo getFlatItem(int position) {
		throw new UnsupportedOperationException(
				"Use getRowItem(int sectionIdx, int rowIdx);");
	}

	public void addSection(FurthersTitleVo section) {
		super.addItem(section);
		recountTotal();
	}

	@Override
	public void removeItem(int position) {
		throw new UnsupportedOperationException("");
	}

	@Override
	public void addAll(Collection newData) {
		super.addAll(newData);
		recountTotal();
	}

	@Override
	public void clearData() {
		super.clearData();
		// Set directly rather than recounted, since no sections remain after the clear.
		totalCount = 0;
	}

	@Override
	public void setData(List data) {
		super.setData(data);
		recountTotal();
	}

	public IntPair getRowData(int sectionIdx, FurthersTitleVo section) {
		return (IntPair) super.createState(sectionIdx, section);
	}
}
