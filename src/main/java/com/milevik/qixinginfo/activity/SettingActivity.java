package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.SampleApplicationLike;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;

import org.greenrobot.eventbus.EventBus;

/**
 * System settings ("系统设置"), opened from the mine page once logged in. Each row opens its own
 * screen: the switches, the list of collected personal information, the privacy policy and the ICP
 * filing page (both in WebBeiAnActivity) and about. Logging out puts the guest in place of the
 * stored user and posts LoginEvent, so the mine page redraws itself as logged out.
 */
public class SettingActivity extends ThemePermissionsActivity implements View.OnClickListener {
    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        initView();
    }

    private void initView() {
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText("系统设置");
        ImageView backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);

        findViewById(R.id.rl_switch).setOnClickListener(this);
        findViewById(R.id.rl_info_collect).setOnClickListener(this);
        findViewById(R.id.rl_privacy).setOnClickListener(this);
        findViewById(R.id.rl_beian).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);

        versionText = findViewById(R.id.tv_version);
        versionText.setText("V" + SampleApplicationLike.appInfo.getVersionName());
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_switch:
                startActivity(new Intent(this, SwitchActivity.class));
                break;
            case R.id.rl_info_collect:
                startActivity(new Intent(this, InfoCollectListAllActivity.class));
                break;
            case R.id.rl_privacy:
                // Same privacy page that the first-start privacy dialog links to.
                intent = new Intent(this, WebBeiAnActivity.class);
                intent.putExtra("url", ApiConfig.interfaceHead + "/index.php/ffv2/Register/legalDeclaration");
                startActivity(intent);
                break;
            case R.id.rl_beian:
                // Type "1" titles the page as the ICP filing system.
                intent = new Intent(this, WebBeiAnActivity.class);
                intent.putExtra("url", ApiConfig.WEB_BASE_URL + "beian");
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.rl_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.tv_logout:
                new AlertDialog2(this).buildView()
                        .setTitle("退出登录")
                        .setMessage("确定退出当前账号吗？")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                logout();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    private void logout() {
        // Back to the guest, as at start-up: screens read the user's id without a login check.
        UserManager.getInstance().setUser(UserSession.getFallbackUser());
        EventBus.getDefault().post(new LoginEvent());
        ToastUtil.show(this, "已退出登录");
        finish();
    }
}
