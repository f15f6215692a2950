/*
 * Dispatches a request's outcome to a ResponseCallback, passing the stored response and the
 * request code given at construction rather than the code handed to these methods. onFailure
 * builds the error with buildError; onResponse asks isSuccess and forwards either the object
 * itself or parseError's result.
 */
package com.milevik.qixinginfo.network.callback;

import com.milevik.qixinginfo.http.callback.ResponseHandler2;

import okhttp3.Call;

public abstract class RequestCallback2<TSuccess, TError, TResponse> extends ResponseHandler2<TSuccess> {

    protected int requestCode = 0;
    private ResponseCallback<TSuccess, TError, TResponse> callback;
    /**
     * Holds what setResponse last stored and is null until then; both callback paths pass it
     * along.
     */
    private TResponse response;

    public RequestCallback2(ResponseCallback<TSuccess, TError, TResponse> callback, int requestCode) {
        this.callback = callback;
        this.requestCode = requestCode;
    }

    public void setResponse(TResponse response) {
        this.response = response;
    }

    @Override
    public void onFailure(Call call, Exception e, int code) {
        e.printStackTrace();
        // With no callback, failures and responses are dropped silently, though the stack trace is
        // still printed.
        if (callback != null) {
            callback.onError(buildError(call, e, code), response, requestCode);
        }
    }

    @Override
    public void onResponse(TSuccess obj, int code) {
        if (callback != null) {
            boolean success = isSuccess(obj);
            if (success) {
                callback.onSuccess(obj, response, requestCode);
            } else {
                callback.onError(parseError(obj), response, requestCode);
            }
        }
    }

    /**
     * 用于判断请求是否成功
     *
     * @param obj 响应对象
     * @return true表示请求成功，否则失败
     */
    protected abstract boolean isSuccess(TSuccess obj);

    /**
     * 当请求失败时提取错误对象
     *
     * @param obj 响应对象
     * @return 错误对象
     */
    protected abstract TError parseError(TSuccess obj);

    /**
     * 当请求异常时构建异常对象
     *
     * @param call 请求对象
     * @param e    异常对象
     * @return 错误对象
     */
    protected abstract TError buildError(Call call, Exception e, int code);
}
