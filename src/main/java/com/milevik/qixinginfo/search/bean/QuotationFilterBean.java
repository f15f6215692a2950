/*
 * Carries one filter option: its content text, an int filter type and an int is_login value. Plain
 * getters and setters expose these. Constructors let a caller give nothing, content and type, or
 * all three.
 */
package com.milevik.qixinginfo.search.bean;

public class QuotationFilterBean {

    private String content;
    private int filterType;
    /**
     * An int rather than a boolean; it stays 0 when the no-argument or two-argument constructor is
     * used.
     */
    private int is_login;

    public QuotationFilterBean() {
    }

    public QuotationFilterBean(String content, int filterType) {
        this.content = content;
        this.filterType = filterType;
    }

    public QuotationFilterBean(String content, int filterType, int is_login) {
        this.content = content;
        this.filterType = filterType;
        this.is_login = is_login;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public int getIs_login() {
        return is_login;
    }

    public void setIs_login(int is_login) {
        this.is_login = is_login;
    }
}
