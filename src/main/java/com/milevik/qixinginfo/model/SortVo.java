package com.milevik.qixinginfo.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of the category picker with its sub-categories; isF marks one that has them.
 */
public class SortVo {
    private String name;
    private int id;
    private int sid;
    private String company;
    private boolean isF;
    private List<SortSon> list;
    private boolean erJiOpen;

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

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public boolean isF() {
        return isF;
    }

    public void setIsF(boolean isF) {
        this.isF = isF;
    }

    public List<SortSon> getList() {
        return list;
    }

    public void setList(List<SortSon> list) {
        this.list = list;
    }

    public boolean isErJiOpen() {
        return erJiOpen;
    }

    /**
     * A copy with its own child list holding the same children, so the copy's list can be
     * changed without touching this one.
     */
    public SortVo myclone() {
        SortVo copy = new SortVo();
        copy.name = name;
        copy.id = id;
        copy.sid = sid;
        copy.company = company;
        copy.isF = isF;
        copy.erJiOpen = erJiOpen;
        copy.list = list == null ? null : new ArrayList<>(list);
        return copy;
    }
}
