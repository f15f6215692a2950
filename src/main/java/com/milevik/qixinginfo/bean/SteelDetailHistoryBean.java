package com.milevik.qixinginfo.bean;

public class SteelDetailHistoryBean {
    private String is_read;
    private String id;
    private String title;
    private String add_time;
    private String content_image;

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getContent_image() {
        return content_image;
    }
}
