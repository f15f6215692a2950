/*
 * Goods source search list whose data rows are GoodsSourceViewHolder instances, using the shared
 * placeholder and footer rows. The adapter's GoodsSourceListener is handed to each holder when it
 * is created.
 */
package com.milevik.qixinginfo.search.adapter;

import android.content.Context;
import android.view.View;

import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.search.listener.GoodsSourceListener;
import com.milevik.qixinginfo.search.bean.GoodsSourceBean;
import com.milevik.qixinginfo.search.viewholder.goods_source.GoodsSourceViewHolder;

/**
 * 货源列表适配器
 */

public class GoodsSourceAdapter extends BaseSearchResultAdapter<GoodsSourceBean> {
    private GoodsSourceListener listener;

    /**
     * Holders capture the listener at creation, so set it before the list first shows rows.
     */
    public void setListener(GoodsSourceListener listener) {
        this.listener = listener;
    }

    public GoodsSourceAdapter(Context context) {
        super(context, null, GoodsSourceViewHolder.getLayoutId());
    }

    @Override
    public SmartViewHolder<GoodsSourceBean> createContentViewHolder(View itemView, int layoutId) {
        GoodsSourceViewHolder viewHolder = new GoodsSourceViewHolder(itemView, this);
        viewHolder.setListener(listener);
        return viewHolder;
    }

}
