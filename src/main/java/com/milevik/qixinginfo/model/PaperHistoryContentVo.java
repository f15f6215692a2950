package com.milevik.qixinginfo.model;

/**
 * One row of a paper mill's price history.
 */
public class PaperHistoryContentVo {
    private String company;
    private String data;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
