/*
 * A layout that lets the user drag its parent upward and, past a threshold, animates the parent
 * fully away and reports a finish. onInterceptTouchEvent claims mostly vertical drags from
 * children. onTouchEvent moves the parent's scroll position as the finger travels, and on lift it
 * either finishes or springs back through the Scroller that computeScroll drives frame by frame.
 * The parent and the layout height are captured in onLayout, so the view must be laid out before
 * any drag.
 */
package com.milevik.qixinginfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class BottomToTopFinishLayout extends RelativeLayout {
    private ViewGroup mParentView;
    /**
     * lastY holds the previous move and gives per-event deltas; downY and downX are the raw start
     * of the gesture and give the total distance.
     */
    private int lastY;
    private int downY;
    private int downX;
    private int mTouchSlop;
    private int layoutHeight;
    private boolean isFinish;
    private boolean dragging;
    private Scroller mScroller;

    public BottomToTopFinishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomToTopFinishLayout(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = (int) ev.getRawX();
                this.lastY = this.downY = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                int offsetY = Math.abs(this.downY - moveY);
                int offsetX = Math.abs(((int) ev.getRawX()) - downX);
                // Only a gesture that has passed the slop vertically while staying within it
                // horizontally is taken from the children.
                if (offsetY > this.mTouchSlop && offsetX < this.mTouchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int currentScrollY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                int nowY = (int) event.getRawY();
                // deltaY is the movement since the last event and is negative when moving up, so
                // scrollBy(0, -deltaY) raises the parent's scroll position: a move from y 500 to
                // 480 scrolls by +20.
                int deltaY = nowY - this.lastY;
                this.lastY = nowY;
                int offsetY = Math.abs(this.downY - nowY);
                int offsetX = Math.abs(((int) event.getRawX()) - this.downX);
                if (offsetY > this.mTouchSlop && offsetX < this.mTouchSlop) {
                    dragging = true;
                }
                // 当前处于滚动位置
                currentScrollY = this.downY - nowY;
                // The parent scrolls only while the finger is at or above its starting point, so
                // dragging below the start never pulls the content down.
                if (currentScrollY >= 0 && dragging) {
                    this.mParentView.scrollBy(0, -deltaY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // An aborted gesture springs back; only a lifted finger may finish.
                dragging = false;
                animateReset();
                isFinish = false;
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                int currentY = this.mParentView.getScrollY();
                // Finishes once the parent has scrolled at least a fifth of this layout's height:
                // for a 1000px layout the threshold is 200, so 250 finishes and 150 springs back.
                if (currentY >= (layoutHeight / 5)) {
                    isFinish = true;
                    animateFinish();
                } else {
                    animateReset();
                    isFinish = false;
                }
                break;
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            mParentView = (ViewGroup) getParent();
            layoutHeight = getHeight();
        }
    }

    private OnFinishListener finishListener;

    public void setOnFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface OnFinishListener {
        void onFinish();
    }

    private void animateFinish() {
        int delta = layoutHeight - mParentView.getScrollY();
        // Scrolls the rest of the way to layoutHeight minus 1 at one millisecond per pixel: from
        // 200 on a 1000px layout, it moves 799 pixels over 800 ms.
        mScroller.startScroll(0, mParentView.getScrollY(), 0, delta - 1, Math.abs(delta));
        postInvalidate();
    }

    private void animateReset() {
        int delta = mParentView.getScrollY();
        // Returns the parent to scroll 0, taking one millisecond per pixel still scrolled.
        mScroller.startScroll(0, mParentView.getScrollY(), 0, -delta, Math.abs(delta));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // Each pass applies the scroller's current position to the parent and schedules another
        // pass 20 ms later, until the animation ends.
        if (mScroller.computeScrollOffset()) {
            mParentView.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidateDelayed(20);
            // 滚动结束
            if (mScroller.isFinished()) {
                // When a finish animation completes, the listener is told; with no listener set,
                // the parent slides back instead.
                if (isFinish) {
                    if (finishListener != null) finishListener.onFinish();
                    else {
                        animateReset();
                        isFinish = false;
                    }
                }
            }
        }
    }
}
