/*
 * Chooser screen with two rows, one for personal and one for business verification. Tapping a row
 * opens the matching verification activity and closes this screen. Back from the verification
 * screen then skips this chooser.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.util.LogUtil;

public class ToAuthActivity extends ThemePermissionsActivity implements View.OnClickListener {
    private RelativeLayout personAuthLayout,busAuthLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_auth_layout);
        LogUtil.info("hxx--类名:",getClass().getSimpleName());
        initView();
        initNavigationBar();
    }

    /**
     * Both rows send clicks to onClick here, and onClick chooses the target by the tapped view's
     * id.
     */
    private void initView(){
        personAuthLayout = findViewById(R.id.rl_auth_person);
        personAuthLayout.setOnClickListener(this);
        busAuthLayout = findViewById(R.id.rl_auth_bus);
        busAuthLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_auth_person:
                startActivity(new Intent(ToAuthActivity.this, PersonAuthActivity.class));
                // finish() runs after startActivity, so this chooser is gone from the back stack
                // once a row is picked.
                finish();
                break;
            case R.id.rl_auth_bus:
                startActivity(new Intent(ToAuthActivity.this, BusAuthActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

}
