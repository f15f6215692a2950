/*
 * Callback that receives a chosen area's id and name through onArea.
 */
package com.milevik.qixinginfo.fragment.main.home;

public interface OnAreaSelectedListener {
    void onArea(int area_id, String area_name);
}
