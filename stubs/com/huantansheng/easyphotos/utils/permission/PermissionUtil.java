package com.huantansheng.easyphotos.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Stand-in for EasyPhotos' (com.huantansheng.easyphotos) permission helper: sorts a permission
 * request's result into granted, denied, or denied with a rationale to show.
 */
public class PermissionUtil {

    public interface PermissionListener {
        void onSuccess();

        void onFailed();

        void onShouldShow();
    }

    public static void onPermissionResult(Activity activity, String[] permissions, int[] grantResults,
                                          PermissionListener listener) {
        boolean shouldShow = false;
        boolean denied = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = true;
                if (i < permissions.length && activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    shouldShow = true;
                }
            }
        }
        if (!denied) {
            listener.onSuccess();
        } else if (shouldShow) {
            listener.onShouldShow();
        } else {
            listener.onFailed();
        }
    }
}
