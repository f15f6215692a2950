package com.milevik.qixinginfo.model;

import java.util.List;

/**
 * One product of an area in the channel picker; mAllList holds the real products for the "all" and
 * "none" entries.
 */
public class ProSonVo {
    private int parent_product_type_id;
    private String parent_product_name;
    private int area_id;
    private String area_name;
    private String product_name;
    private int product_type_id;
    private List<ProSonVo> mAllList;

    public int getParent_product_type_id() {
        return parent_product_type_id;
    }

    public void setParent_product_type_id(int parent_product_type_id) {
        this.parent_product_type_id = parent_product_type_id;
    }

    public String getParent_product_name() {
        return parent_product_name;
    }

    public void setParent_product_name(String parent_product_name) {
        this.parent_product_name = parent_product_name;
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

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public int getProduct_type_id() {
        return product_type_id;
    }

    public void setProduct_type_id(int product_type_id) {
        this.product_type_id = product_type_id;
    }

    public List<ProSonVo> getmAllList() {
        return mAllList;
    }

    public void setmAllList(List<ProSonVo> mAllList) {
        this.mAllList = mAllList;
    }

    /**
     * Two items are equal when product_type_id and area_id both match, as with SortSonVo.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ProSonVo) {
            ProSonVo other = (ProSonVo) obj;
            return product_type_id == other.product_type_id && area_id == other.area_id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 31 * product_type_id + area_id;
    }
}
