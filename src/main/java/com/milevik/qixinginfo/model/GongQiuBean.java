package com.milevik.qixinginfo.model;

import java.io.Serializable;

/**
 * One supply or demand post with its poster, contact and counters; hasZan is 1 when the user liked
 * it.
 */
public class GongQiuBean implements Serializable {
    private String company;
    private String webUrl;
    private int type;
    private String num;
    private String sId;
    private String userId;
    private String phone;
    private String coordinate;
    private String price;
    private String title;
    private String name;
    private String mTime;
    private String content;
    private String address;
    private int zanNum;
    private int whoSeenMeNum;
    private String imgUrl;
    private int hasZan;
    private int topId;
    private String jlNum;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getZanNum() {
        return zanNum;
    }

    public void setZanNum(int zanNum) {
        this.zanNum = zanNum;
    }

    public int getWhoSeenMeNum() {
        return whoSeenMeNum;
    }

    public void setWhoSeenMeNum(int whoSeenMeNum) {
        this.whoSeenMeNum = whoSeenMeNum;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getHasZan() {
        return hasZan;
    }

    public void setHasZan(int hasZan) {
        this.hasZan = hasZan;
    }

    public int getTopId() {
        return topId;
    }

    public String getJlNum() {
        return jlNum;
    }
}
