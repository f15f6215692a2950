package com.hihonor.push.sdk;

/**
 * Stand-in for Honor push's (com.hihonor.push) data message.
 */
public class HonorPushDataMsg {

    private String data;

    public String getData() {
        return data;
    }
}
