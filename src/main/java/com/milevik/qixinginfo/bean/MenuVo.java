package com.milevik.qixinginfo.bean;

/**
 * One entry of the home menu grid: what a tap does (mutual, jump_url) and whether it needs login
 * (isloginlook 2).
 */
public class MenuVo {
    private String title;
    private String icon;
    private String mutual;
    private String mark;
    private int order;
    private String jump_url;
    private int isloginlook;
    private int type;
    private String data;
    private String detail;
    private String info;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMutual() {
        return mutual;
    }

    public void setMutual(String mutual) {
        this.mutual = mutual;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public int getIsloginlook() {
        return isloginlook;
    }

    public void setIsloginlook(int isloginlook) {
        this.isloginlook = isloginlook;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
