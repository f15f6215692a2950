package com.milevik.qixinginfo.beans;

/**
 * Same single field as LabelBox, but a separate type.
 */
public class LabelValue {
    public LabelValue(String abc) {
        this.abc = abc;
    }

    public String abc;
}
