package com.milevik.qixinginfo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Agreement, statement and ad links: the page given by the "url" extra in the plain web screen
 * of WebBeiAnActivity.
 */
public class WebAdActivity extends WebBeiAnActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebAdActivity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
