/*
 * Opens the subscription information screen and fills its content area with one of three message
 * fragments, chosen from the data style saved in MmkvCache. onCreate records an analytics event,
 * logs the launching link's scheme and host and any "data" extra, and styles the status bar. It
 * then commits the chosen fragment into rl_content. onResume and onPause report the session to
 * Umeng.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.bean.DataStyle;
import com.milevik.qixinginfo.fragment.MessageFragment;
import com.milevik.qixinginfo.fragment.MessageVipChatFragment;
import com.milevik.qixinginfo.fragment.MessageVipFragment;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.umeng.analytics.MobclickAgent;

public class SubscribeActivity extends MPermissionsActivity {

    private MessageFragment messageFragment;
    private MessageVipFragment messageVipFragment;
    private MessageVipChatFragment messageVipChatFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.trackEvent(this.getApplicationContext(), "vipguanfangzixun", null,1);


        Intent intent = getIntent();
        Uri uri = intent.getData();
        StringBuilder buffer = new StringBuilder();
        // The link and extras are read only for logging; a launch without a URI or without a
        // "data" extra just logs less.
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

        StatusBarUtil.setDarkMode(SubscribeActivity.this);
        StatusBarUtil.setLightMode(SubscribeActivity.this);
        StatusBarUtil.setColor(SubscribeActivity.this, getResources().getColor(R.color.meg_bg));

        // Unknown_2 gets MessageVipFragment; Table_1, TableText_3 and Simplicity_4 get the chat
        // fragment; every other style, ShortMessage_0 included, falls back to MessageFragment.
        DataStyle style = MmkvCache.getInstance().getStyle();
        if (style == DataStyle.Unknown_2){
            messageVipFragment = MessageVipFragment.newInstance(false);
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_content,messageVipFragment).commit();
        }else if (style == DataStyle.Table_1 || style == DataStyle.TableText_3 || style == DataStyle.Simplicity_4){
            // The chat fragment starts at the "position" extra; a launch without that extra opens
            // it at position 3.
            messageVipChatFragment = MessageVipChatFragment.newInstance(getIntent().getIntExtra("position",3));
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_content,messageVipChatFragment).commit();
        }else {
            messageFragment = MessageFragment.newInstance(false);
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_content,messageFragment).commit();
        }



    }

    @Override
    protected void onResume() {
        super.onResume();

        // MobclickAgent needs onResume and onPause paired on each screen so that Umeng records
        // page and session timing.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }
}
