package com.milevik.qixinginfo.beans;

/**
 * Public int count; negative values are not rejected here.
 */
public class CountHolder {
    public CountHolder(int count) {
        this.count = count;
    }

    public int count;
}
