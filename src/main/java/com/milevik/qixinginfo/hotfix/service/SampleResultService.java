/*
 * Receives Tinker's patch result, reports the outcome to PatchManager and, once a result is
 * present, stops the separate patch service process. On success it deletes the raw patch file. If
 * the inherited checkIfNeedKill call returns true, it then either kills the current process or
 * calls PatchManager.notifyPatchState, depending on PatchChecker.isPatchInProgress(). A null
 * result is reported as a failure and nothing else happens.
 */
package com.milevik.qixinginfo.hotfix.service;

import com.milevik.qixinginfo.hotfix.PatchChecker;
import com.milevik.qixinginfo.hotfix.PatchManager;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;

import java.io.File;

public class SampleResultService extends DefaultTinkerResultService {

    @Override
    public void onPatchResult(PatchResult result) {
        if (result == null) {
            TinkerLog.e("Tinker.SampleResultService", "SampleResultService received null result!!!!");
            PatchManager.finishPatching(false);
            return;
        }
        // finishPatching runs before any other step, so failed results report too, even though
        // they get no further handling beyond the log and the service kill.
        PatchManager.finishPatching(result.isSuccess);

        TinkerLog.i("Tinker.SampleResultService", "SampleResultService receive result: %s", result.toString());

        // kill tinker patch service process
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        if (result.isSuccess) {
            deleteRawPatchFile(new File(result.rawPatchFilePath));
            // The else branch's log shows that a false result means the newly patched version is
            // already installed, so no restart step is taken.
            if (checkIfNeedKill(result)) {
                if (PatchChecker.isPatchInProgress()) {
                    TinkerLog.i("Tinker.SampleResultService", "it is in background, just restart process");
                    // killProcess on our own pid ends this process at once; nothing after it in
                    // this method runs.
                    killQuietly();
                } else {
                    PatchManager.notifyPatchState();
                }
            } else {
                TinkerLog.i("Tinker.SampleResultService", "I have already install the newly patch version!");
            }
        }
    }

    private void killQuietly() {
        TinkerLog.i("Tinker.SampleResultService", "app is background now, i can kill quietly");
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
