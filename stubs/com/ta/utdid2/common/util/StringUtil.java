package com.ta.utdid2.common.util;

/**
 * Stand-in for the UTDID library's (com.ta.utdid2) string helper.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
