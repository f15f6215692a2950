package com.vivo.push.util;

/**
 * Stand-in for Vivo push's (com.vivo.push) exception.
 */
public class VivoPushException extends Exception {

    public VivoPushException(String message) {
        super(message);
    }
}
