package com.milevik.qixinginfo.stock.model;

import java.io.Serializable;

/**
 * One product of an area on the metal price boards. type 2 is a board without further pages, 1 one
 * that pages; sid is the product's id for the history request.
 */
public class QuotationTitle implements Serializable {
    private int sid;
    private String product_name;
    private int type;

    public QuotationTitle() {
    }

    public QuotationTitle(int sid, String product_name, int type) {
        this.sid = sid;
        this.product_name = product_name;
        this.type = type;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
