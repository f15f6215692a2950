package com.milevik.qixinginfo.bean;

import com.milevik.qixinginfo.model.AdVo;

import java.util.ArrayList;

/**
 * A live room or video with its host, cover, state and adverts.
 */
public class VideoVo {
    private ArrayList<AdVo> list;
    private String playUrl;
    private int id;
    private String name;
    private String desc;
    private String top_img;
    private String address;
    private String head_img;
    private String ad_play_time;
    private String ad_interval_time;
    private String status;
    private String num;
    private long create_time;

    public ArrayList<AdVo> getList() {
        return list;
    }

    public void setList(ArrayList<AdVo> list) {
        this.list = list;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTop_img() {
        return top_img;
    }

    public void setTop_img(String top_img) {
        this.top_img = top_img;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getAd_play_time() {
        return ad_play_time;
    }

    public void setAd_play_time(String ad_play_time) {
        this.ad_play_time = ad_play_time;
    }

    public String getAd_interval_time() {
        return ad_interval_time;
    }

    public void setAd_interval_time(String ad_interval_time) {
        this.ad_interval_time = ad_interval_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
