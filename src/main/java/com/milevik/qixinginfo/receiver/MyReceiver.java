/*
 * Handles JPush broadcasts by action. Custom messages go to handlePushExtra, which does nothing
 * until the user agreement is accepted. It then either plays a voice prompt and posts a
 * notification whose tap broadcasts the payload to NotifyClickReceiver, or, when the voice branch
 * is skipped, opens a web page for types 10 and 11. A lost connection triggers resumePush; the
 * remaining actions are only logged, read or ignored.
 */
package com.milevik.qixinginfo.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.push.huawei.HuaWeiPushMessageReceiver;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.VoicePlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        LogUtil.info("hxx" ,"收到推送");

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {

            LogUtil.debug("hxx" ,"2-------自定义---" + bundle.getString("cn.jpush.android.MESSAGE"));
            LogUtil.debug("hxx" ,"2-------自定义---" + bundle.getString("cn.jpush.android.EXTRA"));


            handlePushExtra(bundle, context);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            LogUtil.debug("hxx","3-------这个好像是通知");
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            LogUtil.debug("hxx","4----用户打开了通知");

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // A missing extra defaults to false, so a CONNECTION broadcast without it also resumes
            // push.
            boolean isConnect = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            if (!isConnect) {
                JPushInterface.resumePush(context.getApplicationContext());
            }
        }
    }




    private void handlePushExtra(Bundle bundle, Context context) {
        // The extra JSON drives everything. If it is missing or malformed, parsing throws and the
        // catch at the end drops the message.
        String extraJson = bundle.getString("cn.jpush.android.EXTRA");
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // call becomes 1 during an active or ringing call. That blocks the voice branch and lets
        // types 10 and 11 fall through to the page launch.
        int call = 0;
        //通话中
        if (mTelephonyMgr.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK
                //来电响铃
                || mTelephonyMgr.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
            call = 1;
        }

        try {
            JSONObject object = new JSONObject(extraJson);
            LogUtil.info("hxx","con-----" + extraJson);


            int type = object.getInt("type");
            String directionUrl = "";


            if (object.has("directionUrl")) {
                directionUrl = object.getString("directionUrl");
            }
            String title = "废废通知";

            if (object.has("title")) {
                title = object.getString("title");
            }

            //判断协议弹窗是否同意
            boolean agree = PreferenceStore.getAgreeMent(context);

            //未同意的话不处理消息
            if (!agree) {
                return;
            }
            boolean isOpened = MmkvCache.getInstance().getBoolean("openVoice" , true);
            boolean isPlaying = MmkvCache.getInstance().getBoolean("isPlaying" ,false);
            // Types 5 and 7 speak the message text, 6 plays the mmType sound, and 8 speaks only
            // when isMp3 is 1. Whatever the type, this branch posts a notification and returns. So
            // type 10 or 11 with voice on, nothing playing and no call only notifies and opens no
            // page.
            if (isOpened && !isPlaying && call == 0) {
                if (type == 5) {
                    VoicePlayer.getInstance().init(context);
                    VoicePlayer.getInstance().speakWithState(bundle.getString("cn.jpush.android.MESSAGE"), directionUrl);
                } else if (type == 6) {
                    VoicePlayer.getInstance().playTradeSound(context, object.getInt("mmType"));

                } else if (type == 7) {
                    VoicePlayer.getInstance().init(context);

                    VoicePlayer.getInstance().speakWithState(bundle.getString("cn.jpush.android.MESSAGE"), directionUrl);

                } else if (type == 8) {
                    if (object.optInt("isMp3") == 1){
                        VoicePlayer.getInstance().init(context);

                        VoicePlayer.getInstance().speakWithState(bundle.getString("cn.jpush.android.MESSAGE"), directionUrl);
                    }

                }

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The Huawei receiver's static helper is reused so both post to the same
                // message_notifications channel, which must exist on Android 8+.
                HuaWeiPushMessageReceiver.createNotificationChannel(context);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "message_notifications");
                builder.setTicker(title);
                builder.setAutoCancel(true);
                builder.setSmallIcon(R.mipmap.ic_launcher);
                builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
                builder.setContentTitle(title);
                builder.setContentText(bundle.getString("cn.jpush.android.MESSAGE"));
                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                // The same extra string parsed above is passed on, so createClickIntent's parse
                // succeeds here.
                builder.setContentIntent(createClickIntent(bundle.getString("cn.jpush.android.EXTRA"), context));
                // A fixed id 0 means each new notification replaces the previous one, in step with
                // the fixed request code in createClickIntent.
                notificationManager.notify(0, builder.build());

                return;
            }


            if (type == 10) {
                // Type 10 opens the current user's message list page in WebH5Activity. NEW_TASK is
                // needed since a receiver context is not an activity.
                String userId = UserManager.getInstance().getUser().getUserId();

                Intent intent = new Intent(context, WebH5Activity.class);
                String urlParam = ApiConfig.WEB_BASE_URL + "home/Message/tellist/userId/" + userId;
                intent.putExtra("url", urlParam);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if(type == 11) {
                String userId = UserManager.getInstance().getUser().getUserId();
                // mid defaults to an empty string, giving an empty uid parameter. For example,
                // userId 42 and mid 7 append official/recommendquotes?userId=42&uid=7 after
                // index.php/ to WEB_BASE_URL.
                String mid = "";
                if (object.has("mid")) {
                    mid = object.getString("mid");
                }

                Intent intent = new Intent(context, WebH5Activity.class);
                String urlParam = ApiConfig.WEB_BASE_URL + "index.php/official/recommendquotes?userId=" + userId + "&uid=" + mid;
                intent.putExtra("url", urlParam);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public PendingIntent createClickIntent(String content, Context context) {
        LogUtil.info("hxx", "点击事件接收");

        JSONObject jsonObject = null;
        Bundle bundle = new Bundle();


        Intent it = new Intent();
        try {
            // The content is parsed only to validate it; invalid JSON skips the PendingIntent and
            // returns null.
            jsonObject = new JSONObject(content);
            // The raw JSON string travels to NotifyClickReceiver under the content key.
            bundle.putString("content", content);


            it.putExtras(bundle);
            it.setClass(context, NotifyClickReceiver.class);
            // Request code 0 with FLAG_CANCEL_CURRENT cancels the previous click PendingIntent and
            // creates one carrying the new extras. A mutability flag is required when targeting
            // Android 12+.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, it, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            return pendingIntent;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
