/*
 * Holds no state; the constructor body is empty.
 */
package com.milevik.qixinginfo.beans;

public class HideLoginBannerEvent {
    public HideLoginBannerEvent() {
    }
}
