package com.milevik.qixinginfo.model;

import java.io.Serializable;

/**
 * An advert or pinned item of a list: its image url, what a tap opens (content, mutual), type 1
 * dials tel.
 */
public class AdVo implements Serializable {
    private String content;
    private String mutual;
    private String url;
    private int type;
    private String tel;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMutual() {
        return mutual;
    }

    public void setMutual(String mutual) {
        this.mutual = mutual;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
