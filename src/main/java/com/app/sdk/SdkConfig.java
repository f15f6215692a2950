/*
 * Keeps process-wide SDK settings in static fields that AnalyticsSdk fills during initialization
 * and other code reads. init() loads or creates a persisted client id, fetches the device token
 * and switches on the launch-time and page-stutter features. Feature names map through FeatureType
 * indexes into featureFlags, where 1 means enabled.
 */
package com.app.sdk;

import android.text.TextUtils;

import com.app.sdk.callback.CrashListener;
import com.app.sdk.util.DeviceUtils;
import com.app.sdk.util.Logger;
import com.app.sdk.util.Prefs;
import com.app.sdk.feature.FeatureType;

import java.util.List;

public class SdkConfig {
    public static String clientId ;
    public static  String deviceToken  ;
    public static CrashListener configInfo ;
    public static String apiKey = "";
    public static String frontJsKey = "";
    public static String channelKey = "";
    /**
     * One slot per FeatureType value, addressed by getIndex(); 0 means off.
     */
    public static  int[] featureFlags = new int[FeatureType.allTypes.size()];
    /**
     * Stays 10 unless a successful initialization stores the builder or meta-data value.
     */
    public static int fpsThreshold = 10;
    public static long launchTime = 0l;

   // threshold for app stuck
    public static long stallThresholdMs = 5 * 60 * 1000l;
    public static void init() {
        // The id is generated and stored only when none is saved, so it stays the same across
        // launches.
        clientId = Prefs.getString("key_name_clientID_new");
        if (TextUtils.isEmpty(clientId)) {
            clientId = DeviceUtils.getClientId(AnalyticsSdk.mContext);
            Prefs.putString("key_name_clientID_new", clientId);
        }

        Logger.debug("clientID----000----->>>>" + clientId);
        deviceToken = DeviceUtils.getDeviceToken();

// default start monitor activity switch time   and activity stutter
        featureFlags[FeatureType.APP_LAUNCH_TIME.getIndex()] = 1;
        // These two features are on for every initialization, whatever list enableFeatures later
        // receives.
        featureFlags[FeatureType.APP_PAGE_CATON.getIndex()] = 1;
    }

    public static Thread.UncaughtExceptionHandler customExceptionHandler;

    public static Thread.UncaughtExceptionHandler getCustomExceptionHandler() {
        return customExceptionHandler;
    }

    public static CrashListener getConfigInfo() {
        return configInfo;
    }

    public static void setLaunchTime(long launchTime) {
        SdkConfig.launchTime = launchTime;
    }

    public static long getLaunchTime() {
        return launchTime;
    }

    public static boolean isFeatureEnabled(FeatureType featureType) {
        return featureFlags[featureType.getIndex()] == 1;
    }

    /**
     * Only sets flags to 1 and never clears them, so repeated or duplicate names have no extra
     * effect.
     */
    public static void enableFeatures(List<String> features) {
        for (String value : features) {
            featureFlags[FeatureType.fromValue(value).getIndex()] = 1;
        }
    }

    public static void setChannelKey(String channelKey) {
        SdkConfig.channelKey = channelKey;
    }

    public static void setFrontJsKey(String frontJsKey) {
        SdkConfig.frontJsKey = frontJsKey;
    }

    public static void setApiKey(String apiKey) {
        SdkConfig.apiKey = apiKey;
    }

    public static void setFpsThreshold(int fpsThreshold) {
        SdkConfig.fpsThreshold = fpsThreshold;
    }
}
