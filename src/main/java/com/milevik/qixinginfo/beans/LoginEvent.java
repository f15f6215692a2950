/*
 * An empty constructor and no data beyond the class itself.
 */
package com.milevik.qixinginfo.beans;

public class LoginEvent {
    public LoginEvent() {
    }
}
