package com.milevik.qixinginfo.bean;

public class PatchBean {
    private String tinker_id;
    private String url;
    private String name;

    public String getTinker_id() {
        return tinker_id;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
