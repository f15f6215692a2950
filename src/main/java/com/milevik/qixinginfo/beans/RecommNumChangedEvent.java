/*
 * Declares no members, so its type is all an instance carries.
 */
package com.milevik.qixinginfo.beans;

public class RecommNumChangedEvent {
}
