package com.milevik.qixinginfo.http.builder;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A POST whose parameters go as one JSON object (application/json).
 */
public class PostRequest2 extends RequestBuilder<PostRequest2> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public PostRequest2 buildPostRequest(String url) {
        return url(url);
    }

    public PostRequest2 jsonParams(Map<?, ?> params) {
        return params(params);
    }

    public PostRequest2 bodyParams(Map<?, ?> params) {
        return params(params);
    }

    public PostRequest2 body(Map<?, ?> params) {
        return params(params);
    }

    @Override
    protected RequestBody buildBody() {
        return RequestBody.create(JSON, new Gson().toJson(params));
    }
}
