/*
 * Shows solid and liquid waste treatment results with one layout, passing displayStyle to each new
 * holder's setTextWidth.
 */
package com.milevik.qixinginfo.search.adapter;

import android.content.Context;
import android.view.View;

import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.search.bean.WasteTreatmentBean;
import com.milevik.qixinginfo.search.viewholder.goods_source.WasteTreatmentViewHolder;

/**
 * 固(液)废处理
 */
public class WasteTreatmentAdapter extends BaseSearchResultAdapter<WasteTreatmentBean> {

    /**
     * Read only when a holder is created, so setDisplayStyle affects rows created afterwards and
     * not existing ones. It starts at 0.
     */
    private int displayStyle = 0;


    public WasteTreatmentAdapter(Context context) {
        super(context, null, WasteTreatmentViewHolder.getLayoutId());
    }

    public void setDisplayStyle(int style) {
        this.displayStyle = style;
    }

    @Override
    public SmartViewHolder<WasteTreatmentBean> createContentViewHolder(View itemView, int viewType) {
        WasteTreatmentViewHolder viewHolder = new WasteTreatmentViewHolder(itemView, this);
        viewHolder.setTextWidth(displayStyle);
        return viewHolder;
    }
}
