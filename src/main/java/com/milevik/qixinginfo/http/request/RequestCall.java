package com.milevik.qixinginfo.http.request;

import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.builder.RequestBuilder;
import com.milevik.qixinginfo.http.callback.ResponseHandler2;

import okhttp3.Call;

/**
 * One built request, sent through HttpManager's client. execute and enqueue both send it in the
 * background; the handler's callbacks run on the main thread.
 */
public class RequestCall {

    private final RequestBuilder<?> requestInfo;
    private Call call;

    public RequestCall(RequestBuilder<?> requestInfo) {
        this.requestInfo = requestInfo;
    }

    public RequestBuilder<?> getRequestInfo() {
        return requestInfo;
    }

    /**
     * The OkHttp call for the request's current parameters, made on first use.
     */
    public synchronized Call getCall() {
        if (call == null) {
            call = HttpManager.getDefault().getOkHttpClient().newCall(requestInfo.buildRequest());
        }
        return call;
    }

    /**
     * Sends the request. A call already sent is made anew, so a re-signed request can go again.
     */
    public void enqueue(ResponseHandler2 handler) {
        synchronized (this) {
            if (call != null && call.isExecuted()) {
                call = null;
            }
        }
        HttpManager.getDefault().enqueue(this, handler);
    }

    public void execute(ResponseHandler2 handler) {
        enqueue(handler);
    }
}
