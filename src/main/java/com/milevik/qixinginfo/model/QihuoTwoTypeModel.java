package com.milevik.qixinginfo.model;

/**
 * One filter of the futures bottom bar: its name (cn) and code (c).
 */
public class QihuoTwoTypeModel {
    private String cn;
    private String c;

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }
}
