/*
 * Wraps the enterprise-map endpoints as static request helpers. Each method fills a string map
 * with parameters, posts it to a path under ApiConfig.BASE_URL and hands the response to a
 * JsonResponseParser built from the caller's listener and a fixed integer. Form posts go through
 * createFormBuilder and params, while addEnterprise and getCate send a JSON body through
 * createJsonBuilder and jsonParams. The integers are distinct per method (1, 2, 3, 5, 6, 7), and
 * no state is kept between calls.
 */
package com.milevik.qixinginfo.api;

import android.text.TextUtils;

import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.network.callback.JsonResponseParser;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.builder.PostRequest2;
import com.milevik.qixinginfo.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class EnterpriseMapApi {

    public static final String TAG = "EnterpriseMapApi";

    /**
     * Optional region filters are sent only when non-empty, while every other value is put even if
     * null. Numbers become text through String.valueOf, so lat 30.5 becomes "30.5" and sortDesc 1
     * becomes "1".
     */
    public static void getEnterpriseList(String accountKind, String province_id, String cid, int sortDesc, String key, String type, int page, int limit, String kw, double lat, double lng, String main_id, BaseBeanCallback listener) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(province_id)) {
            map.put("province_id", province_id);
        }
        if (!TextUtils.isEmpty(cid)) {
            // The cid argument goes out under the name city_id.
            map.put("city_id", cid);
        }
        map.put("sortDesc", String.valueOf(sortDesc));
        // A non-empty key wins over accountKind: key "" with accountKind "A" sends account_kind
        // "A", while key "B" sends "B" whatever accountKind holds.
        if (TextUtils.isEmpty(key)) {
            map.put("account_kind", accountKind);
        } else {
            map.put("account_kind", key);
        }
        map.put("site_type", type);
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(limit));
        map.put("fname", kw);
        map.put("lat", String.valueOf(lat));
        map.put("lng", String.valueOf(lng));
        map.put("main_id",main_id);
        // Logs longitude and latitude at error level before the request is sent.
        LogUtil.error(TAG, "getEnterpriseList : 经度：" + lng + " 纬度:" + lat);
        PostRequest post = HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "EnterpriseMap/listEnterpriseMapNew");
        post.params(map).build().execute(new JsonResponseParser(listener, 1));
    }

    /**
     * Posts an empty form and reports through parser id 2.
     */
    public static void getEnterpriseMap(BaseBeanCallback listener) {
        Map<String, String> map = new HashMap<>();
        PostRequest post = HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "EnterpriseMap/configEnterpriseMap");
        post.params(map).build().execute(new JsonResponseParser(listener, 2));
    }

    /**
     * Every field is put as given, including nulls, and the two coordinates are stringified;
     * unlike the list request, this one goes out as a JSON body.
     */
    public static void addEnterprise(String fname, String address, String main, String account_kind,
                                     String main_content, String heard_img, String real_name, String tel,
                                     double lng, double lat,String province, String city, String county, BaseBeanCallback listener) {
        Map<String, String> map = new HashMap<>();
        map.put("fname", fname);
        map.put("address", address);
        map.put("main", main);
        map.put("account_kind", account_kind);

        map.put("main_content", main_content);
        map.put("heard_img", heard_img);
        map.put("real_name", real_name);

        map.put("tel", tel);
        map.put("lng", String.valueOf(lng));
        map.put("lat", String.valueOf(lat));
        map.put("province", province);
        map.put("city", city);
        map.put("county", county);

        PostRequest2 post = HttpManager.createJsonBuilder().url(ApiConfig.BASE_URL + "EnterpriseMap/addEnterpriseMap");
        post.jsonParams(map).build().execute(new JsonResponseParser(listener, 3));
    }

    /**
     * Posts only the map id as a form field, answered through parser id 5.
     */
    public static void addCallCount(String mapId, BaseBeanCallback listener) {
        Map<String, String> map = new HashMap<>();
        map.put("mapId", mapId);

        PostRequest post = HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "EnterpriseMap/addCallCount");
        post.params(map).build().execute(new JsonResponseParser(listener, 5));
    }

    /**
     * Posts an empty JSON body rather than an empty form.
     */
    public static void getCate(BaseBeanCallback listener){
        Map<String, String> map = new HashMap<>();

        PostRequest2 post = HttpManager.createJsonBuilder().url(ApiConfig.BASE_URL + "EnterpriseMap/getCate");
        post.jsonParams(map).build().execute(new JsonResponseParser(listener, 6));
    }

    public static void getVisit(BaseBeanCallback listener){
        Map<String, String> map = new HashMap<>();

        PostRequest post = HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "EnterpriseMap/getVisit");
        post.params(map).build().execute(new JsonResponseParser(listener, 7));
    }
}
