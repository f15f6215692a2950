/*
 * Holds one hazardous-waste-treatment search result in seventeen String fields, plus an expanded
 * flag that is not part of the result data. PriceFrom defines no code for this kind of result, so
 * the constructor passes FROM_UNKNOWN to BaseSearchResultBean. Accessors store and return values
 * unchanged, with one exception: getCompany_tel, which turns a null or empty phone into "". Fields
 * stay null until set.
 */
package com.milevik.qixinginfo.search.bean;

import android.text.TextUtils;

/**
 * 危废处理
 */
public class WasteTreatmentBean extends BaseSearchResultBean {

    private String id;
    private String company_name;
    /**
     * The licence number is kept as text, so leading zeros or letters survive as received.
     */
    private String licence_num;
    /**
     * company_pro and company_city hold text, while pro_id and city_id below are stored
     * separately. Nothing here keeps the two pairs consistent, so a caller that sets one pair must
     * set the other itself.
     */
    private String company_pro;
    private String company_city;
    private String company_ads;
    private String manage_type;
    private String manage_scope;
    private String company_tel;
    private String real_name;
    private String operate_way;
    private String add_time;
    private String remark;
    private String source;
    private String click_time;
    private String city_id;
    private String pro_id;

    /**
     * Starts false on every new bean and changes only through setExpanded. It is never filled from
     * result data.
     */
    private boolean expanded = false;

    public WasteTreatmentBean() {
        super(PriceFrom.FROM_UNKNOWN);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setLicence_num(String licence_num) {
        this.licence_num = licence_num;
    }

    public String getLicence_num() {
        return licence_num;
    }

    public void setCompany_pro(String company_pro) {
        this.company_pro = company_pro;
    }

    public String getCompany_pro() {
        return company_pro;
    }

    public void setCompany_city(String company_city) {
        this.company_city = company_city;
    }

    public String getCompany_city() {
        return company_city;
    }

    public void setCompany_ads(String company_ads) {
        this.company_ads = company_ads;
    }

    public String getCompany_ads() {
        return company_ads;
    }

    public void setManage_type(String manage_type) {
        this.manage_type = manage_type;
    }

    public String getManage_type() {
        return manage_type;
    }

    public void setManage_scope(String manage_scope) {
        this.manage_scope = manage_scope;
    }

    public String getManage_scope() {
        return manage_scope;
    }

    public void setCompany_tel(String company_tel) {
        this.company_tel = company_tel;
    }

    /**
     * TextUtils.isEmpty is true for both null and a zero-length string, so this never returns null
     * and callers can use the result directly. The other getters can still return null.
     */
    public String getCompany_tel() {
        if (TextUtils.isEmpty(company_tel)) return "";
        return company_tel;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setOperate_way(String operate_way) {
        this.operate_way = operate_way;
    }

    public String getOperate_way() {
        return operate_way;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setClick_time(String click_time) {
        this.click_time = click_time;
    }

    public String getClick_time() {
        return click_time;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setPro_id(String pro_id) {
        this.pro_id = pro_id;
    }

    public String getPro_id() {
        return pro_id;
    }

    /**
     * Pairs with setExpanded to read and flip the flag. It keeps no other state, so toggling it
     * has no effect on the result fields.
     */
    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
