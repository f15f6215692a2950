/*
 * Data holder for a top-level entry: id, name, product type id, the isChoosed and isF flags, and a
 * list of ProCityVo children. With ProCityVo holding ProSonVo, this forms a three-level tree. All
 * fields are private behind getters and setters. Flags start false, ints start at 0, and the list
 * stays null until setList is called.
 */
package com.milevik.qixinginfo.model;

import java.util.List;

public class ProParentVo {

    private int id;
    private String name;
    private boolean isChoosed;
    private int product_type_id;
    private boolean isF;
    private List<ProCityVo> list;

    public boolean isF() {
        return isF;
    }

    public void setIsF(boolean f) {
        isF = f;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setIsChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    public int getProduct_type_id() {
        return product_type_id;
    }

    public void setProduct_type_id(int product_type_id) {
        this.product_type_id = product_type_id;
    }

    public List<ProCityVo> getList() {
        return list;
    }

    public void setList(List<ProCityVo> list) {
        this.list = list;
    }
}
