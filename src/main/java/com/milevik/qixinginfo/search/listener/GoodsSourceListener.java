package com.milevik.qixinginfo.search.listener;

/**
 * Receives the list position of the item whose share button was tapped.
 */
public interface GoodsSourceListener {
    void openItem(int position);
}
