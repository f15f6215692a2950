package com.milevik.qixinginfo.model;

public class OrderPayInfo {
    private String totalAmount;
    private String id;
    private String status;

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
