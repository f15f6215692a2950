/*
 * Outcome receiver: a success or error value, the response, and the caller's request code.
 */
package com.milevik.qixinginfo.network.callback;

public interface ResponseCallback<TSuccess, TError, TResponse> {

    void onSuccess(TSuccess obj, TResponse response, int requestCode);

    void onError(TError error, TResponse response, int requestCode);

}
