package com.milevik.qixinginfo.search.bean;

import androidx.annotation.ColorRes;

/**
 * A coloured text tag; the colours are colour resource ids.
 */
public class TextTagBean {
    @ColorRes
    private int bgColor;
    @ColorRes
    private int textColor;
    private String text;

    public TextTagBean(@ColorRes int bgColor, @ColorRes int textColor, String text) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.text = text;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getText() {
        return text;
    }
}
