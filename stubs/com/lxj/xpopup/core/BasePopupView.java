package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;

/**
 * Stand-in for XPopup's (com.lxj.xpopup) base popup: on first show it inflates
 * getImplLayoutId() and calls onCreate(); show() puts it, on a dimmed backdrop, in a full-window
 * dialog over the activity (the public dialog field), and dismiss() closes that dialog. A tap on
 * the backdrop or the back key dismisses it.
 */
public abstract class BasePopupView extends FrameLayout {

    public Dialog dialog;
    private PopupAnimation popupAnimation;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    protected void onCreate() {
    }

    /** Where the content sits in the window. */
    protected int getContentGravity() {
        return Gravity.CENTER;
    }

    /** The content's width and height, given those its layout asks for. */
    protected int getContentWidth(int layoutWidth) {
        return layoutWidth;
    }

    protected int getContentHeight(int layoutHeight) {
        return layoutHeight;
    }

    protected int getBackdropColor() {
        return Color.argb(0x7f, 0, 0, 0);
    }

    public void setPopupAnimation(PopupAnimation popupAnimation) {
        this.popupAnimation = popupAnimation;
    }

    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public BasePopupView show() {
        Activity activity = getActivity();
        if (isShow() || activity == null || activity.isFinishing()) {
            return this;
        }
        if (!created) {
            created = true;
            View content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            content.setClickable(true);
            ViewGroup.LayoutParams own = content.getLayoutParams();
            addView(content, new LayoutParams(getContentWidth(own.width), getContentHeight(own.height),
                    getContentGravity()));
            setBackgroundColor(getBackdropColor());
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            onCreate();
        }
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        dialog.show();
        return this;
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
