package com.milevik.qixinginfo.model;

/**
 * A shop order: its code, shop and status ("0" to pay, "1" to ship, "2" to receive, "3" done).
 */
public class GoodsOrderInfo {
    private String orderCode;
    private String shopName;
    private String status;

    public String getOrderCode() {
        return orderCode;
    }

    public String getShopName() {
        return shopName;
    }

    public String getStatus() {
        return status;
    }
}
