package com.milevik.qixinginfo.model;

import java.util.List;

/**
 * One date of a paper mill's price history with its rows.
 */
public class PaperHistoryTitleVo {
    private String date;
    private String area;
    private List<PaperHistoryContentVo> contentHistoryVoList;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public List<PaperHistoryContentVo> getContentHistoryVoList() {
        return contentHistoryVoList;
    }

    public void setContentHistoryVoList(List<PaperHistoryContentVo> contentHistoryVoList) {
        this.contentHistoryVoList = contentHistoryVoList;
    }
}
