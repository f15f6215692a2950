package com.milevik.qixinginfo.model;

/**
 * A key and value choice of a filter; bIsChoosed marks the picked one.
 */
public class FreeVo {
    private String key;
    private String value;
    private boolean bIsChoosed;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isbIsChoosed() {
        return bIsChoosed;
    }

    public void setbIsChoosed(boolean bIsChoosed) {
        this.bIsChoosed = bIsChoosed;
    }
}
