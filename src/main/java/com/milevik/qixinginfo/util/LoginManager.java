/*
 * Runs the app's sign-in flows. Each login method builds a parameter map, completed by
 * addCommonParams with device, push and app fields, and posts it to an endpoint under
 * ApiConfig.redisV2Url. On a reply with suc true, it hands the data object to parseLoginResponse,
 * which fills a UserVO, writes many flags and keys into MmkvCache, registers push and stores an
 * auth token with its timers. All six login methods share the static loginInProgress and
 * loginSucceeded flags, so a second login call returns false while one request is outstanding.
 * reSign and fetchLoginConfig refresh cached signing values without touching those flags.
 * switchToIpHost, switchToHostname and applyServerHosts rewrite the static ApiConfig URLs, which
 * loginByToken uses to retry once on the IP host after a network error.
 */
package com.milevik.qixinginfo.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.app.sdk.AnalyticsSdk;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.MainActivity;
import com.milevik.qixinginfo.auth.AuthToken;
import com.milevik.qixinginfo.auth.TokenManager;
import com.milevik.qixinginfo.auth.TokenRefreshTimer;
import com.milevik.qixinginfo.auth.TokenResignTimer;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.bean.DataStyle;
import com.milevik.qixinginfo.beans.UserHolder;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.SampleApplicationLike;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.push.PushManager;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.builder.PostRequest2;
import com.milevik.qixinginfo.util.report.ErrorReporter;
import com.vivo.push.PushClient;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so the guard and result flags below are shared by all callers in the
 * process.
 */
public class LoginManager {

    public static boolean sessionValid;

    /**
     * Receives the outcome of a login request. onLoginFailed gets the server's status and msg on a
     * refused login. When the request or parsing fails, it gets "unknown_error" with the exception
     * message instead. loginByToken's network failures use "UNKNOWN" with a fixed message.
     */
    public interface LoginCallback {
        void onLoginSuccess();
        void onLoginFailed(String errorCode, String message);
    }
    // 避免并发重复请求
    private static boolean loginInProgress = false;

    /**
     * Set the first time a token-login request errors. Nothing in this class resets it, so
     * loginByToken retries on the IP host at most once per process.
     */
    private static boolean tokenLoginRetried = false;

    /**
     * Reset to false when a login starts. It is set true only in a response handler, after
     * parseLoginResponse returns without throwing. The login methods return its value.
     */
    private static boolean loginSucceeded = false;

    /**
     * Reads the cached login type and maps anything outside 1..5 to 1, the same rule
     * parseLoginResponse applies before storing. For example, a stored 7 gives 1, and a missing
     * key gives the default 1.
     */
    public static int getLoginType() {
        int saved = MmkvCache.getInstance().getInt("login_type", 1);
        return (saved == 1 || saved == 2 || saved == 3 || saved == 4 || saved == 5)
                ? saved : 1;
    }

