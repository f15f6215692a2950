package com.milevik.qixinginfo.auth;

import android.content.Context;

import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.LoginManager;

/**
 * Holds the newest auth token from login. Web pages ask for it through their JS bridge; when it is
 * missing, expired or the page asks for a renewal, a token login is started, which saves a fresh
 * token here when it answers.
 */
public class TokenManager {

    private static final TokenManager instance = new TokenManager();

    private volatile AuthToken token;

    private TokenManager() {
    }

    public static TokenManager getInstance() {
        return instance;
    }

    public void saveToken(AuthToken token) {
        this.token = token;
    }

    public AuthToken getToken() {
        return token;
    }

    /**
     * Returns the token value now held ("" when there is none). A renewal, or a missing or expired
     * token, also starts a token login for the next call.
     */
    public String getNewestAuthToken(Context context, boolean renewal) {
        AuthToken current = token;
        if (renewal || current == null || current.isExpired(System.currentTimeMillis())) {
            renew(context);
        }
        return current == null ? "" : current.getValue();
    }

    /**
     * Starts a token login for the signed-in user; without a user there is nothing to renew.
     */
    void renew(Context context) {
        String phone = UserSession.getPhone();
        if (context == null || phone == null || phone.isEmpty()) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoginManager.loginByToken(appContext, phone, new LoginManager.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                    }

                    @Override
                    public void onLoginFailed(String errorCode, String message) {
                        LogUtil.debug("AppAuthToken", "renew failed: " + message);
                    }
                });
            }
        });
    }
}
