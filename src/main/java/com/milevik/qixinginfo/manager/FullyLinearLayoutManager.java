package com.milevik.qixinginfo.manager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * For lists that sit inside a scrolling page: with wrap_content the list measures every item
 * (RecyclerView's auto-measure), so the page scrolls the whole list.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
