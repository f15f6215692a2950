/*
 * A base for quotation result tabs that show one sort filter with four fixed options.
 * createFilterAdapter builds a single-choice adapter over the shared option list with the first
 * entry preselected. Subclasses call getSelectedQuotationFilter while building a request and read
 * the chosen filter type from it.
 */
package com.milevik.qixinginfo.search.fragment;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.adapter.SelectableAdapter;
import com.milevik.qixinginfo.search.adapter.QuotationFilterAdapter;
import com.milevik.qixinginfo.search.bean.QuotationFilterBean;

import java.util.Arrays;
import java.util.List;

public abstract class BaseQuotationResultFragment<TBean> extends FilterSearchResultFragment<TBean> {
    /**
     * The list is static, so every tab shares the same beans, and the filter types are not in list
     * order: index 0 carries type 1 and index 1 carries type 4.
     */
    protected static final List<QuotationFilterBean> quotationFilters = Arrays.asList(
            new QuotationFilterBean("不限", 1),
            new QuotationFilterBean("附近", 4),
            new QuotationFilterBean("最新", 2),
            new QuotationFilterBean("订阅", 3));

    @Override
    protected SelectableAdapter createFilterAdapter() {
        Context context = getContext();
        if (context == null)
            return null;
        QuotationFilterAdapter adapter = new QuotationFilterAdapter(context, quotationFilters);
        // With a limit of one and auto-deselect on, tapping another option replaces the current
        // choice instead of being refused.
        adapter.setMaxSelectCount(1);
        adapter.setAutoDeselectOldest(true);
        // Preselecting index 0 means a fresh tab sorts by filter type 1 until the user picks
        // something else.
        adapter.selectItem(0);
        return adapter;
    }

    @Override
    protected void initFilterLayout(RecyclerView rv_filter_panel) {
        super.initFilterLayout(rv_filter_panel);
        if (rv_filter_panel != null)
            rv_filter_panel.setNestedScrollingEnabled(false);
    }

    public QuotationFilterBean getSelectedQuotationFilter() {
        SelectableAdapter adapter = getSelectableAdapter();
        if (adapter == null)
            return null;
        Object selectedItem = adapter.getSelectedItem();
        // Null is returned when there is no adapter or no QuotationFilterBean is selected, and
        // callers have to supply their own default.
        if (selectedItem instanceof QuotationFilterBean)
            return (QuotationFilterBean) selectedItem;
        return null;
    }
}
