/*
 * Groups a province-level area name with its list of city entries and a selection flag that starts
 * false.
 */
package com.milevik.qixinginfo.bean;

import com.milevik.qixinginfo.model.ChannelCityVo;

import java.util.List;

public class ChannelProvinceVo {
    private boolean isChoosed;//默认为false
    private String area_name;
    /**
     * The list is stored and returned by reference, so callers share it and can modify it.
     */
    private List<ChannelCityVo> list;

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    public List<ChannelCityVo> getList() {
        return list;
    }

    public void setList(List<ChannelCityVo> list) {
        this.list = list;
    }
}
