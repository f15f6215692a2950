/*
 * Holds a menu entry's menu_name and sid plus an isSelect flag that starts false and changes only
 * through setSelect; nothing here clears other entries' flags when one entry is selected.
 */
package com.milevik.qixinginfo.bean;

public class ZhuanJiaDianPingBean {
    private String menu_name;
    private String sid;
    private boolean isSelect = false;

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