    /**
     * Posts phone and password to login/account_login. If another login is in flight, it returns
     * false without sending anything. Otherwise it returns loginSucceeded as read right after
     * execute: that flag was just reset to false and only the response handler sets it true. So
     * the result is true only if that handler has already run by the time execute returns. The
     * real outcome reaches the caller through the callback.
     */
    public static boolean loginByAccount(final Context context, final String phone, final String password,
                                         final LoginCallback callback) {
        // Without this guard, a concurrent call would send a second request and race on the shared
        // flags.
        if (loginInProgress) return false;
        loginInProgress = true;
        loginSucceeded = false;
        Map<String, String> params = new HashMap<>();
        params.put("tel", phone);
        params.put("pwd", password);
        LoginManager.addCommonParams(context, params);
        // Error reports get this copy, with pwd masked to ***, never the map that is actually
        // sent.
        final Map<String, String> reportParams = redactParams(params);

        // Taken before sending, so parseLoginResponse can estimate the auth token's issue time as
        // the midpoint between send and reply.
        final long startTime = System.currentTimeMillis();
        PostRequest2 request = HttpManager.createJsonBuilder()
                .url(ApiConfig.redisV2Url + "login/account_login");
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object allstr, int id) {
                // The response body is expected to be a String; the cast happens outside
                // handleResponse's try block.
                handleResponse((String) allstr, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ErrorReporter.reportRequestError("login/account_login", reportParams, e);
                // Clearing the guard on a network error lets the user start another login.
                loginInProgress = false;
                if (callback != null) {
                    callback.onLoginFailed("unknown_error", e.getMessage());
                }
            }

            public void handleResponse(String allstr, int id) {
                LogUtil.info("dev", "--------response----------");
                // Cleared before any parsing, so the guard is released even when parsing throws
                // below.
                loginInProgress = false;

                try {
                    UserVO user = new UserVO();
                    JSONObject obj = new JSONObject(allstr);
                    // getBoolean throws if suc is missing or not a boolean. That lands in the
                    // outer catch, and the callback gets "unknown_error".
                    if (obj.getBoolean("suc")) {
                        JSONObject data = obj.getJSONObject("data");
                        user.setPhone(phone);
                        // parseLoginResponse rethrows every failure as a RuntimeException, so a
                        // malformed data object skips the success path and reaches the outer
                        // catch. Cache entries written before the failure stay written.
                        parseLoginResponse(context, data, user, startTime);
                        loginSucceeded = true;
                        // With a null callback, no UserHolder is posted and showLoginActivityPop
                        // is not set. The cache and token updates from parseLoginResponse still
                        // happen.
                        if (callback != null) {
                            try {
                                EventBus.getDefault().post(new UserHolder(user));
                                MmkvCache.getInstance().put("showLoginActivityPop", true);
                            } catch (Exception e) {
                                ErrorReporter.reportRequestError("login/account_login", reportParams, e);
                                LogUtil.info("dev", "e--" + e.getMessage());
                            } finally {
                                LogUtil.info("dev", "e--");
                                EventTracker.trackEvent(context, "login", null, 1);
                                callback.onLoginSuccess();
                            }
                        }
                    } else {
                        // A refused reply must carry both msg and status. If either is missing,
                        // getString throws and the callback gets "unknown_error" instead of the
                        // server's text.
                        String msg = obj.getString("msg");
                        ErrorReporter.reportRequestError("login/account_login", reportParams,
                                new Exception("登陆失败！ suc=false msg:" + msg));
                        String status = obj.getString("status");
                        if (callback != null) {
                            callback.onLoginFailed(status, msg);
                        }
                    }
                } catch (Exception e) {
                    ErrorReporter.reportRequestError("login/account_login", reportParams, e);
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onLoginFailed("unknown_error", e.getMessage());
                    }
                }
            }
        });
        return loginSucceeded;
    }

    // loginByMobile
    public static boolean loginByMobile(final Context context, final String phone, final String code,
                                        final LoginCallback callback) {
        // Same flow as loginByAccount, against login/mobile_login, sending a code instead of a
        // password. The code is masked to *** in reportParams, and the phone for the UserVO comes
        // from the argument.
        if (loginInProgress) return false;
        loginInProgress = true;
        loginSucceeded = false;
        Map<String, String> params = new HashMap<>();
        params.put("tel", phone);
        params.put("code", code);
        LoginManager.addCommonParams(context, params);
        final Map<String, String> reportParams = redactParams(params);

        final long startTime = System.currentTimeMillis();
        PostRequest2 request = HttpManager.createJsonBuilder()
                .url(ApiConfig.redisV2Url + "login/mobile_login");
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object allstr, int id) {
                handleResponse((String) allstr, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ErrorReporter.reportRequestError("login/mobile_login", reportParams, e);
                loginInProgress = false;
                if (callback != null) {
                    callback.onLoginFailed("unknown_error", e.getMessage());
                }
            }

            public void handleResponse(String allstr, int id) {
                LogUtil.info("dev", "--------response----------");
                loginInProgress = false;

                try {
                    UserVO user = new UserVO();
                    JSONObject obj = new JSONObject(allstr);
                    if (obj.getBoolean("suc")) {
                        JSONObject data = obj.getJSONObject("data");
                        user.setPhone(phone);
                        parseLoginResponse(context, data, user, startTime);
                        loginSucceeded = true;
                        if (callback != null) {
                            try {
                                EventBus.getDefault().post(new UserHolder(user));
                                MmkvCache.getInstance().put("showLoginActivityPop", true);
                            } catch (Exception e) {
                                ErrorReporter.reportRequestError("login/mobile_login", reportParams, e);
                                LogUtil.info("dev", "e--" + e.getMessage());
                            } finally {
                                LogUtil.info("dev", "e--");
                                EventTracker.trackEvent(context, "login", null, 1);
                                callback.onLoginSuccess();
                            }
                        }
                    } else {
                        String msg = obj.getString("msg");
                        ErrorReporter.reportRequestError("login/mobile_login", reportParams,
                                new Exception("登陆失败！ suc=false msg:" + msg));
                        String status = obj.getString("status");
                        if (callback != null) {
                            callback.onLoginFailed(status, msg);
                        }
                    }
                } catch (Exception e) {
                    ErrorReporter.reportRequestError("login/mobile_login", reportParams, e);
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onLoginFailed("unknown_error", e.getMessage());
                    }
                }
            }
        });
        return loginSucceeded;
    }

    // loginByWechat
    public static boolean loginByWechat(final Context context, final String code, final LoginCallback callback) {
        // Exchanges a code for a session at login/wechat_login. No phone is passed in, so on
        // success the phone comes from the response. The code is masked in reportParams.
        if (loginInProgress) return false;
        loginInProgress = true;
        loginSucceeded = false;
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        LoginManager.addCommonParams(context, params);
        final Map<String, String> reportParams = redactParams(params);

        final long startTime = System.currentTimeMillis();
        PostRequest2 request = HttpManager.createJsonBuilder()
                .url(ApiConfig.redisV2Url + "login/wechat_login");
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object allstr, int id) {
                handleResponse((String) allstr, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ErrorReporter.reportRequestError("login/wechat_login", reportParams, e);
                LogUtil.info("dev", "--------response----------" + e.getMessage());
                loginInProgress = false;
                if (callback != null) {
                    callback.onLoginFailed("unknown_error", e.getMessage());
                }
            }

            public void handleResponse(String allstr, int id) {
                LogUtil.info("dev", "--------response----------");
                loginInProgress = false;

                try {
                    UserVO user = new UserVO();
                    JSONObject obj = new JSONObject(allstr);
                    if (obj.getBoolean("suc")) {
                        JSONObject data = obj.getJSONObject("data");
                        // Unlike the phone-based flows, the phone is read from data.tel. A missing
                        // tel throws before parseLoginResponse runs, and the login fails as
                        // "unknown_error".
                        user.setPhone(data.getString("tel"));
                        parseLoginResponse(context, data, user, startTime);
                        loginSucceeded = true;
                        if (callback != null) {
                            try {
                                EventBus.getDefault().post(new UserHolder(user));
                                MmkvCache.getInstance().put("showLoginActivityPop", true);
                            } catch (Exception e) {
                                ErrorReporter.reportRequestError("login/wechat_login", reportParams, e);
                                LogUtil.info("dev", "e--" + e.getMessage());
                            } finally {
                                LogUtil.info("dev", "e--");
                                EventTracker.trackEvent(context, "login", null, 1);
                                callback.onLoginSuccess();
                            }
                        }
                    } else {
                        String msg = obj.getString("msg");
                        ErrorReporter.reportRequestError("login/wechat_login", reportParams,
                                new Exception("登陆失败！ suc=false msg:" + msg));
                        String status = obj.getString("status");
                        // For the status login_wechat_not_bound_tel, the message argument carries
                        // data.unionId instead of the server text, so the caller can pass it to
                        // bindWechatTel. If data or unionId is missing, the catch reports
                        // "unknown_error" instead.
                        if (status.equals("login_wechat_not_bound_tel")) {
                            msg = obj.getJSONObject("data").getString("unionId");
                        }
                        if (callback != null) {
                            callback.onLoginFailed(status, msg);
                        }
                    }
                } catch (Exception e) {
                    ErrorReporter.reportRequestError("login/wechat_login", reportParams, e);
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onLoginFailed("unknown_error", e.getMessage());
                    }
                }
            }
        });
        return loginSucceeded;
    }

    // bindWechatTel
    public static boolean bindWechatTel(final Context context, final String phone, final String unionId,
                                        final String code, final LoginCallback callback) {
        // Sends phone, unionId and code to login/wechat_bound_tel and, on success, completes a
        // normal login with the given phone. It checks and sets the shared guard, so it cannot
        // start while another login is pending.
        if (loginInProgress) return false;
        loginInProgress = true;
        loginSucceeded = false;
        Map<String, String> params = new HashMap<>();
        params.put("tel", phone);
        params.put("unionId", unionId);
        params.put("code", code);
        LoginManager.addCommonParams(context, params);
        // Only code is masked in this copy; tel and unionId stay readable in error reports.
        final Map<String, String> reportParams = redactParams(params);

        final long startTime = System.currentTimeMillis();
        PostRequest2 request = HttpManager.createJsonBuilder()
                .url(ApiConfig.redisV2Url + "login/wechat_bound_tel");
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object allstr, int id) {
                handleResponse((String) allstr, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ErrorReporter.reportRequestError("login/wechat_bound_tel", reportParams, e);
                LogUtil.info("dev", "--------Exception----------" + e.getMessage());
                loginInProgress = false;
                if (callback != null) {
                    callback.onLoginFailed("unknown_error", e.getMessage());
                }
            }

            public void handleResponse(String allstr, int id) {
                LogUtil.info("dev", "--------response----------");
                loginInProgress = false;

                try {
                    UserVO user = new UserVO();
                    JSONObject obj = new JSONObject(allstr);
                    if (obj.getBoolean("suc")) {
                        JSONObject data = obj.getJSONObject("data");
                        user.setPhone(phone);
                        parseLoginResponse(context, data, user, startTime);
                        loginSucceeded = true;
                        if (callback != null) {
                            try {
                                EventBus.getDefault().post(new UserHolder(user));
                                MmkvCache.getInstance().put("showLoginActivityPop", true);
                            } catch (Exception e) {
                                ErrorReporter.reportRequestError("login/wechat_bound_tel", reportParams, e);
                                LogUtil.info("dev", "e--" + e.getMessage());
                            } finally {
                                LogUtil.info("dev", "e--");
                                // Unlike the other login flows, no "login" event is tracked before
                                // onLoginSuccess here.
                                callback.onLoginSuccess();
                            }
                        }
                    } else {
                        String msg = obj.getString("msg");
                        ErrorReporter.reportRequestError("login/wechat_bound_tel", reportParams,
                                new Exception("登陆失败！ suc=false msg:" + msg));
                        String status = obj.getString("status");
                        if (callback != null) {
                            callback.onLoginFailed(status, msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.reportRequestError("login/wechat_bound_tel", reportParams, e);
                    if (callback != null) {
                        callback.onLoginFailed("unknown_error", e.getMessage());
                    }
                }
            }
        });
        return loginSucceeded;
    }

    // loginByJiguang
    public static boolean loginByJiguang(final Context context, final String jiguangToken, final LoginCallback callback) {
        // Logs in with jiguangToken at login/jiguang_login. The token is masked in reportParams,
        // and, as in loginByWechat, the phone is read from data.tel.
        if (loginInProgress) return false;
        loginInProgress = true;
        loginSucceeded = false;
        Map<String, String> params = new HashMap<>();
        params.put("jiguangToken", jiguangToken);
        LoginManager.addCommonParams(context, params);
        final Map<String, String> reportParams = redactParams(params);

        final long startTime = System.currentTimeMillis();
        PostRequest2 request = HttpManager.createJsonBuilder()
                .url(ApiConfig.redisV2Url + "login/jiguang_login");
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object allstr, int id) {
                handleResponse((String) allstr, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.info("dev", "--------Exception----------" + e.getMessage());
                loginInProgress = false;
                ErrorReporter.reportRequestError("login/jiguang_login", reportParams, e);
                if (callback != null) {
                    callback.onLoginFailed("unknown_error", e.getMessage());
                }
            }

            public void handleResponse(String allstr, int id) {
                LogUtil.info("dev", "--------response----------");
                loginInProgress = false;

                try {
                    UserVO user = new UserVO();
                    JSONObject obj = new JSONObject(allstr);
                    if (obj.getBoolean("suc")) {
                        JSONObject data = obj.getJSONObject("data");
                        user.setPhone(data.getString("tel"));
                        parseLoginResponse(context, data, user, startTime);
                        loginSucceeded = true;
                        if (callback != null) {
                            try {
                                EventBus.getDefault().post(new UserHolder(user));
                                MmkvCache.getInstance().put("showLoginActivityPop", true);
                            } catch (Exception e) {
                                // Failures in the post-login posting step are only logged here;
                                // they are not passed to ErrorReporter as in the other flows.
                                LogUtil.info("dev", "e--" + e.getMessage());
                            } finally {
                                LogUtil.info("dev", "e--");
                                EventTracker.trackEvent(context, "login", null, 1);
                                callback.onLoginSuccess();
                            }
                        }
                    } else {
                        String msg = obj.getString("msg");
                        ErrorReporter.reportRequestError("login/jiguang_login", reportParams,
                                new Exception("登陆失败！ suc=false msg:" + msg));
                        String status = obj.getString("status");
                        if (callback != null) {
                            callback.onLoginFailed(status, msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.reportRequestError("login/jiguang_login", reportParams, e);
                    if (callback != null) {
                        callback.onLoginFailed("unknown_error", e.getMessage());
                    }
                }
            }
        });
        return loginSucceeded;
    }

    // === loginByToken ===
    public static boolean loginByToken(final Context context, final String phone, final LoginCallback callback) {
        // Logs in with the phone alone at login/token_login. After a network error it may switch
        // to the IP host and call itself once.
        LogUtil.debug("dev", "secondLoginV2:" + System.currentTimeMillis());

        if (loginInProgress) return false;
        loginInProgress = true;
        loginSucceeded = false;
        Map<String, String> params = new HashMap<>();
        params.put("tel", phone);

        LoginManager.addCommonParams(context, params);
        // The phone and the common fields reach error reports as sent, since only the pwd, code
        // and jiguangToken keys are masked.
        final Map<String, String> reportParams = redactParams(params);

        final long startTime = System.currentTimeMillis();
        PostRequest2 request = HttpManager.createJsonBuilder()
                .url(ApiConfig.redisV2Url + "login/token_login");
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object allstr, int id) {
                handleResponse((String) allstr, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ErrorReporter.reportRequestError("login/token_login", reportParams, e);
                LogUtil.info("dev","Exception："+e.toString()+" message:"+e.getMessage());
                // The guard must be cleared before the retry below, or the recursive loginByToken
                // would stop at its own guard check and return false.
                loginInProgress = false;

                // tokenLoginRetried is set before retrying. A later error therefore takes the else
                // branch, which reports to AnalyticsSdk and fails with the fixed message.
                if (!tokenLoginRetried) {
                    tokenLoginRetried = true;
                    // Retries only when the current interface head is the hostname head.
                    // switchToIpHost then rewrites ApiConfig.redisV2Url, so the recursive call
                    // builds its URL against the IP host. In IP mode, the first error fails at
                    // once.
                    if (ApiConfig.interfaceHead.equals(ApiConfig.hostInterfaceHead)) {
                        // 当前是域名模式，切换到IP重试
                        switchToIpHost();
                        // The same callback is passed on, so the caller hears only the retry's
                        // outcome, not this first error. The boolean the retry returns is
                        // discarded.
                        loginByToken(context, phone, callback);
                    } else {
                        // 非域名模式，放弃
                        if (callback != null) {
                            callback.onLoginFailed("UNKNOWN",
                                    "登录失败，请切换网络再试。");
                        }
                    }
                } else {
                    AnalyticsSdk.reportException(e);
                    if (callback != null) {
                        callback.onLoginFailed("UNKNOWN",
                                "登录失败，请切换网络再试。");
                    }
                }
            }

            public void handleResponse(String allstr, int id) {
                LogUtil.info("dev", "--------response----------" + " "+System.currentTimeMillis());
                loginInProgress = false;

                try {
                    UserVO user = new UserVO();
                    JSONObject obj = new JSONObject(allstr);
                    if (obj.getBoolean("suc")) {
                        JSONObject data = obj.getJSONObject("data");
                        // A missing pwd throws here and fails the login. parseLoginResponse sets
                        // the same field again from the same value.
                        String pwd = data.getString("pwd");
                        user.setPhone(phone);
                        user.setPwd(pwd);
                        parseLoginResponse(context, data, user, startTime);
                        loginSucceeded = true;
                        if (callback != null) {
                            try {
                                EventBus.getDefault().post(new UserHolder(user));
                                MmkvCache.getInstance().put("showLoginActivityPop", true);
                            } catch (Exception e) {
                                ErrorReporter.reportRequestError("login/token_login", reportParams, e);
                                LogUtil.info("dev", "e--" + e.getMessage());
                            } finally {
                                LogUtil.info("dev", "e--");
                                EventTracker.trackEvent(context, "login", null, 1);
                                callback.onLoginSuccess();
                            }
                        }
                    } else {
                        String msg = obj.getString("msg");
                        ErrorReporter.reportRequestError("login/token_login", reportParams,
                                new Exception("登陆失败！ suc=false msg:" + msg));
                        String status = obj.getString("status");
                        if (callback != null) {
                            callback.onLoginFailed(status, msg);
                        }
                    }
                } catch (Exception e) {
                    ErrorReporter.reportRequestError("login/token_login", reportParams, e);
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onLoginFailed("unknown_error", e.getMessage());
                    }
                }
            }
        });
        return loginSucceeded;
    }

    /**
     * Turns reSign into a blocking call: it waits up to 5 seconds and returns "success" or "fail".
     * A timeout, an interrupt or either failure path leaves "fail".
     */
    public static String reSignBlocking(Context context, String phone) {
        java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
        // A one-element array lets the lambdas write the result, because captured locals must be
        // effectively final.
        final String[] result = {"fail"};
        reSign(context, phone, () -> {
            result[0] = "success";
            latch.countDown();
        }, () -> {
            latch.countDown();
        });
        try {
            // A success that arrives after the 5-second wait still writes the array, but too late
            // to change the returned value.
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // The interrupt is caught here, and the method returns whatever result[0] holds at
            // that moment.
            e.printStackTrace();
        }
        return result[0];
    }

    // === reSign - 重新签名 ===
    public static void reSign(Context context, String phone, Runnable onSuccess, Runnable onFailure) {
        // Requests fresh signing values from login/re_sign with the phone and the common fields.
        // It caches k and kk_id as API_SAFE_KEY and API_SAFE_KEY_ID. It does not check or touch
        // the login guard or the result flags.
        Map<String, String> params = new HashMap<>();
        params.put("tel", phone);

        LoginManager.addCommonParams(context, params);

        PostRequest2 request = HttpManager.createJsonBuilder()
                .url(ApiConfig.redisV2Url + "login/re_sign");
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object allstr, int id) {
                handleResponse((String) allstr, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.info("reSign-dev","Exception："+e.toString()+" message:"+e.getMessage());
                if (onFailure != null) {
                    onFailure.run();
                }
            }

            public void handleResponse(String allstr, int id) {
                LogUtil.info("reSign-dev", "--------response----------" + " "+System.currentTimeMillis());
                // hasData records only that suc was true. It is set before data is read, so a
                // suc-true reply without a data object still leads to onSuccess.
                boolean hasData = false;
                try {
                    JSONObject obj = new JSONObject(allstr);
                    if (obj.getBoolean("suc")) {
                        hasData = true;
                        JSONObject data = obj.getJSONObject("data");
                        // k and kk_id are each optional; a key absent from the reply leaves its
                        // previous cached value in place.
                        if (data.has("k")) {
                            String apiSafeKey = data.getString("k");
                            MmkvCache.getInstance().put("API_SAFE_KEY", apiSafeKey);
                        }
                        if (data.has("kk_id")) {
                            String apiSafeId = data.getString("kk_id");
                            MmkvCache.getInstance().put("API_SAFE_KEY_ID", apiSafeId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // At most one runnable runs per reply. A suc-false reply or a body that fails to
                // parse counts as failure.
                if (hasData && onSuccess != null) {
                    onSuccess.run();
                } else if (!hasData && onFailure != null) {
                    onFailure.run();
                }
            }
        });
    }

    // === fetchLoginConfig - 获取登录配置 ===
    public static void fetchLoginConfig() {
        // Posts an empty form, without the common parameters, to login/getLoginImg and caches
        // data.p as API_SAFE_PREFIX. Errors are only logged, so callers get no signal, and the
        // previous prefix stays cached.
        Map<String, String> params = new HashMap<>();
        PostRequest request = HttpManager.createFormBuilder()
                .url(ApiConfig.redisV2Url + "login/getLoginImg");
        request.formParams(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object allstr, int id) {
                handleResponse((String) allstr, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.info("dev","Exception----" + e.toString());
            }

            public void handleResponse(String content, int id) {
                LogUtil.info("getLoginImg-dev", "content----" + content);
                // An empty or null body returns early instead of throwing in the JSON parser.
                if (TextUtils.isEmpty(content)) return;
                try {
                    JSONObject obj = new JSONObject(content);
                    if (obj.getBoolean("suc")) {
                        JSONObject data = obj.getJSONObject("data");
                        if (data.has("p")) {
                            String prefix = data.getString("p");
                            MmkvCache.getInstance().put("API_SAFE_PREFIX", prefix);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.info("getLoginImg-dev", "JSONException----" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    // === quickLogin - 快速登录 ===
    public static void quickLogin(Activity activity) {
        // Returns at once unless AppUtils reports the activity alive.
        if (!AppUtils.isActivityAlive(activity)) return;

        // Uses the stored user's phone, or a fixed fallback number when there is no user or its
        // phone is empty.
        UserVO currentUser = UserManager.getInstance().getUser();
        String phone;
        if (currentUser != null && !TextUtils.isEmpty(currentUser.getPhone())) {
            phone = currentUser.getPhone();
        } else {
            phone = "18700000000";
        }

        // The boolean from loginByToken is discarded. A call rejected by the login guard fires no
        // callback, so neither navigation nor a toast follows.
        loginByToken(activity, phone, new LoginCallback() {
            @Override
            public void onLoginSuccess() {
                MainActivity.start(activity);
            }

            @Override
            public void onLoginFailed(String errorCode, String message) {
                // Checked again because the reply arrives later, and the activity may no longer be
                // alive by then.
                if (!AppUtils.isActivityAlive(activity)) return;
                int noticeResId;
                // currentUser was captured before the request. A null user shows the guest notice,
                // and any stored user the user notice, even one without a phone.
                if (currentUser == null) {
                    noticeResId = R.string.login_error_notice_guest;
                } else {
                    noticeResId = R.string.login_error_notice_user;
                }
                ToastUtil.show(activity, activity.getResources().getString(noticeResId));
            }
        });
    }

    // === addCommonParams - 公共参数 ===
    public static void addCommonParams(Context context, Map<String, String> params) {
        // Fills params in place with device, app and push fields, and is shared by every login
        // call and by reSign. The device token goes under the key "token".
        String phoneDeviceId = PreferenceStore.getUTDeviceToken(context);
        params.put("token", phoneDeviceId);

        String firm = android.os.Build.MANUFACTURER;
        // Locale.ROOT keeps lowercasing independent of the device language; under a Turkish
        // locale, for example, "I" would otherwise become a dotless i.
        params.put("firm", firm.toLowerCase(Locale.ROOT));
        params.put("brand", Build.BRAND.toLowerCase(Locale.ROOT));
        params.put("model", Build.MODEL.toLowerCase(Locale.ROOT));
        params.put("release", Build.VERSION.RELEASE);
        params.put("apps", "");

        // Empty when nothing is cached under access.
        String access = MmkvCache.getInstance().getString("access", "");
        LogUtil.info("dev", "网络状态02：access：" + access);
        params.put("access", access);

        // The push type is chosen by exact, case-sensitive comparison of Build.BRAND. Only the
        // spellings listed below match, and any other brand gets the default type.
        String pushType = "jiguang";
        if (android.os.Build.BRAND.equals("Xiaomi")) {
            pushType = "xiaomi";
        } else if (android.os.Build.BRAND.equals("OPPO")) {
            pushType = "oppo";
        } else if (android.os.Build.BRAND.equals("vivo")) {
            // For this brand, the vendor channel is used only when PushClient reports support;
            // otherwise the default type applies.
            if (PushClient.getInstance(context).isSupport()) {
                pushType = "vivo";
            } else {
                pushType = "jiguang";
            }
        } else if ((android.os.Build.BRAND.equals("huawei") || android.os.Build.BRAND.equals("HUAWEI")
                 || android.os.Build.BRAND.equals("HONOR")) && CommonUtil.getEmuiApiLevel() >= 10) {
            // These brands also need CommonUtil.getEmuiApiLevel() of at least 10; below that they
            // get the default type.
            pushType = "huawei";
        } else {
            pushType = "jiguang";
        }

        params.put("pushType", pushType);
        // Empty when nothing is cached under push_regId.
        params.put("regId", MmkvCache.getInstance().getString("push_regId", ""));
        params.put("jpushRegId", "");
        params.put("versionName", AppInfoUtil.getVersionName(context));
        params.put("versionCode", String.valueOf(AppInfoUtil.getVersionCode(context)));

        // dataStr is added only for a non-empty cached value; otherwise the key is left out, not
        // sent blank.
        String appData = MmkvCache.getInstance().getString("appData_openinstall", "");
        if (!TextUtils.isEmpty(appData)) {
            params.put("dataStr", appData);
        }

        RequestSigner.addDeviceInfo(context, params);
    }

    /**
     * Copies the map first, so the request keeps the real values while the reporting copy has pwd,
     * code and jiguangToken replaced with *** where present. Keys not in the map are not added.
     */
    private static Map<String, String> redactParams(Map<String, String> params) {
        Map<String, String> copy = new HashMap<>(params);
        for (String key : new String[]{"pwd", "code", "jiguangToken"}) {
            if (copy.containsKey(key)) {
                copy.put(key, "***");
            }
        }
        return copy;
    }

    // === 解析登录响应  ===
    private static void parseLoginResponse(Context context, JSONObject dataNode, UserVO user, long startTime) {
        // Applies a successful login's data object. userId, token, pwd and isOffer are required
        // and throw if missing; most other fields are read only when present. Any failure is
        // reported and rethrown as a RuntimeException, so the caller treats the login as failed.
        // Writes happen in order, so a late failure leaves the application user id and earlier
        // cache entries already updated.
        try {
            // Repeats the brand rules from addCommonParams, so the push type registered below
            // matches the pushType sent with the request.
            String pushType = "jiguang";
            if (android.os.Build.BRAND.equals("Xiaomi")) {
                pushType = "xiaomi";
            } else if (android.os.Build.BRAND.equals("OPPO")) {
                pushType = "oppo";
            } else if (android.os.Build.BRAND.equals("vivo")) {
                if (PushClient.getInstance(context).isSupport()) {
                    pushType = "vivo";
                } else {
                    pushType = "jiguang";
                }
            } else if ((android.os.Build.BRAND.equals("huawei") || android.os.Build.BRAND.equals("HUAWEI")
                     || android.os.Build.BRAND.equals("HONOR")) && CommonUtil.getEmuiApiLevel() >= 10) {
                pushType = "huawei";
            } else {
                pushType = "jiguang";
            }

            String userId = dataNode.getString("userId");
            SampleApplicationLike.getInstance().setUserId(userId);
            user.setUserId(userId);
            user.setToken(dataNode.getString("token"));
            // pwd is required here, so every successful login reply must carry it.
            user.setPwd(dataNode.getString("pwd"));

            // apiToken
            if (dataNode.has("apiToken")) {
                String apiToken = dataNode.getString("apiToken");
                MmkvCache.getInstance().put("API_TOKEN", apiToken);
            }

            // k, kk_id
            if (dataNode.has("k")) {
                String apiSafeKey = dataNode.getString("k");
                MmkvCache.getInstance().put("API_SAFE_KEY", apiSafeKey);
            }
            if (dataNode.has("kk_id")) {
                String apiSafeId = dataNode.getString("kk_id");
                MmkvCache.getInstance().put("API_SAFE_KEY_ID", apiSafeId);
            }
            // API_SAFE_TIME stores the local clock minus t, with t compared directly to
            // System.currentTimeMillis. For example, local 1,000,500 and t 1,000,000 store 500, so
            // a positive value means the device clock is ahead.
            if (dataNode.has("t")) {
                long serverTime = dataNode.getLong("t");
                long timeDiff = System.currentTimeMillis() - serverTime;
                MmkvCache.getInstance().put("API_SAFE_TIME", timeDiff);
            }

            // type
            if (dataNode.has("type")) {
                int type = dataNode.getInt("type");
                MmkvCache.getInstance().put("update_type", type);
            }

            // isFree
            int isFree;
            // A missing isFree counts as 0.
            if (dataNode.has("isFree")) {
                isFree = dataNode.getInt("isFree");
            } else {
                isFree = 0;
            }
            DataStyle style = DataStyle.valueFrom(isFree);
            // For a value DataStyle does not define, valueFrom gives null. The error is then
            // reported and the cached style left unchanged, instead of aborting the login.
            if (style == null) {
                String msg = "isFree:" + isFree + " 不是预定义的值！";
                ErrorReporter.reportError(msg, new Exception(msg));
            } else {
                MmkvCache.getInstance().setStyle(style);
            }

            // headImg
            String headImg = "http://img.company.example/app/logo.jpg";
            // The default logo URL set above is kept when headImg is absent.
            if (dataNode.has("headImg")) {
                headImg = dataNode.getString("headImg");
            }
            user.setHeadImg(headImg);

            // CHname, CHId, userName
            String CHname = dataNode.has("CHname") ? dataNode.getString("CHname") : "";
            user.setCHname(CHname);
            String CHId = dataNode.has("CHId") ? dataNode.getString("CHId") : "";
            user.setCHid(CHId);
            // A userName holding the text "null", which is how a JSON null reads through
            // getString, is treated like a missing name and becomes an empty string.
            String userName = dataNode.has("userName")
                    && !dataNode.getString("userName").equals("null")
                    ? dataNode.getString("userName") : "";
            user.setReal_name(userName);
            // isOffer is required; if it is missing, getInt throws and the login fails.
            user.setIsOffer(dataNode.getInt("isOffer"));

            // mainInfo
            JSONArray mainInfo = dataNode.optJSONArray("mainInfo");
            boolean hasMainInfo = dataNode.has("mainInfo");
            // has_main_info is true only for a present, non-empty array. A missing key, a
            // non-array value (optJSONArray then gives null) or [] all store false.
            if (hasMainInfo && mainInfo != null && mainInfo.length() > 0) {
                MmkvCache.getInstance().put("has_main_info", true);
            } else {
                MmkvCache.getInstance().put("has_main_info", false);
            }

            // has_main
            if (dataNode.has("has_main") && dataNode.getInt("has_main") == 1) {
                // The mapping is inverted: has_main equal to 1 stores has_main02 as false, while
                // any other value or a missing key stores true.
                MmkvCache.getInstance().put("has_main02", false);
            } else {
                MmkvCache.getInstance().put("has_main02", true);
            }

            // is_user_main
            if (dataNode.has("is_user_main") && dataNode.getInt("is_user_main") == 1) {
                // This flag and the ones below follow one rule: true only when the key exists and
                // equals 1. Any other number or a missing key stores false, and a non-numeric
                // value throws and fails the login.
                MmkvCache.getInstance().put("is_user_main", true);
            } else {
                MmkvCache.getInstance().put("is_user_main", false);
            }

            // hasoffer
            if (dataNode.has("hasoffer") && dataNode.getInt("hasoffer") == 1) {
                MmkvCache.getInstance().put("has_offer", true);
            } else {
                MmkvCache.getInstance().put("has_offer", false);
            }

            // is_active
            dataNode.optString("is_active");
            if (dataNode.has("is_active") && dataNode.getInt("is_active") == 1) {
                MmkvCache.getInstance().put("is_active", true);
            } else {
                MmkvCache.getInstance().put("is_active", false);
            }

            // is_referral
            if (dataNode.has("is_referral") && dataNode.getInt("is_referral") == 1) {
                MmkvCache.getInstance().put("is_referral", true);
            } else {
                MmkvCache.getInstance().put("is_referral", false);
            }

            // time_diff
            int timeDiffStr = dataNode.optInt("time_diff");
            // A negative or missing time_diff stores 0, since optInt returns 0 for a missing key;
            // only positive values are kept.
            if (timeDiffStr > 0) {
                MmkvCache.getInstance().put("time_diff", timeDiffStr);
            } else {
                MmkvCache.getInstance().put("time_diff", 0);
            }

            // is_shake
            if (dataNode.has("is_shake")) {
                String isShake = dataNode.getString("is_shake");
                MmkvCache.getInstance().put("is_shake", isShake);
            }

            // tradeAutho
            if (dataNode.has("tradeAutho") && dataNode.getInt("tradeAutho") == 1) {
                // tradeAutho is cached under a different key, trade_online.
                MmkvCache.getInstance().put("trade_online", true);
            } else {
                MmkvCache.getInstance().put("trade_online", false);
            }

            // loginType: 1-5，其他值按 1 处理
            if (dataNode.has("loginType")) {
                int loginType = dataNode.getInt("loginType");
                LogUtil.info("dev","login--type-set:" + loginType);
                // Same 1..5 clamp as getLoginType; for example, 0 or 9 is stored as 1. Without
                // loginType, the previously cached type is kept.
                int validType = (loginType == 1 || loginType == 2 || loginType == 3
                        || loginType == 4 || loginType == 5) ? loginType : 1;
                MmkvCache.getInstance().put("login_type", validType);
            }

            // pushChannel
            boolean xiaomipush = false;
            boolean huaweipush = false;
            boolean vivopush = false;
            boolean oppopush = false;
            if (dataNode.has("pushChannel")) {
                // When pushChannel exists, all four booleans are required, and a missing one fails
                // the whole login. Without pushChannel, every vendor flag passed to registerPush
                // stays false.
                JSONObject pushChannel = dataNode.getJSONObject("pushChannel");
                xiaomipush = pushChannel.getBoolean("mipush");
                huaweipush = pushChannel.getBoolean("huaweipush");
                vivopush = pushChannel.getBoolean("vivopush");
                oppopush = pushChannel.getBoolean("oppopush");
            }

            // push_type, push_regid, jpush_regid
            if (dataNode.has("push_type")) {
                String pushTypeVal = dataNode.getString("push_type");
                MmkvCache.getInstance().put("member_push_type", pushTypeVal);
            }
            if (dataNode.has("push_regid")) {
                String pushRegid = dataNode.getString("push_regid");
                MmkvCache.getInstance().put("member_push_regid", pushRegid);
            }
            if (dataNode.has("jpush_regid")) {
                String jpushRegid = dataNode.getString("jpush_regid");
                MmkvCache.getInstance().put("member_jpush_regid", jpushRegid);
            }

            // 保存用户到 UserManager
            UserManager.getInstance().setUser(user);

            // 注册推送
            CommonUtil.registerPush(context.getApplicationContext(), pushType, userId,
                    xiaomipush, huaweipush, vivopush, oppopush);

            PushManager.get().onLoginFinish();

            // 存储authToken到TokenManager
            String authTokenValue = dataNode.optString("authToken", "");
            // A missing authToken or expiry yields an empty string and 0 instead of an error, so a
            // login still succeeds without them.
            long authTokenExpire = dataNode.optLong("authTokenExpire", 0);
            LogUtil.debug("AppAuthToken", "After Login: "
                    + " authTokenExpire:" + authTokenExpire
                    + " hasAuthToken:" + !authTokenValue.isEmpty());

            // The issue time is the midpoint between request start and now. For example, sent at
            // 10,000 ms and parsed at 10,400 ms gives 10,200. The sum of two epoch-millisecond
            // values stays far below the long limit.
            AuthToken token = new AuthToken(authTokenValue,
                    (System.currentTimeMillis() + startTime) / 2, // 请求发出与收到响应的中点时间
                    authTokenExpire);
            TokenManager.getInstance().saveToken(token);
            TokenRefreshTimer.getInstance().scheduleNextRefresh();
            TokenResignTimer.getInstance().start();

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportError("toParseLogin", e);
            // This rethrow is what makes the login handlers skip onLoginSuccess and report
            // "unknown_error".
            throw new RuntimeException(e);
        }
    }

    // === switchToIpHost ===
    public static void switchToIpHost() {
        // Points every API base at the IP heads from ApiConfig plus a fixed wap host, persisting
        // them through applyServerHosts. loginByToken calls it before its single retry.
        LogUtil.debug("SWITCH_TO_IP","切换成IP访问");
        applyServerHosts(
                ApiConfig.ipInterfaceHead,
                ApiConfig.ipTradeHead,
                "http://203.0.113.10:9877/",
                ApiConfig.ipSpareHead,
                ApiConfig.ipNewFfHead
        );
    }

    // === switchToHostname ===
    public static void switchToHostname() {
        // Restores the hostname heads. Afterwards ApiConfig.interfaceHead equals hostInterfaceHead
        // again, so loginByToken's host check passes again, though tokenLoginRetried still
        // prevents a second retry.
        LogUtil.debug("SWITCH_TO_HOSTNAME","切换成域名访问");
        applyServerHosts(
                ApiConfig.hostInterfaceHead,
                ApiConfig.hostTradeHead,
                "http://m.company.example/",
                ApiConfig.hostSpareHead,
                ApiConfig.hostNewFfHead
        );
    }

    // === applyServerHosts - 批量更新ApiConfig的所有URL ===
    public static void applyServerHosts(String infHost,
                                         String tradeHost,
                                         String wapHost,
                                         String spareHead,
                                         String newFfHead) {
        // Caches infHost, tradeHost and wapHost first, then rebuilds the derived static URLs by
        // plain concatenation. For example, infHost X gives redisV2Url X + "/redisface.php/v2/".
        // Every login call reads that field when building its request, so requests started after
        // this call use the new host.
        MmkvCache.getInstance().put("interface_head", infHost);
        MmkvCache.getInstance().put("trade_head", tradeHost);
        MmkvCache.getInstance().put("m_ff_head", wapHost);

        ApiConfig.mFfHead = wapHost;
        ApiConfig.interfaceHead = infHost;
        ApiConfig.homeIndexUrl = infHost + "/index.php/home/index/";
        ApiConfig.redisHomeUrl = infHost + "/redisface.php/home/";
        ApiConfig.redisV2Url = infHost + "/redisface.php/v2/";
        ApiConfig.homeUrl = infHost + "/index.php/home/";
        ApiConfig.wapUrl = infHost + "/wap.php/";

        ApiConfig.tradeHead = tradeHost;
        ApiConfig.tradeIndexUrl = tradeHost + "/index.php";
        ApiConfig.tradeVideoUrl = tradeHost + "/video.php";
        ApiConfig.tradeFfv2Url = tradeHost + "/index.php/ffv2/";

        ApiConfig.newFfHead = newFfHead;
        MmkvCache.getInstance().put("new_ff_head", newFfHead);
    }

    // === isPaidLevel ===
    public static boolean isPaidLevel(int level) {
        // Only levels 4 and 5 count as paid; every other int, including 0 and negatives, gives
        // false.
        return level == 4 || level == 5;
    }
}
