/*
 * Reports whether a package is known to the package manager, logging the found info or the lookup
 * failure; an empty package name returns false before any lookup.
 */
package com.milevik.qixinginfo.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppInstallUtil {
    /**
     *
     * @param context
     * @param appPkg 应用Package
     * @return 是否安装
     */
    public static boolean isAppInstalled(Context context, String appPkg) {
        if (TextUtils.isEmpty(appPkg)) {
            return false;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages uninstalled with their data kept, so
            // such a package still yields true.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(appPkg, PackageManager.GET_UNINSTALLED_PACKAGES);
            LogUtil.info("hxx",info.toString());
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.info("hxx",e.toString());
            return false;
        }
    }
}
