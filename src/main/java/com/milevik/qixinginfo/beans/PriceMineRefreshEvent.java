/*
 * No state; an instance carries only its type.
 */
package com.milevik.qixinginfo.beans;

public class PriceMineRefreshEvent {
    public PriceMineRefreshEvent() {
    }
}
