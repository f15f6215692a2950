package com.milevik.qixinginfo.model;

import java.util.List;

/**
 * One date of the Baotai price history with the titles of that day.
 */
public class BaotaiDateVo {
    private String date;
    private List<BaotaiTitleVo> mTitleList;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<BaotaiTitleVo> getmTitleList() {
        return mTitleList;
    }

    public void setmTitleList(List<BaotaiTitleVo> mTitleList) {
        this.mTitleList = mTitleList;
    }
}
