/*
 * Holds a growing list of text tags, each shown with item_tenders_tag and TextTagViewHolder. It
 * starts with a null data list, and addTag appends one tag at a time through the base addItem.
 */
package com.milevik.qixinginfo.search.adapter;

import android.content.Context;
import android.view.View;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.BaseRecyclerAdapter;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.search.bean.TextTagBean;
import com.milevik.qixinginfo.search.viewholder.goods_source.TextTagViewHolder;

public class TextTagAdapter extends BaseRecyclerAdapter<TextTagBean> {

    public TextTagAdapter(Context context) {
        super(context, null, R.layout.item_tenders_tag);
    }

    public void addTag(TextTagBean item) {
        addItem(item);
    }

    @Override
    public SmartViewHolder<TextTagBean> newViewHolder(View itemView, int viewType) {

        return new TextTagViewHolder(itemView, this);
    }
}
