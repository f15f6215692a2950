/*
 * Callback for a tapped link; it receives the view, the phrase shown and the link that phrase
 * points to.
 */
package com.milevik.qixinginfo.decorations;

import android.view.View;

public interface LinkClickListener {
    void onLinkClick(View view, String text, String link);
}
