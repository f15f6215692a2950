package com.milevik.qixinginfo.model;

/**
 * One price row of another circle: the factory name and the date (seconds).
 */
public class OthersBaojiaContentVo {
    private String fname;
    private long add_time;

    public String getFname() {
        return fname;
    }

    public long getAdd_time() {
        return add_time;
    }
}
