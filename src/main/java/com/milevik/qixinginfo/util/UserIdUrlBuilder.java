/*
 * Appends a userId parameter with & when the url already has ?, else with ?; an empty url or id
 * gives an empty string.
 */
package com.milevik.qixinginfo.util;

import android.text.TextUtils;

public class UserIdUrlBuilder {

    public static String appendUserId(String url, String userId) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(userId)) return "";
        if (url.contains("?")) return url + "&userId=" + userId;
        return url + "?userId=" + userId;
    }
}
