/*
 * Wraps one keyword string in a public field set by the constructor.
 */
package com.milevik.qixinginfo.beans;

public class LabelBox {
    public LabelBox(String keyword) {
        this.keyword = keyword;
    }

    public String keyword;
}
