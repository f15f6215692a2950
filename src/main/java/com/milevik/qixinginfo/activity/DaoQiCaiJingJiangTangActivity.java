/*
 * Hosts one lecture or article list fragment under a red status bar. The fragment is chosen by the
 * mutual key in the launch intent, and the header text comes from the title extra. Known keys fall
 * into three groups, and each group's fragment is built through newInstance with the same key and
 * placed into rl_content. The back icon closes the screen, and Umeng page statistics start and
 * pause with the lifecycle.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.fragment.DaoQiWenZhangFragment;
import com.milevik.qixinginfo.fragment.DaoQiZiXunFenXiFragment;
import com.milevik.qixinginfo.fragment.FuturesJiangTangSingleFragment;
import com.milevik.qixinginfo.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

/**
 *讲堂
 */
public class DaoQiCaiJingJiangTangActivity extends MPermissionsActivity implements View.OnClickListener {

    //控件
    private ImageView iv_back;
    private TextView titleView;
    private FuturesJiangTangSingleFragment futuresFragment;
    private DaoQiWenZhangFragment articleFragment;
    private DaoQiZiXunFenXiFragment analysisFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded so the instance is not registered with the default EventBus a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_daoqi_daohang_detail);
        LogUtil.info("hxx--"+"类名:",getClass().getSimpleName());
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.new_daoqi_red_main));

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);

        Intent intent = this.getIntent();
        titleView.setText(intent.getStringExtra("title"));
        String typeKey = intent.getStringExtra("mutual");
        // The key is passed to the fragment unchanged so it can load its own category; a key
        // outside the three groups adds no fragment.
        if(typeKey.equals("lecture") || typeKey.equals("financial")) {//特色讲堂/财经讲堂
            futuresFragment = FuturesJiangTangSingleFragment.newInstance(typeKey);
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, futuresFragment).commit();
        } else if(typeKey.equals("morning") || typeKey.equals("novice") || typeKey.equals("open")
                || typeKey.equals("kLine") || typeKey.equals("celebrity")) {//早晚评、期货入门、公开课、K线图、名家讲堂
            articleFragment = DaoQiWenZhangFragment.newInstance(typeKey);
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, articleFragment).commit();
        } else if(typeKey.equals("industry") || typeKey.equals("market")) {//行业、市场资讯
            analysisFragment = DaoQiZiXunFenXiFragment.newInstance(typeKey);
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, analysisFragment).commit();
        } else if(typeKey.equals("policy")) {//品种政策
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MobclickAgent onResume and onPause calls are paired so the analytics library can
        // time each visit to this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

}
