package com.milevik.qixinginfo.model;

/**
 * A search hit: name with its id and parent id.
 */
public class SearchVo {
    private String name;
    private int id;
    private int sid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }
}
