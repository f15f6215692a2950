package com.milevik.qixinginfo.model;

/**
 * A phone contact offered for inviting: name, number and photo.
 */
public class MsgContactVO {
    private String headImg;
    private String name;
    private String phone;

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
