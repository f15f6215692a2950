package com.app.sdk.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.app.sdk.Md5Util;

import java.util.UUID;

/**
 * Missing piece of the in-tree analytics SDK (com.app.sdk): key checks and the ids that the SDK
 * sends with each event.
 */
public class DeviceUtils {

    private static final DeviceUtils instance = new DeviceUtils();

    public static DeviceUtils getInstance() {
        return instance;
    }

    /** A key is valid when it is non-empty and holds no white space. */
    public boolean isValidKey(String key) {
        return !TextUtils.isEmpty(key) && !key.matches(".*\\s.*");
    }

    public static void warnNotInitialized() {
        Log.w("NIMBUS_AnalyticsSdkApi", "The SDK is not initialized; call SdkBuilder.build() first");
    }

    /** A new random id; SdkConfig keeps it so that later launches reuse it. */
    public static String getClientId(Context context) {
        return Md5Util.md5(context.getPackageName() + UUID.randomUUID());
    }

    /** Names this device by its build fields. */
    public static String getDeviceToken() {
        return Md5Util.md5(Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.FINGERPRINT);
    }
}
