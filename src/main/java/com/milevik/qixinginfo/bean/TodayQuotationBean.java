/*
 * Holds one entry of a quotation list: identifying and display fields, follow and visibility
 * flags, a timestamp and a nested list of Price rows. Every member is a plain getter or setter;
 * nothing validates values or derives one field from another, so whether, say, follow_count and
 * is_follow agree depends on whoever fills the bean. The int and long fields default to 0, the
 * strings and the list to null, until set.
 */
package com.milevik.qixinginfo.bean;

import java.util.List;

public class TodayQuotationBean {

    private String id;
    private String mid;
    private String province_id;
    private String follow_product_type;
    private String is_charge;
    private String fname;//单位名称
    private String logo_image;
    private String logo_keyword_backgroup;
    private int follow_count;
    private String logo_keyword_color;
    private String logo_keyword;
    /**
     * show_type, is_follow, isFreeFollow and isCanSee are ints rather than booleans, and no code
     * here maps their numbers to meanings, so callers compare the raw values.
     */
    private int show_type;
    private int is_follow;
    /**
     * Null until setPrice runs; getPrice returns the stored list itself, so a caller that changes
     * it changes this bean's data.
     */
    private List<Price> price;
    /**
     * Held as a long with a default of 0; this class fixes no unit for it.
     */
    private long lastpricetime;
    private String juli;
    private String cricle;
    private int isFreeFollow;//是否能免费关注商家
    private int isCanSee;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMid() {
        return mid;
    }

    public void setLastpricetime(long lastpricetime) {
        this.lastpricetime = lastpricetime;
    }

    public long getLastpricetime() {
        return lastpricetime;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setFollow_product_type(String follow_product_type) {
        this.follow_product_type = follow_product_type;
    }

    public String getFollow_product_type() {
        return follow_product_type;
    }

    public void setIs_charge(String is_charge) {
        this.is_charge = is_charge;
    }

    public String getIs_charge() {
        return is_charge;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getFname() {
        return fname;
    }

    public void setLogo_image(String logo_image) {
        this.logo_image = logo_image;
    }

    public String getLogo_image() {
        return logo_image;
    }

    public void setLogo_keyword_backgroup(String logo_keyword_backgroup) {
        this.logo_keyword_backgroup = logo_keyword_backgroup;
    }

    public String getLogo_keyword_backgroup() {
        return logo_keyword_backgroup;
    }

    public void setFollow_count(int follow_count) {
        this.follow_count = follow_count;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public void setLogo_keyword_color(String logo_keyword_color) {
        this.logo_keyword_color = logo_keyword_color;
    }

    public String getLogo_keyword_color() {
        return logo_keyword_color;
    }

    public void setLogo_keyword(String logo_keyword) {
        this.logo_keyword = logo_keyword;
    }

    public String getLogo_keyword() {
        return logo_keyword;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public int getShow_type() {
        return show_type;
    }

    public void setJuli(String juli) {
        this.juli = juli;
    }

    public String getJuli() {
        return juli;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setCricle(String cricle) {
        this.cricle = cricle;
    }

    public String getCricle() {
        return cricle;
    }

    /**
     * Stores the caller's list without copying.
     */
    public void setPrice(List<Price> price) {
        this.price = price;
    }

    public List<Price> getPrice() {
        return price;
    }

    /**
     * Independent of is_follow: setting one flag leaves the other as it was.
     */
    public void setIsFreeFollow(int isFreeFollow) {
        this.isFreeFollow = isFreeFollow;
    }

    public int getIsFreeFollow() {
        return isFreeFollow;
    }

    public void setIsCanSee(int isCanSee) {
        this.isCanSee = isCanSee;
    }

    public int getIsCanSee() {
        return isCanSee;
    }

    /**
     * One price row within an entry; all six values are strings, so any arithmetic or comparison
     * needs parsing by the caller, which must handle null and non-numeric text.
     */
    public static class Price {
        private String id;
        private String name;
        private String unit;
        /**
         * Kept as text, so a value like "3850" must be parsed before it can be compared
         * numerically; this class does no parsing.
         */
        private String price;
        private String up_down;
        /**
         * A preformatted string, unlike lastpricetime on the outer class, which is a long.
         */
        private String add_time_str;

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getUnit() {
            return unit;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPrice() {
            return price;
        }

        public void setUp_down(String up_down) {
            this.up_down = up_down;
        }

        public String getUp_down() {
            return up_down;
        }

        public void setAdd_time_str(String add_time_str) {
            this.add_time_str = add_time_str;
        }

        public String getAdd_time_str() {
            return add_time_str;
        }
    }
}
