/*
 * An empty class that carries no data beyond its type.
 */
package com.milevik.qixinginfo.beans;

public class GrayscaleChangeEvent {
}
