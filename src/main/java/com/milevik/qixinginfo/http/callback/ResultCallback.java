package com.milevik.qixinginfo.http.callback;

import okhttp3.Call;

/**
 * Callback for a reply read as text: T is String (raw callers receive the String as Object). The
 * body arrives in onResponse, or onResult, on the main thread; failures arrive in onError.
 */
public abstract class ResultCallback<T> extends ResponseHandler2<T> {

    @Override
    public void onResponse(T response, int id) {
        onResult(response, id);
    }

    public void onResult(T response, int id) {
    }

    @Override
    public void onFailure(Call call, Exception e, int id) {
        onError(call, e, id);
    }

    public void onError(Call call, Exception e, int id) {
    }
}
