package com.milevik.qixinginfo.model;

/**
 * One row of a Baotai purchase price list: today's and the previous price and the change (extent).
 */
public class BaotaiContentVo {
    private String high_price;
    private String low_price;
    private String name;
    private String extent;
    private String need_login;

    public String getHigh_price() {
        return high_price;
    }

    public void setHigh_price(String high_price) {
        this.high_price = high_price;
    }

    public String getLow_price() {
        return low_price;
    }

    public void setLow_price(String low_price) {
        this.low_price = low_price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtent() {
        return extent;
    }

    public void setExtent(String extent) {
        this.extent = extent;
    }

    public String getNeed_login() {
        return need_login;
    }

    public void setNeed_login(String need_login) {
        this.need_login = need_login;
    }
}
