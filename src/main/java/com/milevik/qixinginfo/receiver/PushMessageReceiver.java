package com.milevik.qixinginfo.receiver;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.milevik.qixinginfo.push.PushManager;
import com.milevik.qixinginfo.push.channels.PushChannelType;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.VoicePlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        LogUtil.info("JPushMessageReceiver-hxx", "onMessage " + customMessage.message);
        playMessageVoice(context, customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        LogUtil.info("JPushMessageReceiver-hxx", "[onNotifyMessageOpened] " + message);
        try {
            String notificationExtras = message.notificationExtras;
            if (TextUtils.isEmpty(notificationExtras)) {
                LogUtil.info("JPushMessageReceiver-hxx", "notificationExtras is empty");
                return;
            }
            JSONObject jsonObject = new JSONObject(notificationExtras);
            Intent newIntent = NotifyClickReceiver.buildIntent(context, jsonObject);
            if (newIntent != null) {
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(newIntent);
            } else {
                LogUtil.info("JPushMessageReceiver-hxx", "intent is null, type maybe not supported");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        LogUtil.info("JPushMessageReceiver-hxx", "[onMultiActionClicked] 用户点击了通知栏按钮");
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            LogUtil.info("JPushMessageReceiver-hxx", "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        if (nActionExtra.equals("my_extra1")) {
            LogUtil.info("JPushMessageReceiver-hxx", "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            LogUtil.info("JPushMessageReceiver-hxx", "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            LogUtil.info("JPushMessageReceiver-hxx", "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            LogUtil.info("JPushMessageReceiver-hxx", "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        LogUtil.info("JPushMessageReceiver-hxx", "[onNotifyMessageArrived] " + message);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        LogUtil.info("JPushMessageReceiver-hxx", "[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        LogUtil.info("JPushMessageReceiver-hxx", "[onRegister] " + registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        LogUtil.info("JPushMessageReceiver-hxx", "[onConnected] " + isConnected);
        if (!isConnected) {
            PushManager.get().onPushInitFailed(PushChannelType.JPush);
        }
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        LogUtil.info("JPushMessageReceiver-hxx", "[onCommandResult] " + cmdMessage);
        switch (cmdMessage.cmd) {
            case 2005:
                if (cmdMessage.errorCode == 0) {
                    PushManager.get().onPushInitSuccess(PushChannelType.JPush, cmdMessage.msg);
                }
                break;
            case 2008:
                if (cmdMessage.errorCode == 0) {
                    JPushInterface.getRegistrationID(context);
                } else {
                    PushManager.get().onPushInitFailed(PushChannelType.JPush);
                }
                break;
        }
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        LogUtil.debug("JPushMessageReceiver-hxx", "[onAliasOperatorResult] " + jPushMessage);
        if (jPushMessage.getSequence() == 2624) {
            if (jPushMessage.getErrorCode() == 0) {
                PushManager.get().onPushBindAliasSuccess(PushChannelType.JPush);
            } else {
                PushManager.get().onPushBindAliasFailed(PushChannelType.JPush);
            }
        }
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    /**
     * 播放消息通知声音
     */
    private void playMessageVoice(Context context, CustomMessage customMessage) {

        //正在播放中的消息不再播放
        String con = customMessage.extra;
        int status = 0;//0 是正常没有手机通话时
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK || telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
            status = 1;//有通话时
        }
        try {
            JSONObject resultData = new JSONObject(con);
            LogUtil.info("JPushMessageReceiver-hxx", "con-----" + con);
            int infoType = resultData.getInt("type");
            String directionUrl = "";
            if (resultData.has("directionUrl")) {
                directionUrl = resultData.getString("directionUrl");
            }

            boolean isOpenVoice = MmkvCache.getInstance().getBoolean("openVoice", true);

            boolean isPlaying = MmkvCache.getInstance().getBoolean("isPlaying", false);

            if (isOpenVoice && !isPlaying) {
                if (status == 0) {//0 是正常没有手机通话时
                    if (infoType == 5) {
                        VoicePlayer.getInstance().init(context);
                        VoicePlayer.getInstance().speakWithState(customMessage.message, directionUrl);
                    } else if (infoType == 6) {
                        int type = resultData.getInt("mmType");
                        VoicePlayer.getInstance().playTradeSound(context, type);
                    } else if (infoType == 7) {
                        VoicePlayer.getInstance().init(context);
                        VoicePlayer.getInstance().speakWithState(customMessage.message, directionUrl);

                    } else if (infoType == 8) {
                        if(resultData.optInt("isMp3")==1){
                            VoicePlayer.getInstance().init(context);
                            VoicePlayer.getInstance().speakWithState(customMessage.message, directionUrl);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
