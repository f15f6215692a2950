package com.milevik.qixinginfo.model;

/**
 * One way to pay by transfer: its icon resource, the account and its owner.
 */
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
