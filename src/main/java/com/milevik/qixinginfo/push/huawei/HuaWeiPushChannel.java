/*
 * Fetches an HMS push token for the HuaWeiPush channel on a background thread and reports the
 * outcome to PushManager. A non-empty token counts as success and an exception as failure.
 * HuaWeiPushMessageReceiver.onNewToken also reports tokens for this channel.
 */
package com.milevik.qixinginfo.push.huawei;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.milevik.qixinginfo.push.PushManager;
import com.milevik.qixinginfo.push.channels.PushChannelType;
import com.milevik.qixinginfo.push.channels.SelfAliasChannel;
import com.milevik.qixinginfo.util.LogUtil;

public class HuaWeiPushChannel extends SelfAliasChannel {

    public HuaWeiPushChannel() {
        super(PushChannelType.HuaWeiPush);
    }

    @Override
    public void doPushInit(final Context context) {
        //在子线程中获取token
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = "YOUR_HUAWEI_APP_ID";
                    //获取token
                    String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                    // An empty token reports neither success nor failure to PushManager.
                    if (!TextUtils.isEmpty(token)) {
                        LogUtil.debug("HuaWeiPushChannel", "token:" + token);
                        // PushManager is called from this worker thread, not the main thread.
                        PushManager.get().onPushInitSuccess(getChannel(), token);
                    }
                } catch (Exception e) {
                    LogUtil.info("initHuaWeiPush" , "getToken failed, " + e);
                    PushManager.get().onPushInitFailed(getChannel());
                }

            }
        }.start();
    }

    @Override
    public void unbindAlias() {

    }


    @Override
    public void doPushInitNormal(Context context, boolean supportNormalMode) {

    }
}
