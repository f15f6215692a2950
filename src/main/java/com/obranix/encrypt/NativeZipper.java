/*
 * Owns one native handle from DataCompress.createZipper and forwards each IZipper call to the
 * matching static native method, with the handle first and sec1, sec2 and sec3 as outDir, fileName
 * and newFileName. Instances are built through create, and release(NativeZipper) is called once
 * when done, after which the handle is 0.
 */
package com.obranix.encrypt;

import android.content.Context;

public final class NativeZipper extends IZipper {

    /**
     * Set once in the constructor and reset to 0 by release, so calls made after release pass 0 to
     * the native side.
     */
    private long zipper = 0L;

    private NativeZipper(Context context) {
        zipper = DataCompress.createZipper(context);
    }

    public static NativeZipper create(Context context) {
        return new NativeZipper(context);
    }

    /**
     * Calls release directly on the argument, so a null argument throws NullPointerException.
     */
    public static void release(NativeZipper zipper) {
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

    @Override
    public String compressString(String src, String sec1, String sec2, String sec3) {
        return DataCompress.compressString(zipper, src, sec1, sec2, sec3);
    }

    @Override
    public String decompressString(String src, String sec1, String sec2, String sec3) {
        return DataCompress.decompressString(zipper, src, sec1, sec2, sec3);
    }
}
