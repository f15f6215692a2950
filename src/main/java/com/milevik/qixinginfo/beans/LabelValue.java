/*
 * Holds one keyword string, assigned by the constructor to a public field.
 */
package com.milevik.qixinginfo.beans;

public class LabelValue {
    public LabelValue(String keyword) {
        this.keyword = keyword;
    }

    public String keyword;
}
