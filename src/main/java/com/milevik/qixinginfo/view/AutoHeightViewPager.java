/*
 * A ViewPager that sizes its height to the page at the current index and can have swiping switched
 * off. onMeasure measures that page with no height limit and then fixes the pager to the page's
 * height. onTouchEvent swallows touches while setScrollble has disabled scrolling.
 */
package com.milevik.qixinginfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class AutoHeightViewPager extends ViewPager {
    private HashMap<Integer, View> pageViews = new LinkedHashMap<Integer, View>();
    private int current;
    private int height = 0;
    private boolean scrollable = true;

    public AutoHeightViewPager(Context context,AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (pageViews.size() > current) {
            View child = pageViews.get(current);
            // Measuring with an UNSPECIFIED height makes the page report its full natural height
            // rather than one clipped to the pager.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = child.getMeasuredHeight();
        }

        // With no page view for current, the last measured height is reused. Until a page view
        // has been measured, the pager measures as a plain ViewPager.
        if (height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // EXACTLY forces the pager to the page's height, whatever height the parent offered.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollable == false) {
            // Returning true consumes the gesture without passing it to ViewPager, so no page
            // change can happen.
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setScrollble(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
