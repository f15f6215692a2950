package com.d.a.crash;

import com.app.sdk.AnalyticsSdk;
import com.app.sdk.http.HttpClient;
import com.app.sdk.util.MetaData;
import com.d.a.util.Logger;

/**
 * Missing piece of the in-tree crash handler (com.d.a): sends crash reports to the SDK's host
 * while the crashing thread waits, and tells whether the app restarts after a crash (manifest
 * meta-data PGYER_RESTART_ON_CRASH).
 */
public class CrashSubmitter {

    public enum SubmitType {
        CRASH("/sdk/crash");

        final String path;

        SubmitType(String path) {
            this.path = path;
        }
    }

    public static boolean isRestartEnabled() {
        return AnalyticsSdk.mContext != null
                && MetaData.getBoolean("PGYER_RESTART_ON_CRASH", AnalyticsSdk.mContext);
    }

    /** Sends on the calling thread, since the process ends right after. */
    public static boolean submit(String json, SubmitType type) {
        try {
            HttpClient.getInstance().post(type.path, json);
            return true;
        } catch (Exception e) {
            Logger.log("PGY_CrashSubmitter", "submit failed: " + e.getMessage());
            return false;
        }
    }
}
