/*
 * No state beyond its type; the constructor does nothing.
 */
package com.milevik.qixinginfo.beans;

public class BaojiaEvent {
    public BaojiaEvent() {
    }
}
