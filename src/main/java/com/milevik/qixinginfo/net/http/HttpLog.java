/*
 * Writes messages to the app's error log under the "OkHttp" tag, but only while the debug flag is
 * set; otherwise each message is dropped.
 */
package com.milevik.qixinginfo.net.http;

import com.milevik.qixinginfo.util.LogUtil;

public class HttpLog {

    private static boolean debug;

    public static void e(String msg) {
        if (debug) {
            LogUtil.e("OkHttp", msg);
        }
    }
}
