/*
 * Carries no data; its type alone distinguishes an instance.
 */
package com.milevik.qixinginfo.beans;

public class BackPressedEvent {
    public BackPressedEvent() {
    }
}
