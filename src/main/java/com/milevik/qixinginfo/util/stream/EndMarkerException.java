package com.milevik.qixinginfo.util.stream;

import java.io.IOException;

/**
 * The decoding or encoding is submitted to the
 * end marker
 */
public class EndMarkerException extends IOException {
}
