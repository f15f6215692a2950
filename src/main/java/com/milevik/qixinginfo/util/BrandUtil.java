/*
 * Classifies the device by Build.BRAND once, then uses that brand to pick its app store package
 * and detail deep link, to open a given app in that store, and to read the ROM brand on Huawei or
 * Honor devices. Results are cached in static fields with no synchronization, so the first
 * computed value stands for the rest of the process. openAppStore checks that the store is
 * installed before building a link, and isHarmonyOs relies on getOsBrand having filled its flag.
 */
package com.milevik.qixinginfo.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BrandUtil {

    /**
     * Null means not yet computed; getBrand fills it on first use.
     */
    @Nullable
    private static BrandType cachedBrand;

    @NonNull
    public static BrandType getBrand() {
        if (cachedBrand == null) {
            LogUtil.debug("BrandUtil", "Build.BRAND:" + Build.BRAND);
            cachedBrand = BrandType.fromBrandName(Build.BRAND);
        }
        return cachedBrand;
    }

    /**
     * 各品牌手机应用商店包名
     * 返回值：对应品牌应用商店的包名，或者是空字符串（表示是未知品牌的手机）
     */
    public static String getAppStorePackage() {
        switch (getBrand()) {
            case BRAND_HUA_WEI:
                return "com.huawei.appmarket";
            case BRAND_HONOR:
                return "com.hihonor.appmarket";
            case BRAND_XIAO_MI:
                return "com.xiaomi.market";
            case BRAND_OPPO:
                // Within the OPPO group, API level 28 and below resolve to com.oppo.market and
                // newer levels to com.heytap.market.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    return "com.oppo.market";
                }
                return "com.heytap.market";
            case BRAND_VIVO:
                return "com.bbk.appstore";
            default:
                return "";
        }
    }

    /**
     * 获取应用商场应用详情url
     *
     * @return 商店url
     */
    public static String getAppStoreDetailUrl() {
        switch (getBrand()) {
            case BRAND_HUA_WEI:
                // Each link carries a placeholder that openAppStore replaces with the real id:
                // YOUR_APP_ID for Huawei and this app's own package name for the others.
                return "market://com.huawei.appmarket.applink?appId=YOUR_APP_ID";
            case BRAND_HONOR:
                return "honormarket://details?id=com.milevik.qixinginfo";
            case BRAND_XIAO_MI:
                return "mimarket://details/detailmini?id=com.milevik.qixinginfo";
            case BRAND_OPPO:
                return "oppomarket://details?packagename=com.milevik.qixinginfo";
            case BRAND_VIVO:
                return "vivomarket://details?id=com.milevik.qixinginfo";
            case BRAND_MEI_ZU:
                return "mstore://details?package_name=com.milevik.qixinginfo";
            default:
                return "";
        }
    }

    /**
     * The check runs once, so a store installed or removed later in the process is not noticed.
     */
    private static int appStoreState = 0; // 0 未检查 1 已安装 2 未安装

    /**
     * @param context
     * @return 应用商店是否安装
     */
    public static boolean isAppStoreInstalled(Context context) {
        if (appStoreState == 0) {
            String pkg = getAppStorePackage();
            // For unknown brands pkg is empty, which isAppInstalled treats as not installed, so
            // the state becomes 2.
            boolean exists = AppInstallUtil.isAppInstalled(context, pkg);
            LogUtil.debug("BrandUtil", "cur brand:"+ getBrand() +" appstore package:"+pkg+ " exist:"+exists);
            appStoreState = exists?1:2;
        }
        return appStoreState == 1;
    }
    /**
     * 尝试打开应用商店的指定应用,没安装应用商店将返回false
     * @param context
     * @param appId
     * @return 是否成功打开
     */
    public static boolean openAppStore(Context context, String appId) {
        if (context == null || TextUtils.isEmpty(appId)) {
            return false;
        }
        // 判断手机应用商店是否可用
        if (!BrandUtil.isAppStoreInstalled(context)) {
            return false;
        }
        String detailUrl = getAppStoreDetailUrl()
                .replace("YOUR_APP_ID", appId)
                .replace("com.milevik.qixinginfo", appId);
        if (AppUtils.openUriWithPackage(context, getAppStorePackage(), detailUrl)) {
            return true;
        }
        return false;
    }


    private static boolean isBrand(@NonNull BrandType brand) {
        return getBrand() == brand;
    }

    public static boolean isZte() {
        return isBrand(BrandType.BRAND_ZTE);
    }

    private static String osBrand;
    private static boolean isHarmonyOs;

    /**
     * ROM 品牌
     *
     * @return 华为/荣耀设备返回系统品牌，其他设备或获取失败返回UNKNOWN
     */
    public static String getOsBrand() {
        if (osBrand == null) {
            BrandType model = getBrand();
            // Only Huawei and Honor are queried; other brands get "UNKNOWN" without any
            // reflection.
            if (model != BrandType.BRAND_HONOR && model != BrandType.BRAND_HUA_WEI) {
                osBrand = "UNKNOWN";
            } else {
                try {
                    // BuildEx is reached by reflection, so a missing class, a missing method or a
                    // null result all land in the catch and give "UNKNOWN".
                    Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
                    Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
                    BrandUtil.osBrand = osBrand.toString();
                    // osBrand is already non-null here, so getOsBrand returns the value just
                    // stored instead of recursing.
                    isHarmonyOs = "Harmony".equalsIgnoreCase(getOsBrand());
                } catch (Throwable e) {
                    // The local declared in the try block is out of scope here, so this sets the
                    // static field, and isHarmonyOs stays false.
                    osBrand = "UNKNOWN";
                }
            }
        }
        return osBrand;
    }

    /**
     * 是否是鸿蒙系统
     *
     * @return true 鸿蒙系统，false 非鸿蒙系统
     */
    public static boolean isHarmonyOs() {
        // Called only so that isHarmonyOs gets computed.
        getOsBrand();
        return isHarmonyOs;
    }

}
