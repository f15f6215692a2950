package com.milevik.qixinginfo.bean;

import java.util.List;

/**
 * One titled group of the right category column: the child names with their ids, index-aligned.
 */
public class RightGroupBean {
    private String groupTitle;
    private List<String> childList;
    private List<String> childIdList;
    private int groupId;

    public RightGroupBean(String groupTitle, List<String> childList, List<String> childIdList, int groupId) {
        this.groupTitle = groupTitle;
        this.childList = childList;
        this.childIdList = childIdList;
        this.groupId = groupId;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public List<String> getChildList() {
        return childList;
    }

    public List<String> getChildIdList() {
        return childIdList;
    }

    public int getGroupId() {
        return groupId;
    }
}
