/*
 * Groups factory-related requests and text helpers. The request methods take the user id from
 * UserSession and post to a fixed endpoint. They then either wrap the caller's callback in a
 * CallbackAdapter or decode the JSON themselves inside an anonymous ResultCallback that turns the
 * reply into onSuccess or onError. fetchFreeState also writes the decoded display style into the
 * MmkvCache singleton, the only shared state touched here. The formatting helpers choose between
 * returning raw text and rendering it as HTML with highlighted markers.
 */
package com.milevik.qixinginfo.api;

import android.text.Html;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.network.callback.ResponseCallback;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.DataStyle;
import com.milevik.qixinginfo.bean.FreePreviewPayInfo;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.json.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 工厂相关接口封装（关注、免费状态等）。
 */
public class FactoryApi {

    /**
     * Only a BaseBean whose data type is 16 is read as FreePreviewPayInfo. Any other type, a null
     * payload, an empty type or "0" all give "", so callers receive either a real follow product
     * type or the empty string.
     */
    public static String getFollowProductType(BaseBean baseBean) {
        if (baseBean.getDataType() == 16) {
            FreePreviewPayInfo freePreviewPayInfo = baseBean.getData(FreePreviewPayInfo.class);
            String type = freePreviewPayInfo == null ? "" : freePreviewPayInfo.getFollow_product_type();
            if (!TextUtils.isEmpty(type) && !"0".equals(type)) {
                return type;
            }
        }
        return "";
    }
    /**
     * 设置免费查看的工厂。
     */
    public static void setFreeFactory(String memberId, String fid, BaseBeanCallback callback) {
        // An empty or null memberId is replaced by the session user id, which itself falls back to
        // a default when nobody is signed in.
        String safeMemberId = TextUtils.isEmpty(memberId) ? UserSession.getUserId() : memberId;
        Map<String, String> params = new HashMap<>();
        params.put("uid", safeMemberId);
        params.put("fid", fid);
        HttpManager.createJsonBuilder().url(ApiConfig.BASE_URL + "Offer/setFreeFactory")
                .jsonParams(params)
                .build()
                .execute(new CallbackAdapter(callback, 0));
    }

    /**
     * The style is looked up for the session user; callbackBean may be null, so each call into it
     * is guarded.
     */
    public static void fetchFreeState(ResponseCallback<DataStyle, String, Void> callbackBean) {
        String safeMemberId = UserSession.getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("memberId", safeMemberId);
        ((PostRequest) HttpManager.createFormBuilder().url(ApiConfig.URLAPI_BASE_URL + "Urlapi/getIsFreeState"))
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception ex, int i) {
                        // Network failures report the exception message with no value and code 0.
                        LogUtil.error("requestShowStyle", ex.getMessage());
                        if (callbackBean != null)
                            callbackBean.onError(ex.getMessage(), null, 0);
                    }

                    public void handleResponse(String string, int i) {
                        JsonElement result = JsonUtil.parse(string);
                        // A reply without a true suc counts as failure and is routed to onError
                        // together with the raw reply text.
                        boolean suc = JsonUtil.getBooleanOrDefault(result, "suc", false);
                        if (suc) {
                            DataStyle style = MmkvCache.getInstance().getStyle();
                            // A reply lacking isFree falls back to the Table_1 style value, so a
                            // missing field yields Table_1.
                            int isFree = JsonUtil.getIntOrDefault(result, "isFree", DataStyle.Table_1.getStyleValue());
                            //当isFree服务器返回异常数据时，style要赋初值
                            DataStyle dataStyle = DataStyle.valueFrom(isFree);
                            //如果不同，再存值
                            if (style != dataStyle) {
                                MmkvCache.getInstance().setStyle(dataStyle);
                            }
                            // The callback receives the decoded style whether or not it matched
                            // the cached one.
                            if (callbackBean != null)
                                callbackBean.onSuccess(dataStyle, null, 0);
                        } else {
                            if (callbackBean != null)
                                callbackBean.onError("请求失败:" + string, null, 0);
                        }
                    }
                });
    }

    /**
     * 关注或取消关注某个工厂/产品（取决于 follow 参数）。
     */
    public static void toFollow(String fid, boolean follow, String productId, ResponseCallback<String, String, JsonElement> callback) {
        // productId is optional and is sent as proId only when non-empty.
        Map<String, String> params = new HashMap<>();
        params.put("fid", fid);
        params.put("uid", UserSession.getUserId());
        // type is "0" to follow and "1" to unfollow.
        params.put("type", follow ? "0" : "1");
        if (!TextUtils.isEmpty(productId)) {
            params.put("proId", productId);
        }

        // Goes to FACTORY_BASE_URL rather than BASE_URL, and its reply is decoded here instead of
        // through a CallbackAdapter.
        HttpManager.createJsonBuilder().url(ApiConfig.FACTORY_BASE_URL + "Factory/toFollow")
                .jsonParams(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception ex, int i) {
                        LogUtil.info("dev", "e--" + ex.getMessage());
                        if (callback != null) {
                            // Failures pass JsonNull rather than null as the payload, matching
                            // what handleResponse sends when nothing parses.
                            callback.onError(ex.getMessage(), JsonNull.INSTANCE, 0);
                        }
                    }

                    public void handleResponse(String string, int i) {
                        // With no callback there is nothing to report, so the reply is not even
                        // parsed.
                        if (callback == null) {
                            return;
                        }
                        JsonElement result = null;
                        String msg = "未知异常";
                        int code = 0;
                        // When parse yields null, code stays 0, msg keeps its default and result
                        // becomes JsonNull, which ends in onError; otherwise code and msg come
                        // from the reply.
                        JsonElement respJson = JsonUtil.parse(string);
                        if (respJson != null) {
                            result = respJson;
                            code = JsonUtil.getIntOrDefault(respJson, "code", 0);
                            msg = JsonUtil.getStringOrDefault(respJson, "msg", msg);
                        }

                        if (result == null) {
                            result = JsonNull.INSTANCE;
                        }

                        // Only code 200 counts as success: {"code":200,"msg":"ok"} calls
                        // onSuccess("ok", ...), while code 500 or a missing code calls onError.
                        if (code == 200) {
                            callback.onSuccess(msg, result, 0);
                        } else {
                            callback.onError(msg, result, 0);
                        }
                    }
                });
    }

    /**
     * getControl true returns the text unchanged; false renders it as HTML through toHtml.
     */
    public static CharSequence formatContent(String content, boolean getControl) {
        if (getControl) {
            return toPlainText(content);
        } else {
            return toHtml(content);
        }
    }

    public static CharSequence toHtml(String content) {
        // Null content becomes an empty string, so replace and fromHtml never see null.
        String html = (content == null ? "" : content);
        // The triple marker must be replaced first, because doing "**" first would turn "***" into
        // the blue link text followed by a stray asterisk.
        html = html.replace("***", "<font color='#000CFF'>查看</font>");
        html = html.replace("**", "<font color='#000CFF'>查看</font>");
        return Html.fromHtml(html);
    }

    public static CharSequence toPlainText(String content) {
        return content;
    }
}
