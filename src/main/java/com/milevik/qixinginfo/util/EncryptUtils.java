package com.milevik.qixinginfo.util;

import com.obranix.encrypt.AesUtil;

import java.nio.charset.StandardCharsets;

/**
 * The digest that request signatures and nonces are made of: lower-case hex MD5 of the UTF-8
 * text.
 */
public class EncryptUtils {

    public static String hash(String text) {
        return AesUtil.toMD5(text == null ? null : text.getBytes(StandardCharsets.UTF_8));
    }
}
