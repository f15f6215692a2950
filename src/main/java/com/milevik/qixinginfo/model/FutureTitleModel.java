package com.milevik.qixinginfo.model;

import java.io.Serializable;

/**
 * One tab of the futures pages: its title, type and tag as the menu sends them.
 */
public class FutureTitleModel implements Serializable {
    private String title;
    private String type;
    private String tag;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
