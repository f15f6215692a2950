package com.milevik.qixinginfo.model;

/**
 * One point of a day's price line, filled by gson: time is HHmm, price and volume at that minute.
 */
public class LineModel {
    private String time;
    private double price;
    private double volume;

    public String getTime() {
        return time;
    }

    public double getPrice() {
        return price;
    }

    public double getVolume() {
        return volume;
    }
}
