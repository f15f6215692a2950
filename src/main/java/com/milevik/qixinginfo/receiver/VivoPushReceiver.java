package com.milevik.qixinginfo.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Map;

import org.json.JSONObject;

public class VivoPushReceiver extends OpenClientPushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        LogUtil.info("PushMessageReceiver", "onNotificationMessageClicked-hxx 被调用");
        Map<String, String> params = upsNotificationMessage.getParams();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> n : params.entrySet()) {
                LogUtil.info("PushMessageReceiver", "hxx-参数: " + n.getKey() + " = " + n.getValue());
            }
            try {
                String content = params.get("clientCustomMap");
                if (TextUtils.isEmpty(content)) {
                    return;
                }

                JSONObject jsonObject = new JSONObject(content);
                Intent newIntent = NotifyClickReceiver.buildIntent(context, jsonObject);
                if (newIntent != null) {
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(newIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        LogUtil.info("[VivoPush]", "vivo onReceiveRegId" + regId);
        MmkvCache.getInstance().put("push_regId", regId);
    }

    @Override
    public void onForegroundMessageArrived(UPSNotificationMessage message) {
        super.onForegroundMessageArrived(message);
        LogUtil.debug("PushMessageReceiver", "onForegroundMessageArrived-hxx:" + message.getContent());

    }
}
