package com.milevik.qixinginfo.model;

/**
 * One feedback of the user with the reply state; image urls come comma-joined.
 */
public class FeedModel {
    private String id;
    private String content;
    private String e_content;
    private String is_read;
    private String add_time_format;
    private String imgsArr;
    private String miniimgsArr;

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getE_content() {
        return e_content;
    }

    public void setE_content(String e_content) {
        this.e_content = e_content;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getAdd_time_format() {
        return add_time_format;
    }

    public void setAdd_time_format(String add_time_format) {
        this.add_time_format = add_time_format;
    }

    public String getImgsArr() {
        return imgsArr;
    }

    public void setImgsArr(String imgsArr) {
        this.imgsArr = imgsArr;
    }

    public String getMiniimgsArr() {
        return miniimgsArr;
    }

    public void setMiniimgsArr(String miniimgsArr) {
        this.miniimgsArr = miniimgsArr;
    }
}
