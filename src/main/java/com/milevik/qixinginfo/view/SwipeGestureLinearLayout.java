/*
 * Detects a swipe between a touch's down and up points and reports its main direction to a weakly
 * held listener. Moves shorter than the system paging touch slop pass through as normal touches.
 * Longer moves are classified by the angle of the move, and their up event is consumed so children
 * never receive it.
 */
package com.milevik.qixinginfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

public class SwipeGestureLinearLayout extends LinearLayout {
    private static final String TAG = "SwipeGestureLinearLayout";
    private float touchSlop = 50;
    /**
     * The listener is held weakly, so the caller must keep its own reference or swipes stop being
     * reported.
     */
    private WeakReference<GestureListener> gestureListenerRef;
    private float downX, downY;


    public SwipeGestureLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeGestureLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Replaces the default of 50 with the device's scaled paging slop, in pixels.
        touchSlop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
    }

    public interface GestureListener {
        void onSwipe(int direction);
    }

    public GestureListener getGestureListener() {
        return gestureListenerRef == null ? null : gestureListenerRef.get();
    }

    public void setGestureListener(GestureListener listener) {
        gestureListenerRef = listener == null ? null : new WeakReference<>(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float upX = event.getX(), upY = event.getY();
            float moveX = upX - downX, moveY = upY - downY;
            // The squared distance is compared with the squared slop, which avoids a square root
            // for short moves; a zero-length move is never a swipe.
            float distance = moveX * moveX + moveY * moveY;
            if (distance > 0 && distance >= touchSlop * touchSlop) {
                distance = (float) Math.sqrt(distance);
                // 0.70710677 is cos 45 degrees, so a move within 45 degrees of horizontal counts
                // as left or right. Example: a move of (-80, 30) has length about 85.4 and cosine
                // -0.94, which gives leftward.
                float cosine = moveX / distance;
                // direction codes: 1 leftward, 2 rightward, 0 upward, 3 downward
                int swipe;
                if (cosine < -0.70710677F) {
                    swipe = 1;
                } else if (cosine > 0.70710677F) {
                    swipe = 2;
                } else {
                    // For mostly vertical moves the y cosine decides: a move of (10, 100) gives
                    // about 0.995, so it is reported as downward, as is anything not below -cos
                    // 45.
                    cosine = moveY / distance;
                    if (cosine < -0.70710677F) {
                        swipe = 0;
                    } else {
                        swipe = 3;
                    }
                }
                GestureListener listener = getGestureListener();
                if (listener != null) {
                    listener.onSwipe(swipe);
                }
                // Consuming the up event keeps children from receiving it, so a swipe does not
                // also act as a tap on them.
                return true;
            }
        } else if (downX < Integer.MIN_VALUE) {
            performClick();
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
