// Stand-in for klinelib (com.vinsonguo.klinelib), which no registry serves.
// One candle: open, close, volume and its time in milliseconds.
package com.vinsonguo.klinelib.model;

public class HisData {

    private double open;
    private double close;
    private double vol;
    private long date;

    public double getOpen() {
        return open;
    }

    public void setOpen(double open) {
        this.open = open;
    }

    public double getClose() {
        return close;
    }

    public void setClose(double close) {
        this.close = close;
    }

    public void setVol(double vol) {
        this.vol = vol;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
