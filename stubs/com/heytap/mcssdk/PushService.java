package com.heytap.mcssdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for HeyTap's older push SDK (com.heytap.mcssdk) service, the base of the app's
 * OppoService. The push service is not rebuilt: it binds to nothing.
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
