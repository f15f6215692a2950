package com.milevik.qixinginfo.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Asks the input method whether the soft keyboard is up and closes it from a given view.
 */
public class KeyboardUtils {

    private static InputMethodManager manager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** True while the input method is serving some view of the app. */
    public static boolean isSoftInputShown(Context context) {
        InputMethodManager imm = manager(context);
        return imm != null && imm.isActive();
    }

    public static boolean isKeyboardShowing(Activity activity) {
        return isSoftInputShown(activity);
    }

    public static boolean isKeyboardShown(Activity activity) {
        return isSoftInputShown(activity);
    }

    public static boolean isSoftInputActive(Activity activity) {
        return isSoftInputShown(activity);
    }

    public static boolean isSoftInputVisible(Activity activity) {
        return isSoftInputShown(activity);
    }

    /** Closes the keyboard through the window of the given view. */
    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = manager(context);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity, View view) {
        hideSoftInput(activity, view);
    }
}
