package com.milevik.qixinginfo.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.activity.MainActivity;
import com.milevik.qixinginfo.activity.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every screen (MPermissionsActivity) shows the network tip while a connectivity broadcast says offline;
 * the home page reloads when the network comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkConnectChangedReceiverTest {

    private static int tipsShown(Activity activity) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        int tips = 0;
        for (View view : windows.getViews()) {
            View first = view instanceof ViewGroup ? ((ViewGroup) view).getChildAt(0) : null;
            if (first instanceof TextView && activity.getString(R.string.network_tip).equals(((TextView) first).getText().toString())) {
                tips++;
            }
        }
        return tips;
    }

    private static void connectivityChanges(Activity activity, NetworkInfo active) {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void tipShowsOnceWhileOfflineAndGoesWhenBack() {
        Activity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertEquals(0, tipsShown(screen));

        connectivityChanges(screen, null);
        connectivityChanges(screen, null);
        assertEquals(1, tipsShown(screen));

        connectivityChanges(screen, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(0, tipsShown(screen));
    }

    private static int styleRequests() {
        return Served.requests().split("Urlapi/getIsFreeState", -1).length - 1;
    }

    @Test
    public void homePageReloadsWhenTheNetworkComesBack() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Served.await(() -> styleRequests() > 0, 3000);
        int before = styleRequests();

        connectivityChanges(main, null);
        connectivityChanges(main, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Served.await(() -> styleRequests() > before, 5000));
    }
}
