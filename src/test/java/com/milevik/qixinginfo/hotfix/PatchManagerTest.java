package com.milevik.qixinginfo.hotfix;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.activity.MainActivity;
import com.milevik.qixinginfo.bean.PatchBean;
import com.milevik.qixinginfo.fragment.main.home.NewMessageFragment;
import com.milevik.qixinginfo.hotfix.service.SampleResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.service.TinkerPatchService;
import com.tencent.tinker.lib.tinker.Tinker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page's refresh asks for a patch, downloads it and hands it to Tinker, whose result comes back. */
@RunWith(RobolectricTestRunner.class)
public class PatchManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Thread.UncaughtExceptionHandler jvmHandler;

    /** Tinker installs once a process; each Robolectric test is a new app in the same JVM. */
    public static void uninstallTinker() {
        try {
            Field instance = Tinker.class.getDeclaredField("sInstance");
            Field installed = Tinker.class.getDeclaredField("sInstalled");
            instance.setAccessible(true);
            installed.setAccessible(true);
            instance.set(null, null);
            installed.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void fresh() {
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        uninstallTinker();
        PatchManager.finishPatching(false);
        PatchManager.appliedPatchVersion = -1;
    }

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    /** The next service started of the given class, waited for while answers arrive. */
    private Intent awaitService(Class<?> service) {
        Intent[] found = {null};
        Served.await(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (service.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, 8000);
        return found[0];
    }

    private static PatchBean patch(String number, String url) {
        return new Gson().fromJson("{\"tinker_id\":\"" + number + "\",\"url\":\"" + url + "\",\"name\":\"p.hfp\"}", PatchBean.class);
    }

    @Test
    public void servedPatchIsHandedToTinkerWhichReportsTheResult() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String url = System.getProperty("qixinginfo.server") + "/patch/p3.json";
        Served.answer("index.php/home/config/getRepairConfig",
                "{\"suc\":true,\"data\":{\"tinker_id\":\"3\",\"url\":\"" + url + "\",\"name\":\"p3.hfp\"}}");
        Served.answer("patch/p3.json", "not a real patch");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_yes).performClick();

        ((NewMessageFragment) main.getSupportFragmentManager().findFragmentByTag("page0")).onRefresh();
        Intent patching = awaitService(TinkerPatchService.class);
        assertTrue(Served.requests().contains("tinker_id=1"));
        File file = new File(TinkerPatchService.getPatchPathExtra(patching));
        assertEquals("not a real patch", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertEquals(3, PatchManager.pendingPatchVersion);

        // Tinker's patch service checks the file, fails it and hands the result to the app's service.
        Robolectric.buildService(TinkerPatchService.class, patching).create().startCommand(0, 1);
        Intent result = awaitService(SampleResultService.class);
        Robolectric.buildService(SampleResultService.class, result).create().startCommand(0, 1);
        assertTrue(Served.await(() -> !PatchManager.isPatching && PatchManager.pendingPatchVersion == -1, 8000));
        assertEquals(-1, PatchManager.appliedPatchVersion);
    }

    @Test
    public void successfulResultMakesThePatchTheAppliedOne() throws Exception {
        File raw = new File(app.getCacheDir(), "p4.hfp");
        Files.write(raw.toPath(), new byte[]{1});
        PatchManager.pendingPatchVersion = 4;
        PatchResult result = new PatchResult();
        result.isSuccess = true;
        result.rawPatchFilePath = raw.getPath();
        Intent intent = new Intent(app, SampleResultService.class).putExtra("result_extra", result);

        Robolectric.buildService(SampleResultService.class, intent).create().startCommand(0, 1);
        // The service reports first, then deletes the raw patch: both are awaited.
        assertTrue(Served.await(() -> PatchManager.appliedPatchVersion == 4 && !raw.exists(), 8000));
        assertFalse(PatchManager.isPatching);
    }

    @Test
    public void onlyANewerPatchWithAnAddressIsFetched() {
        PatchManager.appliedPatchVersion = 5;
        PatchManager.processPatch(patch("5", "http://127.0.0.1:1/p5"));
        PatchManager.processPatch(patch("x", "http://127.0.0.1:1/px"));
        assertFalse(PatchManager.isPatching);
        assertEquals(-1, PatchManager.pendingPatchVersion);

        // An empty address ends the patching at once, as a failure.
        PatchManager.processPatch(patch("6", ""));
        assertFalse(PatchManager.isPatching);
        assertEquals(5, PatchManager.appliedPatchVersion);
    }
}
