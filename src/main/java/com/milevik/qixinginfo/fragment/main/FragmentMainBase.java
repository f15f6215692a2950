/*
 * Base fragment that tints the host activity's status bar when the fragment is created. It also
 * lets subclasses check whether a URL is on the app's H5 host.
 */
package com.milevik.qixinginfo.fragment.main;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.util.AppUtils;

/**
 * 统一设置状态栏颜色的Fragment基类。
 */
public class FragmentMainBase extends Fragment {
    protected boolean statusBarDark = false;

    public FragmentMainBase(boolean statusBarDark) {
        this.statusBarDark = statusBarDark;
    }

    /**
     * 将状态栏设置为主题灰色。
     */
    public void applyStatusBar(Activity activity) {
        if (AppUtils.isActivityAlive(activity)) {
            // Light status-bar mode needs API 23, so older versions only get the color.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtil.setLightMode(activity);
            }
            StatusBarUtil.setColor(activity, activity.getResources().getColor(R.color.main_gray));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBar(getActivity());
    }

    /**
     * Whether a page is on the app's own H5 host; only such pages get the web bridge's token and
     * signature.
     */
    protected boolean isAppPage(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        // Hosts compare case-insensitively. An empty URL, a URL without a host, or an h5BaseUrl
        // without a host gives false.
        String host = Uri.parse(pageUrl).getHost();
        String appHost = Uri.parse(ApiConfig.h5BaseUrl).getHost();
        return host != null && appHost != null && host.equalsIgnoreCase(appHost);
    }
}
