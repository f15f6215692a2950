package com.milevik.qixinginfo.util;

import java.io.File;

/**
 * File helpers for the patch download folder.
 */
public class FileUtils {

    /** Deletes everything inside dir (sub folders too) and keeps dir itself. */
    public static void clearDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearDir(file);
            }
            file.delete();
        }
    }
}
