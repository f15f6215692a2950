package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Vivo push's (com.vivo.push) notification message.
 */
public class UPSNotificationMessage {

    private String content;
    private final Map<String, String> params = new HashMap<>();

    public String getContent() {
        return content;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
