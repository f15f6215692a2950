/*
 * Returns the lowercase hex MD5 of a string's bytes in the default charset, or an empty string for
 * null or empty input or when MD5 is unavailable.
 */
package com.app.sdk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5(String string) {
        if (string == null || string.length() == 0)  return "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            String strText = "";
            for (byte byts : md5.digest(string.getBytes()) ) {
                String result = Integer.toHexString(0xff & byts);
                // Pads single-digit bytes, for example 0x0a gives "a" and then "0a", so each byte
                // adds two characters.
                if (result.length() == 1)   result = '0' + result;
                strText += result;
            }
            return strText.toLowerCase();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


}
