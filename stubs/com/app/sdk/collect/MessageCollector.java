package com.app.sdk.collect;

import com.d.a.data.EventData;

import java.util.ArrayList;
import java.util.List;

/**
 * Missing piece of the in-tree analytics SDK (com.app.sdk): holds the events that are not yet
 * uploaded.
 */
public class MessageCollector {

    private static final MessageCollector instance = new MessageCollector();

    private final List<EventData> cache = new ArrayList<>();

    public static MessageCollector getInstance() {
        return instance;
    }

    public synchronized void add(EventData data) {
        cache.add(data);
    }

    /** A copy of the cached events, in the order they came. */
    public synchronized List<EventData> getCachedMessages() {
        return new ArrayList<>(cache);
    }

    public synchronized void remove(List<EventData> sent) {
        cache.removeAll(sent);
    }
}
