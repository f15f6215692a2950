/*
 * Callbacks for click and long-click events on a list item, or on a child view inside it, each
 * given the view and the item position.
 */
package com.milevik.qixinginfo.listener;

import android.view.View;

public interface OnItemEventListener {
    void onItemClick(View v, int pos);
    void onItemLongClick(View v, int pos);
    void onItemChildClick(View v, int pos);
    void onItemChildLongClick(View v, int pos);
}
