/*
 * Shows an icon button popup on the app-secret layout, mapping title, message, yes, no and icon to
 * that layout's ids. It supplies no cancel id.
 */
package com.milevik.qixinginfo.dialog.popup;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.dialog.IconButtonPopup;

public class AppSecretDialog extends IconButtonPopup {

    public AppSecretDialog(Activity anchor) {
        super(anchor, R.layout.dialog_app_secret_layout);
    }

    @Override
    protected void onPopupReady(View view, PopupWindow popup) {
        super.onPopupReady(view, popup);

        // Run after the base setup, so this non-focusable setting is the one that holds and the
        // popup does not take focus from the window beneath it.
        popup.setFocusable(false);
    }

    @Override
    protected int getTitleId() {
        return R.id.tvTitle;
    }

    @Override
    protected int getMessageId() {
        return R.id.tvContent;
    }

    @Override
    protected int getOkId() {
        return R.id.tv_pop_yes;
    }

    @Override
    protected int getNoId() {
        return R.id.tv_pop_no;
    }

    @Override
    protected int getCancelId() {
        // Returns 0 instead of a view id for the cancel control.
        return 0;
    }

    @Override
    public int getIconViewId() {
        return R.id.ivIcon;
    }

}
