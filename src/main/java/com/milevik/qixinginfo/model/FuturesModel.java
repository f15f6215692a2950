package com.milevik.qixinginfo.model;

import java.io.Serializable;

/**
 * One futures contract with its prices of the day; passed to the detail page as extra "vo".
 */
public class FuturesModel implements Serializable {
    private String open;
    private String high;
    private String close;
    private String low;
    private String yclose;
    private String updown;
    private String price_limit;
    private String name;
    private String id;
    private String code;
    private String need_login;
    private String is_details;
    private String var_name;
    private String mvl;
    private String open_interest;
    private String nclose;

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getYclose() {
        return yclose;
    }

    public void setYclose(String yclose) {
        this.yclose = yclose;
    }

    public String getUpdown() {
        return updown;
    }

    public void setUpdown(String updown) {
        this.updown = updown;
    }

    public String getPrice_limit() {
        return price_limit;
    }

    public void setPrice_limit(String price_limit) {
        this.price_limit = price_limit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNeed_login() {
        return need_login;
    }

    public void setNeed_login(String need_login) {
        this.need_login = need_login;
    }

    public String getIs_details() {
        return is_details;
    }

    public void setIs_details(String is_details) {
        this.is_details = is_details;
    }

    public String getVar_name() {
        return var_name;
    }

    public void setVar_name(String var_name) {
        this.var_name = var_name;
    }

    public String getMvl() {
        return mvl;
    }

    public void setMvl(String mvl) {
        this.mvl = mvl;
    }

    public String getOpen_interest() {
        return open_interest;
    }

    public void setOpen_interest(String open_interest) {
        this.open_interest = open_interest;
    }

    public void setNclose(String nclose) {
        this.nclose = nclose;
    }
}
