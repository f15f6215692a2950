/*
 * Wraps javax.crypto AES and MD5 for Android. The string helpers UTF-8-encode the text, key and
 * IV, pass the bytes to encrypt or decrypt, and move between ciphertext and Base64. The byte-level
 * methods build a SecretKeySpec and an IvParameterSpec and run a Cipher for the given
 * transformation name. Every exception is caught, printed and turned into an empty array or empty
 * string, so a caller cannot tell a failure from empty input.
 */
package com.obranix.encrypt;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    /**
     * Returns an empty array instead of throwing when the charset name is not supported.
     */
    public static byte[] getBytes(String data, String charset) {
        try {
            return data.getBytes(charset);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    public static String toString(byte[] buff, String charset) {
        try {
            return new String(buff, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * AES加密。
     */
    public static String encryptB64(String plaintext, String key, String iv, String mode) {
        if (TextUtils.isEmpty(plaintext)) {
            return "";
        }
        try {
            // Key and IV are taken as raw UTF-8 bytes. For AES the key string must therefore
            // encode to 16, 24 or 32 bytes, and for an IV-based mode such as CBC the IV must
            // encode to 16 bytes; otherwise encrypt returns an empty array.
            byte[] ciphertext = encrypt(plaintext.getBytes("UTF-8"), key.getBytes("UTF-8"), iv.getBytes("UTF-8"), mode);

            // Base64.DEFAULT wraps long output with line breaks, and Base64.decode in decryptB64
            // accepts them.
            return Base64.encodeToString(ciphertext, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * mode is a full Cipher transformation such as "AES/CBC/PKCS7Padding". A new Cipher is built
     * on every call, so no state carries over between calls.
     */
    public static byte[] encrypt(byte[] plaintextBuff, byte[] keyBuff, byte[] ivBuff, String mode) {
        if (null == plaintextBuff || plaintextBuff.length == 0)
            return new byte[0];


        try {
            SecretKeySpec skeySpec = new SecretKeySpec(keyBuff, "AES");
            IvParameterSpec iv = new IvParameterSpec(ivBuff);
            Cipher cipher = Cipher.getInstance(mode);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            return cipher.doFinal(plaintextBuff);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * AES解密。
     */
    public static String decryptB64(String cipherText, String key, String iv, String mode) {
        if (TextUtils.isEmpty(cipherText)) {
            return "";
        }
        try {
            // This reverses encryptB64: it Base64-decodes the text and decrypts with the UTF-8 key
            // and IV bytes. The plaintext bytes become a String in the platform default charset.
            byte[] ciphertext = decrypt(Base64.decode(cipherText, Base64.DEFAULT), key.getBytes("UTF-8"), iv.getBytes("UTF-8"), mode);
            return new String(ciphertext);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static byte[] decrypt(byte[] cipherTextBuff, byte[] keyBuff, byte[] ivBuff, String mode) {
        if (null == cipherTextBuff || cipherTextBuff.length == 0)
            return new byte[0];

        try {
            SecretKeySpec skeySpec = new SecretKeySpec(keyBuff, "AES");
            IvParameterSpec iv = new IvParameterSpec(ivBuff);
            Cipher cipher = Cipher.getInstance(mode);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            return cipher.doFinal(cipherTextBuff);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * Produces the MD5 digest as 32 lowercase hex characters; null or empty input returns "".
     */
    public static String toMD5(byte[] bt) {
        if (null == bt || bt.length == 0)
            return "";

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            bt = md.digest(bt);
            int i;
            StringBuilder md5 = new StringBuilder();
            for (int offset = 0; offset < bt.length; offset++) {
                i = bt[offset];
                // Java bytes are signed, so adding 256 maps -1 to 255, which prints as "ff".
                // Values below 16 get a leading zero, so 10 becomes "0a" and every byte yields
                // exactly two digits.
                if (i < 0)
                    i += 256;
                if (i < 16)
                    md5.append("0");

                md5.append(Integer.toHexString(i));
            }
            return md5.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
