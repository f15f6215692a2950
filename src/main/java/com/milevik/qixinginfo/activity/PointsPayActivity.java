/*
 * Shows a screen titled for points payment whose only control, the back view, finishes it;
 * initView binds the title and back views after the layout is set.
 */
package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.util.LogUtil;

public class PointsPayActivity extends MPermissionsActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView backView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_pay_layout);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        initView();
    }


    private void initView() {
        backView = (TextView) findViewById(R.id.tv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("积分支付");
        backView.setOnClickListener(this);
    }

    /**
     * Only the back view is handled; any other click does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

}
