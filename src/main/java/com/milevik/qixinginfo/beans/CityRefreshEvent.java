/*
 * Holds nothing; the empty constructor leaves an instance that is only its type.
 */
package com.milevik.qixinginfo.beans;

public class CityRefreshEvent {
    public CityRefreshEvent() {
    }
}
