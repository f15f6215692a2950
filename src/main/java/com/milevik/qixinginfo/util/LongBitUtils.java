/*
 * Static bitwise helpers on two longs: OR, XOR and a test for shared set bits.
 */
package com.milevik.qixinginfo.util;

/**
 * 64位长度的位操作工具类
 */
public class LongBitUtils {

    /**
     * 对两个64位长整型数值进行按位“或”运算
     */
    public static long bitOr(long a, long b) {
        return a | b;
    }

    /**
     * 对两个64位长整型数值进行按位“异或”运算
     */
    public static long bitXor(long a, long b) {
        return a ^ b;
    }

    /**
     * 判断两个64位长整型值是否有相交位（按位“与”后非0）
     * 等效：(a & b) != 0（b 取最小值时按高位符号判断）
     */
    public static boolean bitsOverlap(long a, long b) {
        // With b equal to Long.MIN_VALUE only the sign bit is set, so comparing top bits is true
        // exactly when a is negative.
        return b == Long.MIN_VALUE ? ((a >>> 63) == (b >>> 63)) : ((a & b) != 0);
    }

}
