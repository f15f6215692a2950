/*
 * Runs the base state transition on alias-bind success, then posts the registration to the server
 * with no result callback.
 */
package com.milevik.qixinginfo.push.channels;

/**
 * 推送通道有内置Alias，绑定成功后上报到服务器
 */
public abstract class BuildInAliasChannel extends PushChannel {
    public BuildInAliasChannel(PushChannelType channel) {
        super(channel);
    }

    @Override
    public void onBindAliasSuccess() {
        super.onBindAliasSuccess();
        pushSet(null);
    }
}
