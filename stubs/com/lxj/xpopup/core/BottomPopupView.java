package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * Stand-in for XPopup's (com.lxj.xpopup) bottom popup: its content spans the window's width at
 * the bottom.
 */
public abstract class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getContentGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    protected int getContentWidth(int layoutWidth) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
