/*
 * Carries no data; its constructor body is empty.
 */
package com.milevik.qixinginfo.beans;

public class RequireRefreshEvent {
    public RequireRefreshEvent() {

    }
}
