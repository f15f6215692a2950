/*
 * Has no fields, only an empty constructor; an instance carries only its type.
 */
package com.milevik.qixinginfo.beans;

public class AccountEvent {

    public AccountEvent() {
    }
}
