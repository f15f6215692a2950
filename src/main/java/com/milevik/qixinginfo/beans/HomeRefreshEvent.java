package com.milevik.qixinginfo.beans;

/**
 * Posted when the home page refreshes all its modules; carries no data.
 */
public class HomeRefreshEvent {
    public HomeRefreshEvent() {
    }
}
