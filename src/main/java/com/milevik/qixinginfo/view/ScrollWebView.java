/*
 * WebView from the com.tencent.smtt.sdk library that reports its vertical scroll offset to an
 * optional OnWebScrollListener. It also holds a ViewGroup reference that callers set and read back
 * as given.
 */
package com.milevik.qixinginfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;

public class ScrollWebView extends WebView {

    private ViewGroup group;

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewGroup getmGroup() {
        return group;
    }

    public void setmGroup(ViewGroup group) {
        this.group = group;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(t);
        }
    }

    private OnWebScrollListener scrollListener;

    public interface OnWebScrollListener {
        void onScroll(int scrollY);
    }

    public void setOnScrollListener(OnWebScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A press while at the top moves the page to y = 1, so a gesture never starts at
                // offset 0; the move also fires onScrollChanged, which reports 1 to the listener.
                if (getScrollY() <= 0) {
                    this.scrollTo(0, 1);
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
