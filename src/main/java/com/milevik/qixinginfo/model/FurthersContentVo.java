package com.milevik.qixinginfo.model;

/**
 * One row of a futures or metal price board.
 */
public class FurthersContentVo {
    private String average_price;
    private String unit;
    private String high_price;
    private String low_price;
    private String name;
    private String extent;
    private String need_login;
    private int type;
    private long id;
    private long add_time;
    private long area_id;
    private double d_high_price;
    private double d_extent;
    private double d_average_price;

    public String getAverage_price() {
        return average_price;
    }

    public void setAverage_price(String average_price) {
        this.average_price = average_price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public void setArea_id(long area_id) {
        this.area_id = area_id;
    }

    public double getD_high_price() {
        return d_high_price;
    }

    public double getD_extent() {
        return d_extent;
    }

    public double getD_average_price() {
        return d_average_price;
    }

    /**
     * Fills the numeric copies of high_price, extent and average_price that sorting compares; a
     * value that is no number (hidden "**" or empty) counts as 0.
     */
    public void parseNumbers() {
        d_high_price = toDouble(high_price);
        d_extent = toDouble(extent);
        d_average_price = toDouble(average_price);
    }

    private static double toDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
