package com.milevik.qixinginfo.bean;

/**
 * One entry of the left category column: its name, its position in the list and its id.
 */
public class LeftCategoryBean {
    private String name;
    private int position;
    private int id;

    public LeftCategoryBean(String name, int position, int id) {
        this.name = name;
        this.position = position;
        this.id = id;
    }

    public String getName() {
        return name;
    }
}
