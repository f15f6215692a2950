/*
 * Formats the message with String.format and throws it as an IllegalArgumentException.
 */
package com.milevik.qixinginfo.net.http;

public class ErrorThrower {

    public static void fail(String format, Object... args) {
        throw new IllegalArgumentException(String.format(format, args));
    }
}
