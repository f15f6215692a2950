/*
 * A LinearLayout that turns a horizontal swipe over itself or its children into a left or right
 * snap callback. onInterceptTouchEvent records where each gesture starts and takes over the event
 * stream once the finger has moved past the touch slop horizontally. Those events then reach
 * onTouch, which on lift compares the end x with touchDownX against the paging slop. touchDownX is
 * shared by both methods and is set only by the intercept method, which sees every down event
 * first.
 */
package com.milevik.qixinginfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.milevik.qixinginfo.util.LogUtil;

/**
 * 可以定制拦截touch事件
 * detect left or right fling, and record down event from child views, if up x far away from down, return true to intercept
 */
public class BCustomerLinearLayout extends LinearLayout implements View.OnTouchListener{

    public interface OnGestureChangeListener {
        void onSnapRight();
        void onSnapLeft();
    }

    public void setOnGestureChangeListener(OnGestureChangeListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public OnGestureChangeListener gestureListener;
    private float touchDownX;
    private boolean intercepting;

    public BCustomerLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BCustomerLinearLayout(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
        // Routes this layout's own events to onTouch; being long-clickable makes
        // super.onTouchEvent consume the gesture, so ACTION_UP still arrives.
        setOnTouchListener(this);
        setLongClickable(true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        switch(action) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.error("CustomerLinearLayout", "event down!");
                break;
            case MotionEvent.ACTION_UP:
                LogUtil.error("CustomerLinearLayout", "event : up");
                // A positive dx means the finger moved left. With a paging slop of 48px and a down
                // at x 300, an up at 200 gives dx 100 and onSnapLeft, while an up at 400 gives dx
                // -100 and onSnapRight.
                float dx = touchDownX - event.getX();
                LogUtil.error("CustomerLinearLayout", "dx:" + dx);
                if(dx < - ViewConfiguration.get(getContext()).getScaledPagingTouchSlop()) {
                    LogUtil.error("CustomerLinearLayout", "snap right");
                    if (gestureListener != null) {
                        gestureListener.onSnapRight();
                    }
                    // Returning true consumes the up, so a swipe is not also handled as a click.
                    return true;
                } else if (dx > ViewConfiguration.get(getContext()).getScaledPagingTouchSlop()) {
                    LogUtil.error("CustomerLinearLayout", "snap left");
                    if (gestureListener != null) {
                        gestureListener.onSnapLeft();
                    }

                    return true;
                } else {
                    LogUtil.error("CustomerLinearLayout", "snap click");
                }
                break;
        }

        // Short moves and every other action fall through to normal touch handling, so taps and
        // long presses still work.
        return super.onTouchEvent(event);
    }

    /**
     * 判断是否要中断
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                intercepting = false;
                break;

            case MotionEvent.ACTION_MOVE:
                    // Only horizontal distance counts. Once it reaches the touch slop, the layout
                    // takes the rest of the gesture from its child, which then receives
                    // ACTION_CANCEL.
                    if (Math.abs(touchDownX - ev.getX()) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        intercepting = true;
                    } else {
                        intercepting = false;
                    }
                break;
            case MotionEvent.ACTION_UP:
                intercepting = false;
                break;
        }

        return intercepting;
    }
}
