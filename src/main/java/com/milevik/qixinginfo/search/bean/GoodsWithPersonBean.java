package com.milevik.qixinginfo.search.bean;

import java.util.List;

/**
 * 求购供应: one supply or demand post with its poster, as the mixed search returns it.
 */
public class GoodsWithPersonBean extends BaseSearchResultBean {
    private String userId;
    private String userName;
    private String address;
    private String userHeader;
    private String goodsId;
    private String title;
    private String content;
    private String add_time;
    private List<String> goodsImages;

    public GoodsWithPersonBean() {
        super(PriceFrom.FROM_GOODS_SOURCE);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUserHeader() {
        return userHeader;
    }

    public void setUserHeader(String userHeader) {
        this.userHeader = userHeader;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public List<String> getGoodsImages() {
        return goodsImages;
    }

    public void setGoodsImages(List<String> goodsImages) {
        this.goodsImages = goodsImages;
    }
}
