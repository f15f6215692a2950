/*
 * Serializable record of an area and product type choice, with a nested list of entries of the
 * same type. Identity is the pair product_type_id and area_id. equals and hashCode ignore the
 * names, titles, first_product_type_id and mAllList, so collections treat two entries with the
 * same pair as duplicates.
 */
package com.milevik.qixinginfo.model;

import java.io.Serializable;
import java.util.List;

public class SortSonVo implements Serializable {
    /**
     * area_id : 3
     * area_name : 山东
     * area_title : 全部区域
     * mAllList : [{"area_id":0,"area_name":"","area_title":"全部区域"},{"area_id":3,"area_name":"山东","area_title":"济宁"},{"area_id":3,"area_name":"山东","area_title":"济南"}]
     */

    private static final long serialVersionUID = -4953753579248880065L;
    int area_id;
    int first_product_type_id;
    String area_name;
    String area_title;
    int product_type_id;
    List<SortSonVo> mAllList;

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public int getFirst_product_type_id() {
        return first_product_type_id;
    }

    public void setFirst_product_type_id(int first_product_type_id) {
        this.first_product_type_id = first_product_type_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getArea_title() {
        return area_title;
    }

    public void setArea_title(String area_title) {
        this.area_title = area_title;
    }

    public List<SortSonVo> getmAllList() {
        return mAllList;
    }

    public void setmAllList(List<SortSonVo> list) {
        this.mAllList = list;
    }

    public int getProduct_type_id() {
        return product_type_id;
    }

    public void setProduct_type_id(int product_type_id) {
        this.product_type_id = product_type_id;
    }

    @Override
    public boolean equals(Object obj) {
        // Two entries are equal when both ids match; for example (product_type_id 2, area_id 3)
        // equals any other (2, 3), whatever its names. Any argument that is not a SortSonVo, null
        // included, falls to Object.equals identity and yields false.
        if (obj instanceof SortSonVo) {
            SortSonVo sortSonVo = (SortSonVo) obj;
            return product_type_id == sortSonVo.getProduct_type_id()
                    && area_id == sortSonVo.getArea_id();
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Uses only the two ids that equals compares, which keeps the two methods consistent; for
        // example (2, 3) gives 31*2+3 = 65. Different pairs can collide, such as (1, 0) and (0,
        // 31), and equals then tells them apart.
        return 31 * product_type_id + area_id;
    }
}
