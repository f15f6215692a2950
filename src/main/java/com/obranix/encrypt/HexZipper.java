/*
 * Forwards the PNG, byte and string operations to DataCompress with a native handle made in the
 * constructor. The one exception is compressString, which hex-decodes its input and decrypts it
 * with AesUtil in CBC mode under a fixed key and IV. Instances are made only through create and
 * are passed to release when done, which frees the handle and sets it to 0.
 */
package com.obranix.encrypt;

import android.content.Context;

public final class HexZipper extends IZipper {

    /**
     * Holds the value from createZipper, or 0 after release; any later call passes that 0 to the
     * native side.
     */
    private long zipper = 0L;

    private HexZipper(Context context) {
        zipper = DataCompress.createZipper(context);
    }

    public static HexZipper create(Context context) {
        return new HexZipper(context);
    }

    public static void release(HexZipper zipper) {
        zipper.release();
    }

    private void release() {
        DataCompress.releaseZipper(zipper);
        zipper = 0L;
    }

    @Override
    public byte[] compressPng(byte[] src, String sec1, String sec2, String sec3) {
        return DataCompress.compressPng(zipper, src, sec1, sec2, sec3);
    }

    @Override
    public byte[] decompressPng(byte[] src, String sec1, String sec2, String sec3) {
        return DataCompress.decompressPng(zipper, src, sec1, sec2, sec3);
    }

    @Override
    public byte[] compress(byte[] src, String sec1, String sec2, String sec3) {
        return DataCompress.compress(zipper, src, sec1, sec2, sec3);
    }

    @Override
    public byte[] decompress(byte[] src, String sec1, String sec2, String sec3) {
        return DataCompress.decompress(zipper, src, sec1, sec2, sec3);
    }

    /**
     * Reads two hex digits per byte, so "0aff" gives {10, -1}, because 0xff has a byteValue of -1.
     * An odd trailing digit is dropped, and non-hex characters throw NumberFormatException.
     */
    public static byte[] hexString2Bytes(String hex) {
        final int len = (hex.length() / 2);
        final byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            final int p = i * 2;
            result[i] = Integer.valueOf(hex.substring(p, p + 2), 16).byteValue();
        }
        return result;
    }

    @Override
    public String compressString(String src, String sec1, String sec2, String sec3) {
        // The three String arguments are not used here. The key and IV are the default-charset
        // bytes of fixed literals, and a failed decrypt gives an empty array and so an empty
        // String.
        byte[] bytes = AesUtil.decrypt(hexString2Bytes(src), "AES_KEY_16_BYTES".getBytes(), "AES_IV_16_BYTES_".getBytes(), "AES/CBC/PKCS7Padding");
        return new String(bytes);
    }

    @Override
    public String decompressString(String src, String sec1, String sec2, String sec3) {
        return DataCompress.decompressString(zipper, src, sec1, sec2, sec3);
    }
}
