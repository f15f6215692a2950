/*
 * Handles an incoming deep link from a push. It reads the extras query parameter of the URI, takes
 * directionUrl from that JSON, and opens it in WebH5Activity with the current user's id appended,
 * but only when isAppWebUrl accepts the URL. A rejected URL is only logged.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.UrlParamParser;
import com.milevik.qixinginfo.util.UserManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaWeiPushMessageActivity extends AppCompatActivity {

    public String type = "";
    public String url = "";
    public String TAG = "hxx";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info("hxx--类名:", getClass().getSimpleName() );
        Uri uri = getIntent().getData();

        if (null != uri) {
            String urlPath = uri.toString();
            LogUtil.info("hxx", urlPath);

            Map<String, String> urlMap = UrlParamParser.parseQueryParams(urlPath);
            String extra = urlMap.get("extras");
            if (!TextUtils.isEmpty(extra)) {
                try {
                    // "extras" must be a JSON object with a string "directionUrl". A parse failure
                    // or missing key is printed, and the activity finishes.
                    JSONObject extraJsonObj = new JSONObject(extra);
                    String directionUrl = extraJsonObj.getString("directionUrl");
                    // The URL must pass the scheme and host check, or onCreate returns before any
                    // intent is built.
                    if (!isAppWebUrl(directionUrl)) {
                        LogUtil.info("hxx", "ignored directionUrl: " + directionUrl);
                        return;
                    }

                    Intent intent = new Intent();
                    String userId =  UserManager.getInstance().getUser().getUserId();
                    if(directionUrl.contains("?")){
                        intent.putExtra("url", directionUrl + "&userId=" + userId);
                    }else{
                        intent.putExtra("url", directionUrl + "?userId=" + userId);
                    }

                    intent.setClass(HuaWeiPushMessageActivity.this, WebH5Activity.class);
                    startActivity(intent);
                    finish();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    finish();
                }
            }
        }
    }

    /**
     * Accepts only http or https, compared without case, and a host equal to the host of
     * ApiConfig.WEB_BASE_URL, also compared without case. Port and path are not checked, and a URL
     * without a host is rejected.
     */
    static boolean isAppWebUrl(String url) {
        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        String host = target.getHost();
        String baseHost = Uri.parse(ApiConfig.WEB_BASE_URL).getHost();
        return ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                && host != null && host.equalsIgnoreCase(baseHost);
    }

}
