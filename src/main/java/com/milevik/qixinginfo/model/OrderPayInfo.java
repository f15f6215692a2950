package com.milevik.qixinginfo.model;

/**
 * The payment part of a shop order: its id, total and status.
 */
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
