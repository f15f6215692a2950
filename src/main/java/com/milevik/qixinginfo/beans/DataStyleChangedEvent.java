/*
 * An empty class with no fields and no constructor logic.
 */
package com.milevik.qixinginfo.beans;

public class DataStyleChangedEvent {
}
