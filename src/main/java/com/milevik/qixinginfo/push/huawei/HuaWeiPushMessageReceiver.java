/*
 * Handles HMS push data messages by parsing the JSON payload. When voice is enabled, no prompt is
 * already playing and no call is active, it plays a voice prompt chosen by the payload type. It
 * then posts a notification whose tap launches the intent built by
 * NotifyClickReceiver.buildIntent. New tokens are saved in MMKV and reported to PushManager.
 * createNotificationChannel is static so MyReceiver can create the same channel.
 */
package com.milevik.qixinginfo.push.huawei;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.push.PushManager;
import com.milevik.qixinginfo.push.channels.PushChannelType;
import com.milevik.qixinginfo.receiver.NotifyClickReceiver;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.VoicePlayer;

import org.json.JSONObject;

public class HuaWeiPushMessageReceiver extends HmsMessageService {




    public HuaWeiPushMessageReceiver() {
        LogUtil.info("hxx" , "huawei_构造");
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        LogUtil.info("hxx-HuaWeiPushMessageReceiver","华为收到推送消息了");
        if (message == null) {
            LogUtil.error("hxx", "Received message entity is null!");
            return;
        }

      final  String data = message.getData();
        LogUtil.info("hxx-HuaWeiPushMessageReceiver",data);


        // call becomes 1 while a call is in progress or ringing, and a non-zero value suppresses
        // both the voice prompt and the notification below.
        TelephonyManager mTelephonyMgr = (TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        int call = 0;
        //通话中
        if (mTelephonyMgr.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK
                //来电响铃
                || mTelephonyMgr.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
            call = 1;
        }

        // An empty payload does nothing. A payload without an integer type makes getInt throw, the
        // catch below swallows it, and no notification appears.
        if (!TextUtils.isEmpty(data)) {



            try {
                JSONObject object = new JSONObject(data);

                LogUtil.info("hxx-HuaWeiPushMessageReceiver", object.toString());


                int type = object.getInt("type");
                String directionUrl = "";


                if (object.has("directionUrl")) {
                    directionUrl = object.getString("directionUrl");
                }
                // This default title is used when the payload has none, and content defaults to
                // empty text.
                String title = "废废通知";

                if (object.has("title")) {
                    title = object.getString("title");
                }

                String content = "";

                if (object.has("content")) {
                    content = object.getString("content");
                }


                // openVoice defaults to true and isPlaying to false when never stored, so a fresh
                // install speaks messages.
                boolean isOpened = MmkvCache.getInstance().getBoolean("openVoice" , true);
                boolean isPlaying = MmkvCache.getInstance().getBoolean("isPlaying" ,false);
                // The notification is inside this block too, so with voice off, a prompt still
                // playing or a call active, the message is dropped entirely.
                if (isOpened && !isPlaying && call == 0) {
                    // Types 5 and 7 speak content with directionUrl, and 6 plays the trade sound
                    // selected by mmType. Type 8 speaks only when isMp3 is 1, and optInt yields 0
                    // if it is absent. Any other type plays nothing but still notifies. Example:
                    // {type:8, isMp3:0} gives a silent notification.
                    if (type == 5) {
                        VoicePlayer.getInstance().init(getApplication());
                        VoicePlayer.getInstance().speakWithState(content, directionUrl);
                    } else if (type == 6) {
                        VoicePlayer.getInstance().playTradeSound(getApplication(), object.getInt("mmType"));

                    } else if (type == 7) {
                        VoicePlayer.getInstance().init(getApplication());

                        VoicePlayer.getInstance().speakWithState(content, directionUrl);

                    } else if (type == 8) {
                        if (object.optInt("isMp3") == 1){
                            VoicePlayer.getInstance().init(getApplication());

                            VoicePlayer.getInstance().speakWithState(content, directionUrl);
                        }

                    }
                    // On Android 8+ the channel must exist before notify, because the builder
                    // targets the message_notifications id.
                    createNotificationChannel(this);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    NotificationCompat.Builder builder;

                     builder = new NotificationCompat.Builder(getApplication(), "message_notifications");

                    builder.setTicker(title)
                            .setAutoCancel(true)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setDefaults(NotificationCompat.DEFAULT_SOUND)
                            .setContentTitle(title)
                            .setContentText(content)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT);

                    PendingIntent pendingIntent = createIntent(getApplication(), object);
                    if(pendingIntent != null) {
                        builder.setContentIntent(pendingIntent);
                    }


                    // Using the current time as the id keeps notifications from replacing each
                    // other; the cast keeps only the low 32 bits of the millisecond count.
                    notificationManager.notify((int) System.currentTimeMillis(), builder.build());

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        LogUtil.info("hxx","exception" + exception.getMessage());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        LogUtil.info("hxx","huawei_token111:" + token);

        // The token is stored under push_regId, the same key MiPushMessageReceiver uses for its
        // registration id.
        MmkvCache.getInstance().put("push_regId", token);

        PushManager.get().onPushInitSuccess(PushChannelType.HuaWeiPush, token);
    }


    public static void createNotificationChannel(Context context) {

        // Channels exist only from API 26. Re-creating an existing channel does not duplicate it,
        // so this can run before every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("message_notifications", "废废通知", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("废废通知信息");
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

    }



    /**
     * 这里创建点击事件的Intent
     */

    private PendingIntent createIntent(Context context, JSONObject jsonObject) {
        try {

            // The payload JSON goes to NotifyClickReceiver.buildIntent. PendingIntent.getActivity
            // starts the result from outside an activity, which is why NEW_TASK is set.
            Intent it = NotifyClickReceiver.buildIntent(context, jsonObject);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // A time-based request code gives each notification its own PendingIntent, so a later
            // message does not overwrite an earlier one's extras. A mutability flag is required
            // when targeting Android 12+.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    (int) System.currentTimeMillis(), it, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            return pendingIntent;
        } catch (Exception e) {
            // Any failure returns null, and the caller then posts the notification without a tap
            // action.
            e.printStackTrace();
            return null;
        }
    }

}
