/*
 * Search adapter variant with no placeholder or footer: the row count equals the data count, so an
 * empty list shows nothing.
 */
package com.milevik.qixinginfo.search.adapter;

import android.content.Context;

import java.util.List;

/**
 * 可能空白的列表
 */

public abstract class MayBlankAdapter<Bean> extends BaseSearchResultAdapter<Bean> {
    public MayBlankAdapter(Context context, List<Bean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is a content row, so getLayoutId always falls through to the content
        // layout.
        return 1;
    }
}
