package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for HeyTap push's (com.heytap.msp) DataMessageCallbackService, the base of the app's service. The push
 * service is not rebuilt: it binds to nothing.
 */
public class DataMessageCallbackService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
