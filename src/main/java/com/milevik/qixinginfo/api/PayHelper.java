package com.milevik.qixinginfo.api;

import com.milevik.qixinginfo.network.callback.BaseBeanCallback;

/**
 * Starts paying for a product: fetches its pay options (ProductApi.getPayInfoForMember) and hands
 * them to callback, which opens the checkout.
 */
public class PayHelper {

    public static void pay(String memberId, String productId, BaseBeanCallback callback) {
        ProductApi.getPayInfoForMember(memberId, productId, callback);
    }
}
