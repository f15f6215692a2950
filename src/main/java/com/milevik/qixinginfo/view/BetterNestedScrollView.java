/*
 * A NestedScrollView that lets chosen child views keep their own touch gestures.
 * onInterceptTouchEvent tests each event's screen position against the current on-screen bounds of
 * every view in excludedViews. When the point falls inside one of them, it declines to intercept,
 * so that child can scroll or drag without the outer view taking the gesture.
 */
package com.milevik.qixinginfo.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.List;

public class BetterNestedScrollView extends NestedScrollView {

    private List<View> excludedViews;

    public BetterNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        excludedViews = new ArrayList<>();
    }

    public BetterNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        excludedViews = new ArrayList<>();
    }

    public void addExcludedView(View view) {
        excludedViews.add(view);
    }

   @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(excludedViews != null && !excludedViews.isEmpty()) {
            float x = ev.getRawX();
            float y = ev.getRawY();
            Rect hitFrame = new Rect();
            int[] location = new int[2];
            for(View excludedView : excludedViews) {
                // Bounds are recomputed on every event, so an excluded view that has scrolled or
                // moved is still matched at its current place.
                excludedView.getLocationOnScreen(location);
                hitFrame.set(location[0], location[1], location[0]+excludedView.getWidth(), location[1] + excludedView.getHeight());
                //if inside excluded view, don't intercept it
                if(hitFrame.contains((int)x, (int)y)) {
                    return false;
                }
            }
            return super.onInterceptTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}
