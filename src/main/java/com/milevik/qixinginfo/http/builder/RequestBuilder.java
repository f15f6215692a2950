package com.milevik.qixinginfo.http.builder;

import com.milevik.qixinginfo.http.request.RequestCall;
import com.milevik.qixinginfo.net.http.RequestSigner;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Collects a POST request: its URL and parameters. build() signs the parameters (by their
 * "_module_", see RequestSigner.signByModule) and returns the call to send. The builder stays the
 * call's request info, so HttpManager can re-sign the same parameters and send it again.
 */
public abstract class RequestBuilder<T extends RequestBuilder<T>> {

    protected String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected int id;
    private boolean signed;

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T post(String url) {
        return url(url);
    }

    /**
     * Adds every entry as text; a null value is sent empty and a null key is skipped.
     */
    public T params(Map<?, ?> params) {
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                if (entry.getKey() != null) {
                    Object value = entry.getValue();
                    this.params.put(String.valueOf(entry.getKey()), value == null ? "" : String.valueOf(value));
                }
            }
        }
        return self();
    }

    public T addParams(Map<?, ?> params) {
        return params(params);
    }

    public T setParams(Map<?, ?> params) {
        return params(params);
    }

    public RequestCall build() {
        RequestSigner.signByModule(params);
        return new RequestCall(this);
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getId() {
        return id;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    /**
     * The request for the current parameters; called again when a re-signed request is resent.
     */
    public Request buildRequest() {
        return new Request.Builder().url(url).post(buildBody()).build();
    }

    protected abstract RequestBody buildBody();
}
