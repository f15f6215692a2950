/*
 * Reuses the stock quotation adapter for search results. It swaps in result-specific layouts for
 * view types 1 and 3 but keeps the parent's holders. After the parent creates the type-1 title
 * holder, its sorting is turned off.
 */
package com.milevik.qixinginfo.search.adapter;

import android.content.Context;
import android.view.View;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.stock.model.StockListItem;
import com.milevik.qixinginfo.stock.adapter.StockQuotationAdapter;
import com.milevik.qixinginfo.stock.viewholder.StockTitleViewHolder;

/**
 * 股市行情搜索结果
 */
public class StockQuotationResultAdapter extends StockQuotationAdapter {

    public StockQuotationResultAdapter(Context context) {
        super(context);
    }

    @Override
    public int getContentLayoutId(int viewType) {
        switch (viewType) {
            case 1:
                return R.layout.item_stock_title_line;
            case 3:
                return R.layout.item_stock_quotation_result;
            default:
                return super.getContentLayoutId(viewType);
        }
    }

    @Override
    public SmartViewHolder<StockListItem> createContentViewHolder(View itemView, int viewType) {
        // Holders still come from the parent, so the type-3 holder must find the view ids it looks
        // up inside item_stock_quotation_result.
        SmartViewHolder<StockListItem> holder = super.createContentViewHolder(itemView, viewType);
        if (viewType == 1 && holder instanceof StockTitleViewHolder) {
            ((StockTitleViewHolder) holder).setSortEnabled(false);
        }
        return holder;
    }
}
