/*
 * Callback contract with one method that receives a city name.
 */
package com.lxj.xpopup.c;

public interface e_2 {
    void aT(String cityName);
}
