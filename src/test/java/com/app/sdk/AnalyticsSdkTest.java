package com.app.sdk;

import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.global.SampleApplicationLike;
import com.milevik.qixinginfo.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Once agreed, the SDK uploads a caught exception (the token login's last failure) with the queued events; before, it keeps none. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsSdkTest {
    private Thread.UncaughtExceptionHandler jvmHandler;

    @Before
    public void saveHandler() {
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    @Test
    public void caughtExceptionReachesTheServerOnlyAfterTheAgreement() {
        Served.answer("sdk/events", "{}");
        AnalyticsSdk.reportException(new IOException("failed before the agreement"));
        PreferenceStore.setAgreeMent(RuntimeEnvironment.getApplication(), true);
        SampleApplicationLike.getInstance().initAfterAgreement();

        AnalyticsSdk.reportException(new IOException("token login failed twice"));
        assertTrue(Served.await(() -> Served.requests().contains("token login failed twice"), 5000));
        assertTrue(Served.requests().contains("POST /sdk/events"));
        assertFalse(Served.requests().contains("failed before the agreement"));
    }
}
