package com.milevik.qixinginfo.util;

import android.util.Log;

/**
 * The app's one log front: every call goes to android.util.Log under the given tag. The short
 * names (d, i, e) and the long ones (debug, info, error) write at the same levels.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
