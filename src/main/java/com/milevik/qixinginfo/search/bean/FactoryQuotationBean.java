/*
 * Holds one factory quotation search result as plain String and boolean fields, each read and
 * written through a getter and setter pair that does no checking or conversion. The class passes a
 * source code up to BaseSearchResultBean. The no-argument constructor chains to the int
 * constructor with PriceFrom.FROM_STEEL_MILL_QUOTATION (12), so a bean built without a code
 * reports that source. Fields stay null (Strings) or false (booleans) until a setter runs.
 */
package com.milevik.qixinginfo.search.bean;

/**
 * 工厂报价
 */
public class FactoryQuotationBean extends BaseSearchResultBean {

    /**
     * Ids and add_time are kept as Strings, so nothing is parsed here and a malformed value is
     * stored as given.
     */
    private String id;
    private String factory_id;
    private String kind_id;
    private String content;
    private String add_time;
    private String name;
    private String logo_img_url;
    private String logo_keyword;
    private String logo_keyword_backgroup;
    private String logo_keyword_color;
    private String logo_type;
    private String product_name;
    /**
     * These three flags default to false when their setters are never called.
     */
    private boolean is_follow;
    private boolean need_pay;
    private boolean is_today;
    private String fpt;

    /**
     * Chains through this(...) so that any setup in the int constructor also runs for the default
     * case.
     */
    public FactoryQuotationBean() {
        this(PriceFrom.FROM_STEEL_MILL_QUOTATION);
    }

    /**
     * The code is handed on unchecked and does not go through PriceFrom.transFrom, so a value
     * outside the PriceFrom constants is stored as is, for example 3 stays 3.
     */
    public FactoryQuotationBean(int from) {
        super(from);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setFactory_id(String factory_id) {
        this.factory_id = factory_id;
    }

    public String getFactory_id() {
        return factory_id;
    }

    public void setKind_id(String kind_id) {
        this.kind_id = kind_id;
    }

    public String getKind_id() {
        return kind_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setLogo_img_url(String logo_img_url) {
        this.logo_img_url = logo_img_url;
    }

    public String getLogo_img_url() {
        return logo_img_url;
    }

    public void setLogo_keyword(String logo_keyword) {
        this.logo_keyword = logo_keyword;
    }

    public String getLogo_keyword() {
        return logo_keyword;
    }

    public void setLogo_keyword_backgroup(String logo_keyword_backgroup) {
        this.logo_keyword_backgroup = logo_keyword_backgroup;
    }

    public String getLogo_keyword_backgroup() {
        return logo_keyword_backgroup;
    }

    public void setLogo_keyword_color(String logo_keyword_color) {
        this.logo_keyword_color = logo_keyword_color;
    }

    public String getLogo_keyword_color() {
        return logo_keyword_color;
    }

    public void setLogo_type(String logo_type) {
        this.logo_type = logo_type;
    }

    public String getLogo_type() {
        return logo_type;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    /**
     * Boolean getters use the get prefix, so callers use getIs_follow(), getNeed_pay() and
     * getIs_today() and not an is-prefixed name.
     */
    public boolean getIs_follow() {
        return is_follow;
    }

    public void setNeed_pay(boolean need_pay) {
        this.need_pay = need_pay;
    }

    public boolean getNeed_pay() {
        return need_pay;
    }

    public void setIs_today(boolean is_today) {
        this.is_today = is_today;
    }

    public boolean getIs_today() {
        return is_today;
    }

    public void setFpt(String fpt) {
        this.fpt = fpt;
    }

    public String getFpt() {
        return fpt;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_name() {
        return product_name;
    }
}
