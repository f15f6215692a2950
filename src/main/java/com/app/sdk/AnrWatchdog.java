package com.app.sdk;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.app.sdk.util.Logger;

/**
 * Posts a tick to the main looper and sleeps. If the main thread has not run the tick when the
 * sleep ends, a stall is reported.
 */
public class AnrWatchdog extends Thread {

  // called when an ANR is detected
    public interface AnrListener {
        public void onAnr(AnrError anr);
    }
   // called when the watchdog thread is interrupted
    public interface InterruptListener {
        public void onInterrupted(InterruptedException e) ;
    }



    /**
     * Gets the stall length so far. Return >0 to wait that many more ms before reporting; the
     * default 0 reports at once.
     */
    public interface TimeoutPolicy {
        public long adjustTimeout(long timeoutMs);
    }

    // default: rethrow the ANR error
    private static final AnrListener throwingListener = new AnrListener() {
        @Override
        public void onAnr(AnrError anr) {
            throw anr;
        }
    };


    private static final TimeoutPolicy defaultTimeoutPolicy = new TimeoutPolicy() {
        @Override
        public long adjustTimeout(long timeoutMs) {
            return 0;
        }
    }
    ;

   // default: log the interruption
    private static final InterruptListener logInterruptListener = new InterruptListener() {
        @Override
        public void onInterrupted(InterruptedException e) {
            Log.w("ANRWatchdog", "Interrupted: " + e.getMessage());
        }
    };

    // default value
    private AnrListener anrListener = throwingListener;
    private TimeoutPolicy timeoutPolicy = defaultTimeoutPolicy;
    private  InterruptListener interruptListener = logInterruptListener;

    // handler for message queue which belongs to UI thread
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final int timeoutMs;

    private String tracePrefix = "";
    private boolean includeThreadDumps = false;
    private boolean ignoreDebugger = false;

    // keep value : equals zero for inidicate  message executed in main-thread ,
    //  handle msg [tick] runnable  in main thread
    private volatile long elapsedMs = 0L;

    /**
     * Stops repeat reports for the same stall until the main thread runs a tick again.
     */
    private volatile boolean anrReported = false;


    // constructor
    public AnrWatchdog() {
        this(5000);
    }

    // timeout parameter
    public AnrWatchdog(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }


    //deal with Anr Exception
    public AnrWatchdog setAnrListener(AnrListener anrListener) {
        this.anrListener = anrListener == null ? throwingListener : anrListener;
        return this;
    }

    //adjust  interrupt timeout
    public AnrWatchdog setTimeoutPolicy(TimeoutPolicy timeoutPolicy) {
        this.timeoutPolicy = timeoutPolicy == null ? defaultTimeoutPolicy : timeoutPolicy;
        return this;
    }

    // resets the counters once the main thread runs it
    private final Runnable tickRunnable = new Runnable(){
        public void run()  {
            synchronized (AnrWatchdog.this) {
                elapsedMs = 0;
                anrReported = false;
            }
        }
    };



    @Override
    public void run() {
        // set name for current thread
        setName("|ANR-WatchDog|");
        long interval = timeoutMs;
        // true : not set mIsInterrupted flag
        while (!isInterrupted()) {

            // when message executed in main thread  elapsedMs equals zero
            boolean needPost;
            synchronized (this) {
                needPost = elapsedMs == 0L;
             // record interval each time loop
                elapsedMs += interval;
            }

            if (needPost) {
                // queue this runnable on the main thread
                mainHandler.post(tickRunnable);
            }

            try {
                // sleep for the current interval
                Thread.sleep(interval);

            } catch (InterruptedException e) {
                // Interruption ends the thread after the listener runs.
                interruptListener.onInterrupted(e);
                return;
            }

            //  the main thread has not run the tick yet
            if (elapsedMs != 0L && !anrReported) {
                Logger.verbose("ANRWatchdog","-----22------->>>>>>>>>>");
                // Default  false
                if (!ignoreDebugger && (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) ) {
                    Log.w("ANRWatchdog", "An ANR was detected but ignored because the debugger is connected (you can prevent this with setIgnoreDebugger(true))");

                }else {
                    // adjust timeout again  --->    adjustValue = 0
                    interval = timeoutPolicy.adjustTimeout(elapsedMs);
                    if (interval > 0L) continue;

                    AnrError anrError;

                    // With an empty prefix only the main thread's trace is captured.
                    if (!TextUtils.isEmpty(tracePrefix)) {
                        Logger.verbose("ANRWatchdog","-----44------->>>>>>>>>>");
                        anrError = AnrError.create(elapsedMs, tracePrefix, includeThreadDumps);
                    }else {
                        Logger.verbose("ANRWatchdog","-----55------->>>>>>>>>>");
                        anrError = AnrError.createMainOnly(elapsedMs);
                    }


                    anrListener.onAnr(anrError);
                    // Not reached if the listener throws, as the default does.
                    interval = timeoutMs;
                    }

                anrReported = true;
                }
            }
         }
}
