package com.vivo.push.listener;

/**
 * Stand-in for Vivo push's (com.vivo.push) query result.
 */
public interface IPushQueryActionListener {

    void onSuccess(String result);

    void onFail(Integer errorCode);
}
