package com.milevik.qixinginfo.model;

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
