/*
 * An empty constructor and no fields; an instance means only its type.
 */
package com.milevik.qixinginfo.beans;

public class AppLogAddEvent {
    public AppLogAddEvent() {
    }
}
