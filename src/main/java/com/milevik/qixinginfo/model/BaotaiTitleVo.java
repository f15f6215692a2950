package com.milevik.qixinginfo.model;

import java.util.List;

/**
 * One product title of the Baotai purchase prices with its rows; isChoose marks the selected tab.
 */
public class BaotaiTitleVo {
    private boolean isChoose;
    private String addTime;
    private String titleName;
    private String unit;
    private String originid;
    private List<BaotaiContentVo> contentVoList;

    public boolean isChoose() {
        return isChoose;
    }

    public void setIsChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getOriginid() {
        return originid;
    }

    public void setOriginid(String originid) {
        this.originid = originid;
    }

    public List<BaotaiContentVo> getContentVoList() {
        return contentVoList;
    }

    public void setContentVoList(List<BaotaiContentVo> contentVoList) {
        this.contentVoList = contentVoList;
    }
}
