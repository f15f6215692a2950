/*
 * Keeps one type string, set by the constructor and read back through getType.
 */
package com.milevik.qixinginfo.beans;

public class TypedText {

    private String type;

    public String getType() {
        return type;
    }

    public TypedText(String type) {
        this.type = type;
    }
}
