package com.milevik.qixinginfo.model;

import java.io.Serializable;

/**
 * A category the user picked: its id and name, the id of its parent (sid) and the companies it
 * lists, "/"-separated.
 */
public class SortChooseVo implements Serializable {
    private int id;
    private String name;
    private int sid;
    private String company;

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

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * Two picks are equal when their id matches.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof SortChooseVo && id == ((SortChooseVo) obj).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
