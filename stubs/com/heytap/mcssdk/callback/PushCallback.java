package com.heytap.mcssdk.callback;

import com.heytap.mcssdk.mode.SubscribeResult;

import java.util.List;

/**
 * Stand-in for the result callback of HeyTap's older push SDK (com.heytap.mcssdk); its methods
 * keep the names that its only implementer (the app's OppoService) uses. Nothing calls it: the
 * push service is not rebuilt.
 */
public interface PushCallback {

    void g(int code, List<SubscribeResult> list);

    void h(int code, List<SubscribeResult> list);

    void B(int code, int result);

    void C(int code, int result);

    void h(int code, String result);

    void g(int code, String result);

    void aN(int code);

    void b(int code, List<SubscribeResult> list);

    void c(int code, List<SubscribeResult> list);

    void d(int code, List<SubscribeResult> list);

    void e(int code, List<SubscribeResult> list);

    void f(int code, List<SubscribeResult> list);

    void i(int code, List<SubscribeResult> list);

    void j(int code, List<SubscribeResult> list);
}
