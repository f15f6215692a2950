/*
 * Vivo push channel whose SDK binds aliases. Full init sets up the client with privacy agreement
 * on. On devices without the push service it reports the channel as unsupported and stops.
 * Otherwise it turns push on and, on code 0, queries the registration ID; each outcome reaches
 * PushManager as either an init success with that ID or an init failure. Alias binding maps SDK
 * code 0 to bind success and any other code to failure.
 */
package com.milevik.qixinginfo.push.channels;

import android.content.Context;

import com.milevik.qixinginfo.push.PushManager;
import com.milevik.qixinginfo.util.LogUtil;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

// VIVO推送
public class VivoPushChannel extends BuildInAliasChannel {
    public VivoPushChannel() {
        super(PushChannelType.VivoPush);
    }

    @Override
    public void doPushInit(Context context) {
        // privacyFlag = true: 已同意协议
        boolean privacyFlag = true;
        // An initialization exception is only printed; the support check below still runs.
        try {
            PushConfig config = new PushConfig.Builder()
                    .agreePrivacyStatement(privacyFlag)
                    .build();
            PushClient.getInstance(context).initialize(config);
        } catch (VivoPushException e) {
            e.printStackTrace();
        }
        // An unsupported device reports to PushManager, turns push off and returns without
        // reporting init success or failure.
        if(!PushClient.getInstance(context).isSupport()){
            // 当前设备不支持Push服务
            LogUtil.debug("[VivoPushChannel]", "pushChannelUnsupported");
            PushManager.get().pushChannelUnsupported(getChannel(), true);
            PushClient.getInstance(context).turnOffPush(null);
            return;
        }
        // The registration ID is queried only after the listener reports code 0; any other code is
        // an init failure.
        PushClient.getInstance(context).turnOnPush(new IPushActionListener(){
            @Override
            public void onStateChanged(int code) {
                LogUtil.error("VivoPushChannel", "turnOnPush code:" + code);
                if (code == 0) {
                    getRegId(context);
                } else {
                    PushManager.get().onPushInitFailed(getChannel());
                }
            }
        });
    }

    /**
     * Second step of init: the returned ID is handed to PushManager as this channel's registration
     * ID, and any failure code becomes an init failure.
     */
    private void getRegId(Context context) {
        PushClient.getInstance(context).getRegId(new IPushQueryActionListener() {
            @Override
            public void onSuccess(String markId) {
                LogUtil.debug("VivoPushChannel", "getRegId onSuccess:" + markId);
                PushManager.get().onPushInitSuccess(getChannel(), markId);
            }

            @Override
            public void onFail(Integer code) {
                LogUtil.debug("VivoPushChannel", "getRegId onFail code:" + code);
                PushManager.get().onPushInitFailed(getChannel());
            }
        });
    }

    @Override
    public void doAliasBind(Context context, String alias) {
        PushClient.getInstance(context).bindAlias(alias, new IPushActionListener(){
            @Override
            public void onStateChanged(int code) {
                if (code == 0) {
                    PushManager.get().onPushBindAliasSuccess(getChannel());
                } else {
                    PushManager.get().onPushBindAliasFailed(getChannel());
                }
            }
        });
    }

    @Override
    public void unbindAlias() {
    }

    @Override
    public void doPushInitNormal(Context context, boolean isAgreePrivacyAgreement) {}
}
