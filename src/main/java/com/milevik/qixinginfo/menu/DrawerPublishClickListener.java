/*
 * Handles taps on navigation-drawer entries. For the rl_sell_c entry it sends a logged-out user to
 * login. Otherwise it records an analytics event, opens WebH5Activity on a login URL built by
 * RequestSigner, and closes the left drawer if it is open.
 */
package com.milevik.qixinginfo.menu;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.util.CommonUtil;

public class DrawerPublishClickListener {
    private Context context;
    private DrawerLayout drawerLayout;

    public DrawerPublishClickListener(Context context, DrawerLayout drawerLayout) {
        this.context = context;
        this.drawerLayout = drawerLayout;
    }
    public void onClick(View view) {
        // Built on every call, but read only by the rl_sell_c branch; any other view id passes
        // through the switch with no effect.
        String url = RequestSigner.buildLoginUrl("mypublist", null);
        switch (view.getId()) {
            case R.id.rl_sell_c://我的卖卖
                // Login is checked first, so the page, the event and the drawer closing happen
                // only for a logged-in user.
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(context);
                    return;
                }
                Intent intent = new Intent(context, WebH5Activity.class);
                intent.putExtra("url", url);
                EventTracker.trackEvent(context.getApplicationContext(), "wodemaimai", null, 1);
                context.startActivity(intent);
                // The drawer is closed after the activity is started; a null drawer is allowed.
                if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
                break;
        }
    }

}
