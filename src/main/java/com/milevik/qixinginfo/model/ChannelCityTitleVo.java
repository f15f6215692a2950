package com.milevik.qixinginfo.model;

import com.milevik.qixinginfo.search.bean.BaseSearchResultBean;
import com.milevik.qixinginfo.search.bean.PriceFrom;

import java.util.ArrayList;
import java.util.List;

/**
 * One market quotation (area and product) with its rows; my_subscribe "1" when the user subscribes,
 * bIsOpen when the rows are shown.
 */
public class ChannelCityTitleVo extends BaseSearchResultBean {
    private boolean bIsOpen;
    private String my_subscribe;
    private String title;
    private String product_name;
    private String area_id;
    private String pro_tid;
    private String area_name;
    private long offerTime;
    private List<ChannelCityContentVo> mList;
    private int product_type_id;
    private ArrayList<ChannelCityContentVo> mChartList;
    private int expireRes;
    private long add_time;
    private String fpt;
    private String content;

    public ChannelCityTitleVo() {
        super(PriceFrom.FROM_MARKET_QUOTATION);
    }

    public boolean isbIsOpen() {
        return bIsOpen;
    }

    public void setbIsOpen(boolean bIsOpen) {
        this.bIsOpen = bIsOpen;
    }

    public String getMy_subscribe() {
        return my_subscribe;
    }

    public void setMy_subscribe(String my_subscribe) {
        this.my_subscribe = my_subscribe;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getPro_tid() {
        return pro_tid;
    }

    public void setPro_tid(String pro_tid) {
        this.pro_tid = pro_tid;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public long getOfferTime() {
        return offerTime;
    }

    public void setOfferTime(long offerTime) {
        this.offerTime = offerTime;
    }

    public List<ChannelCityContentVo> getmList() {
        return mList;
    }

    public void setmList(List<ChannelCityContentVo> mList) {
        this.mList = mList;
    }

    public int getProduct_type_id() {
        return product_type_id;
    }

    public void setProduct_type_id(int product_type_id) {
        this.product_type_id = product_type_id;
    }

    public ArrayList<ChannelCityContentVo> getmChartList() {
        return mChartList;
    }

    public void setmChartList(ArrayList<ChannelCityContentVo> mChartList) {
        this.mChartList = mChartList;
    }

    public int getExpireRes() {
        return expireRes;
    }

    public void setExpireRes(int expireRes) {
        this.expireRes = expireRes;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public String getFpt() {
        return fpt;
    }

    public void setFpt(String fpt) {
        this.fpt = fpt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
