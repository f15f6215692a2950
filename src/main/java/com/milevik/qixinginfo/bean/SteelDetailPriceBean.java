/*
 * Holds one steel product's price details as strings with getters and setters. The fields have
 * package access, so code in this package can read them directly and bypass the placeholder the
 * getters put in for empty values.
 */
package com.milevik.qixinginfo.bean;

import android.text.TextUtils;

/**
 * 钢材产品详细参数(大概报价、涨跌、品名)
 */
public class SteelDetailPriceBean {
    String short_name;
    String need_pay;
    String up_down;
    String steel_price; //当前价格
    String example; //规格
    String size_require; //尺寸要求
    String up_down_abs;
    String fpt;

    public String getNeed_pay() {
        return need_pay;
    }

    public void setNeed_pay(String need_pay) {
        this.need_pay = need_pay;
    }

    public String getUp_down() {
        return up_down;
    }

    public void setUp_down(String up_down) {
        this.up_down = up_down;
    }


    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getSteel_price() {
        return steel_price;
    }

    public void setSteel_price(String steel_price) {
        this.steel_price = steel_price;
    }

    /**
     * Returns "--" when example is null or empty, so a display always gets some text; the stored
     * value is not changed, and a caller cannot tell a stored "--" from a missing one.
     */
    public String getExample() {
        if (TextUtils.isEmpty(example)) {
            return "--";
        }
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    /**
     * Same "--" fallback as getExample, applied to size_require.
     */
    public String getSize_require() {
        if (TextUtils.isEmpty(size_require)) {
            return "--";
        }
        return size_require;
    }

    public void setSize_require(String size_require) {
        this.size_require = size_require;
    }

    public String getUp_down_abs() {
        return up_down_abs;
    }

    public void setUp_down_abs(String up_down_abs) {
        this.up_down_abs = up_down_abs;
    }

    public String getFpt() {
        return fpt;
    }

    public void setFpt(String fpt) {
        this.fpt = fpt;
    }
}
