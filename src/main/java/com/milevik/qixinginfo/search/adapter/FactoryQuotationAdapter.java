/*
 * Factory quotation search list whose data rows are FactoryQuotationViewHolder instances, using
 * the shared placeholder and footer rows. The adapter's follow-click listener is passed to each
 * holder at creation.
 */
package com.milevik.qixinginfo.search.adapter;

import android.content.Context;
import android.view.View;

import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.search.listener.FollowClickListener;
import com.milevik.qixinginfo.search.bean.FactoryQuotationBean;
import com.milevik.qixinginfo.search.viewholder.factory.FactoryQuotationViewHolder;

/**
 * 行情-厂商报价列表适配器
 */

public class FactoryQuotationAdapter extends BaseSearchResultAdapter<FactoryQuotationBean> {
    private FollowClickListener listener;

    /**
     * Call before rows are created, since holders copy the listener when built and do not see
     * later changes.
     */
    public void setListener(FollowClickListener listener) {
        this.listener = listener;
    }

    public FactoryQuotationAdapter(Context context) {
        super(context, null, FactoryQuotationViewHolder.getLayoutId());
    }

    @Override
    public SmartViewHolder<FactoryQuotationBean> createContentViewHolder(View itemView, int layoutId) {
        FactoryQuotationViewHolder viewHolder = new FactoryQuotationViewHolder(itemView, this);
        viewHolder.setListener(listener);
        return viewHolder;
    }
}
