package com.milevik.qixinginfo.service;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.c.c_2;
import com.heytap.mcssdk.d.f_2;

import java.util.List;

/**
 * Every callback body is empty, so calls through c_2 have no effect.
 */
public class OppoService extends PushService implements c_2 {


    @Override
    public void g(int i, List<f_2> list) {

    }

    @Override
    public void h(int i, List<f_2> list) {

    }

    @Override
    public void B(int code, int result) {

    }

    @Override
    public void C(int i, int i1) {

    }

    @Override
    public void h(int i, String s) {

    }

    @Override
    public void g(int i, String s) {

    }

    @Override
    public void aN(int i) {

    }

    @Override
    public void b(int i, List<f_2> list) {

    }

    @Override
    public void c(int i, List<f_2> list) {

    }

    @Override
    public void d(int i, List<f_2> list) {

    }

    @Override
    public void e(int i, List<f_2> list) {

    }

    @Override
    public void f(int i, List<f_2> list) {

    }

    @Override
    public void i(int i, List<f_2> list) {

    }

    @Override
    public void j(int i, List<f_2> list) {

    }



}
