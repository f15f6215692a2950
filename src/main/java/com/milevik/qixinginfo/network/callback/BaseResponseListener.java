package com.milevik.qixinginfo.network.callback;

/**
 * A ResponseListener for replies parsed into T.
 */
public interface BaseResponseListener<T> extends ResponseListener<T> {

}
