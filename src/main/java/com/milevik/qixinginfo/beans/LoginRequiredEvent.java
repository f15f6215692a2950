/*
 * No fields; the empty constructor produces an instance identified by type alone.
 */
package com.milevik.qixinginfo.beans;

public class LoginRequiredEvent {
    public LoginRequiredEvent() {
    }
}
