/*
 * Same-view repeat check with a 1500 ms window and its own static state, kept separate from
 * RepeatClickUtil.
 */
package com.milevik.qixinginfo.util;

import android.view.View;

public class SlowRepeatClickUtil {

    private static long lastClickTime = -1;
    private static int lastViewId;

    /**
     * @param view
     * @return 是否是重复点击事件
     */
    public static boolean isSlowRepeatClick(View view) {
        long curTime = System.currentTimeMillis();
        // Clicks on the same id at 0 ms and 1400 ms give true, while a different id or a 1600 ms
        // gap gives false; each call restarts the window.
        boolean isRepeatClick = ((curTime - lastClickTime) <= 1500) && (lastViewId == view.getId());
        lastClickTime = curTime;
        lastViewId = view.getId();
        return isRepeatClick;
    }

}
