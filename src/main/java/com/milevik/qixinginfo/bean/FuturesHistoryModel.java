/*
 * Carries one record of a price history as strings with plain getters and setters: time text,
 * open, close, high and low, change values, settlement prices, moving averages and volume figures.
 * It also holds an int __type, set through a constructor or a setter and zero by default; the
 * class stores it but never reads it itself. No accessor parses or validates a number, so
 * conversion and formatting are left to whoever reads the strings.
 */
package com.milevik.qixinginfo.bean;

public class FuturesHistoryModel {

    private String time_str;    // 时间
    /**
     * time and time_str are independent fields, and setting one does not update the other.
     */
    private String time;
    private String open;        // 开盘价
    private String close;        // 收盘价
    private String high;        // 最高价
    private String low;    // 最低价
    private String updown;        // 涨跌值
    private String price_limit;        // 涨跌幅度
    private String nclose;        // 日结算价
    private String yclose;        // 昨结算
    /**
     * The moving averages are stored as given and are not computed here from earlier records.
     */
    private String ma5;        // 前5日均价
    private String ma10;        //  前10日均价
    private String ma20;        //  前20日均价
    private String ma30;        //  前30日均价
    private String cny_price;        //  折算成人民币日结算价
    /**
     * No unit or format is enforced on mvl, open_interest, vol1 or vol2; each holds whatever text
     * was set.
     */
    private String mvl;
    private String open_interest;
    private String vol1;
    private String vol2;

    /**
     * The no-argument constructor leaves this at 0.
     */
    private int __type = 0;

    public FuturesHistoryModel() {
    }

    /**
     * Builds a record with only __type set, leaving every string field null.
     */
    public FuturesHistoryModel(int __type) {
        this.__type = __type;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setTime_str(String time_str) {
        this.time_str = time_str;
    }

    public String getTime_str() {
        return time_str;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getOpen() {
        return open;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public String getClose() {
        return close;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getHigh() {
        return high;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getLow() {
        return low;
    }

    public void setUpdown(String updown) {
        this.updown = updown;
    }

    public String getUpdown() {
        return updown;
    }

    public void setPrice_limit(String price_limit) {
        this.price_limit = price_limit;
    }

    public String getPrice_limit() {
        return price_limit;
    }

    public void setNclose(String nclose) {
        this.nclose = nclose;
    }

    public String getNclose() {
        return nclose;
    }

    public void setYclose(String yclose) {
        this.yclose = yclose;
    }

    public String getYclose() {
        return yclose;
    }

    public void setMa5(String ma5) {
        this.ma5 = ma5;
    }

    public String getMa5() {
        return ma5;
    }

    public void setMa10(String ma10) {
        this.ma10 = ma10;
    }

    public String getMa10() {
        return ma10;
    }

    public void setMa20(String ma20) {
        this.ma20 = ma20;
    }

    public String getMa20() {
        return ma20;
    }

    public void setMa30(String ma30) {
        this.ma30 = ma30;
    }

    public String getMa30() {
        return ma30;
    }

    public void setCny_price(String cny_price) {
        this.cny_price = cny_price;
    }

    public String getCny_price() {
        return cny_price;
    }

    public void setMvl(String mvl) {
        this.mvl = mvl;
    }

    public String getMvl() {
        return mvl;
    }

    public void setOpen_interest(String open_interest) {
        this.open_interest = open_interest;
    }

    public String getOpen_interest() {
        return open_interest;
    }

    public void setVol1(String vol1) {
        this.vol1 = vol1;
    }

    public String getVol1() {
        return vol1;
    }

    public void setVol2(String vol2) {
        this.vol2 = vol2;
    }

    public String getVol2() {
        return vol2;
    }

    public int get__type() {
        return __type;
    }

    public void set__type(int __type) {
        this.__type = __type;
    }
}
