/*
 * Holds nothing beyond its type; the constructor is empty.
 */
package com.milevik.qixinginfo.beans;

public class RefreshEvent3 {
    public RefreshEvent3() {
    }
}
