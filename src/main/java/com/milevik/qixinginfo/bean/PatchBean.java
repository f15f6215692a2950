package com.milevik.qixinginfo.bean;

/**
 * A hot-fix patch the server offers: its tinker id, download url and file name, filled by gson.
 */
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
