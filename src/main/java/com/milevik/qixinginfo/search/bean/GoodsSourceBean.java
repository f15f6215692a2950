/*
 * Holds one goods-source search result in eleven String fields, each stored and returned by a
 * plain setter and getter with no checks. Its only constructor passes PriceFrom.FROM_GOODS_SOURCE
 * (11) to BaseSearchResultBean. Unlike FactoryQuotationBean, there is no constructor that takes
 * another source code, so every instance reports this one source. Fields stay null until they are
 * set.
 */
package com.milevik.qixinginfo.search.bean;

/**
 * 货源
 */
public class GoodsSourceBean extends BaseSearchResultBean {

    private String id;
    private String title;
    private String conts;
    /**
     * Kept as one String exactly as received; any split into several image entries has to happen
     * in the caller.
     */
    private String mini_imgs;
    /**
     * is_sd, pushusercount and gold_vip hold flag-like or count-like values as Strings, so callers
     * compare or parse them themselves.
     */
    private String is_sd;
    private String tel;
    private String add_time;
    private String pushusercount;
    private String member_id;
    private String cricle_home_name;
    private String gold_vip;

    public GoodsSourceBean() {
        super(PriceFrom.FROM_GOODS_SOURCE);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTel() {
        return tel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setIs_sd(String is_sd) {
        this.is_sd = is_sd;
    }

    public String getIs_sd() {
        return is_sd;
    }

    public void setConts(String conts) {
        this.conts = conts;
    }

    public String getConts() {
        return conts;
    }

    public void setMini_imgs(String mini_imgs) {
        this.mini_imgs = mini_imgs;
    }

    public String getMini_imgs() {
        return mini_imgs;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setPushusercount(String pushusercount) {
        this.pushusercount = pushusercount;
    }

    public String getPushusercount() {
        return pushusercount;
    }

    public void setCricle_home_name(String cricle_home_name) {
        this.cricle_home_name = cricle_home_name;
    }

    public String getCricle_home_name() {
        return cricle_home_name;
    }

    public void setGold_vip(String gold_vip) {
        this.gold_vip = gold_vip;
    }

    public String getGold_vip() {
        return gold_vip;
    }
}
