/*
 * Sizes a ViewPager to the height of the child whose index equals the current item. It measures
 * once normally, remeasures that child with unbounded height, then measures again using that
 * height as exact.
 */
package com.milevik.qixinginfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class WrapContentHeightViewPager extends ViewPager {

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int currentItem = getCurrentItem();

        // 取当前页child的高度
        int childHeight = 0;
        // If no child has the current item's index, the height stays 0 and the pager is measured
        // at zero height.
        for (int i = 0; i < getChildCount(); i++) {
            if (currentItem == i) {
                final View child = getChildAt(i);
                // UNSPECIFIED lets the child report its full content height instead of one capped
                // by the pager.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                childHeight = child.getMeasuredHeight();
                break;
            }
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
