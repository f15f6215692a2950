/*
 * Xiaomi push channel. The pre-consent hook only logs, and full init registers with the
 * application context and app credentials. Alias binding is handed to the SDK, and unbinding does
 * nothing.
 */
package com.milevik.qixinginfo.push.channels;

import android.content.Context;

import com.milevik.qixinginfo.util.LogUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

// 小米推送
public class MiPushChannel extends BuildInAliasChannel {
    public MiPushChannel() {
        super(PushChannelType.MiPush);
    }

    @Override
    public void doPushInitNormal(Context context, boolean isAgreePrivacyAgreement) {
        LogUtil.debug("MiPushChannel", "doPushInitNormal(" + isAgreePrivacyAgreement + ")");
    }

    @Override
    public void doPushInit(Context context) {
        LogUtil.debug("MiPushChannel", "doPushInit");
        // This call only starts the SDK's registration; no result is handled in this method.
        MiPushClient.registerPush(context.getApplicationContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
    }

    @Override
    public void doAliasBind(Context context, String alias) {
        LogUtil.debug("MiPushChannel", "doAliasBind");
        MiPushClient.setAlias(context, alias, null);
    }

    @Override
    public void unbindAlias() {
    }
}
