/*
 * Starts Honor push for the HonorPush channel. doPushInit checks device support, then either
 * initializes the SDK or tells PushManager the channel is unsupported. No success is reported
 * here; HonorMsgService.onNewToken passes the token to PushManager. Alias unbinding and
 * normal-mode init do nothing.
 */
package com.milevik.qixinginfo.push.honor;

import android.content.Context;

import com.hihonor.push.sdk.HonorPushClient;
import com.milevik.qixinginfo.push.PushManager;
import com.milevik.qixinginfo.push.channels.PushChannelType;
import com.milevik.qixinginfo.push.channels.SelfAliasChannel;

public class HonorPushChannel extends SelfAliasChannel {

    public HonorPushChannel() {
        super(PushChannelType.HonorPush);
    }

    @Override
    public void doPushInit(Context context) {

        Context appContext = context.getApplicationContext();
        boolean isSupport = HonorPushClient.getInstance().checkSupportHonorPush(appContext);
        if (isSupport) {
            HonorPushClient.getInstance().init(appContext.getApplicationContext(), true);
        } else {
            // Unsupported devices are reported with false as the second argument, while
            // OppoPushChannel passes true.
            PushManager.get().pushChannelUnsupported(getChannel(), false);
        }
    }

    @Override
    public void unbindAlias() {

    }

    @Override
    public void doPushInitNormal(Context context, boolean supportNormalMode) {

    }

    /**
     * A null context returns false without calling into the SDK.
     */
    public static boolean isSupportHonorPush(Context context) {
        if (context == null) {
            return false;
        }
        return HonorPushClient.getInstance().checkSupportHonorPush(context);
    }

}
