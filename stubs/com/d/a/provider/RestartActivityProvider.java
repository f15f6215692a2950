package com.d.a.provider;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Missing piece of the in-tree crash handler (com.d.a): keeps the activity that is in front, so
 * that a crash can restart it. The app registers it with
 * Application.registerActivityLifecycleCallbacks(RestartActivityProvider.getInstance()).
 */
public class RestartActivityProvider implements Application.ActivityLifecycleCallbacks {

    private static final RestartActivityProvider instance = new RestartActivityProvider();

    private WeakReference<Activity> current = new WeakReference<>(null);

    public static RestartActivityProvider getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }
}
