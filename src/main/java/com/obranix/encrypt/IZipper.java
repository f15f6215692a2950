/*
 * Abstract contract shared by the two zipper classes: paired forward and reverse operations for
 * PNG bytes, plain bytes and strings. Each takes the payload plus three String arguments, which
 * the native-backed methods pass on as output directory, file name and new file name.
 */
package com.obranix.encrypt;

public abstract class IZipper {
    public abstract byte[] decompressPng(byte[] src, String sec1, String sec2, String sec3);

    public abstract byte[] compressPng(byte[] src, String sec1, String sec2, String sec3);

    public abstract byte[] decompress(byte[] src, String sec1, String sec2, String sec3);

    public abstract byte[] compress(byte[] src, String sec1, String sec2, String sec3);

    public abstract String decompressString(String src, String sec1, String sec2, String sec3);

    public abstract String compressString(String src, String sec1, String sec2, String sec3);
}
