package com.milevik.qixinginfo.auth;

import android.os.Handler;
import android.os.Looper;

import com.milevik.qixinginfo.global.SampleApplicationLike;

/**
 * Renews the auth token shortly before it expires. Each login saves a new token and schedules the
 * next renewal, so only one renewal is pending at a time.
 */
public class TokenRefreshTimer {

    /** Renewal starts this long before the token expires. */
    private static final long ADVANCE_MS = 60 * 1000L;

    private static final TokenRefreshTimer instance = new TokenRefreshTimer();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            TokenManager.getInstance().renew(SampleApplicationLike.getApplicationContext());
        }
    };

    private TokenRefreshTimer() {
    }

    public static TokenRefreshTimer getInstance() {
        return instance;
    }

    /**
     * Replaces any pending renewal with one before the saved token's expiry. A token with an
     * unknown lifetime is not renewed ahead of time.
     */
    public void scheduleNextRefresh() {
        handler.removeCallbacks(refresh);
        AuthToken token = TokenManager.getInstance().getToken();
        if (token == null || token.getExpiresAt() <= 0) {
            return;
        }
        long delay = Math.max(0L, token.getExpiresAt() - ADVANCE_MS - System.currentTimeMillis());
        handler.postDelayed(refresh, delay);
    }
}
