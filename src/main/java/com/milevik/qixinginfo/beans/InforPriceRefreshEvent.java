/*
 * No fields, just an empty constructor; only the type matters.
 */
package com.milevik.qixinginfo.beans;

public class InforPriceRefreshEvent {
    public InforPriceRefreshEvent() {
    }
}
