package com.milevik.qixinginfo.ui.pullrefresh.swipemenu;

/**
 * Fills the swipe menu of each row.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
