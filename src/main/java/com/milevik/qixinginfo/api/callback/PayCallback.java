package com.milevik.qixinginfo.api.callback;

import android.content.Context;

import com.milevik.qixinginfo.network.callback.FollowPayCallback;

/**
 * Opens the checkout for the pay options that PayHelper fetched.
 */
public class PayCallback extends FollowPayCallback {

    public PayCallback(Context context) {
        super(context);
    }
}
