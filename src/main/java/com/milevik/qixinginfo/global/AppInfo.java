package com.milevik.qixinginfo.global;

/**
 * The installed version, as every signed request sends it.
 */
public class AppInfo {
    private final int versionCode;
    private final String versionName;

    public AppInfo(int versionCode, String versionName) {
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
