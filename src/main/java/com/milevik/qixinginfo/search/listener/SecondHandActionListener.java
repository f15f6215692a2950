/*
 * Callback receiving the list position whose onZanClick action was tapped.
 */
package com.milevik.qixinginfo.search.listener;

public interface SecondHandActionListener {
    void onZanClick(int position);
}
