/*
 * Lists company quotations with a per-row Boolean state that starts false for every row. Each
 * created TodayQuotationViewHolder receives the click listener current at that moment, and each
 * bind pushes the compact flag to the holder before the base class binds the row.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.View;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.adapter.holder.TodayQuotationViewHolder;
import com.milevik.qixinginfo.bean.TodayQuotationBean;
import com.milevik.qixinginfo.listener.OnItemEventListener;

public class TodayQuotationCompanyAdapter extends StatefulRecyclerAdapter<TodayQuotationBean, Boolean> {

    private boolean compact = false;
    private OnItemEventListener quotationClickListener;

    public TodayQuotationCompanyAdapter(Context context) {
        super(context, null, R.layout.item_today_quotation);
    }

    /**
     * Holders read the listener only when they are created, so set it before the list creates its
     * rows; later calls do not reach existing holders.
     */
    public void setItemClickListener(OnItemEventListener listener) {
        quotationClickListener = listener;
    }

    /**
     * Read on each bind, so a change shows once rows are rebound.
     */
    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    @Override
    public Boolean createState(int position, TodayQuotationBean item) {
        return false;
    }

    @Override
    public StatefulSmartViewHolder<TodayQuotationBean, Boolean> createStatefulViewHolder(View itemView, int viewType) {
        TodayQuotationViewHolder holder = new TodayQuotationViewHolder(itemView, this);
        holder.setQuotationListener(quotationClickListener);
        return holder;
    }

    @Override
    public void bindViewHolder(SmartViewHolder holder, int position) {
        if (holder instanceof TodayQuotationViewHolder) {
            ((TodayQuotationViewHolder) holder).setFreeViewEnabled(compact);
        }
        super.bindViewHolder(holder, position);
    }
}
