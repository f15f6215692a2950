package com.milevik.qixinginfo.model;

/**
 * A category tile with its id; id "0" is the "all" entry.
 */
public class CategoryVo {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
