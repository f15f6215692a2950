/*
 * Runs OkHttp calls built elsewhere and reports each result to a ResponseHandler2 as onSuccess or
 * onFailure, followed by onFinish. It then inspects the parsed data for session or signature
 * expiry. enqueue works asynchronously and hands the callbacks to the Platform2 dispatcher, while
 * execute blocks and calls the handler on the current thread. One shared instance is created
 * lazily, and its client uses FallbackDns unless a client is supplied. A signature-expired reply
 * starts one re-sign, guarded by the static reSigning flag, after which the request is signed and
 * queued again.
 */
package com.milevik.qixinginfo.http;

import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.global.SampleApplicationLike;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.builder.PostRequest2;
import com.milevik.qixinginfo.http.callback.ResponseHandler2;
import com.milevik.qixinginfo.http.request.RequestCall;
import com.milevik.qixinginfo.net.http.Platform2;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.LoginManager;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {

    /**
     * Read without a lock in getInstance, so it is volatile for the double-checked creation.
     */
    private static volatile HttpManager instance;
    private OkHttpClient okHttpClient;
    private Platform2 dispatcher;
    /**
     * Shared by every request so that only one re-sign runs at a time. It is set under the class
     * lock and cleared by either re-sign callback.
     */
    private static volatile boolean reSigning;

    /**
     * A null client gets a default one with FallbackDns. A supplied client is used as it is,
     * without that resolver.
     */
    public HttpManager(OkHttpClient okHttpClient) {
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.dns(new FallbackDns());
            this.okHttpClient = builder.build();
        } else {
            this.okHttpClient = okHttpClient;
        }
        dispatcher = Platform2.get();
    }

    /**
     * Only the first call's client counts. Once the instance exists the argument is ignored, so an
     * early getDefault fixes the default client for good.
     */
    public static HttpManager getInstance(OkHttpClient okHttpClient) {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager(okHttpClient);
                }
            }
        }
        return instance;
    }

    public static HttpManager getDefault() {
        return getInstance(null);
    }

    public Executor getExecutor() {
        return dispatcher.callbackExecutor();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static PostRequest createFormBuilder() {
        return new PostRequest();
    }

    public static PostRequest2 createJsonBuilder() {
        return new PostRequest2();
    }

    public void enqueue(final RequestCall requestCall, final ResponseHandler2 responseHandler) {
        // A null handler is replaced by ResponseHandler2.DEFAULT, so the null checks in
        // postSuccess and postFailure never return early on this path.
        final ResponseHandler2 handler = responseHandler == null ? ResponseHandler2.DEFAULT : responseHandler;
        final int id = requestCall.getRequestInfo().getId();
        requestCall.getCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(call, e, handler, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A call cancelled while its response was arriving is reported as a failure
                    // and is not parsed.
                    if (call.isCanceled()) {
                        IOException e = new IOException("Canceled!");
                        postFailure(call, e, handler, id);
                        return;
                    }

                    if (!handler.isSuccessful(response, id)) {
                        IOException e = new IOException("request failed , reponse's code is : " + response.code());
                        postFailure(call, e, handler, id);
                        return;
                    }

                    // Success is posted before the expiry check, so the handler gets onSuccess
                    // even when the reply's status then starts a re-login or a re-sign.
                    Object data = handler.parseResponse(response, id);
                    postSuccess(data, handler, id);

                    // process SessionExpired, ReSigning
                    handleExpiry(data, id, requestCall, handler);

                } catch (Exception e) {
                    postFailure(call, e, handler, id);

                } finally {
                    // The body is closed here whatever the outcome, so handlers must read it
                    // inside isSuccessful or parseResponse and not keep it.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    /**
     * Blocking counterpart of enqueue: the handler runs on the calling thread through
     * deliverSuccess and deliverFailure instead of the dispatcher.
     */
    public void execute(final RequestCall requestCall, final ResponseHandler2 responseHandler) {
        Call call = requestCall.getCall();
        int id = requestCall.getRequestInfo().getId();
        ResponseHandler2 handler = responseHandler == null ? ResponseHandler2.DEFAULT : responseHandler;

        Response response = null;
        try {
            if (call.isCanceled()) {
                IOException e = new IOException("Canceled!");
                deliverFailure(call, e, handler, id);
                return;
            }

            response = requestCall.getCall().execute();
            if (response != null && handler.isSuccessful(response, id)) {
                Object data = handler.parseResponse(response, id);
                deliverSuccess(data, handler, id);

                // process SessionExpired, ReSigning
                handleExpiry(data, id, requestCall, handler);

            } else {
                IOException e = new IOException("request failed , reponse's code is : " + response.code());
                deliverFailure(call, e, handler, id);
            }

        } catch (Exception e) {
            deliverFailure(call, e, handler, id);

        } finally {
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
    }

    /**
     * Takes a status from a raw JSON string or from a BaseBean; any other data leaves it empty and
     * nothing happens. For example {"status":"sign_expire"} gives sign_expire, and a string
     * without that key gives an empty status through optString.
     */
    private void handleExpiry(Object data, final int id, final RequestCall requestCall, final ResponseHandler2 handler) {
        try {
            String status = "";
            if (data instanceof String) {
                JSONObject jsonObject = new JSONObject((String) data);
                status = jsonObject.optString("status");

            } else if (data instanceof BaseBean) {
                status = ((BaseBean) data).getStatus();
            }
            // For LoginIsExpire a token login is started with the stored phone. Its callbacks do
            // nothing, so the current request is not retried.
            if ("LoginIsExpire".equals(status)) {
                String phone = UserSession.getPhone();
                LoginManager.loginByToken(SampleApplicationLike.getInstance().getApplication().getApplicationContext(), phone, new LoginManager.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {

                    }

                    @Override
                    public void onLoginFailed(String status, String msg) {

                    }
                });

            }


            if ("sign_expire".equals(status) && requestCall != null && handler != null) {
                // A request already marked signed is not re-signed again, so a retry that still
                // answers sign_expire cannot loop.
                if (!requestCall.getRequestInfo().isSigned()) {
                    synchronized (HttpManager.class) {
                        // If another re-sign is already running, this response gets no retry and
                        // is only logged.
                        if (reSigning) {
                            LogUtil.info("reSign-hxx", "已有重签进行中，跳过");
                            return;
                        }
                        reSigning = true;
                    }

                    // On success this same params map is signed in place, so the retried call
                    // carries the new sign value.
                    final Map<String, String> params = requestCall.getRequestInfo().getParams();
                    String phone = UserSession.getPhone();

                    LoginManager.reSign(SampleApplicationLike.getInstance().getApplication().getApplicationContext(), phone, new Runnable() {
                        @Override
                        public void run() {
                            // The flag is cleared before the retry is queued, so a later
                            // sign_expire reply can start its own re-sign.
                            reSigning = false;
                            RequestSigner.signNormal(params);
                            LogUtil.info("reSign-hxx", "重试 params sign=" + params.get("sign"));
                            requestCall.getRequestInfo().setSigned(true);
                            requestCall.enqueue(handler);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {

                            // Clearing the flag on failure lets a later sign_expire try again.
                            reSigning = false;
                            LogUtil.info("reSign-hxx", "重签失败，sReSigning 已重置");

                        }
                    });
                }
            }


        } catch (JSONException e) {
            // Malformed JSON in a String result only prints the trace, because the handler has
            // already been given the success.
            e.printStackTrace();
        }
    }

    /**
     * Runs the failure callbacks through the dispatcher; the asynchronous path uses it.
     */
    public void postFailure(final Call call, final Exception e, final ResponseHandler2 handler, final int id) {
        if (handler == null) {
            return;
        }

        dispatcher.execute(new Runnable() {
            @Override
            public void run() {
                handler.onFailure(call, e, id);
                handler.onFinish(id);
            }
        });
    }

    /**
     * Same callbacks as postFailure, but called directly on the current thread for execute.
     */
    public void deliverFailure(final Call call, final Exception e, final ResponseHandler2 handler, final int id) {
        if (handler == null) {
            return;
        }
        handler.onFailure(call, e, id);
        handler.onFinish(id);
    }

    public void postSuccess(final Object data, final ResponseHandler2 handler, final int id) {
        if (handler == null) {
            return;
        }

        dispatcher.execute(new Runnable() {
            @Override
            public void run() {
                handler.onSuccess(data, id);
                handler.onFinish(id);
            }
        });
    }

    public void deliverSuccess(final Object data, final ResponseHandler2 handler, final int id) {
        if (handler == null) {
            return;
        }
        handler.onSuccess(data, id);
        handler.onFinish(id);
    }
}
