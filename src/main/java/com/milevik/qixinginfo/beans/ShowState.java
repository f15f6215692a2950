/*
 * Carries one boolean isShow, set by the constructor and publicly writable.
 */
package com.milevik.qixinginfo.beans;

public class ShowState {
    public ShowState(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isShow;
}
