package com.d.a.util;

import android.util.Log;

/**
 * Missing piece of the in-tree crash handler (com.d.a): writes a log line.
 */
public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
