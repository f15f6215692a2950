package com.app.sdk.stats;

import com.app.sdk.SdkConfig;
import com.app.sdk.collect.MessageCollector;
import com.app.sdk.feature.FeatureType;
import com.app.sdk.http.HttpClient;
import com.d.a.data.ErrorData;
import com.d.a.data.EventData;
import com.d.a.data.MessageData;
import com.d.a.util.ExceptionUtils;

/**
 * Missing piece of the in-tree analytics SDK (com.app.sdk): records the launch time and, when
 * that feature is on, queues it as a launch event.
 */
public class StatsReporter {

    public static final int TYPE_LAUNCH = 2;

    public static void init() {
        long launchTime = System.currentTimeMillis() - HttpClient.getInstance().getStartTime();
        SdkConfig.setLaunchTime(launchTime);
        if (SdkConfig.isFeatureEnabled(FeatureType.APP_LAUNCH_TIME)) {
            ErrorData detail = new ErrorData();
            detail.setLoadTime((float) launchTime);
            MessageData message = new MessageData();
            message.setMessageCode(TYPE_LAUNCH);
            message.setDetail(detail);
            EventData event = ExceptionUtils.newEvent(TYPE_LAUNCH);
            event.setData(message);
            MessageCollector.getInstance().add(event);
        }
    }
}
