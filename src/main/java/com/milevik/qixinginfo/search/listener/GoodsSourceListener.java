package com.milevik.qixinginfo.search.listener;

/**
 * Receives the selected type id, which is not a list position.
 */
public interface GoodsSourceListener {
    void onGoodsSourceSelect(int typeId);
}
