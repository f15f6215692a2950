package com.milevik.qixinginfo.model;

import java.io.Serializable;

/**
 * A channel tab (area and product type).
 */
public class ChannelVo implements Serializable {
    private int id;
    private String name;
    private int area_id;
    private int cid;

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

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    /**
     * Two channels are equal when their id matches.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ChannelVo && id == ((ChannelVo) obj).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
