package com.milevik.qixinginfo.util.report;

import android.content.Context;

import com.milevik.qixinginfo.global.SampleApplicationLike;
import com.milevik.qixinginfo.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Sends caught errors to the analytics service's error log, with the request that led to them.
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    /**
     * For a request whose reply could not be used: the url and its parameters go with the error.
     */
    public static void report(String url, Map<String, String> params, Exception e) {
        String where = params == null ? url : url + " " + params;
        reportError(where, e);
    }

    public static void reportRequestError(String url, Map<String, String> params, Exception e) {
        report(url, params, e);
    }

    public static void reportError(String where, Exception e) {
        LogUtil.error(TAG, where + ": " + e);
        Context context = SampleApplicationLike.getApplicationContext();
        if (context == null) {
            return;
        }
        try {
            MobclickAgent.reportError(context, new Exception(where, e));
        } catch (Exception ignored) {
            // The analytics service may not be started yet; the log line above stays.
        }
    }
}
