package com.milevik.qixinginfo.model;

/**
 * One amount offered for withdrawal; select marks the chosen one.
 */
public class WithdrawModel {
    private String price;
    private String title;
    private boolean select;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
