package com.milevik.qixinginfo.model;

/**
 * One lecture video with its lecturer, cover and view counts.
 */
public class DaoQiJiangTangBean {
    private String id;
    private String video_id;
    private String create_time;
    private String title;
    private String url;
    private String top_img;
    private String is_free;
    private String vistors_num;
    private String scan_num;
    private String real_name;
    private String head_img;

    public void setId(String id) {
        this.id = id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTop_img() {
        return top_img;
    }

    public void setTop_img(String top_img) {
        this.top_img = top_img;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public void setVistors_num(String vistors_num) {
        this.vistors_num = vistors_num;
    }

    public void setScan_num(String scan_num) {
        this.scan_num = scan_num;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }
}
