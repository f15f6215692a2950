/*
 * Carries no data; the empty constructor leaves only its type.
 */
package com.milevik.qixinginfo.beans;

public class PaySuccessEvent {
    public PaySuccessEvent() {
    }
}
