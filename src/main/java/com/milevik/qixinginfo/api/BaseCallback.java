package com.milevik.qixinginfo.api;

/**
 * Result of an API call, with the reply's data type (BaseBean.getDataType) alongside.
 */
public interface BaseCallback<T> {

    void onSuccess(T data, int showDataType);

    void onFailure(T data, int showDataType);
}
