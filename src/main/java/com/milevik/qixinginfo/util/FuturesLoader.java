package com.milevik.qixinginfo.util;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.entity.FutruesEntity;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.util.report.ErrorReporter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Fetches futures quotes: a list for the given codes, or one contract's detail. Replies are
 * {"code":0,"data":...}, data being the quotes as FutruesEntity fields.
 */
public class FuturesLoader {

    private static final String TAG = "FuturesLoader";

    /**
     * Callers override only the calls of the request they make: onSuccess/onListLoaded for a
     * list, onDetailLoaded for a detail, onFailure when the request or reply fails.
     */
    public interface FuturesLoadListener {
        default void onSuccess(ArrayList list) {
        }

        default void onListLoaded(ArrayList list) {
        }

        default void onDetailLoaded(FutruesEntity entity) {
        }

        default void onFailure(FutruesEntity errorEntity) {
        }
    }

    /** The quotes of the codes (the comma list cached by the page), in the server's order. */
    public static void load(String url, String codes, final FuturesLoadListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("list", codes);
        post(url, params, new Reply() {
            @Override
            public void onData(String data) {
                ArrayList<FutruesEntity> list = new Gson().fromJson(data,
                        new TypeToken<ArrayList<FutruesEntity>>() { }.getType());
                if (list == null) {
                    list = new ArrayList<>();
                }
                listener.onSuccess(list);
                listener.onListLoaded(list);
            }
        }, listener);
    }

    public static void loadFuturesDetail(String url, String code, final FuturesLoadListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        post(url, params, new Reply() {
            @Override
            public void onData(String data) {
                listener.onDetailLoaded(new Gson().fromJson(data, FutruesEntity.class));
            }
        }, listener);
    }

    /** Follows a supply or demand post; the server's message is shown. */
    public static void follow(final Activity activity, int type, String postId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserSession.getUserId());
        params.put("sdId", postId);
        params.put("type", String.valueOf(type));
        PostRequest request = HttpManager.createFormBuilder().url(ApiConfig.SD_BASE_URL + "addFollow");
        request.formParams(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                try {
                    JSONObject obj = new JSONObject((String) response);
                    if (AppUtils.isActivityAlive(activity)) {
                        ToastUtil.show(activity, obj.optString("msg"));
                    }
                } catch (Exception e) {
                    LogUtil.error(TAG, "follow: " + e);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.error(TAG, "follow: " + e);
            }
        });
    }

    private interface Reply {
        void onData(String data) throws Exception;
    }

    private static void post(final String url, final Map<String, String> params, final Reply reply,
                             final FuturesLoadListener listener) {
        PostRequest request = HttpManager.createFormBuilder().url(url);
        request.formParams(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                try {
                    JSONObject obj = new JSONObject((String) response);
                    if (obj.optInt("code", -1) != 0 || !obj.has("data")) {
                        listener.onFailure(null);
                        return;
                    }
                    reply.onData(obj.get("data").toString());
                } catch (Exception e) {
                    ErrorReporter.report(url, params, e);
                    listener.onFailure(null);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.error(TAG, url + ": " + e);
                listener.onFailure(null);
            }
        });
    }
}
