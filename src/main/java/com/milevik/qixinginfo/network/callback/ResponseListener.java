package com.milevik.qixinginfo.network.callback;

/**
 * Extends ResponseCallback as a raw type, so its methods take Object arguments.
 */
public interface ResponseListener extends ResponseCallback {

}
