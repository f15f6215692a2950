/*
 * An empty class whose instances carry nothing but their type.
 */
package com.milevik.qixinginfo.beans;

public class BuyNowEvent {
    public BuyNowEvent() {

    }
}
