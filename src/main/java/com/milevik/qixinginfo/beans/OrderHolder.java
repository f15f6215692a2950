/*
 * Wraps one int order in a public field set at construction.
 */
package com.milevik.qixinginfo.beans;

public class OrderHolder {
    public OrderHolder(int order) {
        this.order = order;
    }

    public int order;
}
