/*
 * Shows a list of selectable quotation filter options, all built from one item layout. The adapter
 * passes itself to each view holder as its AdapterView.OnItemClickListener, so it inherits that
 * interface from its superclass chain. On every bind, a holder sets the option text, the divider
 * and a text color that depends on its selection state.
 */
package com.milevik.qixinginfo.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.SelectableAdapter;
import com.milevik.qixinginfo.adapter.holder.SmartSelectableViewHolder;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.search.bean.QuotationFilterBean;

import java.util.List;

public class QuotationFilterAdapter extends SelectableAdapter<QuotationFilterBean> {

    public QuotationFilterAdapter(Context context, List<QuotationFilterBean> dataList) {
        super(context, dataList, R.layout.item_quotation_filter);
    }

    @Override
    public SmartViewHolder<QuotationFilterBean> newViewHolder(View itemView, int viewType) {
        return new QuotationFilterViewHolder(itemView, this);
    }

    private static class QuotationFilterViewHolder extends SmartSelectableViewHolder {

        @Override
        public void bind(int position, Object data) {
            bindItem(position, (QuotationFilterBean) data);
        }

        public QuotationFilterViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
            super(itemView, listener);
        }

        public void bindItem(int position, QuotationFilterBean item) {
            setText(R.id.tv_content, item.getContent());
            // Row 0 hides v_line and every other row shows it. Both branches are needed because a
            // holder can be rebound to a different position and would otherwise keep the previous
            // row's visibility.
            if (position == 0) {
                hide(R.id.v_line);
            } else {
                show(R.id.v_line);
            }

            if (isSelected()) {
                setTextColor(R.id.tv_content, R.color.gray_333);
            } else {
                setTextColor(R.id.tv_content, R.color.gray_999);
            }

        }
    }
}
