/*
 * Listener with one method taking an int, a percent and a speed, plus a release notification.
 */
package com.lxj.xpopup.c;

public interface d_2 {
    void b(int value, float percent, float speed);

    void onRelease();
}
