/*
 * Groups Android permission names into the sets the app asks for together, ready to pass to
 * PermissionRequester.request or PermissionHelper.checkPermissions.
 */
package com.milevik.qixinginfo.util.permissions;

import android.Manifest;

/**
 * The camera set repeats both storage permissions, so a camera request also asks for storage
 * access in the same dialog.
 */
public final class PermissionConstants {

    /**
     * 定位权限
     */
    public static final String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * 存储权限
     */
    public static final String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * 相机权限
     */
    public static final String[] cameraPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * 通知权限
     */
    public static final String[] notificationPermissions = {
            Manifest.permission.POST_NOTIFICATIONS
    };
}
