package com.app.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Missing piece of the in-tree analytics SDK (com.app.sdk): the SDK's own SharedPreferences.
 */
public class Prefs {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("app_sdk", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs == null ? "" : prefs.getString(key, "");
    }

    public static void putString(String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }
}
