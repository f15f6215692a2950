/*
 * Adds an icon ImageView, whose id each subclass supplies, and looks it up in onPopupReady so
 * setIconRes can change its image.
 */
package com.milevik.qixinginfo.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * 带图标带按钮的PopupWindow
 * 可设置标题、图标和信息，并处理按钮的点击事件
 */
public abstract class IconButtonPopup extends ButtonPopup {

    private ImageView iconView;

    public IconButtonPopup(Activity activity, int contentViewRes) {
        super(activity, contentViewRes);
    }

    @Override
    protected void onPopupReady(View contentView, PopupWindow popupWindow) {
        super.onPopupReady(contentView, popupWindow);
        // Runs inside the superclass constructor. iconView has no initializer, so this assignment
        // is kept, but getIconViewId must not depend on subclass fields.
        iconView = findViewById(getIconViewId());
    }

    public IconButtonPopup setIconRes(int res) {
        if (iconView != null) {
            iconView.setImageResource(res);
        }

        return this;
    }

    public abstract int getIconViewId();
}
