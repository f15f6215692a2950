/*
 * A footer row for search results that supplies its layout id and clears the row click listener,
 * so tapping the footer does nothing.
 */
package com.milevik.qixinginfo.search.viewholder;

import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;

/**
 * 底部
 * 搜索结果--专用viewholder
 */
public class FinalViewHolder<T> extends SmartViewHolder<T> {

    public FinalViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView, listener);
        itemView.setOnClickListener(null);
    }

    public static int getLayoutId() {
        return R.layout.item_search_final;
    }
}
