package com.milevik.qixinginfo.bean;

/**
 * One entry of the newest quotes: factory, kind and time; kind "1" to "4" picks the category icon.
 */
public class BaojiaNew {
    private String kind_name;
    private String fid;
    private String fname;
    private String mid;
    private String cricle_home_id;
    private String title;
    private String kind;
    private String add_time;

    public void setKind_name(String kind_name) {
        this.kind_name = kind_name;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setCricle_home_id(String cricle_home_id) {
        this.cricle_home_id = cricle_home_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
