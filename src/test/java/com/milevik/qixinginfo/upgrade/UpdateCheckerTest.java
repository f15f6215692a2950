package com.milevik.qixinginfo.upgrade;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.activity.MainActivity;
import com.milevik.qixinginfo.hotfix.PatchManagerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;

import update.UpdateActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After the privacy agreement MainActivity asks the server for a newer version and offers it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Thread.UncaughtExceptionHandler jvmHandler;

    /** The agreement installs the crash handler and Tinker, both once a JVM: each test starts without them. */
    @Before
    public void keepHandler() {
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        PatchManagerTest.uninstallTinker();
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    /** A first start: the user agrees in the privacy dialog, which starts the SDKs and the check. */
    private MainActivity startAndAgree(String versionAnswer) {
        Served.answer("sdk/version/check", versionAnswer);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_yes).performClick();
        return main;
    }

    /** Waits for the update screen to be started; null when it isn't within the time. */
    private Intent awaitUpdateScreen(long millis) {
        Intent[] found = {null};
        Served.await(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && UpdateActivity.class.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, millis);
        return found[0];
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionShowsItsTextAndInstallsTheServedApk() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String apk = System.getProperty("qixinginfo.server") + "/apk/qixinginfo-1.1.apk";
        startAndAgree("{\"hasNewVersion\":true,\"versionCode\":2,\"versionName\":\"1.1\","
                + "\"description\":\"报价页更快了\",\"downloadURL\":\"" + apk + "\"}");

        Intent screen = awaitUpdateScreen(8000);
        assertTrue(Served.requests().contains("POST /sdk/version/check"));
        Robolectric.buildActivity(UpdateActivity.class, screen).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本: V1.1", text(dialog, R.id.tv_update_title));
        assertEquals("报价页更快了", text(dialog, R.id.tv_update_content));

        dialog.findViewById(R.id.btn_update_sure).performClick();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest download = shadowOf(shadowOf(downloads).getRequest(0));
        assertEquals(apk, download.getUri().toString());

        // The download ends: the installer opens on the APK through the app's FileProvider.
        Files.write(new File(download.getDestination().getPath()).toPath(), new byte[]{1});
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.milevik.qixinginfo.fileProvider", install.getData().getAuthority());
    }

    /** Without the storage permission the download is not offered; the user is sent to grant it. */
    @Test
    public void deniedStorageAsksToOpenTheSettings() {
        MainActivity main = startAndAgree("{\"hasNewVersion\":true,\"versionCode\":2,\"versionName\":\"1.1\","
                + "\"description\":\"x\",\"downloadURL\":\"http://127.0.0.1:1/a.apk\"}");
        Fragment[] asking = {null};
        assertTrue(Served.await(() -> (asking[0] = main.getSupportFragmentManager().findFragmentByTag("d")) != null, 8000));
        asking[0].onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("下载新版本\n需要获取您的'读写手机存储'权限", text(dialog, R.id.tv_alert2_message));
        assertEquals(null, awaitUpdateScreen(0));
    }
}
