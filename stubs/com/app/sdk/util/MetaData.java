package com.app.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Missing piece of the in-tree analytics SDK (com.app.sdk): reads the app's manifest meta-data.
 * A missing key reads as null, -1 or false.
 */
public class MetaData {

    private static Bundle read(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getString(String name, Context context) {
        Bundle bundle = read(context);
        Object value = bundle == null ? null : bundle.get(name);
        return value == null ? null : String.valueOf(value);
    }

    public static int getInt(String name, Context context) {
        Bundle bundle = read(context);
        return bundle == null ? -1 : bundle.getInt(name, -1);
    }

    public static boolean getBoolean(String name, Context context) {
        Bundle bundle = read(context);
        return bundle != null && bundle.getBoolean(name, false);
    }
}
