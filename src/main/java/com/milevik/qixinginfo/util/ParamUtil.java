package com.milevik.qixinginfo.util;

import android.net.Uri;

import java.util.Map;
import java.util.TreeMap;

/**
 * Turns request parameters into text: sorted by key, so the same parameters always give the
 * same signature text.
 */
public class ParamUtil {

    /** "a=1&b=2", values as they are: the text that a signature is computed over. */
    public static String joinParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }

    /** As joinParams, with the values url-encoded for a query string. */
    public static String toQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
        }
        return sb.toString();
    }
}
