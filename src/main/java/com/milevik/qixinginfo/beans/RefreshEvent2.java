/*
 * No fields; only the type tells instances apart from other classes.
 */
package com.milevik.qixinginfo.beans;

public class RefreshEvent2 {
    public RefreshEvent2() {
    }
}
