/*
 * Carries no fields; only its type distinguishes an instance.
 */
package com.milevik.qixinginfo.beans;

public class EnterpriseBaojiaEvent {
    public EnterpriseBaojiaEvent() {
    }
}
