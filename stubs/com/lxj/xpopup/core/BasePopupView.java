package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;

/**
 * Stand-in for XPopup's (com.lxj.xpopup) base popup: on first show it inflates
 * getImplLayoutId() and calls onCreate(); show() lays it over the activity's window on a dimmed
 * backdrop, and dismiss() takes it away. A tap on the backdrop or the back key dismisses it.
 */
public abstract class BasePopupView extends FrameLayout {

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

    /** The content's width and height. */
    protected int getContentWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getContentHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getBackdropColor() {
        return Color.argb(0x7f, 0, 0, 0);
    }

    public void setPopupAnimation(PopupAnimation popupAnimation) {
        this.popupAnimation = popupAnimation;
    }

    public PopupAnimation getPopupAnimation() {
        return popupAnimation;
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
        if (getParent() != null || activity == null || activity.isFinishing()) {
            return this;
        }
        if (!created) {
            created = true;
            View content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            content.setClickable(true);
            addView(content, new LayoutParams(getContentWidth(), getContentHeight(), getContentGravity()));
            setBackgroundColor(getBackdropColor());
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            setFocusableInTouchMode(true);
            onCreate();
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        requestFocus();
        return this;
    }

    public boolean isShow() {
        return getParent() != null;
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isShow()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
