package com.app.sdk.listener;

/**
 * Missing piece of the in-tree analytics SDK (com.app.sdk): the type of
 * AnalyticsSdk.analyticsModule, which nothing sets or calls.
 */
public interface TextCallback {
}
