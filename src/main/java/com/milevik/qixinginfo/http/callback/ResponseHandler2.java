package com.milevik.qixinginfo.http.callback;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * What HttpManager does with a reply: isSuccessful decides on the HTTP status, parseResponse reads
 * the body (on the network thread), then onSuccess or onFailure runs on the main thread, and
 * onFinish after either. Every step has a default, so subclasses override only what they need.
 */
public abstract class ResponseHandler2<T> {

    /** Used when a request is sent without a handler: it reads the body and drops the result. */
    public static final ResponseHandler2 DEFAULT = new ResponseHandler2<Object>() {
    };

    public boolean isSuccessful(Response response, int id) {
        return response.isSuccessful();
    }

    public T parseResponse(Response response, int id) throws Exception {
        return parseObject(response, id);
    }

    public T parseObject(Response response, int id) throws Exception {
        return parseNetworkResponse(response, id);
    }

    /**
     * The body as a string ("" when there is none).
     */
    @SuppressWarnings("unchecked")
    public T parseNetworkResponse(Response response, int id) throws Exception {
        ResponseBody body = response.body();
        return (T) (body == null ? "" : body.string());
    }

    public void onSuccess(T data, int id) {
        onResponse(data, id);
    }

    public void onResponse(T response, int id) {
    }

    public void onFailure(Call call, Exception e, int id) {
    }

    public void onFinish(int id) {
    }

    public void inProgress(float progress, long total, int id) {
    }
}
