package com.milevik.qixinginfo.network.callback;

/**
 * T is only a label here. Its methods come from the raw ResponseCallback.
 */
public interface BaseResponseListener<T> extends ResponseListener {

}
