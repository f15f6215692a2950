/*
 * Holds num as a String, not an int, in a public field.
 */
package com.milevik.qixinginfo.beans;

public class NumHolder {
    public String num;

    public NumHolder(String num) {
        this.num = num;
    }
}
