/*
 * Binds quotation titles to the item_quotation_title layout as selectable entries, with the
 * adapter passed in as each holder's click listener. Each bound holder shows the product name. A
 * selected entry uses gray_333 text and shows the v_line view; every other entry uses gray_999
 * text and hides that line with makeInvisible.
 */
package com.milevik.qixinginfo.stock.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.SelectableAdapter;
import com.milevik.qixinginfo.adapter.holder.SmartSelectableViewHolder;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.stock.model.QuotationTitle;

public class StockTitleAdapter extends SelectableAdapter<QuotationTitle> {

	public StockTitleAdapter(Context context) {
		super(context, null, R.layout.item_quotation_title);
	}

	@Override
	public SmartViewHolder<QuotationTitle> newViewHolder(View itemView, int viewType) {
		return new TitleViewHolder(itemView, this);
	}

	private class TitleViewHolder extends SmartSelectableViewHolder<QuotationTitle> {

		public TitleViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
			super(itemView, listener);
		}

		@Override
		public void bind(int position, QuotationTitle item) {
			// Called first so the base selectable holder's state is set before isSelected is read
			// below.
			super.bind(position, item);

			setText(R.id.tv_title, item.getProduct_name());

			if (isSelected()) {
				setTextColor(R.id.tv_title, R.color.gray_333);
				show(R.id.v_line);
			} else {
				setTextColor(R.id.tv_title, R.color.gray_999);
				makeInvisible(R.id.v_line);
			}
		}
	}
}
