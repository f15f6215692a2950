package com.milevik.qixinginfo.util;

/**
 * An item that CollectionUtil2.cloneAll can copy.
 */
public interface Copyable<T> {

    T clone();
}
