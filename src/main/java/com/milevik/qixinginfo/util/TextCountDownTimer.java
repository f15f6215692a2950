/*
 * Drives a countdown label on a TextView. Each tick disables clicks and shows the whole seconds
 * left, and the finish step restores a retry label and re-enables clicks. An optional callback is
 * told before the view is updated, both on each tick and at the end.
 */
package com.milevik.qixinginfo.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

public class TextCountDownTimer extends CountDownTimer{

    private TextView textView;
    private Activity mActivity;
    private TextTimerCallback listener;

    public void setListener(TextTimerCallback listener) {
        this.listener = listener;
    }
    public TextCountDownTimer(Activity activity, long millisInFuture, long countDownInterval, TextView text) {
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
        // Integer division truncates, so 59400 ms shows "59秒".
        textView.setText(millisUntilFinished / 1000 + "秒");
    }
    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
        textView.setText("重新获取验证码");
        textView.setClickable(true);
    }

    public interface TextTimerCallback {
        void onTickStart();

        void onFinish();
    }
}
