package com.app.sdk.event;

import com.app.sdk.callback.UploadListener;
import com.app.sdk.collect.MessageCollector;
import com.app.sdk.http.HttpClient;
import com.d.a.data.EventData;
import com.d.a.util.ExceptionUtils;
import com.d.a.util.JsonUtils;

import java.util.List;

/**
 * Missing piece of the in-tree analytics SDK (com.app.sdk): queues events and uploads the queue.
 */
public class EventDispatcher {

    public static final String PATH_EVENTS = "/sdk/events";

    private static final EventDispatcher instance = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return instance;
    }

    /** Queues the exception as an event and uploads the queue. */
    public void reportException(Exception ex) {
        EventData data = ExceptionUtils.toEventData(ex);
        if (data != null) {
            MessageCollector.getInstance().add(data);
        }
        track(null);
    }

    /** Uploads every queued event; those sent leave the queue once the host has taken them. */
    public void track(UploadListener uploadListener) {
        final List<EventData> pending = MessageCollector.getInstance().getCachedMessages();
        if (pending.isEmpty()) {
            if (uploadListener != null) {
                uploadListener.onUploadSuccess();
            }
            return;
        }
        HttpClient.getInstance().postAsync(PATH_EVENTS, JsonUtils.toJson(pending), uploadListener, new Runnable() {
            @Override
            public void run() {
                MessageCollector.getInstance().remove(pending);
            }
        });
    }
}
