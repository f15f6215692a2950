package cn.jiguang.api;

import android.content.Context;

/**
 * Stand-in for JCore (cn.jiguang.api), the base of a push service that is not rebuilt: keeps the
 * wake setting it is given.
 */
public class JCoreInterface {

    private static boolean wakeEnable = true;

    public static void setWakeEnable(Context context, boolean enable) {
        wakeEnable = enable;
    }
}
