package com.milevik.qixinginfo.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A subscribed area or product channel shown as a tab or tile, with its place in the user's order.
 */
public class ChannelCityVo implements Serializable {
    private int area_id;
    private String area_name;
    private int type;
    private String jump_url;
    private String fpt;
    private String is;
    private boolean sortable;
    private int position;
    private boolean canDelete;
    private int ipcId;
    private boolean choosed;
    private int sId;
    private String area_id_s;

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public String getFpt() {
        return fpt;
    }

    public void setFpt(String fpt) {
        this.fpt = fpt;
    }

    public String getIs() {
        return is;
    }

    public void setIs(String is) {
        this.is = is;
    }

    public boolean isSortable() {
        return sortable;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setIpcId(int ipcId) {
        this.ipcId = ipcId;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public int getsId() {
        return sId;
    }

    public void setsId(int sId) {
        this.sId = sId;
    }

    public String getArea_id_s() {
        return area_id_s;
    }

    public void setArea_id_s(String area_id_s) {
        this.area_id_s = area_id_s;
    }

    /**
     * Two entries are equal when their area_name matches; ids, flags and positions are ignored,
     * since the chosen lists are rebuilt from replies that carry only the name.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ChannelCityVo) {
            return TextUtils.equals(area_name, ((ChannelCityVo) obj).area_name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return area_name == null ? 0 : area_name.hashCode();
    }
}
