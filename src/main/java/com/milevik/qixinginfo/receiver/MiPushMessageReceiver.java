/*
 * Handles Xiaomi push callbacks. Registration and set-alias command results are reported to
 * PushManager, and the registration id is also saved in MMKV. Arriving notifications trigger voice
 * prompts under the same enable, playing and call checks as the other push receivers. Clicked
 * notifications open the intent from NotifyClickReceiver.buildIntent. Most m-prefixed fields just
 * record the latest values seen by this instance; mMessage is also the text spoken on arrival.
 */
package com.milevik.qixinginfo.receiver;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.milevik.qixinginfo.push.PushManager;
import com.milevik.qixinginfo.push.channels.PushChannelType;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.VoicePlayer;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MiPushMessageReceiver extends PushMessageReceiver {

    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;


    /*
     透传消息到达回调
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Stores the content, then records just the first non-empty of topic, alias and user
        // account, in that order. For example, a message with both topic and alias sets only
        // mTopic.
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    /*
    通知消息点击回调
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        // The click payload is the JSON string under the extras key of the message's extra map;
        // without it the click does nothing.
        String mess = message.getExtra().get("extras");
        if (TextUtils.isEmpty(mess)) {
            return;
        }

        try {
            LogUtil.info("hxx", "message--" + mess);

            JSONObject jsonObject = new JSONObject(mess);


            Intent intent = NotifyClickReceiver.buildIntent(context, jsonObject);

            // NEW_TASK is needed because the activity is started from a receiver context rather
            // than an activity.
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
    通知消息到达状态回调
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // The notification text is kept for speaking below, rather than a content field from the
        // JSON.
        mMessage = message.getContent();
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // call becomes 1 while a call is active or ringing, which suppresses the voice prompt.
        int call = 0;
        //通话中
        if (mTelephonyMgr.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK
                //来电响铃
                || mTelephonyMgr.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
            call = 1;
        }

        if (!TextUtils.isEmpty(message.getExtra().get("extras"))) {



            try {
                LogUtil.info("hxx", "message--" + message.getExtra().get("extras") + this.mMessage);



                // Only JSONException is caught, so a payload without an integer type ends silently
                // here; other runtime exceptions propagate.
                JSONObject object = new JSONObject(message.getExtra().get("extras"));

                int type = object.getInt("type");
                String directionUrl = "";


                if (object.has("directionUrl")) {
                    directionUrl = object.getString("directionUrl");
                }

                boolean isOpened = MmkvCache.getInstance().getBoolean("openVoice" , true);
                boolean isPlaying = MmkvCache.getInstance().getBoolean("isPlaying" ,false);
                // The dispatch matches the Huawei receiver but speaks mMessage. Types 5 and 7
                // speak, 6 plays the mmType trade sound, and 8 speaks only when isMp3 equals 1. No
                // notification is posted here.
                if (isOpened && !isPlaying && call == 0) {
                    if (type == 5) {
                        VoicePlayer.getInstance().init(context);
                        VoicePlayer.getInstance().speakWithState(mMessage, directionUrl);
                    } else if (type == 6) {
                        VoicePlayer.getInstance().playTradeSound(context, object.getInt("mmType"));

                    } else if (type == 7) {
                        VoicePlayer.getInstance().init(context);

                        VoicePlayer.getInstance().speakWithState(mMessage, directionUrl);

                    } else if (type == 8) {
                        if (object.optInt("isMp3") == 1){
                            VoicePlayer.getInstance().init(context);

                            VoicePlayer.getInstance().speakWithState(mMessage, directionUrl);
                        }

                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /*
    命令发送后的响应
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        LogUtil.debug("MiPushMessageReceiver",
                "onCommandResult command:" + command + " resultCode:" + message.getResultCode());

        List<String> arg = message.getCommandArguments();
        // Arguments are optional: cmdArg1 is null for a null or empty list, and cmdArg2 is null
        // unless there are at least two.
        String cmdArg1 = (arg != null && arg.size() > 0) ? arg.get(0) : null;
        String cmdArg2 = (arg != null && arg.size() > 1) ? arg.get(1) : null;
        if ("register".equals(command)) {
            // Result code 0 means success. The id is saved under push_regId, the key
            // HuaWeiPushMessageReceiver also writes, before PushManager is told.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                MmkvCache.getInstance().put("push_regId", mRegId);

                PushManager.get().onPushInitSuccess(PushChannelType.MiPush, mRegId);

            } else {
                PushManager.get().onPushInitFailed(PushChannelType.MiPush);
            }
        } else if ("set-alias".equals(command)) {
            // Among alias commands only set-alias reaches PushManager; unset-alias and the topic
            // and accept-time results below just update fields on success.
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;

                PushManager.get().onPushBindAliasSuccess(PushChannelType.MiPush);

            } else {
                PushManager.get().onPushBindAliasFailed(PushChannelType.MiPush);
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // accept-time carries two arguments, taken as the start and end times.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arg = message.getCommandArguments();
        String cmdArg1 = ((arg != null && arg.size() > 0) ? arg.get(0) : null);
        String cmdArg2 = ((arg != null && arg.size() > 1) ? arg.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                // This only records the id; PushManager is notified from onCommandResult for the
                // register command.
                mRegId = cmdArg1;
            }
        }
    }
}
