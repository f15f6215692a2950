/*
 * Tender notice search list, using the shared placeholder and footer rows and binding each data
 * row with an InviteTendersViewHolder in that holder's layout.
 */
package com.milevik.qixinginfo.search.adapter;

import android.content.Context;
import android.view.View;

import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.search.bean.InviteTendersBean;
import com.milevik.qixinginfo.search.viewholder.goods_source.InviteTendersViewHolder;

/**
 * 招标列表适配器
 */

public class InviteTendersAdapter extends BaseSearchResultAdapter<InviteTendersBean> {
    public InviteTendersAdapter(Context context) {
        super(context, null, InviteTendersViewHolder.getLayoutId());
    }

    @Override
    public SmartViewHolder<InviteTendersBean> createContentViewHolder(View itemView, int layoutId) {
        return new InviteTendersViewHolder(itemView, this);
    }

}
