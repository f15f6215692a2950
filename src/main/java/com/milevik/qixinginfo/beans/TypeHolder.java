/*
 * Wraps one int type in a public field assigned by the constructor.
 */
package com.milevik.qixinginfo.beans;

public class TypeHolder {
    public int type;

    public TypeHolder(int type) {
        this.type = type;
    }
}
