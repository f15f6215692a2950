package com.heytap.mcssdk.c;

import com.heytap.mcssdk.d.f_2;

import java.util.List;

/**
 * Stand-in for the result callback of HeyTap's older push SDK (com.heytap.mcssdk), under the
 * names its only implementer (the app's OppoService) uses. Nothing calls it: the push service is
 * not rebuilt.
 */
public interface c_2 {

    void g(int code, List<f_2> list);

    void h(int code, List<f_2> list);

    void B(int code, int result);

    void C(int code, int result);

    void h(int code, String result);

    void g(int code, String result);

    void aN(int code);

    void b(int code, List<f_2> list);

    void c(int code, List<f_2> list);

    void d(int code, List<f_2> list);

    void e(int code, List<f_2> list);

    void f(int code, List<f_2> list);

    void i(int code, List<f_2> list);

    void j(int code, List<f_2> list);
}
