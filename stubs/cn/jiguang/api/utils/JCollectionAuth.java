package cn.jiguang.api.utils;

import android.content.Context;

/**
 * Stand-in for JCore's (cn.jiguang.api) collection consent switch: keeps whether data
 * collection is allowed.
 */
public class JCollectionAuth {

    private static boolean auth = true;

    public static void setAuth(Context context, boolean enable) {
        auth = enable;
    }
}
