package com.milevik.qixinginfo.bean;

import java.util.List;

/**
 * One day of a futures history, filled by gson: its time and the rows of that day.
 */
public class FuturesHistoryData {
    private String time;
    private List<FuturesHistoryModel> data;

    public String getTime() {
        return time;
    }

    public List<FuturesHistoryModel> getData() {
        return data;
    }
}
