package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Stand-in for XPopup's (com.lxj.xpopup) full-screen popup: its content fills the window.
 */
public abstract class FullScreenPopupView extends BasePopupView {

    public FullScreenPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getContentWidth(int layoutWidth) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getContentHeight(int layoutHeight) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getBackdropColor() {
        return Color.TRANSPARENT;
    }
}
