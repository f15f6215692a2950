/*
 * Screen with a date-range picker and three links. The browsing-history web page needs a logged-in
 * user; the release-type chooser and MainActivity open directly. The picker shows an XPopup popup,
 * and the chosen option only changes the label text.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.dialog.DateSelectInfoCollectPopup;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.UserManager;

public class UserRunListActivity extends ThemePermissionsActivity implements View.OnClickListener {
    private LinearLayout selectLayout;
    private TextView selectText,detailView1,detailView2,detailView3;
    /**
     * A new popup is created on each tap of the picker, replacing the one held here.
     */
    private DateSelectInfoCollectPopup dateSelectPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_run_list_layout);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        initView();
        initNavigationBar();
    }

    private void initView() {
        selectLayout = findViewById(R.id.lin_select);
        selectLayout.setOnClickListener(this);
        selectText = findViewById(R.id.tv_select);
        detailView1 = findViewById(R.id.tv_detail01);
        detailView1.setOnClickListener(this);
        detailView2 = findViewById(R.id.tv_detail02);
        detailView2.setOnClickListener(this);
        detailView3 = findViewById(R.id.tv_detail03);
        detailView3.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_detail01:
                // A user who is not logged in goes to the login flow instead of the history page.
                if(!CommonUtil.isUserLogin()){
                    CommonUtil.startLoginByType(mContext);
                }else{
                    String userId;
                    try {
                        userId = UserManager.getInstance().getUser().getUserId();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If reading the user id throws anything, the fixed id "43733" is used in
                        // the URL.
                        userId = "43733";
                    }
                    Intent intent = new Intent();
                    intent.setClass(mContext, WebH5Activity.class);
                    // The web page gets the user id as the "userId" query parameter on the H5 host
                    // path.
                    intent.putExtra("url", ApiConfig.H5_HOST + "/ffv2/market/myviewmarket" + "?userId=" + userId);
                    EventTracker.trackEvent(mContext, "liulanlishi", null, 1);
                    startActivity(intent);
                }
                break;
            case R.id.tv_detail02:
                // Unlike the history link, this link and the next open their screens without a
                // login check.
                Intent intent = new Intent();
                intent.setClass(mContext, ChooseReleaseTypeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_detail03:
                Intent intent1 = new Intent();
                intent1.setClass(mContext, MainActivity.class);
                startActivity(intent1);
                break;
            case R.id.lin_select:
                dateSelectPopup = new DateSelectInfoCollectPopup(mContext);
                new XPopup.Builder(mContext).asCustom(dateSelectPopup).show();
                // The option listener is attached after show(). Each of the three options only
                // sets the label; no other state changes.
                dateSelectPopup.setMyOnClick(new DateSelectInfoCollectPopup.OnDateOptionListener() {
                    @Override
                    public void onFirstOption() {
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
            default:
                break;
        }
    }

}
