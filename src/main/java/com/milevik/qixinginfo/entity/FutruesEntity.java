/*
 * Holds one futures quote: name, code, prices, open interest, exchange, market, category and unit.
 * It can be passed through a `Parcel`. Setters store values as given, except `setName`, which
 * rewrites the name. `writeToParcel` writes all 17 fields in a fixed order that is not the order
 * they are declared in. `parseEntity` reads them back in that same order and assigns the fields
 * directly, so a name already rewritten by `setName` is not rewritten again.
 */
package com.milevik.qixinginfo.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 期货行情信息实体
 */
public class FutruesEntity implements Parcelable {
    /**
     * 期货名称
     */
    private String name;
    /**
     * 报价前缀
     */
    private String prefix;
    /**
     * 期货编码
     */
    private String code;
    /**
     * 最新价
     */
    private double price;
    /**
     * 昨收盘价
     */
    private double preClose;
    /**
     * 昨结算
     */
    private double settlePrice;
    /**
     * 持仓量
     */
    private double holdings;
    /**
     * 涨停板
     */
    private double limitUp;
    /**
     * 开盘价
     */
    private double open;

    /**
     * 当日最高价
     */
    private double high;

    /**
     * 当日最低价
     */
    private double low;

    /**
     * 交易所
     */
    private String exchange;
    /**
     * 市场
     */
    private String market;
    /**
     * 买盘
     */
    private double bidPrice;
    /**
     * 卖盘
     */
    private double askPrice;

    /**
     * 单位
     */
    private String unitName;
    /**
     * 期货分类
     */
    private String category;

    /**
     * Returns the name as rewritten by `setName`, or as read from a `Parcel`.
     */
    public String getName() {
        return name;
    }

    /**
     * A name containing `"LME"` has every `"LME"` replaced by `"LmeS_"` and `"3"` appended; then
     * every `"连续"` is removed. For example, `"LME铜连续"` becomes `"LmeS_铜连续3"` and then `"LmeS_铜3"`.
     * A null name throws `NullPointerException` at `contains`.
     */
    public void setName(String name) {
        if (name.contains("LME")) {
            name = name.replaceAll("LME", "LmeS_")+"3";
        }
        this.name = name.replaceAll("连续", "");
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }


    public double getBidPrice() {
        return bidPrice;
    }

    public void setBidPrice(double bidPrice) {
        this.bidPrice = bidPrice;
    }

    public double getAskPrice() {
        return askPrice;
    }

    public void setAskPrice(double askPrice) {
        this.askPrice = askPrice;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public double getPreClose() {
        return preClose;
    }

    public void setPreClose(double preClose) {
        this.preClose = preClose;
    }

    public double getSettlePrice() {
        return settlePrice;
    }

    public void setSettlePrice(double settlePrice) {
        this.settlePrice = settlePrice;
    }

    public double getHoldings() {
        return holdings;
    }

    public void setHoldings(double holdings) {
        this.holdings = holdings;
    }

    public double getLimitUp() {
        return limitUp;
    }

    public void setLimitUp(double limitUp) {
        this.limitUp = limitUp;
    }

    public double getOpen() {
        return open;
    }

    public void setOpen(double open) {
        this.open = open;
    }


    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
    

    public double getHigh() {
        return high;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    public double getLow() {
        return low;
    }

    public void setLow(double low) {
        this.low = low;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * `category` comes before `unitName`, and `bidPrice`/`askPrice` come last. Any change here
     * must be made in the same position in `parseEntity`, or every later value is read into the
     * wrong field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(prefix);
        parcel.writeString(code);
        parcel.writeDouble(price);
        parcel.writeDouble(preClose);
        parcel.writeDouble(settlePrice);
        parcel.writeDouble(holdings);
        parcel.writeDouble(limitUp);
        parcel.writeDouble(open);
        parcel.writeDouble(high);
        parcel.writeDouble(low);
        parcel.writeString(exchange);
        parcel.writeString(market);
        parcel.writeString(category);
        parcel.writeString(unitName);
        parcel.writeDouble(bidPrice);
        parcel.writeDouble(askPrice);
    }

    /**
     * `Parcelable` requires a public static `CREATOR`; this one hands both calls to the private
     * helpers below.
     */
    public static final Parcelable.Creator<FutruesEntity> CREATOR =
            new Parcelable.Creator<FutruesEntity>() {
                public FutruesEntity createFromParcel(android.os.Parcel in) {
                    return parseEntity(in);
                }

                public FutruesEntity[] newArray(int size) {
                    return newEntityArray(size);
                }

            };

    // 直接写字段,不经过setName的名称转换
    private static FutruesEntity parseEntity(android.os.Parcel src) {
        // Each read mirrors one write in `writeToParcel`, string for string and double for double,
        // in the same order.
        FutruesEntity task = new FutruesEntity();
        task.name = src.readString();
        task.prefix = src.readString();
        task.code = src.readString();
        task.price = src.readDouble();
        task.preClose = src.readDouble();
        task.settlePrice = src.readDouble();
        task.holdings = src.readDouble();
        task.limitUp = src.readDouble();
        task.open = src.readDouble();
        task.high = src.readDouble();
        task.low = src.readDouble();
        task.exchange = src.readString();
        task.market = src.readString();
        task.category = src.readString();
        task.unitName = src.readString();
        task.bidPrice = src.readDouble();
        task.askPrice = src.readDouble();
        return task;
    }

    /**
     * Returns an array of nulls of the given length, as `Parcelable.Creator.newArray` expects.
     */
    private static FutruesEntity[] newEntityArray(int size) {
        return new FutruesEntity[size];
    }
}
