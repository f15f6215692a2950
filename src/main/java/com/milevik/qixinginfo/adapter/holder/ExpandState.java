/*
 * Holds one mutable expanded flag, false until a caller sets it.
 */
package com.milevik.qixinginfo.adapter.holder;

public class ExpandState {
    public boolean expanded = false;
}
