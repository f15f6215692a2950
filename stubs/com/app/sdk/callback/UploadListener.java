package com.app.sdk.callback;

/**
 * Missing piece of the in-tree analytics SDK (com.app.sdk): told how an upload of the cached
 * events ended.
 */
public interface UploadListener {

    void onUploadSuccess();

    void onUploadFailed(String error);
}
