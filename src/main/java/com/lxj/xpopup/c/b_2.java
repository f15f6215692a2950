/*
 * Callback contract with one method taking no arguments and returning nothing.
 */
package com.lxj.xpopup.c;

public interface b_2 {
    void qz();
}
