package com.d.a.crash;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.app.sdk.AnalyticsSdk;
import com.app.sdk.config.AppConfig;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.activity.MainActivity;
import com.milevik.qixinginfo.global.SampleApplicationLike;
import com.milevik.qixinginfo.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** After the agreement an uncaught exception is reported to the server and the front activity restarts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrashHandlerTest.ProcessEnds.class)
public class CrashHandlerTest {

    /** Where Android ends the process the handler stops with this instead, so the JVM lives on. */
    @Implements(Process.class)
    public static class ProcessEnds extends ShadowProcess {
        @Implementation
        protected static void killProcess(int pid) {
            throw new IllegalStateException("process ended");
        }
    }

    private Thread.UncaughtExceptionHandler jvmHandler;
    private final List<Throwable> passedOn = new ArrayList<>();

    @Before
    public void previousHandler() {
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    @Test
    public void crashIsReportedAndTheFrontActivityRestarts() {
        Served.answer("sdk/crash", "{}");
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore.setAgreeMent(app, true);
        SampleApplicationLike.getInstance().initAfterAgreement();
        Robolectric.buildActivity(MainActivity.class).setup();

        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash in front"));
            fail();
        } catch (IllegalStateException e) {
            assertEquals("process ended", e.getMessage());
        }
        assertTrue(Served.requests().contains("POST /sdk/crash"));
        assertTrue(Served.requests().contains("crash in front"));
        AlarmManager alarms = (AlarmManager) AnalyticsSdk.mContext.getSystemService(Context.ALARM_SERVICE);
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("crash", false));
        assertTrue(passedOn.isEmpty());
    }

    @Test
    public void withoutTheSdkKeyTheCrashOnlyGoesOn() {
        String key = AppConfig.apiKey;
        AppConfig.apiKey = null;
        try {
            CrashObservable observable = new CrashObservable();
            observable.addObserver(new CrashReporter());
            Throwable crash = new IllegalStateException("crash without key");
            new CrashHandler(Thread.getDefaultUncaughtExceptionHandler(), observable).uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, passedOn.get(0));
            assertFalse(Served.requests().contains("crash without key"));
        } finally {
            AppConfig.apiKey = key;
        }
    }
}
