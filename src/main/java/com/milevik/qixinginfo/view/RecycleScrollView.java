/*
 * ScrollView that takes a touch gesture from its children once the finger has moved vertically
 * farther than the system touch slop from where it went down. Each scroll change is also passed to
 * an optional ScrollListener with all four offsets.
 */
package com.milevik.qixinginfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class RecycleScrollView extends ScrollView {

    private int lastDownY;
    private int lastDownX;
    private int mTouchSlop;
    private ScrollListener scrollListener = null;

    public RecycleScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Touch slop is the device-scaled distance a finger may drift before the motion counts as
        // a scroll.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }

    public RecycleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollViewListener(ScrollListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are measured on the screen, so they do not shift while this view
                // scrolls its content.
                lastDownX = (int) ev.getRawX();
                lastDownY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = (int) ev.getRawY() - lastDownY;
                // Only vertical distance counts: with a slop of 16 px, a 20 px vertical drag is
                // intercepted, while a 40 px sideways drag with 5 px of vertical drift stays with
                // the child.
                if (Math.abs(deltaY) > mTouchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
