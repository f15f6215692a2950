package com.milevik.qixinginfo.model;

import java.io.Serializable;

/**
 * A banner or list advert: its image url, the link or text it opens (content) and the action it
 * takes (mutual).
 */
public class ADInfo implements Serializable {
    private String url;
    private String content;
    private String mutual;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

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
}
