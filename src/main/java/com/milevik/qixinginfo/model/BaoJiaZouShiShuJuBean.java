package com.milevik.qixinginfo.model;

/**
 * One point of a quote's price trend: price with its unit, the change and the time.
 */
public class BaoJiaZouShiShuJuBean {
    private String id;
    private String price;
    private String addTime;
    private String up_down;
    private String unit;

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getUp_down() {
        return up_down;
    }

    public void setUp_down(String up_down) {
        this.up_down = up_down;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
