/*
 * Wraps a HexZipper built from an Android Context; create must be used so the zipper is set, and
 * processPng hands the bytes to compressPng with a fixed key, IV and AES/CBC/PKCS5Padding
 * transformation.
 */
package com.milevik.qixinginfo.search;

import android.content.Context;

import com.obranix.encrypt.HexZipper;

/**
 * 搜索相关的加密处理类
 */

public class SearchCrypto {
    private HexZipper zipper = null;
    public static SearchCrypto create(Context context) {
        SearchCrypto crypto = new SearchCrypto();
        crypto.zipper = HexZipper.create(context);
        return crypto;
    }

    public HexZipper getZipper() {
        return zipper;
    }

    public byte[] processPng(byte[] png) {
        return zipper.compressPng(png, "REPLACE_WITH_KEY", "REPLACE_WITH_IV_", "AES/CBC/PKCS5Padding");
    }


}
