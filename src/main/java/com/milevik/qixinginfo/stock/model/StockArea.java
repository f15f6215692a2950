/*
 * Area entry with an id, a display name and a list of quotation titles. It is serializable so that
 * a list of areas can travel in an Intent extra. Both constructors leave the list null until
 * setList is called.
 */
package com.milevik.qixinginfo.stock.model;

import java.io.Serializable;
import java.util.List;

public class StockArea implements Serializable {
    private int area_id;
    private String area_name;
    private List<QuotationTitle> list;

    public StockArea(int area_id, String area_name) {
        this.area_id = area_id;
        this.area_name = area_name;
    }

    public StockArea() {

    }

    public int getArea_id() {
        return area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public List<QuotationTitle> getList() {
        return list;
    }

    public void setList(List<QuotationTitle> list) {
        this.list = list;
    }

}
