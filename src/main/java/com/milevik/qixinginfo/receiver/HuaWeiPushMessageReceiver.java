/*
 * Receives push tokens and data messages from the HMS push service. A new token is stored in the
 * MMKV cache under push_regId. A data message is parsed as JSON, and its type picks one action: a
 * spoken announcement, a trade sound, or a web page opened in WebH5Activity. Any action runs only
 * when the cached openVoice flag is on, the cached isPlaying flag is off, and the phone is neither
 * ringing nor in a call. Messages with empty data, or any failure while parsing or acting, are
 * dropped.
 */
package com.milevik.qixinginfo.receiver;

import android.app.Service;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.global.AppUrls;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.VoicePlayer;

import org.json.JSONObject;

public class HuaWeiPushMessageReceiver  extends HmsMessageService {


    public HuaWeiPushMessageReceiver() {
        LogUtil.info("hxx","huawei_构造");
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        LogUtil.info("hxx","huawei_token111:" + s);

        // Overwrites any earlier token stored under the same key.
        MmkvCache.getInstance().put("push_regId", s);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        LogUtil.info("hxx", "onMessageReceived is called");
        // 判断消息是否为空
        if (message == null) {
            LogUtil.error("hxx", "Received message entity is null!");
            return;
        }
        String Data = message.getData();
        TelephonyManager telephonyManager = (TelephonyManager) getApplication().getSystemService(Service.TELEPHONY_SERVICE);
        // OFFHOOK covers an active call and RINGING an incoming one, so either state blocks every
        // action below, including the page launches for types 10 and 11.
        boolean isPhoneRing = telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK || telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING;
        if (!TextUtils.isEmpty(Data)) {
            try {
                JSONObject json = new JSONObject(Data);
                // type is required: if it is missing or not an int, getInt throws and the catch
                // drops the whole message, while directionUrl and content fall back to empty
                // strings.
                int type = json.getInt("type");
                String voice_url = "";
                if(json.has("directionUrl")){
                    voice_url = json.getString("directionUrl");
                }

                String voice = "";
                if(json.has("content")){
                    voice = json.getString("content");
                }
                // openVoice defaults to true and isPlaying to false, so a device with neither key
                // stored acts on messages.
                boolean open = MmkvCache.getInstance().getBoolean("openVoice", true);
                boolean isPlaying = MmkvCache.getInstance().getBoolean("isPlaying", false);
                if(open && !isPlaying && !isPhoneRing){
                    // Types 5 and 7 take the same path: init the player with the application
                    // context, then speak content with directionUrl; a type not listed here does
                    // nothing.
                    if(type == 5){
                        VoicePlayer.getInstance().init(getApplication());
                        VoicePlayer.getInstance().speakWithState(voice, voice_url);
                    }else if(type == 6){
                        // mmType is required only for this type; if it is absent, getInt throws
                        // and no sound plays.
                        int mm_type = json.getInt("mmType");
                        VoicePlayer.getInstance().playTradeSound(getApplication(), mm_type);
                    }else if(type == 7){
                        VoicePlayer.getInstance().init(getApplication());
                        VoicePlayer.getInstance().speakWithState(voice, voice_url);
                    }else if (type == 8){
                        // optInt gives 0 when isMp3 is missing, so such type 8 messages stay
                        // silent.
                        int is_mp3 = json.optInt("isMp3");
                        if(is_mp3 == 1){//只有mp3消息需要语音播报
                            VoicePlayer.getInstance().init(getApplication());
                            VoicePlayer.getInstance().speakWithState(voice, voice_url);
                        }
                    }else if( type == 10){
                        String userId = UserManager.getInstance().getUser().getUserId();
                        Intent intent = new Intent(getApplication(), WebH5Activity.class);
                        intent.putExtra("url", AppUrls.HOME_BASE_URL + "home/Message/tellist/userId/" + userId);
                        // Needed because the activity is started from a service context, which has
                        // no task of its own.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }else if( type == 11 ){
                        String userId = UserManager.getInstance().getUser().getUserId();
                        String uid = "";
                        if(json.has("mid")){
                            uid =  json.getString("mid");
                        }
                        Intent intent = new Intent(getApplication(), WebH5Activity.class);
                        // mid is optional; without it uid stays empty, so userId 42 gives a query
                        // of userId=42&uid= with nothing after the last equals sign.
                        intent.putExtra("url", AppUrls.OFFICIAL_BASE_URL + "index.php/official/recommendquotes?userId=" + userId + "&uid=" + uid);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            } catch (Exception e){
                // Catches JSON errors and any runtime failure from the player or the activity
                // launch, so one bad message never escapes this callback.
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onSendError(String s, Exception e) {
        // Only the exception message is logged; the first argument is not.
        LogUtil.info("hxx","exception" + e.getMessage());
    }

}
