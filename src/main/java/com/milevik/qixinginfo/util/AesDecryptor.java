package com.milevik.qixinginfo.util;

import com.obranix.encrypt.AesUtil;

/**
 * Opens the play addresses of the live rooms, which the server sends AES-CBC encrypted and
 * base64 encoded. The key and iv are the same placeholders that HexZipper uses.
 */
public class AesDecryptor {

    private static final String KEY = "AES_KEY_16_BYTES";
    private static final String IV = "AES_IV_16_BYTES_";

    /** "" for an empty or undecodable text. */
    public static String decrypt(String cipherText) {
        return AesUtil.decryptB64(cipherText, KEY, IV, "AES/CBC/PKCS5Padding");
    }
}
