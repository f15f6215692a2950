/*
 * Checks synchronously whether the app already holds every given permission and logs the first one
 * that is missing; unlike PermissionRequester, it never prompts the user.
 */
package com.milevik.qixinginfo.util.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.milevik.qixinginfo.util.LogUtil;

public final class PermissionHelper {

    public static boolean checkPermissions(Context context, String... permissions) {
        // Before Android 6.0, permissions are granted at install time, so there is nothing to
        // check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // A null or empty list has nothing to check and yields true.
        int total = permissions == null ? 0 : permissions.length;
        for(int i=0; i<total; i++) {
            if (context.checkSelfPermission(permissions[i]) !=PackageManager.PERMISSION_GRANTED) {
                LogUtil.debug("PermissionHelper.checkPermissions", "permission not granted:" + permissions[i]);
                return false;
            }
        }
        LogUtil.debug("PermissionHelper.checkPermissions", "all permission has bean granted");
        return true;
    }

}
