package com.milevik.qixinginfo.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.milevik.qixinginfo.R;

/**
 * Asks a user who has not ticked the agreement whether to agree and go on logging in. "同意"
 * closes the popup and runs the listener; "不同意" only closes it.
 */
public class IsYesPopup extends CenterPopupView {

    private TextView agreeTextView;
    private TextView cancelTextView;
    private OnConfirmListener listener;

    public IsYesPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        agreeTextView = (TextView) findViewById(R.id.tv_is_yes_agree);
        cancelTextView = (TextView) findViewById(R.id.tv_is_yes_cancel);
        agreeTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        cancelTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Replaces the listener; the same popup serves several login paths, each setting its own.
     */
    public void setMyOnClick(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_is_yes;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
