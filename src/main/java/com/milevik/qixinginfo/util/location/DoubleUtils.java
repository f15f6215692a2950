/*
 * Compares two doubles within a fixed tolerance.
 */
package com.milevik.qixinginfo.util.location;

public class DoubleUtils {

    public static final boolean isNearlyEqual(double a, double b) {
        double abs = Math.abs(a - b);
        // Double.MIN_VALUE is the smallest positive subnormal double, so this holds only when the
        // difference is 0 or that single smallest step.
        return abs <= Double.MIN_VALUE;
    }

}
