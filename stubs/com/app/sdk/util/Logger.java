package com.app.sdk.util;

import android.util.Log;

/**
 * Missing piece of the in-tree analytics SDK (com.app.sdk): log lines under one tag.
 */
public class Logger {

    private static final String TAG = "NIMBUS_SDK";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }
}
