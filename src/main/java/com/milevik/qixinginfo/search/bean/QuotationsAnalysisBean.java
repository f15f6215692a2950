package com.milevik.qixinginfo.search.bean;

/**
 * 报价分析: one analysis entry of the mixed search.
 */
public class QuotationsAnalysisBean extends BaseSearchResultBean {
    private String name;
    private String content;
    private String time;
    private String fpt;

    public QuotationsAnalysisBean() {
        super(PriceFrom.FROM_QUOTATIONS_ANALYSIS);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFpt() {
        return fpt;
    }
}
