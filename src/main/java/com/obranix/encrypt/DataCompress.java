/*
 * Declares the JNI entry points used by the zipper wrappers; their bodies are in the library
 * "native-lib", loaded once when the class is first initialized. createZipper returns a long
 * value. The wrappers store it and pass it as the first argument to every other call until
 * releaseZipper.
 */
package com.obranix.encrypt;

public final class DataCompress {

    static {
        // This must run before any native method is called, or those calls throw
        // UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    public native static long createZipper(Object context);

    public native static void releaseZipper(long zipper);


    public native static byte[] decompressPng(long zipper, byte[] src, String outDir, String fileName, String newFileName);

    public native static byte[] compressPng(long zipper, byte[] src, String outDir, String fileName, String newFileName);

    public native static byte[] decompress(long zipper, byte[] src, String outDir, String fileName, String newFileName);

    public native static byte[] compress(long zipper, byte[] src, String outDir, String fileName, String newFileName);

    public native static String decompressString(long zipper, String src, String outDir, String fileName, String newFileName);

    public native static String compressString(long zipper, String src, String outDir, String fileName, String newFileName);

    public native static String stringFromJNI();
}
