/*
 * Callback giving the tapped view and its list position for a follow action.
 */
package com.milevik.qixinginfo.search.listener;

import android.view.View;

public interface FollowClickListener {
    void onFollowClick(View view, int position);
}
