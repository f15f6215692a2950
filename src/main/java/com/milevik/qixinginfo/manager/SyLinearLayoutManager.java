package com.milevik.qixinginfo.manager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * For the lists on the home page: the page scrolls as a whole, so the list itself never scrolls
 * vertically and shows all of its items.
 */
public class SyLinearLayoutManager extends LinearLayoutManager {

    public SyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
