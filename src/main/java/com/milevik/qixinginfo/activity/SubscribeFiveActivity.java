/*
 * Shows the official quotation screen, putting one of three fragments into rl_content according to
 * the stored data style, and measures how long the screen is in the foreground. Visible time is
 * summed across resume and pause pairs. The total is reported as a single duration event when the
 * activity is destroyed. While alive, the activity listens on EventBus, and a LoginEvent makes it
 * start a fresh copy of itself and finish, so the content is rebuilt for the new login state.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.bean.DataStyle;
import com.milevik.qixinginfo.fragment.InformationVipFragment;
import com.milevik.qixinginfo.fragment.MessageFragment;
import com.milevik.qixinginfo.fragment.MessageVipFragment;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubscribeFiveActivity extends MPermissionsActivity {

    private MessageFragment messageFragment;
    private MessageVipFragment messageVipFragment;
    private InformationVipFragment informationVipFragment;
    /**
     * mStartTime marks the latest onResume, and mDuration holds the total foreground milliseconds
     * across all completed visits.
     */
    private long mStartTime;
    private long mDuration = 0;
    private long pauseTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        EventTracker.trackEvent(this.getApplicationContext(), "vipguanfangzixun", null,1);

        Intent intent = getIntent();
        Uri uri = intent.getData();
        StringBuilder buffer = new StringBuilder();
        if (uri != null) {
            buffer.append(" scheme:" + uri.getScheme() + "\n");
            buffer.append(" host:" + uri.getHost() + "\n");
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("data")) {
            buffer.append(" extras:" + (bundle.containsKey("data") ? bundle.get("data").toString() : ""));
        }
        LogUtil.i("dev", buffer.toString());
        setContentView(R.layout.activity_subscribe_layout);

        LogUtil.i("dev--类名:",getClass().getSimpleName());

        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));    //状态栏背景色为白色

        DataStyle style = MmkvCache.getInstance().getStyle();
        if (style == DataStyle.Unknown_2){
            messageVipFragment = MessageVipFragment.newInstance(false);
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_content,messageVipFragment).commit();
        }else if (style == DataStyle.Table_1 || style == DataStyle.TableText_3 || style == DataStyle.Simplicity_4 || style == DataStyle.ShortMessage_0){
            informationVipFragment = InformationVipFragment.newInstance(false);
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_content,informationVipFragment).commit();
        }else {
            messageFragment = MessageFragment.newInstance(false);
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_content,messageFragment).commit();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event){
        try {
            // Starting the new instance before finish lets the replacement load with the
            // post-login state; any failure is only printed, leaving the current screen open.
            Intent intent  = new Intent();
            intent.setClass(mContext, SubscribeFiveActivity.class);
            startActivity(intent);
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStartTime = System.currentTimeMillis();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseTime = System.currentTimeMillis();
        // Each visit adds its pause-minus-resume span. For example, 30000 ms visible, a stay in
        // the background, then 10000 ms more gives an mDuration of 40000.
        mDuration += pauseTime - mStartTime;
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the summed foreground time is reported, once per instance; time spent paused is not
        // included.
        EventTracker.trackEventWithDuration(this.getApplicationContext(), "liulanshichang_guanfangbaojia", null,1,mDuration);


        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


}
