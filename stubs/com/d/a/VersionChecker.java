package com.d.a;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.app.sdk.AnalyticsSdk;
import com.app.sdk.http.HttpClient;
import com.d.a.listener.VersionCheckListener;
import com.d.a.model.AppVersion;

import org.json.JSONObject;

/**
 * Missing piece of the in-tree crash and update SDK (com.d.a): check asks the SDK's host whether a
 * newer version than the installed one exists and answers on the main thread.
 */
public class VersionChecker {

    public static final String PATH_CHECK = "/sdk/version/check";

    public static void check(final VersionCheckListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Context context = AnalyticsSdk.mContext;
        if (context == null || !HttpClient.getInstance().isStarted()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError("SDK not initialized");
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    JSONObject request = new JSONObject();
                    request.put("packageName", context.getPackageName());
                    request.put("versionCode", info.versionCode);
                    request.put("versionName", info.versionName);
                    JSONObject answer = new JSONObject(HttpClient.getInstance().post(PATH_CHECK, request.toString()));
                    if (answer.optBoolean("hasNewVersion")
                            && answer.optInt("versionCode", info.versionCode) > info.versionCode) {
                        final AppVersion appInfo = new AppVersion(answer.optString("downloadURL"),
                                answer.optString("versionName"), answer.optString("description"));
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onNewVersion(appInfo);
                            }
                        });
                    } else {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onNoNewVersion("no new version");
                            }
                        });
                    }
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }, "version-check").start();
    }
}
