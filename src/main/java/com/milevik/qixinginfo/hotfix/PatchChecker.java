/*
 * Gives static helpers for hot patching: a process-wide in-progress flag, a precondition check
 * that returns an error code, a free-space test on the data partition, and lenient parsing of
 * patch numbers.
 */
package com.milevik.qixinginfo.hotfix;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

/**
 * 异常错误码
 * -20    patch disabled
 * -21    not enough space
 * -22    tinker version too low
 */
public class PatchChecker {
    /** 修复是否正在进行中 */
    private static boolean patchInProgress;


    public static boolean isPatchInProgress() {
        return patchInProgress;
    }

    public static void setPatchInProgress(boolean inProgress) {
        PatchChecker.patchInProgress = inProgress;
    }
    private static final int DEFAULT_TINKER_VERSION = 45;

    /**
     * 检查补丁执行条件是否满足
     * @param requiredBytes 所需空间
     * @param intTinkerVersion 当前版本
     * @return 错误码，0-没有错误，可以执行
     */
    public static int checkPatchConditions(long requiredBytes, int intTinkerVersion) {
        // The checks run in order and the first failure wins: disabled gives -20, a version below
        // 45 gives -22, too little space gives -21, and otherwise the result is 0. Example:
        // version 44 returns -22 without storage being checked.
        if(isPatchDisabled()){
            return -20;
        }
        if (intTinkerVersion < DEFAULT_TINKER_VERSION) {
            return -22;
        }
        if (!hasEnoughStorage(requiredBytes)) {
            return -21;
        }
        return 0;
    }

    @Deprecated
    @SuppressWarnings("deprecation")
    public static boolean hasEnoughStorage(long requiredBytes) {
        // Free bytes are available blocks times block size, for example 1000 × 4096 = 4,096,000. A
        // request for exactly that many bytes returns false because the comparison is strict. Any
        // StatFs failure leaves totalRom at 0, which also gives false.
        long totalRom = 0;
        long availRom = 0;
        try {
            StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            availRom = availCount * blockSize;
            totalRom = ((long) sf.getBlockCount()) * sf.getBlockSize();

        } catch (Exception e) {
            totalRom = 0L;
        }

        return totalRom != 0L && availRom > requiredBytes;
    }

    public static int parsePatchNumber(String number){
        // Null, empty or non-numeric input gives 0, while "12" gives 12.
        if(TextUtils.isEmpty(number)){
            return 0;
        }
        try{
            return Integer.parseInt(number);
        }catch (NumberFormatException e){
            return 0;
        }
    }

    // 是否禁用补丁功能
    public static boolean isPatchDisabled(){
        // Returns false, so checkPatchConditions always passes its -20 step.
        return false;
    }
}
