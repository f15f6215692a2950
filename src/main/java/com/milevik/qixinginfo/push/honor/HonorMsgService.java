/*
 * Receives Honor push SDK callbacks and passes each new token to PushManager as a successful
 * HonorPush initialization.
 */
package com.milevik.qixinginfo.push.honor;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.milevik.qixinginfo.push.PushManager;
import com.milevik.qixinginfo.push.channels.PushChannelType;

public class HonorMsgService extends HonorMessageService {


    public HonorMsgService() {
    }

    @Override
    public void onMessageReceived(HonorPushDataMsg msg) {

    }

    @Override
    public void onNewToken(String token) {
        // This is where the HonorPush channel's success reaches PushManager, since
        // HonorPushChannel.doPushInit only starts the SDK.
        PushManager.get().onPushInitSuccess(PushChannelType.HonorPush, token);
    }
}
