/*
 * A mutable box for one boolean, set first by the constructor.
 */
package com.milevik.qixinginfo.beans;

public class BooleanFlag {
    public boolean flag;

    public BooleanFlag(boolean flag) {
        this.flag = flag;
    }
}
