package com.lxj.xpopup.core;

import android.content.Context;

/**
 * Stand-in for XPopup's (com.lxj.xpopup) centred popup: its content sits in the middle of the
 * window.
 */
public abstract class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }
}
