package com.milevik.qixinginfo.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screens registered under a key, so that a later screen can close all of them at once (for
 * example every open channel picker when the choice is saved).
 */
public class ActivityRegistry {

    private static final Map<String, List<WeakReference<Activity>>> REGISTRY = new HashMap<>();

    public static synchronized void registerActivity(Activity activity, String key) {
        List<WeakReference<Activity>> list = REGISTRY.get(key);
        if (list == null) {
            list = new ArrayList<>();
            REGISTRY.put(key, list);
        }
        list.add(new WeakReference<>(activity));
    }

    /** Finishes every screen still open under the key and forgets them. */
    public static synchronized void finishActivitiesByKey(String key) {
        List<WeakReference<Activity>> list = REGISTRY.remove(key);
        if (list == null) {
            return;
        }
        for (WeakReference<Activity> ref : list) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
