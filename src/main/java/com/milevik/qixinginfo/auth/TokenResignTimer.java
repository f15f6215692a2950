package com.milevik.qixinginfo.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.global.SampleApplicationLike;
import com.milevik.qixinginfo.util.LoginManager;

/**
 * Renews the request-signing key at a fixed interval while a user is signed in, so requests rarely
 * meet a sign_expire reply. start() after each login restarts the interval.
 */
public class TokenResignTimer {

    private static final long INTERVAL_MS = 30 * 60 * 1000L;

    private static final TokenResignTimer instance = new TokenResignTimer();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable resign = new Runnable() {
        @Override
        public void run() {
            Context context = SampleApplicationLike.getApplicationContext();
            String phone = UserSession.getPhone();
            if (context != null && phone != null && !phone.isEmpty()) {
                LoginManager.reSign(context, phone, null, null);
            }
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    private TokenResignTimer() {
    }

    public static TokenResignTimer getInstance() {
        return instance;
    }

    public void start() {
        handler.removeCallbacks(resign);
        handler.postDelayed(resign, INTERVAL_MS);
    }
}
