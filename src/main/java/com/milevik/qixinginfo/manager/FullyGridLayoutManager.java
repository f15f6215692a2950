package com.milevik.qixinginfo.manager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The grid form of FullyLinearLayoutManager: inside a scrolling page, a wrap_content grid
 * measures all of its rows.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
