/*
 * Holds one code string in a public field set at construction.
 */
package com.milevik.qixinginfo.beans;

public class CodeHolder {
    public CodeHolder(String code) {
        this.code = code;
    }

    public String code;
}
