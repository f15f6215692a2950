package com.milevik.qixinginfo.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * Decides which device-environment log the home page reports: the flags of
 * EnvironmentDetector, once per change.
 */
public class AppLogUtil {

    private static final String KEY_REPORTED = "app_log_reported_type";

    /**
     * The flags when they differ from the last reported ones (they then count as reported),
     * otherwise "".
     */
    public static String getPendingLogType(Context context) {
        if (context == null) {
            return "";
        }
        String flags = EnvironmentDetector.getRiskFlags(context);
        if (TextUtils.isEmpty(flags) || flags.equals(MmkvCache.getInstance().getString(KEY_REPORTED, ""))) {
            return "";
        }
        MmkvCache.getInstance().put(KEY_REPORTED, flags);
        return flags;
    }
}
