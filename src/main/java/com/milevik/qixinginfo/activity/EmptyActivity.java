/*
 * Offers two actions: placing a home-screen shortcut to the app and scanning a QR code. Before
 * launching CaptureActivity, the scan path checks camera permission and then storage permission,
 * requesting at most one per tap. onActivityResult opens links on two accepted domains in
 * WebH5Activity, appending the user id and a signature. It hands tel: codes to the dialer and
 * rejects everything else with a toast.
 */
package com.milevik.qixinginfo.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.google.zxing.activity.CaptureActivity;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ShortcutUtils;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 空白Activity，提供添加快捷方式和扫码入口
 */
public class EmptyActivity extends MPermissionsActivity implements View.OnClickListener {

    private TextView addButton;
    private TextView scanButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_layout);
        LogUtil.info("hxx--"+"类名:",getClass().getSimpleName());

        initView();
    }

    private void initView() {
        addButton = (TextView) findViewById(R.id.tv_add);
        addButton.setOnClickListener(this);
        scanButton = (TextView) findViewById(R.id.tv_scan);
        scanButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                ShortcutUtils.createShortcut(this, R.string.app_name, R.mipmap.ic_launcher);
                break;
            case R.id.tv_scan:
                startScan();
                break;
        }
    }

    private void startScan() {
        String[] permissions = new String[1];
        int code;
        // Each tap requests at most one missing permission, camera before storage, each under its
        // own request code; this method starts the scanner only when both are already granted.
        if (ActivityCompat.checkSelfPermission(EmptyActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions[0] = Manifest.permission.CAMERA;
            code = 11003;
            requestPermissions(permissions, code);
        } else if (ActivityCompat.checkSelfPermission(EmptyActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
            code = 11004;
            requestPermissions(permissions, code);
        } else {
            Intent intent = new Intent(EmptyActivity.this, CaptureActivity.class);
            startActivityForResult(intent, 11002);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for the scan request 11002 are handled; a cancelled scan is
        // ignored.
        if (requestCode == 11002 && resultCode == RESULT_OK) {
            String result = data.getExtras().getString("qr_scan_result");
            if (result.startsWith("http") || result.startsWith("https")) {
                Uri uri = Uri.parse(result);
                // The host must pass isHostOf for one of the two accepted domains; a URL without a
                // host, or with any other host, gets the invalid-link toast.
                String host = uri.getHost();
                // 只接受本站域名及其子域名
                if (host != null && (isHostOf(host, "site-one.example") || isHostOf(host, "site-two.example"))) {
                    LogUtil.info("hxx", "=host= " + host);
                    String parameter = uri.getEncodedQuery();
                    Intent intent = new Intent();
                    intent.setClass(this, WebH5Activity.class);
                    Map<String, String> webParamMap = new HashMap<>();
                    String userId = UserManager.getInstance().getUser().getUserId();
                    // Splits the query into key=value pairs for signing; pieces without exactly
                    // one = (for example a=b=c or a bare flag) stay out of the map but remain in
                    // the URL.
                    if (!TextUtils.isEmpty(parameter)) {
                        String[] subparameter = parameter.split("&");
                        for (String s : subparameter) {
                            String[] value = s.split("=");
                            if (value != null && value.length == 2) {
                                webParamMap.put(value[0], value[1]);
                            }
                        }
                    }
                    // userId is put after parsing, so it overrides any userId already in the
                    // scanned query before the parameters are signed.
                    webParamMap.put("userId", userId);
                    String signedNonce = CommonUtil.buildSignedParams(webParamMap);
                    if(result.contains("?")) {
                        result += "&userId=" + userId + "&apiToken=" + signedNonce;
                    } else {
                        result += "?userId=" + userId + "&apiToken=" + signedNonce;
                    }
                    intent.putExtra("url", result);
                    startActivity(intent);
                } else {
                    ToastUtil.show(this, "无效的二维码链接！");
                }
            } else if (result.startsWith("tel:")) {
                // ACTION_DIAL only fills in the number in the dialer; no call is placed without
                // the user.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                phoneIntent.setData(Uri.parse(result));
                startActivity(phoneIntent);
            } else {
                ToastUtil.show(this, "无效的二维码链接！");
            }
        }
    }

    /**
     * Exact match or a dot-separated suffix: for domain d.com, the hosts d.com and a.d.com pass
     * but xd.com does not.
     */
    private static boolean isHostOf(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

}
