package com.milevik.qixinginfo.model;

import java.util.List;

/**
 * One date of the Changjiang price history with the titles of that day.
 */
public class FurthersDateVo {
    private String date;
    private List<FurthersTitleVo> mTitleList;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<FurthersTitleVo> getmTitleList() {
        return mTitleList;
    }

    public void setmTitleList(List<FurthersTitleVo> mTitleList) {
        this.mTitleList = mTitleList;
    }
}
