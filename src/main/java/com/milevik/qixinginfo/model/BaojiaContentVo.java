package com.milevik.qixinginfo.model;

import java.io.Serializable;

/**
 * One quoted kind of a factory: price with unit, the change (up_down) and when it was set;
 * need_login "1" hides it from guests.
 */
public class BaojiaContentVo implements Serializable {
    private String kindId;
    private String kindName;
    private String price;
    private String unit;
    private String addTime;
    private String change;
    private String need_login;

    public String getKindId() {
        return kindId;
    }

    public void setKindId(String kindId) {
        this.kindId = kindId;
    }

    public String getKindName() {
        return kindName;
    }

    public void setKindName(String kindName) {
        this.kindName = kindName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public void setNeed_login(String need_login) {
        this.need_login = need_login;
    }
}
