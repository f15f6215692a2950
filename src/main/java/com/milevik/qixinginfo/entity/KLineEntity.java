/*
 * Holds one candle's open, high, low and close prices and its date string. `KdjIndicator` and
 * `MacdIndicator` read these records. There are no setters, so values come only from the
 * five-argument constructor.
 */
package com.milevik.qixinginfo.entity;

/**
 * K线实体类
 */
public class KLineEntity {
    private double open;//开盘价
    private double high;//最高价
    private double low;//最低价
    private double close;//收盘价
    private String date;//日期

    /**
     * Leaves all prices at 0 and `date` null.
     */
    public KLineEntity() {
    }


    public KLineEntity(double open, double high, double low, double close, String date) {
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.date = date;
    }

    public double getOpen() {
        return open;
    }

    public double getHigh() {
        return high;
    }

    public double getLow() {
        return low;
    }

    public double getClose() {
        return close;
    }

    public String getDate() {
        return date;
    }
}
