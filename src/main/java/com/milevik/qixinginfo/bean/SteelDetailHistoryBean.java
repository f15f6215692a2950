package com.milevik.qixinginfo.bean;

/**
 * One entry of a steel mill's adjustment history, filled by gson; content_image "0" or empty means
 * no image.
 */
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
