package com.milevik.qixinginfo.model;

import java.util.List;

/**
 * One product title of the Changjiang market prices with its rows; isChoose marks the selected tab.
 */
public class FurthersTitleVo {
    private String titleName;
    private List<FurthersContentVo> contentVoList;
    private boolean isChoose;
    private String _name;
    private int type;
    private long date_start;
    private long date_end;
    private long addTime;
    private long id;

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public List<FurthersContentVo> getContentVoList() {
        return contentVoList;
    }

    public void setContentVoList(List<FurthersContentVo> contentVoList) {
        this.contentVoList = contentVoList;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setIsChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDate_start() {
        return date_start;
    }

    public void setDate_start(long date_start) {
        this.date_start = date_start;
    }

    public long getDate_end() {
        return date_end;
    }

    public void setDate_end(long date_end) {
        this.date_end = date_end;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setId(long id) {
        this.id = id;
    }
}
