package com.app.sdk.callback;

/**
 * Missing piece of the in-tree analytics SDK (com.app.sdk): the type of SdkConfig.configInfo,
 * which nothing sets or calls.
 */
public interface CrashListener {
}
