/*
 * Carries one int position in a public, mutable field set at construction.
 */
package com.milevik.qixinginfo.beans;

public class ListPosition {
    public ListPosition(int position) {
        this.position = position;
    }

    public int position;
}
