package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

/**
 * Stand-in for HeyTap push (com.heytap.msp), a push service that is not rebuilt: this is no
 * HeyTap device, so isSupportPush() is false and register answers CODE_UNSUPPORTED.
 */
public class HeytapPushManager {

    public static final int CODE_UNSUPPORTED = -1;

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) {
            callback.onRegister(CODE_UNSUPPORTED, null, null, null);
        }
    }
}
