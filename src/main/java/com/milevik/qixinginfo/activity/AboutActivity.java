/*
 * Shows the about screen: onCreate inflates activity_about, logs the class's simple name and looks
 * up the content TextView.
 */
package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.util.LogUtil;

/**
 * 关于界面
 */
public class AboutActivity extends ThemePermissionsActivity implements
        View.OnClickListener{
    private TextView mTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        LogUtil.info("dev--类名:", getClass().getSimpleName());
        mTvContent=findViewById(R.id.tv_content);

    }

    @Override
    public void onClick(View v) {
        // Every view id falls to the default branch, so a click has no effect.
        switch (v.getId()) {
            default:
                break;
        }
    }
}
