package com.heytap.mcssdk.mode;

/**
 * Stand-in for an entry of HeyTap's older push SDK (com.heytap.mcssdk) subscription results: an id
 * and its content.
 */
public class SubscribeResult {

    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
