/*
 * Wraps one string value in a public field assigned by the constructor.
 */
package com.milevik.qixinginfo.beans;

public class StringHolder {
    public String value;

    public StringHolder(String value) {
        this.value = value;
    }
}
