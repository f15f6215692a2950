/*
 * Shows a date-range label and seven detail rows that each open another screen. The select row
 * opens a DateSelectInfoCollectPopup whose three options change only the label text. Rows 01 to 05
 * and row 07 first require a logged-in user and otherwise open login instead. With a login, rows
 * 01 to 05 open the user center and row 07 opens the website in WebH5Activity, recording an event
 * first. Row 06 opens the price market with no login check.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.price.PriceMarketActivity;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.dialog.DateSelectInfoCollectPopup;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;

public class InfoCollectListActivity extends ThemePermissionsActivity implements View.OnClickListener {

    private LinearLayout selectLayout;
    private TextView selectText;
    private DateSelectInfoCollectPopup datePopup;
    private TextView detailView01,detailView02,detailView03,detailView04,detailView05,detailView06,detailView07;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_collect_list_layout);
        LogUtil.info("hxx--类名:", this.getClass().getSimpleName());
        initView();
        setStatusBarTheme();
  }

    private void initView() {
         selectLayout = this.findViewById(R.id.lin_select);
         selectLayout.setOnClickListener(this);
         selectText = this.findViewById(R.id.tv_select);
         detailView01= this.findViewById(R.id.tv_detail01);
         detailView01.setOnClickListener(this);
        detailView02= this.findViewById(R.id.tv_detail02);
        detailView02.setOnClickListener(this);
        detailView03= this.findViewById(R.id.tv_detail03);
        detailView03.setOnClickListener(this);
        detailView04= this.findViewById(R.id.tv_detail04);
        detailView04.setOnClickListener(this);
        detailView05= this.findViewById(R.id.tv_detail05);
        detailView05.setOnClickListener(this);
        detailView06= this.findViewById(R.id.tv_detail06);
        detailView06.setOnClickListener(this);
        detailView07= this.findViewById(R.id.tv_detail07);
        detailView07.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.lin_select:
                // A new popup is created on each tap, with its own listener attached.
                datePopup = new DateSelectInfoCollectPopup(mContext);
              new XPopup.Builder(mContext).asCustom(datePopup).show();
                datePopup.setMyOnClick(new DateSelectInfoCollectPopup.OnDateOptionListener() {
                    @Override
                    public void onFirstOption() {
                        // The options set the label to "last 7 days", "last 1 month" or "last 3
                        // months"; nothing is reloaded here.
                        selectText.setText("近7天");
                    }

                    @Override
                    public void onSecondOption() {
                        selectText.setText("近1个月");
                    }

                    @Override
                    public void onThirdOption() {
                        selectText.setText("近3个月");
                    }
                });
                break;
            case R.id.tv_detail01:
            case R.id.tv_detail02:
            case R.id.tv_detail03:
            case R.id.tv_detail04:
            case R.id.tv_detail05:
                // Without a login the login screen is opened and the target screen is not.
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(mContext);
                    return;
                }
                intent = new Intent(mContext, UserCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_detail06:
                // Row 06 has no login check.
                intent = new Intent();
                intent.setClass(mContext, PriceMarketActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_detail07:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(mContext);
                    return;
                }
                intent = new Intent(mContext, WebH5Activity.class);
                // The page URL comes from CommonUtil.getWebsiteUrl, and the visit is tracked
                // before the screen starts.
                intent.putExtra("url", CommonUtil.getWebsiteUrl());
                EventTracker.trackEvent(mContext, "gongsizhuye", null, 1);
                startActivity(intent);
                break;
        }
    }
}
