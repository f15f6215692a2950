package com.milevik.qixinginfo.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens that ask to be closed together (login, details, futures): each registers itself
 * when created, and finishAll closes every one still open. Weak references, so a screen that
 * the system has let go is simply skipped.
 */
public class ActivityStack {

    private static ActivityStack instance;

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public synchronized void push(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    public void addActivity(Activity activity) {
        push(activity);
    }

    public synchronized void finishAll() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
