/*
 * Has no members, so an instance conveys only its type.
 */
package com.milevik.qixinginfo.beans;

public class GuideDismissEvent {
}
