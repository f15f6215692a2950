/*
 * An empty class whose constructor does nothing.
 */
package com.milevik.qixinginfo.beans;

public class RefreshEvent {
    public RefreshEvent() {
    }
}
