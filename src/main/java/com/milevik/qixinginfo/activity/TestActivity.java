/*
 * Diagnostic screen that puts device, app and environment details into one text block in a single
 * TextView. Build fields, the stored device token, the cached "access" value and the version name
 * and code each go on a line in the form "key==value". Each group has a Chinese heading line, and
 * the risk flags from EnvironmentDetector come last.
 */
package com.milevik.qixinginfo.activity;

import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.util.AppInfoUtil;
import com.milevik.qixinginfo.util.EnvironmentDetector;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.PreferenceStore;

public class TestActivity extends MPermissionsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        TextView tv_device_info = findViewById(R.id.tv_device_info);
        int versionCode = AppInfoUtil.getVersionCode(this);
        StringBuffer sb = new StringBuffer();
        sb.append("设备信息\n");
        sb.append("fingerprint==" + Build.FINGERPRINT + "\n");
        sb.append("manufacturer==" + Build.MANUFACTURER + "\n");
        sb.append("device==" + Build.DEVICE + "\n");
        sb.append("product==" + Build.PRODUCT + "\n");
        sb.append("UTDeviceToken==" + PreferenceStore.getUTDeviceToken(this) + "\n");
        // "firm" is the same manufacturer shown above, but lowercased; brand and model are
        // lowercased too.
        sb.append("firm==" + Build.MANUFACTURER.toLowerCase() + "\n");
        sb.append("brand==" + Build.BRAND.toLowerCase() + "\n");
        sb.append("model==" + Build.MODEL.toLowerCase() + "\n");
        sb.append("release==" + Build.VERSION.RELEASE + "\n");
        sb.append("网络状态\n");
        sb.append("access==" + MmkvCache.getInstance().getString("access", "") + "\n");
        sb.append("版本号\n");
        sb.append("versionName==" + AppInfoUtil.getVersionName(this) + "\n");
        sb.append("versionCode==" + String.valueOf(versionCode) + "\n");
        sb.append("安全======\n");
        // The risk-flag text is added as it is, with no newline added after it.
        sb.append(EnvironmentDetector.getRiskFlags(this));
        tv_device_info.setText(sb);
    }
}
