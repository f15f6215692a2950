/*
 * Declares no members; an instance carries only its type.
 */
package com.milevik.qixinginfo.beans;

public class CompanyInfoSavedEvent {
}
