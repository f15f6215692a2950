/*
 * Binds stock quotation rows to the item_stock_quotation layout. For each view it creates a
 * StockContentViewHolder, with the adapter itself as the click listener.
 */
package com.milevik.qixinginfo.view.quotation;

import android.content.Context;
import android.view.View;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.BaseRecyclerAdapter;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.model.FurthersContentVo;

public class StockContentAdapter extends BaseRecyclerAdapter<FurthersContentVo> {

    public StockContentAdapter(Context context) {
        super(context, null, R.layout.item_stock_quotation);
    }

    @Override
    public SmartViewHolder<FurthersContentVo> newViewHolder(View view, int type) {
        return new StockContentViewHolder(view, this);
    }
}
