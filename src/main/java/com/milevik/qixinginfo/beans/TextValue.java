/*
 * Holds one string in the public text field, assigned by the constructor.
 */
package com.milevik.qixinginfo.beans;

/**
 * 一些简单类型的bean包装器
 */
public class TextValue {

    public TextValue(String text) {
        this.text = text;
    }

    public String text;
}
