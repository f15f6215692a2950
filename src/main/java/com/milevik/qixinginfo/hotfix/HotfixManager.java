package com.milevik.qixinginfo.hotfix;

import android.content.Context;

import com.milevik.qixinginfo.global.SampleApplicationLike;
import com.milevik.qixinginfo.util.LogUtil;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

/**
 * PatchManager's door to Tinker: the build's Tinker id, which the patch server matches patches
 * against, and the installation of a downloaded patch (SampleResultService reports the result).
 */
public class HotfixManager {
    private static final String TAG = "PatchUtil";

    /**
     * The TINKER_ID meta-data of the manifest, or null before the application exists.
     */
    public static String getTinkerId() {
        Context context = SampleApplicationLike.getApplicationContext();
        if (context == null) {
            return null;
        }
        return ShareTinkerInternals.getManifestTinkerID(context);
    }

    /**
     * Hands the patch file to Tinker's patch service. Without an installed Tinker the patching
     * ends as failed.
     */
    public static void installPatch(String patchPath) {
        Context context = SampleApplicationLike.getApplicationContext();
        if (context == null || !Tinker.isTinkerInstalled()) {
            LogUtil.debug(TAG, "tinker is not installed, patch not applied.");
            PatchManager.finishPatching(false);
            return;
        }
        TinkerInstaller.onReceiveUpgradePatch(context, patchPath);
    }
}
