package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Xiaomi push's (com.xiaomi.mipush) message.
 */
public class MiPushMessage {

    private String content;
    private String topic;
    private String alias;
    private String userAccount;
    private final Map<String, String> extra = new HashMap<>();

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
