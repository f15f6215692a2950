package com.milevik.qixinginfo.search.bean;

/**
 * One option of a search filter; selected marks the picked ones.
 */
public class MapSearchBean {
    private boolean selected;
    private String name;
    private String id;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
