/*
 * Moves a view between three positions (base, open and far) as a four-state machine driven by
 * close and swipe calls. Each call looks up the next state in transitionTable. updateState turns
 * that state into start and end positions, and the view moves either at once or through a
 * ValueAnimator, with the subclass's moveView placing it. A moving flag rejects new calls while an
 * animation runs, and the listener receives a state code once the move finishes.
 */
package com.milevik.qixinginfo.ui.swipe;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

import com.milevik.qixinginfo.util.LogUtil;

import java.lang.ref.WeakReference;

public abstract class SwipeController {
    private static final String TAG = "SwipeController";
    private final int ERROR = -1;
    private final int STATE_CLOSED = 0;
    private final int STATE_LEFT_OPEN = 1;
    private final int STATE_RIGHT_OPEN = 2;
    private final int STATE_FULL_OPEN = 3;
    // rows: current state; columns: close, swipe up, swipe down
    private final int[][] transitionTable = {
            {STATE_RIGHT_OPEN, ERROR, STATE_RIGHT_OPEN},
            {STATE_CLOSED, STATE_CLOSED, STATE_FULL_OPEN},
            {STATE_FULL_OPEN, STATE_CLOSED, STATE_FULL_OPEN},
            {STATE_LEFT_OPEN, STATE_LEFT_OPEN, ERROR}
    };

    private int basePosition = 0;
    private int openPosition = 0;
    private int farPosition = 0;
    /**
     * The view is held weakly. Once it is collected, getView returns null and updateState ignores
     * every call.
     */
    private WeakReference<View> viewRef;
    private long duration = 500L;
    private SwipeStateListener stateListener;
    private boolean moving = false;
    /**
     * The machine starts in the left-open state, so the first close or swipe up goes to closed,
     * and the first swipe down goes to full open.
     */
    private int state = STATE_LEFT_OPEN;

    public interface SwipeStateListener {
        void onStateChanged(int state);
    }

    public SwipeController(View swipeView, int basePosition, int openPosition, int farPosition) {
        this.basePosition = basePosition;
        this.openPosition = openPosition;
        this.farPosition = farPosition;
        this.viewRef = swipeView == null ? null : new WeakReference<View>(swipeView);
    }

    public void setStateListener(SwipeStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public View getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public void close() {
        if (moving) {
            return;
        }
        // Close reads column 0 of the current row: from closed it goes to right open, and from
        // full open it returns to left open.
        updateState(transitionTable[state][0], true);
    }

    public void onSwipe(boolean swipeLeftVar, boolean animate) {
        LogUtil.error(TAG, "swipe up:" + swipeLeftVar + " moving:" + moving);
        if (moving) {
            return;
        }
        // swipeLeftVar true picks column 1 and false picks column 2. For example, from left open a
        // false swipe goes to full open (open to far), and a true swipe then returns to left open
        // (far to open). ERROR entries, such as a true swipe while closed, reach the default case
        // and leave the state unchanged.
        updateState(transitionTable[state][swipeLeftVar ? 1 : 2], animate);
    }

    private void updateState(int newState, boolean animate) {
        LogUtil.error(TAG, "updateState:" + newState);
        View view = getView();
        if (view == null) {
            return;
        }
        int fromPostion;
        int toPosition;
        // The start position comes from the target state, not from the view's current place, so
        // each animation begins at the fixed position set for that transition.
        switch (newState) {
            case STATE_CLOSED: {
                fromPostion = openPosition;
                toPosition = basePosition;
                break;
            }
            case STATE_LEFT_OPEN: {
                fromPostion = farPosition;
                toPosition = openPosition;
                break;
            }
            case STATE_RIGHT_OPEN: {
                fromPostion = basePosition;
                toPosition = openPosition;
                break;
            }
            case STATE_FULL_OPEN: {
                fromPostion = openPosition;
                toPosition = farPosition;
                break;
            }
            default: {
                return;
            }
        }
        // The state is assigned before any animation starts, so getStateCode already reports the
        // target state while the view is still moving.
        state = newState;
        if (animate) {
            animateTo(fromPostion, toPosition);
        } else {
            moving = false;
            moveView(view, toPosition);
            if (stateListener != null) {
                stateListener.onStateChanged(getStateCode());
            }
        }
    }

    /**
     * Maps the current state to its state code (16, 17 or 18).
     */
    public int getStateCode() {
        // Both open states share code 17, which is also the fallback, so a listener cannot tell
        // left open from right open.
        int stateCode = 17;
        switch (state) {
            case STATE_CLOSED:
                stateCode = 16;
                break;
            case STATE_LEFT_OPEN:
                stateCode = 17;
                break;
            case STATE_RIGHT_OPEN:
                stateCode = 17;
                break;
            case STATE_FULL_OPEN:
                stateCode = 18;
                break;
        }
        return stateCode;
    }

    private void animateTo(float from, float to) {
        moving = true;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float value = (Float) valueAnimator.getAnimatedValue();
                View swipeView = getView();
                if (swipeView != null) {
                    // intValue truncates, so an animated value of 12.9 places the view at 12.
                    moveView(swipeView, value.intValue());
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing moving on both end and cancel keeps the controller from staying locked
                // after an interrupted animation.
                moving = false;
                if (stateListener != null) {
                    stateListener.onStateChanged(getStateCode());
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                moving = false;
                if (stateListener != null) {
                    stateListener.onStateChanged(getStateCode());
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Called on every animation frame and for instant moves, with the target position as an int.
     */
    protected abstract void moveView(View view, int position);
}
