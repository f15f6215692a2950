package com.milevik.qixinginfo.model;

public class PayInfoVO {
    private int icon;
    private String payType;
    private String payAccount;
    private String payOwner;

    public int getIcon() {
        return icon;
    }

    public String getPayType() {
        return payType;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public String getPayOwner() {
        return payOwner;
    }
}
