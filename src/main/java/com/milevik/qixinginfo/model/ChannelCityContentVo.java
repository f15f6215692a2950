package com.milevik.qixinginfo.model;

import com.milevik.qixinginfo.util.Copyable;

/**
 * One quoted kind of a market: price with unit, the change and the time (seconds); need_login "1"
 * hides it from guests.
 */
public class ChannelCityContentVo implements Cloneable, Copyable<ChannelCityContentVo> {
    private int id;
    private String unit;
    private String kind_name;
    private String price;
    private String change;
    private long add_time;
    private String need_login;
    private String is_free;
    private String fpt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getKind_name() {
        return kind_name;
    }

    public void setKind_name(String kind_name) {
        this.kind_name = kind_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public String getNeed_login() {
        return need_login;
    }

    public void setNeed_login(String need_login) {
        this.need_login = need_login;
    }

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public String getFpt() {
        return fpt;
    }

    public void setFpt(String fpt) {
        this.fpt = fpt;
    }

    /** A field-by-field copy; the fields are all values or strings. */
    @Override
    public ChannelCityContentVo clone() {
        try {
            return (ChannelCityContentVo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
