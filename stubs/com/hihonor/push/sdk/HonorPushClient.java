package com.hihonor.push.sdk;

import android.content.Context;

/**
 * Stand-in for Honor push (com.hihonor.push), a push service that is not rebuilt: this is no
 * Honor device, so checkSupportHonorPush() is false and no token ever arrives.
 */
public class HonorPushClient {

    private static final HonorPushClient instance = new HonorPushClient();

    public static HonorPushClient getInstance() {
        return instance;
    }

    public boolean checkSupportHonorPush(Context context) {
        return false;
    }

    public void init(Context context, boolean autoInitToken) {
    }
}
