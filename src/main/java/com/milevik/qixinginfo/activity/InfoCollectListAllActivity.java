/*
 * Menu screen with three rows that open the person-info, run-info and device-info lists, with no
 * login check.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.util.LogUtil;

public class InfoCollectListAllActivity extends ThemePermissionsActivity implements View.OnClickListener {

    private RelativeLayout personInfoLayout,runInfoLayout,deviceInfoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_collect_list_all_layout);
        LogUtil.info("hxx--类名:", this.getClass().getSimpleName());
        initView();
        setStatusBarTheme();
    }

    private void initView() {
        personInfoLayout = this.findViewById(R.id.rl_person_info);
        personInfoLayout.setOnClickListener(this);
        runInfoLayout = this.findViewById(R.id.rl_run_info);
        runInfoLayout.setOnClickListener(this);
        deviceInfoLayout = this.findViewById(R.id.rl_device_info);
        deviceInfoLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each row starts its screen with a plain Intent carrying no extras.
        switch (v.getId()) {
            case R.id.rl_person_info:
               intent = new Intent(mContext, InfoCollectListActivity.class);
               startActivity(intent);
                break;
            case R.id.rl_run_info:
                intent = new Intent(mContext, UserRunListActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_device_info:
                intent = new Intent(mContext, DeviceInfoListActivity.class);
                startActivity(intent);
                break;
        }
    }
}
