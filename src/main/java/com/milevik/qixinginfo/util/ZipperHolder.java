/*
 * Keeps one NativeZipper per process: init creates it only once, getZipper returns it or null
 * before init and after release, and release frees it so a later init can create a new one.
 */
package com.milevik.qixinginfo.util;

import android.content.Context;

import com.obranix.encrypt.IZipper;
import com.obranix.encrypt.NativeZipper;

/**
 * NativeZipper 单例的初始化、获取与释放
 */
public final class ZipperHolder {
    private static NativeZipper zipper;
    /**
     * 初始化函数，已初始化时不重复创建
     */
    public static void init(Context context) {
        if (zipper != null) {
            return;
        }
        zipper = NativeZipper.create(context);
    }
    /**
     * 获取 IZipper 操作实例
     */
    public static IZipper getZipper() {
        return zipper;
    }

    /**
     * 销毁函数
     */
    public static void release() {
        if (zipper != null) {
            NativeZipper.release(zipper);
            zipper = null;
        }
    }
}
