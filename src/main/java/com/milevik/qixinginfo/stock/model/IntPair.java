/*
 * Mutable serializable pair of ints, both starting at zero.
 */
package com.milevik.qixinginfo.stock.model;

import java.io.Serializable;

public class IntPair implements Serializable {
    public int first = 0;
    public int second = 0;
}
