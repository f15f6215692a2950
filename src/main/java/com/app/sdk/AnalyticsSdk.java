/*
 * Initializes the analytics SDK once per process from a builder and turns its public reporting
 * calls on only after a full, valid setup. SdkBuilder.build() checks isInit, records the HTTP
 * client's start time and runs the private constructor. The constructor stores the context,
 * initializes Prefs and SdkConfig, then resolves the API key and the front-end key from the
 * builder or from manifest meta-data. Only when both keys pass validation does it copy the
 * settings into SdkConfig, merge the feature lists, start the HTTP client and stats reporter, and
 * set sdkReady.
 */
package com.app.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.app.sdk.callback.UploadListener;
import com.app.sdk.config.AppConfig;
import com.app.sdk.listener.TextCallback;
import com.app.sdk.http.HttpClient;
import com.app.sdk.util.DeviceUtils;
import com.app.sdk.util.Logger;
import com.app.sdk.util.MetaData;
import com.app.sdk.util.Prefs;
import com.app.sdk.feature.FeatureType;
import com.app.sdk.stats.StatsReporter;
import com.app.sdk.event.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsSdk {
    /**
     * SdkConfig.init() reads this static context, so it must be assigned before SdkConfig.init()
     * runs in the constructor.
     */
    public static Context mContext;
    public static TextCallback analyticsModule;
    /**
     * Set as soon as the constructor runs, even if key validation then fails, so a rejected key
     * still blocks any later build() from retrying.
     */
    private static boolean isInit = false;
    /**
     * True only after a fully successful initialization; reportException and track check this
     * flag, not isInit.
     */
    private static boolean sdkReady = false;
    /**
     * Entries are merged into the builder's feature list, without duplicates, during successful
     * initialization, then cleared.
     */
    private static List<String> pendingFeatures = new ArrayList<>();


    /**
     * Unset fields use markers that mean "read manifest meta-data instead": null keys, a -1
     * threshold and an empty channel.
     */
    public static class SdkBuilder {
        // apiKey
        private String apiKey;
        // front js token
        private String frontJsKey;
        //stall detect threshold(millisec)
        private int fpsThreshold = -1;
        //channel key
        private String channelKey = "";
        // features that u need to use
        private List<String> features = new ArrayList<>();
        // context
        private Context context;

        public SdkBuilder() {
        }

        public static Context getContext(SdkBuilder builder) {
            return builder.context;
        }

        public static String getApiKey(SdkBuilder builder) {
            return builder.apiKey;
        }

        public static String getFrontJsKey(SdkBuilder builder) {
            return builder.frontJsKey;
        }

        public static int getFpsThreshold(SdkBuilder builder) {
            return builder.fpsThreshold;
        }

        public static String getChannelKey(SdkBuilder builder) {
            return builder.channelKey;
        }

        public static List getFeatures(SdkBuilder builder) {
            return builder.features;
        }


        public SdkBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Returns the same builder whether or not initialization ran; a repeated call only logs.
         */
        public SdkBuilder build() {
            if (!AnalyticsSdk.isInitialized()) {
              //prevent second or third...  initilialization
                final HttpClient mHttpClient = HttpClient.getInstance();
                // The start time is stamped before construction, so it also covers the key checks
                // and setup.
                mHttpClient.setStartTime(System.currentTimeMillis());
                new AnalyticsSdk(this);

            } else {
                Log.d("NIMBUS_AnalyticsSdkApi", "The NimbusSDK has already been initialized");
            }
            return this;
        }
    }


    /**
     * Returns with a warning until sdkReady is set, so exceptions reported before or after a
     * failed initialization are dropped.
     */
    public static void reportException(Exception ex) {
        if (!sdkReady) {
            DeviceUtils.warnNotInitialized();
            return;
        }
        EventDispatcher.getInstance().reportException(ex);
    }

    public static boolean isInitialized() {
        return isInit;
    }


    public static void track(UploadListener uploadListener) {
        if (!sdkReady) {
            DeviceUtils.warnNotInitialized();
            return;
        }

        EventDispatcher.getInstance().track(uploadListener);

    }

    /**
     * Prefs.init must run before SdkConfig.init(), because SdkConfig.init() reads and stores the
     * client id through Prefs.
     */
    private AnalyticsSdk(SdkBuilder builder) {
        mContext = SdkBuilder.getContext(builder);
        Prefs.init(mContext);
        SdkConfig.init();
        isInit = true;
        String hint;
        // apiKey from code || from manifest
        String sApiKey = SdkBuilder.getApiKey(builder) == null ? MetaData.getString("PGYER_API_KEY", mContext)
                : SdkBuilder.getApiKey(builder);
        // A null builder key falls back to the manifest value; an invalid result shows a toast and
        // leaves sdkReady false.
        if (!DeviceUtils.getInstance().isValidKey(sApiKey)) {

            Toast.makeText(mContext, "Apikey error or null，error code 10001", Toast.LENGTH_LONG).show();

            hint = "current user ApiKey fail or null，error code 100001，seek https://sdk-help.example/errors";
        } else {


            String sFrontJsKey = SdkBuilder.getFrontJsKey(builder) == null ? MetaData.getString("PGYER_FRONTJS_KEY", mContext)
                    : SdkBuilder.getFrontJsKey(builder);

            if (!DeviceUtils.getInstance().isValidKey(sFrontJsKey)) {

                Toast.makeText(mContext, "token error or null，error code 10003", Toast.LENGTH_LONG).show();

                hint = "current user token fail or null，error code 100003，seek https://sdk-help.example/errors";
            } else {


                SdkConfig.setApiKey(sApiKey);
                SdkConfig.setFrontJsKey(sFrontJsKey);

                // Only -1 counts as unset; any other builder value, including 0, is used
                // unchanged.
                int fpsThreshold = SdkBuilder.getFpsThreshold(builder) == -1 ? MetaData.getInt("PGYER_FPS_THRESHOLD", mContext)
                        : SdkBuilder.getFpsThreshold(builder);
                Logger.info("FPS_THRESHOLD--->>>>>" + fpsThreshold);
                SdkConfig.setFpsThreshold(fpsThreshold);

                // Both null and empty builder channels fall back to meta-data; if that is also
                // empty, SdkConfig keeps its default channel.
                String channel = TextUtils.isEmpty(SdkBuilder.getChannelKey(builder)) ? MetaData.getString("PGYER_CHALNNEL_KEY", mContext)
                        : SdkBuilder.getChannelKey(builder);
                Logger.info("CHANNEL_KEY--->>>>>" + channel);
                if (!TextUtils.isEmpty(channel)) {
                    SdkConfig.setChannelKey(channel);
                }


                // This is the builder's own list, so the additions below also change the builder's
                // state.
                List<String> finalFeatures = SdkBuilder.getFeatures(builder);



                // The contains check keeps the check-update feature from being added twice when
                // the builder already lists it.
                if (MetaData.getBoolean("PGYER_FEATURE_CHECK_UNPDATE", mContext)) {
                    String key = FeatureType.CHECK_UPDATE.getValue();
                    if (!finalFeatures.contains(key)) {
                        finalFeatures.add(key);
                    }
                }



                if (pendingFeatures.size() > 0) {
                    for (String str : pendingFeatures) {
                        if (!finalFeatures.contains(str)) {
                            finalFeatures.add(str);
                        }
                    }
                }
                // Clearing happens only on the success path; after a key failure the pending
                // entries stay in the list.
                pendingFeatures.clear();

                // The flags that SdkConfig.init() already set stay on even when this list is
                // empty.
                if (finalFeatures.size() > 0) {
                    SdkConfig.enableFeatures(finalFeatures);
                }

                final HttpClient mHttpClient = HttpClient.getInstance();
                mHttpClient.start();
                StatsReporter.init();
                // Set last, after the HTTP client and stats reporter have started, so reporting
                // calls never run before those services are up.
                sdkReady = true;
                hint = "NimbusSDK Initialization completed";

            }
        }

        // Logged on every path, with either an error hint or the completion message.
        Log.d("NIMBUS_AnalyticsSdkApi", hint);




    }


    public static String getSdkVersion() {
        return AppConfig.sdkVersion;
    }
}
