package com.milevik.qixinginfo.util;

import android.content.Context;

/**
 * Sizes of the system's own bars, for pages drawn under them.
 */
public class DisplayUtil {

    /** In pixels; 0 when the system does not tell. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
