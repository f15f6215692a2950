package com.milevik.qixinginfo.model;

/**
 * A recommended factory with its logo and main products; is_follow is 1 when the user follows it.
 */
public class BaojiaStar {
    private int fid;
    private int mid;
    private String fname;
    private String head_img;
    private int follow;
    private String zhuying_name;
    private String logo_image;
    private int is_follow;

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public String getZhuying_name() {
        return zhuying_name;
    }

    public void setZhuying_name(String zhuying_name) {
        this.zhuying_name = zhuying_name;
    }

    public String getLogo_image() {
        return logo_image;
    }

    public void setLogo_image(String logo_image) {
        this.logo_image = logo_image;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }
}
