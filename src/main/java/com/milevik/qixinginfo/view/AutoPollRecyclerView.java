/*
 * A RecyclerView that scrolls its content by 36dp every two seconds once started. start and stop
 * post and remove the shared pollTask on the view's message queue. A touch pauses polling, and
 * lifting the finger resumes it if start was ever called. The runnable posts itself again after
 * each step, so the loop continues until running is cleared.
 */
package com.milevik.qixinginfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class AutoPollRecyclerView extends RecyclerView {

    private boolean running;
    /**
     * Stays true after stop, so a finger release can restart polling that a touch-down paused.
     */
    private boolean wasStarted;
    AutoPollRunnable pollTask = new AutoPollRunnable(this);
    private Context context;

    public AutoPollRecyclerView( Context context,
                                 AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * start auto poll
     */
    public void start() {
        // Stopping first removes any pending post, so a restart never leaves two polling chains
        // queued.
        if (running) {
            stop();
        }
        wasStarted = true;
        running = true;

        postDelayed(pollTask, 2000);
    }

    /**
     * stop auto poll
     */
    public void stop() {
        running = false;
        removeCallbacks(pollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (running) {
                    stop();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (wasStarted) {
                    start();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    static class AutoPollRunnable implements Runnable {

        /**
         * Held weakly, so a queued task does not keep a detached view alive.
         */
        private final WeakReference<AutoPollRecyclerView> viewRef;

        public AutoPollRunnable(AutoPollRecyclerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            AutoPollRecyclerView view = viewRef.get();
            // These checks end the loop once the view has been collected or stop has cleared
            // running.
            if (view != null && view.running && view.wasStarted) {
                view.smoothScrollBy(0, view.dpToPx(36));
                view.postDelayed(view.pollTask, 2000);
            }
        }

    }

    private int dpToPx(float dp) {
        int result;
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the cast rounds to the nearest pixel: at density 2.625, 36dp gives
            // 94.5, which becomes 95.
            result = (int) (dp * scale + 0.5f);
        } catch (Exception e) {
            // Falls back to treating dp as pixels if the display metrics cannot be read.
            result = (int) dp;
        }
        return result;
    }

}
