/*
 * Posts product requests as forms under ApiConfig.BASE_URL, wrapping the caller's callback in a
 * CallbackAdapter with id 0. getPayInfo is the no-member form of getPayInfoForMember: passing null
 * lets resolveUserId substitute the session user id, so the pay-info request carries a memberId.
 * getNewProductList sends only fpt.
 */
package com.milevik.qixinginfo.api;

import android.text.TextUtils;

import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品相关接口
 */
public final class ProductApi {

    public static void getPayInfo(String fpt, BaseBeanCallback callback) {
        getPayInfoForMember(null, fpt, callback);
    }

    public static void getPayInfoForMember(String memberId, String fpt, BaseBeanCallback callback) {
        String safeMemberId = resolveUserId(memberId);
        Map<String, String> params = new HashMap<>();
        params.put("fpt", fpt);
        params.put("memberId", safeMemberId);
        HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "Product/getProductPayInfo")
                .params(params)
                .build()
                .execute(new CallbackAdapter(callback, 0));
    }

    public static void getNewProductList(String fpt, BaseBeanCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("fpt", fpt);
        HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "ershou/getNewProductList")
                .params(params)
                .build()
                .execute(new CallbackAdapter(callback, 0));
    }

    /**
     * Null or empty ids fall back to UserSession.getUserId, so "" gives the session id and "55"
     * stays "55".
     */
    public static String resolveUserId(String memberId) {
        return TextUtils.isEmpty(memberId) ? UserSession.getUserId() : memberId;
    }
}
