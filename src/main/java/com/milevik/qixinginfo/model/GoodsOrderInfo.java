package com.milevik.qixinginfo.model;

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
