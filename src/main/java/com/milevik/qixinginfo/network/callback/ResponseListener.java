package com.milevik.qixinginfo.network.callback;

import com.google.gson.JsonElement;

/**
 * A ResponseCallback whose success and error are both T, with the reply's parsed JSON alongside.
 */
public interface ResponseListener<T> extends ResponseCallback<T, T, JsonElement> {

}
