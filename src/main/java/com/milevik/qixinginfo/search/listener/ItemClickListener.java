/*
 * Callback that receives the list position of a tapped item.
 */
package com.milevik.qixinginfo.search.listener;

public interface ItemClickListener {
    void onItemClick(int position);
}
