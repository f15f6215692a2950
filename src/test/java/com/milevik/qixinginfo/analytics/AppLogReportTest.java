package com.milevik.qixinginfo.analytics;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.activity.MainActivity;
import com.milevik.qixinginfo.util.AppLogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page reports the device's risk flags (EnvironmentDetector via AppLogUtil) once per change. */
@RunWith(RobolectricTestRunner.class)
public class AppLogReportTest {

    @Test
    public void homePageReportsAVpnOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn);

        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Served.await(() -> Served.requests().matches("(?s).*AppLogReport/appLogAdd.*\"type\":\"[0-9]*3[0-9]*\".*"), 8000));
        assertEquals("", AppLogUtil.getPendingLogType(app));
    }
}
