/*
 * Binds the alias by posting the channel's registration to the server instead of through a vendor
 * SDK. The request's success or error is reported to PushManager as a bind success or failure for
 * this channel, and the alias argument is not part of the request.
 */
package com.milevik.qixinginfo.push.channels;

import android.content.Context;

import com.google.gson.JsonElement;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.push.PushManager;

/**
 * 推送通道通过 push_set 接口自行绑定别名
 */
public abstract class SelfAliasChannel extends PushChannel {
    public SelfAliasChannel(PushChannelType channel) {
        super(channel);
    }

    @Override
    public void doAliasBind(Context context, String alias) {
        // Both outcomes name this channel, so PushManager can route the result to the matching
        // channel.
        pushSet(new BaseBeanCallback() {
            @Override
            public void onSuccess(BaseBean bean, JsonElement data, int errorCode) {
                PushManager.get().onPushBindAliasSuccess(getChannel());
            }

            @Override
            public void onError(BaseBean bean, JsonElement data, int errorCode) {
                PushManager.get().onPushBindAliasFailed(getChannel());
            }
        });
    }
}
