package com.milevik.qixinginfo.model;

import java.util.List;

/**
 * One region of the paper mill prices with its mills; isChoose marks the selected tab.
 */
public class PaperTitleVo {
    private String area;
    private long timestamp;
    private String desc;
    private List<PaperContentVo> contentVoList;
    private boolean isChoose;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<PaperContentVo> getContentVoList() {
        return contentVoList;
    }

    public void setContentVoList(List<PaperContentVo> contentVoList) {
        this.contentVoList = contentVoList;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setIsChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }
}
