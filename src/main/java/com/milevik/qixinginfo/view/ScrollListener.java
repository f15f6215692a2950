/*
 * Callback reporting a RecycleScrollView's new and previous scroll offsets.
 */
package com.milevik.qixinginfo.view;

public interface ScrollListener {
    void onScrollChanged(RecycleScrollView scrollView, int x, int y, int oldx, int oldy);
}
