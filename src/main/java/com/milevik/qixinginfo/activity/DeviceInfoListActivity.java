/*
 * Displays device details on a green-themed screen. initView fills them once: a cached network
 * value plus the build brand and model in lower case. Tapping the lin_select row opens a popup
 * with three period options, and the chosen option only changes that row's text.
 */
package com.milevik.qixinginfo.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leaf.library.StatusBarUtil;
import com.lxj.xpopup.XPopup;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.dialog.DateSelectInfoCollectPopup;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;

/**
 * 设备信息收集
 */
public class DeviceInfoListActivity extends MPermissionsActivity implements View.OnClickListener {

    private LinearLayout selectLayout;
    private TextView selectText, networkText, brandText, modelText;
    private DateSelectInfoCollectPopup dateSelectPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_info_list_layout);
        LogUtil.info("hxx--"+"类名:",getClass().getSimpleName());
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.new_main_green));
        initView();
    }

    private void initView() {
        networkText = (TextView) findViewById(R.id.tv_detail01);
        brandText = (TextView) findViewById(R.id.tv_detail02);
        modelText = (TextView) findViewById(R.id.tv_detail03);

        selectLayout = (LinearLayout) findViewById(R.id.lin_select);
        selectText = (TextView) findViewById(R.id.tv_select);
        selectLayout.setOnClickListener(this);

        // Reads the value cached under the access key; if nothing was stored, the field shows an
        // empty string.
        String mac = MmkvCache.getInstance().getString("access", "");
        networkText.setText(mac);

        // Lowercased for display, so a brand reported as ABC shows as abc; the model below gets
        // the same treatment.
        String brand = Build.BRAND.toLowerCase();
        brandText.setText(brand);

        String model = Build.MODEL.toLowerCase();
        modelText.setText(model);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_select:
                // A new popup is built on every tap, so no earlier choice carries over. The
                // listener is attached after show() and maps the three options to the 7-day,
                // 1-month and 3-month labels.
                dateSelectPopup = new DateSelectInfoCollectPopup(mContext);
                new XPopup.Builder(mContext).asCustom(dateSelectPopup).show();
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
        }
    }
}
