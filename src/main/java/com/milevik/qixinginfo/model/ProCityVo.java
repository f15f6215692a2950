/*
 * Data holder for one area entry: kind and area ids, a name, two flags and a list of ProSonVo
 * children, all reached through getters and setters. isSelect, isPro and list are package-private,
 * so code in the same package can also read and write them directly. The flags start false and the
 * list starts null.
 */
package com.milevik.qixinginfo.model;

import java.util.List;

public class ProCityVo {

    private int kind_id;
    private int area_id;
    private String area_name;
    boolean isSelect;
    boolean isPro;
    List<ProSonVo> list;

    public int getKind_id() {
        return kind_id;
    }

    public void setKind_id(int kind_id) {
        this.kind_id = kind_id;
    }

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

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }


    public List<ProSonVo> getList() {
        return list;
    }

    public void setList(List<ProSonVo> list) {
        this.list = list;
    }

    public boolean isPro() {
        return isPro;
    }

    public void setIsPro(boolean pro) {
        isPro = pro;
    }
}
