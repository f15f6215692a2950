/*
 * Adds signing fields to request parameter maps and builds signed URLs and JSON for web pages.
 * signNormal and signPriceMarket write userId, apiToken, nonceStr, timeStamp and the app version
 * into the caller's map, then compute sign from the joined map. The URL helpers sign first and
 * then append every entry through UrlBuilder. signByModule picks the scheme from the _module_
 * entry, and signUrl re-signs an existing URL from its query string. Tokens, keys and the clock
 * offset are read from MmkvCache, so non-default values must be stored there before signing.
 */
package com.milevik.qixinginfo.net.http;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.huawei.hms.maps.model.LatLng;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.AppInfo;
import com.milevik.qixinginfo.global.SampleApplicationLike;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.EncryptUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ParamUtil;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.json.JsonUtil;
import com.ut.device.UTDevice;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class RequestSigner {

    /**
     * A null or empty map returns url unchanged. Otherwise entries are appended in the map's
     * iteration order, and values go in as given, without URL encoding.
     */
    public static <TKey, TValue> String appendParams(String url, Map<TKey, TValue> params) {
        String result = url;
        if (params != null && !params.isEmpty()) {
            UrlBuilder builder = new UrlBuilder(url);

            Set<Map.Entry<TKey, TValue>> set = params.entrySet();
            for (Map.Entry<TKey, TValue> item : set) {
                builder.addQueryParam(item.getKey(), item.getValue());
            }
            result = builder.toString();
        }
        return result;
    }

    public static void signNormal(Map<String, String> params) {
        if (params == null) {
            return;
        }
        // The old sign is removed first so it is not part of the string being signed.
        params.remove("sign");
        params.put("_module_", "module.normal");
        long currentTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(params.get("userId"))) {
            params.put("userId", UserSession.getUserId());
        }
        String apiToken = MmkvCache.getInstance().getString("API_TOKEN", "");
        String apiSafeKey = MmkvCache.getInstance().getString("API_SAFE_KEY", "YOUR_API_SAFE_KEY");
        String apiSafeKeyId = MmkvCache.getInstance().getString("API_SAFE_KEY_ID", "101");
        String apiSafePrefix = MmkvCache.getInstance().getString("API_SAFE_PREFIX", "");
        // The cached key, id and prefix are used only when the key is non-default and the prefix
        // is non-empty; in every other case all three revert together, so cached and built-in
        // values never mix.
        if (!apiSafeKey.equals("YOUR_API_SAFE_KEY") && !TextUtils.isEmpty(apiSafePrefix)) {
            //已经更新解密数据了
        } else {
            apiSafePrefix = "9f";
            apiSafeKey = "YOUR_API_SAFE_KEY";
            apiSafeKeyId = "101";
        }
        // Applies the stored API_SAFE_TIME offset to the device clock; with no stored offset this
        // is 0 and time is the raw clock.
        long time = currentTime - MmkvCache.getInstance().getLong("API_SAFE_TIME", 0L);
        // Yields 100000..999999. For example, Math.random() = 0.5 gives (4.5 + 1) * 100000 =
        // 550000, and values near 1 truncate to 999999.
        int random = (int) ((Math.random() * 9 + 1) * 100000);
        String nonceStr = apiToken + apiSafeKey + time + random;
        params.put("apiToken", apiToken);
        params.put("nonceStr", EncryptUtils.hash(nonceStr));
        // timeStamp here is in seconds, while signPriceMarket sends milliseconds.
        params.put("timeStamp", String.valueOf(time / 1000));
        Context application = SampleApplicationLike.getApplicationContext();
        if (application != null) {
            // The token is looked up in order: the preference store, then MmkvCache, then a fresh
            // device id.
            String token = PreferenceStore.getUTDeviceToken(application);
            if (!TextUtils.isEmpty(token)) {
                params.put("token", token);
            }
        }
        if (TextUtils.isEmpty(params.get("token"))) {
            String token = MmkvCache.getInstance().getString("UTDeviceToken", "");
            if (!TextUtils.isEmpty(token)) {
                params.put("token", token);
            }
        }
        if (application != null && TextUtils.isEmpty(params.get("token"))) {
            //如果没有获取到则 直接获取一次
            if(PreferenceStore.getAgreeMent(application)){
                String token = UTDevice.getUtdid(application);
                params.put("token", token);
                PreferenceStore.setUTDeviceToken(application, token);
            }
        }

        AppInfo appInfo = SampleApplicationLike.appInfo;
        // appInfo is dereferenced, so it must be set before any signing.
        params.put("versionCode", String.valueOf(appInfo.getVersionCode()));
        params.put("versionName", appInfo.getVersionName());

        //最后生成sign
        params.put("kd", apiSafeKeyId);
        String signature = ParamUtil.joinParams(params);
        // sign is the prefix plus the unpadded URL-safe base64 HMAC, all upper-cased. An empty key
        // or a failed HMAC leaves only the prefix.
        params.put("sign", (apiSafePrefix + hmacSha256Base64(signature, apiSafeKey)).toUpperCase());
    }

    /**
     * 用 HmacSHA256 签名，并转换为 URL 安全、去掉末尾 '=' 的 base64 字符串
     */
    public static String hmacSha256Base64(String data, String key) {
        LogUtil.i("hxx", "data:" + data);
        // A null or empty key returns an empty string instead of throwing.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256");
            mac.init(secretKeySpec);
            byte[] buff = mac.doFinal(data.getBytes("UTF-8"));
            String encode = Base64.encodeToString(buff, Base64.NO_WRAP | Base64.URL_SAFE);
            LogUtil.i("hxx", "," + "Base64:" + encode);
            // Only trailing '=' padding is removed. The 32 HMAC bytes encode to 44 characters
            // ending in one '=', which leaves 43.
            return encode.replaceAll("=+$", "");
        } catch (NoSuchAlgorithmException e) {
        } catch (InvalidKeyException e) {
        } catch (UnsupportedEncodingException e) {
        }
        // Any of the three caught exceptions also ends here, returning an empty string.
        return "";
    }

    public static void addDeviceInfo(Context context, Map<String, String> params) {
        if (params == null) {
            return;
        }
        // Locale.ROOT keeps lower-casing independent of the device language.
        params.put("firm", android.os.Build.MANUFACTURER.toLowerCase(Locale.ROOT));
        params.put("device_brand", android.os.Build.BRAND.toLowerCase(Locale.ROOT));
        params.put("device_model", android.os.Build.MODEL.toLowerCase(Locale.ROOT));
        params.put("os", "android");
        params.put("os_version", android.os.Build.VERSION.RELEASE);
        int screenHeight = CommonUtil.getScreenHeight(context);
        int screenWidth = CommonUtil.getScreenWidth(context);
        params.put("screen_width", String.valueOf(screenWidth));
        params.put("screen_height", String.valueOf(screenHeight));
        // context must be non-null because it is dereferenced here and for the screen size; a null
        // or empty ANDROID_ID is stored as an empty string.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        params.put("androidId", TextUtils.isEmpty(androidId) ? "" : androidId);
    }

    /*
     * 签名
     */
    public static void signPriceMarket(Map<String, String> params) {
        if (params == null) {
            return;
        }
        params.remove("sign");
        // appToken is removed along with sign, so neither stale value enters the joined string.
        params.remove("appToken");
        params.put("_module_", "module.price.market");
        long currentTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(params.get("userId"))) {
            params.put("userId", UserSession.getUserId());
        }
        // memberId copies userId after the fallback, so both carry the same id.
        params.put("memberId", params.get("userId"));

        String apiSafeKey = "YOUR_PRICE_MARKET_KEY";
        long time = currentTime;
        int random = (int) ((Math.random() * 9 + 1) * 100000);
        params.put("apiToken", MmkvCache.getInstance().getString("API_TOKEN", ""));
        String nonceStr = MmkvCache.getInstance().getString("API_TOKEN", "") + apiSafeKey + time + random;
        params.put("nonceStr", EncryptUtils.hash(nonceStr));
        // Raw milliseconds, with no server offset applied.
        params.put("timeStamp", String.valueOf(time));
        AppInfo appInfo = SampleApplicationLike.appInfo;
        params.put("versionCode", String.valueOf(appInfo.getVersionCode()));
        params.put("versionName", appInfo.getVersionName());
        String signature = ParamUtil.joinParams(params);
        // This scheme appends the key to the joined string and hashes the result, instead of using
        // the HMAC from signNormal.
        signature += apiSafeKey;
        params.put("sign", EncryptUtils.hash(signature));
        // appToken is added after sign, so it is not part of the signed string; it hashes userId,
        // timeStamp and the key.
        String sessionKey = params.get("userId") + params.get("timeStamp") + apiSafeKey;
        params.put("appToken", EncryptUtils.hash(sessionKey));
    }

    /**
     * Null or empty maps are left unchanged. A missing or unknown _module_ goes to signNormal,
     * which then overwrites _module_ with module.normal.
     */
    public static void signByModule(Map<String, String> params) {
        if (params != null && !params.isEmpty()) {

            String module = params.get("_module_");
            if (module != null) {
                switch (module) {
                    case "module.normal": {
                        signNormal(params);
                    }
                    break;
                    case "module.price.market": {
                        signPriceMarket(params);
                    }
                    break;
                    default:
                        signNormal(params);
                        break;
                }
            } else {
                signNormal(params);
            }
        }
    }

    public static String parseQueryParams(String url, HashMap<String, String> params) {
        Uri uri = Uri.parse(url);
        String query = uri.getEncodedQuery();
        if (!TextUtils.isEmpty(query)) {
            String[] queryArray = query.split("&");
            for (String q : queryArray) {
                String[] s = q.split("=");
                if (s.length == 2) {
                    params.put(s[0], s[1]);
                }
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append(uri.getAuthority()).append(uri.getPath());
        return sb.toString();
    }

    public static String buildSignedUrl(String baseUrl, Map<String, String> paramers) {
        Map<String, String> params = paramers;
        if (paramers == null) {
            params = new HashMap<>();
        }
        signNormal(params);
        return appendParams(baseUrl, params);
    }

    public static String buildPriceMarketUrl(String baseUrl, Map<String, String> paramers) {
        Map<String, String> params = paramers;
        if (paramers == null) {
            params = new HashMap<>();
        }
        signPriceMarket(params);
        return appendParams(baseUrl, params);
    }

    public static String signUrl(String originUrl) {
        LogUtil.i("hxx", "wy--" + "111");
        // userId starts as a fixed fallback; if reading the current user throws, that fallback is
        // kept.
        String userId = "43733";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri uri = Uri.parse(originUrl);
        String authority = uri.getAuthority();
        String query = uri.getEncodedQuery();
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(query)) {
            String[] queryArray = query.split("&");
            LogUtil.i("hxx", "path" + "-------" + uri.getScheme() + "---" + authority + uri.getPath());
            for (String q : queryArray) {
                String[] s = q.split("=");
                if (s.length == 2) {
                    // A URL's apiToken is dropped so that signing writes the cached one, and
                    // userId and memberId are overwritten with the current user id.
                    if (!s[0].equals("apiToken")) {
                        if (s[0].equals("userId") || s[0].equals(("memberId"))) {
                            params.put(s[0], userId);
                        } else {
                            params.put(s[0], s[1]);
                        }
                    }
                }
            }
            // _module_ from the query picks the scheme, then the URL is rebuilt from scheme,
            // authority and path. A URL with no query is returned unsigned.
            signByModule(params);
            StringBuilder sb = new StringBuilder();
            sb.append(uri.getScheme()).append("://").append(authority).append(uri.getPath());
            return appendParams(sb.toString(), params);
        } else {
            return originUrl;
        }
    }

    /**
     * Signs the string map made from the JSON, then adds to the JSON only the keys it lacks, so
     * fields sent by the page keep their values. Null or non-object input starts from an empty
     * object; for example, {"userId":"5"} keeps userId 5 and gains nonceStr, sign and the other
     * fields.
     */
    public static String buildParamsFromH5Json(String jsonStr) {
        LogUtil.d("buildUrlParamsFromH5", "source str:" + jsonStr);
        JsonElement result = JsonUtil.parse(jsonStr);
        JsonObject json;
        if (result != null && result.isJsonObject()) {
            json = (JsonObject) result;
        } else {
            json = new JsonObject();
        }
        Map<String, String> params = JsonUtil.toStringMap(json);
        signNormal(params);
        Set<Map.Entry<String, String>> entrys = params.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (value == null) {
                value = "";
            }
            if (json.has(key)) {
                continue;//H5 已有的字段保持不变，只补充缺少的
            }
            json.add(key, new JsonPrimitive(value));
        }
        String newStr = json.toString();
        LogUtil.d("buildUrlParamsFromH5", "result:" + newStr);
        return newStr;
    }


    /**
     * A non-null params map is changed in place. It gets the type and the cached location, is
     * signed by the price-market scheme, and then buildSignedUrl runs signNormal on it. That
     * second pass replaces _module_, nonceStr, timeStamp and sign but keeps appToken and memberId.
     */
    public static String buildLoginUrl(String type, Map<String, String> params) {
        Map<String, String> p = params;
        if (params == null) {
            p = new HashMap<>();
        }
        //登录类型
        p.put("type", type);

        // The location is dereferenced, so getLocation must not return null.
        LatLng latLng = MmkvCache.getInstance().getLocation();
        p.put("lat", String.valueOf(latLng.latitude));
        p.put("lng", String.valueOf(latLng.longitude));

        signPriceMarket(p);
        return buildSignedUrl(ApiConfig.H5_BASE_URL + "pages/h5Login", p);
    }

    public static String getLoginUrl() {
        // Builds the login URL with type "11" and a new empty map.
        return buildLoginUrl("11", null);
    }
}
