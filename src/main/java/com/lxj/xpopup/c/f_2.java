/*
 * Callback contract with one method that receives an integer code and a message.
 */
package com.lxj.xpopup.c;

public interface f_2 {
    void h(int code, String msg);
}
