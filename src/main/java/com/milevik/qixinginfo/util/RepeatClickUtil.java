/*
 * Flags a tap as repeated when it comes within 600 ms of the previous one, either on the same view
 * id or on any view; both checks share one timestamp.
 */
package com.milevik.qixinginfo.util;

import android.view.View;

// 这个类处理按钮的重复点击.
public class RepeatClickUtil {

    private static long lastClickTime = -1;
    private static int lastViewId;

    /**
     * @return 是否是重复点击事件
     */
    public static boolean isRepeatClick(View view) {
        long curTime = System.currentTimeMillis();
        // lastClickTime starts at -1, so the first call never counts as a repeat, and every call
        // records its time, so tapping every 500 ms keeps being flagged.
        boolean isRepeatClick = ((curTime - lastClickTime) <= 600) && (lastViewId == view.getId());
        lastClickTime = curTime;
        lastViewId = view.getId();
        return isRepeatClick;
    }

    /**
     * 不区分控件的重复点击判断
     * @return 是否是重复点击事件
     */
    public static boolean isRepeatTap() {
        long curTime = System.currentTimeMillis();
        boolean isRepeatClick = ((curTime - lastClickTime) <= 600);
        // The time is updated but lastViewId is not.
        lastClickTime = curTime;
        return isRepeatClick;
    }

}
