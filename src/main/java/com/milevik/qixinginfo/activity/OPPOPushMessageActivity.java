/*
 * Opens the page a push notification points to. It takes the "extras" query parameter from the
 * launch URI, parses it as JSON and reads directionUrl. If HuaWeiPushMessageActivity.isAppWebUrl
 * accepts that URL, it opens WebH5Activity with the current user id appended.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.UrlParamParser;
import com.milevik.qixinginfo.util.UserManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OPPOPushMessageActivity extends AppCompatActivity {
    public String type = "";
    public String url = "";
    public String TAG = "app";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info("app--类名:", getClass().getSimpleName());
        //获取Uri
        Uri uri = getIntent().getData();
        // Without a data URI or a non-empty "extras" value, nothing is launched.
        if (uri != null) {
            Map<String, String> map = UrlParamParser.parseQueryParams(uri.toString());

            if (!TextUtils.isEmpty(map.get("extras"))) {
                try {
                    String json = map.get("extras");
                    JSONObject jsonObject = new JSONObject(json);
                    // getString throws JSONException when the key is missing, which the catch
                    // below handles by finishing.
                    String directionUrl = jsonObject.getString("directionUrl");
                    // As in HuaWeiPushMessageActivity, only pages of the app's own web host open.
                    if (!HuaWeiPushMessageActivity.isAppWebUrl(directionUrl)) {
                        LogUtil.info(TAG, "ignored directionUrl: " + directionUrl);
                        return;
                    }
                    Intent intent = new Intent();
                    String userId = UserManager.getInstance().getUser().getUserId();
                    // The separator follows any existing query string: "page" becomes
                    // "page?userId=U" and "page?a=1" becomes "page?a=1&userId=U".
                    if (directionUrl.contains("?")) {
                        intent.putExtra("url", directionUrl + "&userId=" + userId);
                    } else {
                        intent.putExtra("url", directionUrl + "?userId=" + userId);
                    }
                    intent.setClass(this, WebH5Activity.class);
                    startActivity(intent);
                    // Finishing after the launch keeps this screen out of the back stack.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    finish();
                }

            }

        }
    }

}
