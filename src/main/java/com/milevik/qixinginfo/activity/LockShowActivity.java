/*
 * Shows a card over the lock screen with one item fetched for the current user: either a person
 * card (find 2) or a buy/sell post (find 1), plus an optional ad image. onCreate sets the window
 * flags, binds the views and then calls loadLockInfo. onNewIntent reloads and wakes the screen if
 * it is off. loadLockInfo parses the JSON reply into a message, an ad, a type and an item id and
 * hands them to showContent. showContent fills the text and wires the ad and detail clicks; each
 * click opens WebH5Activity with the userId appended and then closes this screen.
 */
package com.milevik.qixinginfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.model.ADInfo;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.ImageLoader;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.BottomToTopFinishLayout;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LockShowActivity extends MPermissionsActivity implements View.OnClickListener {
    private TextView contentText;
    private ImageView adImage;
    private ImageView shakeStartImage;
    private ImageView shakeNoImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置在屏幕锁屏状态下显示
        Window window = getWindow();
        // These flags let the window appear above the keyguard and switch the display on when the
        // activity starts.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_lock_show_layout);
        LogUtil.i("devlog--类名:",this.getClass().getSimpleName());
        // initView must run before loadLockInfo, because the response path ends in showContent,
        // which uses the view fields assigned there.
        initView();
        loadLockInfo();
    }

    private void initView() {
        BottomToTopFinishLayout finishLayout = (BottomToTopFinishLayout) findViewById(R.id.rl_father);
        // The root layout's finish listener is the only way shown here to dismiss the card without
        // clicking through.
        finishLayout.setOnFinishListener(new BottomToTopFinishLayout.OnFinishListener() {
            @Override
            public void onFinish() {
                finish();
            }
        });
        contentText=(TextView)findViewById(R.id.tv_show_content);
        adImage=(ImageView)findViewById(R.id.iv_ad_img);
        shakeStartImage=(ImageView)findViewById(R.id.iv_shake_start);
        shakeNoImage=(ImageView)findViewById(R.id.iv_shake_no);
    }

    private void loadLockInfo() {
        final String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> map = new HashMap();
        // The user id is the only form parameter the server receives.
        map.put("userId", userId);
        HttpManager.createFormBuilder().url(ApiConfig.API_URL + "findyyy").
                params(map).
                build().execute(new ResultCallback() {

            @Override
            public void onResponse(Object response, int id) {
                // The response is cast to String, so any other response type would throw
                // ClassCastException inside the callback.
                handleResponse((String) response, id);
            }

            // Network failures are ignored, so the card keeps whatever the layout shows by
            // default.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            public void handleResponse(String response, int id) {
                LogUtil.i("devlog", "LockShow----" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int isSuc = jsonObject.getInt("isSuc");
                    // isSuc -1 only shows a toast, and showContent is never called. A missing
                    // isSuc key throws JSONException, which the catch below logs.
                    if (isSuc == -1) {
                       ToastUtil.show(LockShowActivity.this,"完善主营后可开启弹屏功能");
                    } else {
                        // This default text doubles as a flag: showContent compares against the
                        // identical literal to switch to the "nothing found" image, so the two
                        // strings must stay the same.
                        String findMsg = "什么也没获得到，再试一次吧";
                        String finderName = "";//商圈名
                        String finderRealName = "";//姓氏
                        String finderMainText = "";//主营
                        String findTitle = "";//标题
                        String findContent = "";//内容
                        String findId =  "";//内容ID
                        int find=0;//1.帖子，2名片
                        // Any isSuc other than -1 or 1 skips item parsing, leaves find at 0 and
                        // shows the default message, with an ad if one is present.
                        if (isSuc == 1) {
                            find = jsonObject.getInt("find");
                            if (find == 2) {
                                Object data = jsonObject.opt("data");
                                // A missing data field, JSON null or the string "null" keeps the
                                // default message.
                                if (data != null && data != JSONObject.NULL && !data.equals("null")) {
                                    JSONObject item=jsonObject.getJSONObject("data");
                                    findId=item.getString("id");
                                    item.getString("cricle_home_id");
                                    finderName=item.getString("cricle_home_name");
                                    // An empty name or the literal string "null" falls back to the
                                    // nationwide market label.
                                    if(TextUtils.isEmpty(finderName)||"null".equals(finderName)||finderName==null){
                                        finderName="全国市场";
                                    }
                                    finderRealName=item.getString("real_name");
                                    // The placeholder is used when the name is shorter than two
                                    // characters or no user is logged in. Otherwise only the first
                                    // character is kept, so a three-character name becomes one
                                    // character.
                                    if(TextUtils.isEmpty(finderRealName)||finderRealName.length()<2||!CommonUtil.isUserLogin()){
                                        finderRealName="尚未登录";
                                    } else {
                                        finderRealName=finderRealName.substring(0,1);
                                    }
                                    finderMainText=item.getString("main");
                                    // The card has three lines: the market name, the surname
                                    // followed by the title for "boss", and the main business.
                                    findMsg = finderName +"\n"+finderRealName+ "老板"+"\n"+"主营:"+finderMainText;
                                }
                            } else if (find == 1) {
                                Object data = jsonObject.opt("data");
                                if (data != null && data != JSONObject.NULL && !data.equals("null")) {
                                    JSONObject item=jsonObject.getJSONObject("data");
                                    findTitle=item.getString("title");
                                    // Long text is cut and marked with "...": a 25-character title
                                    // becomes its first 20 characters plus "...", and content is
                                    // cut the same way at 28 characters.
                                    if(findTitle.length()>20){
                                        findTitle=findTitle.substring(0,20)+"...";
                                    }
                                    findContent=item.getString("conts");
                                    if(findContent.length()>28){
                                        findContent=findContent.substring(0,28)+"...";
                                    }
                                    findId=item.getString("id");
                                    int isSd = item.getInt("is_sd");
                                    item.getString("cricle_home_id");
                                    finderName=item.getString("cricle_home_name");
                                    if(TextUtils.isEmpty(finderName)||"null".equals(finderName)||finderName==null){
                                        finderName="全国市场";
                                    }

                                    // is_sd 1 selects the sell labels, and any other value selects
                                    // the buy labels. The leading spaces indent the left-aligned
                                    // text.
                                    if (isSd == 1) {
                                        findMsg = "       [所属商圈]:" + finderName + "\n       [卖货标题]:" + findTitle + "\n       [卖货内容]:" + findContent;
                                    } else {
                                        findMsg = "       [所属商圈]:" + finderName + "\n       [买货标题]:" + findTitle + "\n       [买货内容]:" + findContent;
                                    }
                                }
                            } else {
                                // With isSuc 1 and an unknown find value the message is empty
                                // rather than the default. showContent therefore shows the start
                                // image, not the "nothing found" one.
                                findMsg = "";
                            }
                            LogUtil.i("devlog", "start--" + findMsg);
                        }
                        ADInfo adInfo = null;
                        // The ad is read whenever the key exists, whatever the value of find. A
                        // missing img or linkUrl throws and aborts the whole display.
                        if (jsonObject.has("ad")) {
                            adInfo = new ADInfo();
                            JSONObject adObject = jsonObject.getJSONObject("ad");
                            String img = adObject.getString("img");
                            String linkUrl = adObject.getString("linkUrl");
                            adInfo.setUrl(img);
                            adInfo.setContent(linkUrl);
                        }
                        showContent(findMsg,adInfo,find,findId);
                    }
                } catch (JSONException e) {
                    LogUtil.i("devlog", e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * findMsg must be non-null because it is compared with equals. type chooses both the alignment
     * and which detail page the start image opens.
     */
    private void showContent(String findMsg, final ADInfo adInfo, final int type, final String findId) {
        if(type==2){
            contentText.setGravity(Gravity.CENTER);
        } else {
            contentText.setGravity(Gravity.LEFT);
        }
        contentText.setText(findMsg);
        // Without an ad, the listener and image are cleared only if an earlier load attached them.
        // A reload from onNewIntent therefore does not leave a stale ad clickable.
        if(adInfo!=null){
            ImageLoader.loadImage(this,adInfo.getUrl(),adImage,R.mipmap.default_head_bg);
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String linkUrl = adInfo.getContent();
                    Intent intent = new Intent();
                    intent.setClass(LockShowActivity.this, WebH5Activity.class);
                    String userId = UserManager.getInstance().getUser().getUserId();
                    // The userId is added with "&" when the link already has a query string, or
                    // with "?" otherwise. For example, "page?b=1" becomes "page?b=1&userId=42".
                    if(linkUrl.contains("?")){
                        intent.putExtra("url", linkUrl + "&userId=" + userId);
                    } else {
                        intent.putExtra("url", linkUrl + "?userId=" + userId);
                    }
                    startActivity(intent);
                    // Finishing after the launch closes the lock card so it does not return under
                    // the web page.
                    finish();
                }
            });
        } else if (adImage.hasOnClickListeners()) {
            adImage.setOnClickListener(null);
            adImage.setClickable(false);
            adImage.setImageDrawable(null);
        }
        // Matching the default text overrides the earlier alignment choice and always centres the
        // text.
        if (findMsg.equals("什么也没获得到，再试一次吧")) {
            shakeNoImage.setVisibility(View.VISIBLE);
            shakeStartImage.setVisibility(View.GONE);
            contentText.setGravity(Gravity.CENTER);
        } else {
            shakeNoImage.setVisibility(View.GONE);
            shakeStartImage.setVisibility(View.VISIBLE);
            // Each load replaces the previous listener, so a click uses the type and id from the
            // latest response.
            shakeStartImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    String userId = UserManager.getInstance().getUser().getUserId();
                    intent.setClass(LockShowActivity.this, WebH5Activity.class);
                    // Type 2 opens the person page with uid set to the item id. Every other type
                    // opens the trade detail page with mm set to the item id.
                    if (type == 2) {
                        intent.putExtra("url", ApiConfig.WEB_URL + "index.php/person?uid=" + findId + "&userId=" + userId);
                    } else {
                        intent.putExtra("url", ApiConfig.WEB_URL+"index.php/trade/detail?mm=" + findId+ "&userId=" + userId);
                    }
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    /**
     * This is required by the implemented interface. The card's views use their own anonymous
     * listeners instead.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an intent arrives for the running instance, the data is fetched again and the same
        // views are refilled.
        loadLockInfo();
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if (!isScreenOn) {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time. The lock is released
            // straight away, so only that wake-up effect is used and the screen then follows its
            // normal timeout.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                            PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    "bright");
            wl.acquire();
            wl.release();
        }

    }

}
