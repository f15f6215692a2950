package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for JVerification (cn.jiguang.verifysdk), a one-tap sign-in service that is not
 * rebuilt. It answers "not available, not signed in": checkVerifyEnable is false, init answers
 * CODE_INIT_FAILED and loginAuth CODE_LOGIN_FAILED, until a test's own call to
 * setOneTapToken hands it an operator token; then init answers CODE_INIT_OK and loginAuth
 * CODE_LOGIN_OK with that token. Answers come on the main thread.
 */
public class JVerificationInterface {

    public static final int CODE_INIT_OK = 8000;
    public static final int CODE_INIT_FAILED = 8004;
    public static final int CODE_LOGIN_OK = 6000;
    public static final int CODE_LOGIN_FAILED = 6001;

    private static volatile String oneTapToken;
    private static JVerifyUIConfig uiConfig;

    /** For tests only: the operator token that one-tap sign-in yields; null signs nobody in. */
    public static void setOneTapToken(String token) {
        oneTapToken = token;
    }

    public static boolean checkVerifyEnable(Context context) {
        return oneTapToken != null;
    }

    public static void init(Context context, int timeout, final RequestCallback<String> callback) {
        final boolean ok = oneTapToken != null;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(ok ? CODE_INIT_OK : CODE_INIT_FAILED, ok ? "init success" : "one-tap sign-in unavailable");
            }
        });
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void loginAuth(Context context, boolean autoFinish, final VerifyListener listener,
                                 AuthPageEventListener eventListener) {
        final String token = oneTapToken;
        post(new Runnable() {
            @Override
            public void run() {
                if (token != null) {
                    listener.onResult(CODE_LOGIN_OK, token, null, null);
                } else {
                    listener.onResult(CODE_LOGIN_FAILED, "not signed in", null, null);
                }
            }
        });
    }

    public static void dismissLoginAuthActivity() {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
