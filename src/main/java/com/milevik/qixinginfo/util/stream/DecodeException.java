package com.milevik.qixinginfo.util.stream;

import java.io.IOException;

/**
 * A decoding exception happen
 */

public class DecodeException extends IOException {
    /**
     * Constructor specifying a detail message
     *
     * @param message the exception description
     */
    public DecodeException(String message) {
        // Extends IOException so decoders can raise it wherever IOException is already declared.
        super(message);
    }
}
