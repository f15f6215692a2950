/*
 * Registers the OppoPush channel with the Heytap push SDK and acts as its own registration
 * callback. doPushInit initializes the SDK. It stops with an unsupported report when the device
 * lacks push support, and otherwise registers. onRegister then reports success or failure to
 * PushManager. The other SDK callbacks and alias unbinding do nothing.
 */
package com.milevik.qixinginfo.push.oppo;

import android.content.Context;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.milevik.qixinginfo.push.PushManager;
import com.milevik.qixinginfo.push.channels.PushChannelType;
import com.milevik.qixinginfo.push.channels.SelfAliasChannel;

public class OppoPushChannel extends SelfAliasChannel implements ICallBackResultService {

    public OppoPushChannel() {
        super(PushChannelType.OppoPush);
    }

    @Override
    public void doPushInit(Context context) {
        HeytapPushManager.init(context, true);
        if (!HeytapPushManager.isSupportPush(context)) {
            // The second argument is true here, unlike HonorPushChannel's false. Returning skips
            // registration entirely.
            PushManager.get().pushChannelUnsupported(getChannel(), true);
            return;
        }
        HeytapPushManager.register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", this);

    }

    @Override
    public void onRegister(int code, String s, String s1, String s2) {
        // Code 0 is success, and s carries the registration id passed on as the token; any other
        // code is reported as a failure.
        if (code == 0) {
            //成功
            PushManager.get().onPushInitSuccess(getChannel(), s);
        } else {
            PushManager.get().onPushInitFailed(getChannel());
        }
    }

    @Override
    public void onUnRegister(int i, String s, String s1) {

    }

    @Override
    public void onGetPushStatus(int i, int i1) {

    }

    @Override
    public void onGetNotificationStatus(int i, int i1) {

    }

    @Override
    public void onSetPushTime(int i, String s) {

    }

    @Override
    public void unbindAlias() {

    }

    @Override
    public void onError(int i, String s, String s1, String s2) {

    }

    @Override
    public void doPushInitNormal(Context context, boolean supportNormalMode) {

    }
}
