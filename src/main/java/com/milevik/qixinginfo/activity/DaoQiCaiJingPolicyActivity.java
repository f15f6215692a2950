/*
 * Shows the policy list fragment for the category named by the mutual extra, with the title extra
 * in the header and a red status bar. Tapping the search row opens the shared search input screen,
 * and the back icon closes this one. Umeng page timing follows onResume and onPause.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.fragment.DaoQiPolicyFragment;
import com.milevik.qixinginfo.search.activity.PublicSearchInputActivity;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

/**
 *政策
 */
public class DaoQiCaiJingPolicyActivity extends MPermissionsActivity implements View.OnClickListener {

    //控件
    private ImageView iv_back;
    private TextView titleView;
    private DaoQiPolicyFragment policyFragment;
    private LinearLayout searchLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_daoqicaijing_policy);
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.new_daoqi_red_main));

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        searchLayout = findViewById(R.id.lin_sousuo);
        // The whole search row is the tap target, not only its icon.
        searchLayout.setOnClickListener(view -> openSearch(view));
        Intent intent = this.getIntent();
        titleView.setText(intent.getStringExtra("title"));
        // The fragment receives the raw mutual value and is placed into rl_content in a single
        // replace transaction.
        policyFragment = DaoQiPolicyFragment.newInstance(intent.getStringExtra("mutual"));
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, policyFragment).commit();
    }

    private void openSearch(View view) {
        // Starts the search input screen with an empty initial query.
        PublicSearchInputActivity.start(this, 11, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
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
