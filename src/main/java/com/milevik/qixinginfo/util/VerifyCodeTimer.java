/*
 * Counts down on a verification-code TextView. Each tick disables clicks, shows the whole seconds
 * left and sets the bg_to_login_no background. onFinish restores the retry text, clicks and the
 * bg_to_login_yes background. An optional listener is told first, on each tick and at the end.
 */
package com.milevik.qixinginfo.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.milevik.qixinginfo.R;

public class VerifyCodeTimer extends CountDownTimer{

    private TextView textView;
    private Activity mActivity;
    private VerifyTimerCallback listener;

    public void setListener(VerifyTimerCallback listener) {
        this.listener = listener;
    }
    public VerifyCodeTimer(Activity activity, long millisInFuture, long countDownInterval, TextView text) {
        super(millisInFuture, countDownInterval);
        mActivity = activity;
        textView = text;
    }
    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onTickStart();
        }
        textView.setClickable(false);
        textView.setText(millisUntilFinished / 1000 + "秒");
        // The Activity given to the constructor supplies the resources here, so it must not be
        // null.
        textView.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_to_login_no));
    }
    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
        textView.setText("重新获取验证码");
        textView.setClickable(true);
        textView.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_to_login_yes));
    }

    public interface VerifyTimerCallback {
        void onTickStart();

        void onFinish();
    }
}
