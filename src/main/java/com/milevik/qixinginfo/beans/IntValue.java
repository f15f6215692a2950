/*
 * Keeps one int, given to the constructor, in a private field.
 */
package com.milevik.qixinginfo.beans;

public class IntValue {
    private int value;

    public IntValue(int value) {
        this.value = value;
    }
}
