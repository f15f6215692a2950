/*
 * An upgrade prompt popup that reuses ButtonPopup's title, message and button handling with its
 * own layout and view ids. While it is shown, the host activity window is dimmed to half opacity,
 * and full opacity returns when the popup is dismissed. The popup window is also made
 * non-focusable.
 */
package com.milevik.qixinginfo.upgrade;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.dialog.ButtonPopup;

public class UpgradePopup extends ButtonPopup {

    public UpgradePopup(Activity context) {
        // The default layout is popup_app_upgrade; the four id getters below must name views that
        // exist in whichever layout is passed.
        this(context, R.layout.popup_app_upgrade);
    }

    public UpgradePopup(Activity context, int layout) {
        super(context, layout);
    }

    @Override
    protected void onPopupReady(View popup, PopupWindow window) {
        super.onPopupReady(popup, window);
        // A non-focusable PopupWindow does not take key input, so keys such as Back go to the
        // activity underneath.
        window.setFocusable(false);
    }

    @Override
    public void show() {
        super.show();
        dimBackground();
        // This dismiss listener is what undoes the dimming, setting alpha from 0.5 back to 1.0
        // when the popup closes.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                restoreBackground();
            }
        });
    }

    private void dimBackground() {
        setWindowAlpha(0.5f);
    }

    private void restoreBackground() {
        setWindowAlpha(1.0f);
    }

    /**
     * Changes the alpha of the whole activity window through its layout params. If getContext() is
     * not an Activity, the window is left as it is, so there is neither dimming nor restoring.
     */
    private void setWindowAlpha(float alpha) {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    @Override
    protected int getTitleId() {
        return R.id.tv_update_title;
    }

    @Override
    protected int getMessageId() {
        return R.id.tv_update_content;
    }

    @Override
    protected int getOkId() {
        return R.id.btn_update_sure;
    }

    @Override
    protected int getNoId() {
        return R.id.btn_update_cancel;
    }
}
