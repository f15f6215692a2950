/*
 * Holds one entry's fields as plain strings and flags, exposed through getter and setter pairs
 * named after each field. Only the two logo keyword style getters add logic: each returns a fixed
 * hex color string when its field is null or empty, so a view can always get a color from them. No
 * field is validated or converted, so times, prices and ids stay as whatever text was set.
 */
package com.milevik.qixinginfo.bean;

import android.text.TextUtils;

public class AnalysisVo2 {
    /**
     * Fields have package access and no initializers, so the strings start null until set.
     */
    String id;
    String name;
    String factory_id;
    /**
     * is_follow and is_img_list are primitives, so a missing value reads as false rather than
     * null.
     */
    boolean is_follow;
    String add_time;
    String content;
    String fpt;
    String logo_keyword;
    String logo_keyword_backgroup;
    String logo_keyword_color;
    String logo_img_url;
    boolean is_img_list;
    String logo_type;
    String follow_id;
    String up_down_abs;
    String province_id;
    String area;
    String last_price_time;
    /**
     * up_down and up_down_abs are both kept as text, and nothing here derives one from the other,
     * so callers must set each.
     */
    String up_down;
    String city;

    public String getLogo_type() {
        return logo_type;
    }

    public void setLogo_type(String logo_type) {
        this.logo_type = logo_type;
    }

    public boolean isIs_img_list() {
        return is_img_list;
    }

    public void setIs_img_list(boolean is_img_list) {
        this.is_img_list = is_img_list;
    }

    public String getFollow_id() {
        return follow_id;
    }

    public void setFollow_id(String follow_id) {
        this.follow_id = follow_id;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getUp_down_abs() {
        return up_down_abs;
    }

    public void setUp_down_abs(String up_down_abs) {
        this.up_down_abs = up_down_abs;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLast_price_time() {
        return last_price_time;
    }

    public void setLast_price_time(String last_price_time) {
        this.last_price_time = last_price_time;
    }

    public String getUp_down() {
        return up_down;
    }

    public void setUp_down(String up_down) {
        this.up_down = up_down;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFactory_id() {
        return factory_id;
    }

    public void setFactory_id(String factory_id) {
        this.factory_id = factory_id;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFpt() {
        return fpt;
    }

    public void setFpt(String fpt) {
        this.fpt = fpt;
    }

    public String getLogo_keyword() {
        return logo_keyword;
    }

    public void setLogo_keyword(String logo_keyword) {
        this.logo_keyword = logo_keyword;
    }

    /**
     * Returns the stored background color unless it is null or empty, in which case the fixed
     * default applies; for example a stored "" yields "#2e2e2e". The setter stores any value, so
     * the fallback is applied only on read.
     */
    public String getLogo_keyword_backgroup() {
        if (TextUtils.isEmpty(logo_keyword_backgroup)) {
            return "#2e2e2e";
        }
        return logo_keyword_backgroup;
    }

    public void setLogo_keyword_backgroup(String logo_keyword_backgroup) {
        this.logo_keyword_backgroup = logo_keyword_backgroup;
    }

    /**
     * Follows the same fallback rule as the background getter but with its own default: a stored
     * null yields "#ffffff", while a stored "#ff0000" is returned unchanged.
     */
    public String getLogo_keyword_color() {
        if (TextUtils.isEmpty(logo_keyword_color)) {
            return "#ffffff";
        } else {
            return logo_keyword_color;
        }
    }

    public void setLogo_keyword_color(String logo_keyword_color) {
        this.logo_keyword_color = logo_keyword_color;
    }

    public String getLogo_img_url() {
        return logo_img_url;
    }

    public void setLogo_img_url(String logo_img_url) {
        this.logo_img_url = logo_img_url;
    }
}
