package com.heytap.mcssdk.d;

/**
 * Stand-in for an entry of HeyTap's older push SDK (com.heytap.mcssdk) subscription results, under
 * the name its caller uses: an id and its content.
 */
public class f_2 {

    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
