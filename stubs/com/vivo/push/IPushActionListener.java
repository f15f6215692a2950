package com.vivo.push;

/**
 * Stand-in for Vivo push's (com.vivo.push) result of a switch or alias call.
 */
public interface IPushActionListener {

    void onStateChanged(int state);
}
