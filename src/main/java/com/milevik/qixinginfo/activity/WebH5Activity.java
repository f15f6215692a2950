package com.milevik.qixinginfo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * The app's web container: the page given by the "url" extra, with the JS bridge, drawer and
 * pull-to-refresh of WebH502Activity. "isTransparent" = "1" clears the page background so a
 * popup page shows through; pull-to-refresh is on unless the opener turns it off.
 */
public class WebH5Activity extends WebH502Activity {

    private static final String EXTRA_ALLOW_REFRESH = "allowRefresh";

    public static void openUrl(Context context, String url, boolean allowRefresh) {
        if (context == null) {
            return;
        }
        Intent intent = buildIntent(context, url, allowRefresh);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openUrlDefault(Context context, String url) {
        openUrl(context, url, true);
    }

    public static void openUrlInFragment(Fragment fragment, String url) {
        openUrlInFragmentWithRefresh(fragment, url, true);
    }

    public static void openUrlInFragmentWithRefresh(Fragment fragment, String url, boolean allowRefresh) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        fragment.startActivity(buildIntent(context, url, allowRefresh));
    }

    private static Intent buildIntent(Context context, String url, boolean allowRefresh) {
        Intent intent = new Intent(context, WebH5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra(EXTRA_ALLOW_REFRESH, allowRefresh);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (webView == null) {
            return;
        }
        setAllowRefresh(getIntent().getBooleanExtra(EXTRA_ALLOW_REFRESH, true));
        if ("1".equals(getIntent().getStringExtra("isTransparent"))) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
