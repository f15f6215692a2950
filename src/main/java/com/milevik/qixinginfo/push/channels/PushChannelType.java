/*
 * Lists the supported push vendors; each carries the string that pushSet sends to the server as
 * pushType.
 */
package com.milevik.qixinginfo.push.channels;

public enum PushChannelType {
    MiPush("xiaomi"),
    HuaWeiPush("huawei"),
    HonorPush("honor"),
    OppoPush("oppo"),
    VivoPush("vivo"),
    JPush("jiguang");

    private final String pushType;

    PushChannelType(String pushType) {
        this.pushType = pushType;
    }

    public String getPushType() {
        return pushType;
    }
}
