/*
 * Parses an OkHttp reply body into a BaseBean for a BaseBeanCallback. parseNetworkResponse reads
 * the body as text, stores the parsed JSON through setResponse, maps it onto BaseBean, then
 * replaces the bean's data through parseData. There, a non-empty JSON string is run through the
 * zipper with an AES/CBC key and IV and reparsed as JSON. Subclasses can swap the zipper via
 * getZipper or change parseData.
 */
package com.milevik.qixinginfo.network.callback;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ZipperHolder;
import com.milevik.qixinginfo.util.json.JsonUtil;
import com.obranix.encrypt.IZipper;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class JsonResponseParser extends CallbackAdapter {

    public static final String TAG = "JsonResponseParser";

    public JsonResponseParser(BaseBeanCallback callback, int requestCode) {
        super(callback, requestCode);
    }


    @Override
    public Object parseObject(Response response, int code) throws Exception {
        return parseNetworkResponse(response, code);
    }

    @Override
    public BaseBean parseNetworkResponse(Response response, int code) throws Exception {
        String json = "";
        if (response != null) {
            ResponseBody responseBody = response.body();
            // A response body can be read only once, so the text is kept here; a null response or
            // body gives an empty string.
            json = responseBody == null ? "" : responseBody.string();
        }
        LogUtil.debug(TAG, "parseNetworkResponse:" + json);

        JsonElement jsonElement = JsonUtil.parse(json);
        setResponse(jsonElement); //设置返回数据
        BaseBean data = JsonUtil.parseBean(jsonElement, BaseBean.class);
        if (data == null) {
            // A reply that doesn't map to BaseBean still yields a bean, with code -999, a failure
            // flag and a parse-failure message, so this method never returns null.
            data = new BaseBean(-999, false, "解析返回数据失败！");
        } else {
            //进行解析数据
            JsonElement element = data.getData();
            data.setData(parseData(element));
        }
        return data;
    }

    /**
     * 解析数据，可以重写
     *
     * @param element 原始数据
     */
    protected JsonElement parseData(JsonElement element) {
        // Only a JSON string is transformed; numbers, booleans, objects, arrays and null pass
        // through unchanged.
        if (element != null && element.isJsonPrimitive()) {
            JsonPrimitive jsonPrimitive = element.getAsJsonPrimitive();
            LogUtil.error(TAG, "parseData isString：" + jsonPrimitive.isString());

            if (jsonPrimitive.isString()) {
                String src = element.getAsString();
                LogUtil.error(TAG, "parseData isEmpty：" + TextUtils.isEmpty(src));
                if (!TextUtils.isEmpty(src)) {
                    src = getZipper().compressString(src, "YOUR_AES_KEY", "YOUR_AES_IV", "AES/CBC/PKCS5Padding");
                    LogUtil.error(TAG, "解密后：" + src);
                    // An empty transformed result, like an empty input, becomes an empty JSON
                    // string rather than null.
                    if (TextUtils.isEmpty(src)) {
                        return new JsonPrimitive("");
                    }
                    return JsonUtil.parse(src);
                } else {
                    return new JsonPrimitive("");
                }
            }
            return element;
        }
        LogUtil.error(TAG, "parseData isNull：" + (element == null));
        return element;
    }

    protected IZipper getZipper() {
        return ZipperHolder.getZipper();
    } }
