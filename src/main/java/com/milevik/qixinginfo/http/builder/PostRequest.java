package com.milevik.qixinginfo.http.builder;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * A POST whose parameters go as an HTML form (application/x-www-form-urlencoded).
 */
public class PostRequest extends RequestBuilder<PostRequest> {

    public PostRequest formParams(Map<?, ?> params) {
        return params(params);
    }

    @Override
    protected RequestBody buildBody() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        return form.build();
    }
}
