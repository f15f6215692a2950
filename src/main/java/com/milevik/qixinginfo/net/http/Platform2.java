/*
 * Chooses where callbacks run, once, when the class loads. On Android, runnables are posted to the
 * main thread's looper; otherwise they go to a cached thread pool. get() returns that shared
 * instance, and execute hands each Runnable to whatever callbackExecutor returns.
 */
package com.milevik.qixinginfo.net.http;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Platform2 {

    private static final Platform2 instance = detect();

    public static Platform2 get() {
        HttpLog.e(instance.getClass().toString());
        return instance;
    }

    private static Platform2 detect() {
        try {
            Class.forName("android.os.Build");
            // If SDK_INT is zero or the Build class is missing, detection falls back to the
            // thread-pool base class.
            if (Build.VERSION.SDK_INT != 0) {
                return new AndroidPlatform();
            }
        } catch (ClassNotFoundException ignored) {
        }
        return new Platform2();
    }

    public Executor callbackExecutor() {
        // Each call creates a new cached pool, so execute does not reuse one pool across calls.
        return Executors.newCachedThreadPool();
    }

    public void execute(Runnable r) {
        callbackExecutor().execute(r);
    }

    static class AndroidPlatform extends Platform2 {

        @Override
        public Executor callbackExecutor() {
            return new MainThreadExecutor();
        }

        static class MainThreadExecutor implements Executor {

            /**
             * The handler is bound to the main looper, so runnables run on the UI thread no matter
             * which thread calls execute.
             */
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable r) {
                handler.post(r);
            }
        }

    }
}
