package com.milevik.qixinginfo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.milevik.qixinginfo.R;

/**
 * Centred alert with a title, a message and up to two buttons, built in a chain:
 * {@code new AlertDialog2(context).buildView().setTitle(..).setMessage(..)
 * .setPositiveButton(..).setNegativeButton(..).show()}. A button dismisses the dialog and then
 * runs its listener; a button given an empty text reads "确定" or "取消". Without a title only
 * the message shows; without any button a "确定" that only closes is shown.
 */
public class AlertDialog2 {

    private Context context;
    private Dialog dialog;
    private TextView titleText;
    private TextView messageText;
    private TextView positiveButton;
    private TextView negativeButton;
    private View buttonLine;
    private boolean showTitle;
    private boolean showMessage;
    private boolean showPositive;
    private boolean showNegative;

    public AlertDialog2(Context context) {
        this.context = context;
    }

    public AlertDialog2 buildView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog2, null);
        titleText = (TextView) view.findViewById(R.id.tv_alert2_title);
        messageText = (TextView) view.findViewById(R.id.tv_alert2_message);
        positiveButton = (TextView) view.findViewById(R.id.btn_alert2_positive);
        negativeButton = (TextView) view.findViewById(R.id.btn_alert2_negative);
        buttonLine = view.findViewById(R.id.v_alert2_button_line);
        titleText.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        buttonLine.setVisibility(View.GONE);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setAttributes(lp);
        }
        return this;
    }

    public AlertDialog2 setTitle(CharSequence title) {
        showTitle = !TextUtils.isEmpty(title);
        titleText.setText(title);
        return this;
    }

    public AlertDialog2 setMessage(CharSequence message) {
        showMessage = true;
        messageText.setText(message);
        return this;
    }

    public AlertDialog2 setPositiveButton(CharSequence text, final View.OnClickListener listener) {
        showPositive = true;
        positiveButton.setText(TextUtils.isEmpty(text) ? "确定" : text);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public AlertDialog2 setNegativeButton(CharSequence text, final View.OnClickListener listener) {
        showNegative = true;
        negativeButton.setText(TextUtils.isEmpty(text) ? "取消" : text);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public void show() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        titleText.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        messageText.setVisibility(showMessage ? View.VISIBLE : View.GONE);
        if (!showPositive && !showNegative) {
            setPositiveButton("", null);
        }
        positiveButton.setVisibility(showPositive ? View.VISIBLE : View.GONE);
        negativeButton.setVisibility(showNegative ? View.VISIBLE : View.GONE);
        buttonLine.setVisibility(showPositive && showNegative ? View.VISIBLE : View.GONE);
        dialog.show();
    }
}
