package com.milevik.qixinginfo.fragment;

/**
 * One row of the analysis and city-message lists shown by AnalysisAdapter. add_time is in
 * seconds; content may hold "**" price markers that open the payment for fpt.
 */
public class AnalysisItem {
    private String id;
    private long add_time;
    private String title;
    private String area;
    private String titleName;
    private String content;
    private String fpt;

    public void setId(String id) {
        this.id = id;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFpt() {
        return fpt;
    }

    public void setFpt(String fpt) {
        this.fpt = fpt;
    }
}
