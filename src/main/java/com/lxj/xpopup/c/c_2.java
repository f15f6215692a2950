/*
 * Callback contract with one no-argument method that returns nothing.
 */
package com.lxj.xpopup.c;

public interface c_2 {
    void qA();
}
