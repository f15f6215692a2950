/*
 * Company quotation search list whose data rows are CompanyQuotationViewHolder instances, with
 * placeholder and footer handling from the shared search adapter. The follow-click listener set on
 * the adapter is passed to each holder as it is created.
 */
package com.milevik.qixinginfo.search.adapter;

import android.content.Context;
import android.view.View;

import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.search.listener.FollowClickListener;
import com.milevik.qixinginfo.search.bean.CompanyQuotationBean;
import com.milevik.qixinginfo.search.viewholder.company.CompanyQuotationViewHolder;

/**
 * 行情-公司报价列表适配器
 */

public class CompanyQuotationAdapter extends BaseSearchResultAdapter<CompanyQuotationBean> {
    private FollowClickListener listener;

    /**
     * Set this before rows are created: the listener is copied into holders at creation, so
     * holders built earlier keep the old value, which may be null.
     */
    public void setListener(FollowClickListener listener) {
        this.listener = listener;
    }

    public CompanyQuotationAdapter(Context context) {
        super(context, null, CompanyQuotationViewHolder.getLayoutId());
    }

    @Override
    public SmartViewHolder<CompanyQuotationBean> createContentViewHolder(View itemView, int layoutId) {
        CompanyQuotationViewHolder viewHolder = new CompanyQuotationViewHolder(itemView, this);
        viewHolder.setAttentionListener(listener);
        return viewHolder;
    }
}
