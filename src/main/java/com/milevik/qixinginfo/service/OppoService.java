/*
 * Acts both as a subclass of the Heytap push service and as a PushCallback implementation, adding
 * nothing to the PushService behaviour it inherits.
 */
package com.milevik.qixinginfo.service;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.callback.PushCallback;
import com.heytap.mcssdk.mode.SubscribeResult;

import java.util.List;

/**
 * Every callback body is empty, so calls through PushCallback have no effect.
 */
public class OppoService extends PushService implements PushCallback {


    @Override
    public void g(int i, List<SubscribeResult> list) {

    }

    @Override
    public void h(int i, List<SubscribeResult> list) {

    }

    @Override
    public void B(int code, int result) {

    }

    @Override
    public void C(int i, int i1) {

    }

    /**
     * h and g each appear twice, overloaded on a List of SubscribeResult or a String second
     * argument, and both variants ignore their arguments.
     */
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
    public void b(int i, List<SubscribeResult> list) {

    }

    @Override
    public void c(int i, List<SubscribeResult> list) {

    }

    @Override
    public void d(int i, List<SubscribeResult> list) {

    }

    @Override
    public void e(int i, List<SubscribeResult> list) {

    }

    @Override
    public void f(int i, List<SubscribeResult> list) {

    }

    @Override
    public void i(int i, List<SubscribeResult> list) {

    }

    @Override
    public void j(int i, List<SubscribeResult> list) {

    }



}
