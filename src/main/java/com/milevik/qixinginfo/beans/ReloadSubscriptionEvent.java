/*
 * Has no fields, so an instance conveys only its type.
 */
package com.milevik.qixinginfo.beans;

public class ReloadSubscriptionEvent {
    public ReloadSubscriptionEvent() {
    }
}
