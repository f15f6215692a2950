/*
 * Shows toasts built from the custom toast_layout, placed bottom-centre and 70 pixels up. A repeat
 * of the same message within a second of the last one is dropped. The static lastShowTime and
 * lastMessage fields carry that state between calls. makeToast builds the same view but skips the
 * repeat check and leaves showing to the caller.
 */
package com.milevik.qixinginfo.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.milevik.qixinginfo.R;

/**
 * Toast工具类，管理Toast，添加自定义的布局
 */

public class ToastUtil {

    private static long lastShowTime = 0L;
    private static String lastMessage = "";

    public static void show(Context context, String message) {
        // A null context or empty message returns at once, so it never updates the repeat-check
        // state.
        if (TextUtils.isEmpty(message) || context == null) {
            return;
        }
        showToastInternal(context, message, Toast.LENGTH_SHORT);
    }
    //当 Context 是 Activity 时，仅在 Activity 存活时展示
    public static void showIfActive(Context context, String message) {
        if (context == null) {
            return;
        }
        if(context instanceof Activity && !AppUtils.isActivityAlive((Activity) context)){
            return;
        }
        show(context, message);
    }

    private static void showToastInternal(Context context, String message, int duration){
        long now = System.currentTimeMillis();
        // A message is skipped only if both conditions hold. "A" at 0 ms and "A" again at 400 ms
        // shows once, while "B" at 400 ms, or "A" after 1000 ms, is shown.
        if (now - lastShowTime < 1000L && TextUtils.equals(message, lastMessage)){
            return;
        }
        lastShowTime = now;
        lastMessage = message;

        View v = LayoutInflater.from(context).inflate(R.layout.toast_layout,null);
        TextView toastText = (TextView) v.findViewById(R.id.tv_toast);
        toastText.setText(message);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 70);
        toast.setDuration(duration);
        toast.setView(v);
        toast.show();
    }

    /**
     * 创建使用自定义布局的Toast，不立即显示
     */
    public static Toast makeToast(Context context, String msg, int length) {
        View v = LayoutInflater.from(context).inflate(R.layout.toast_layout,null);
        TextView toastText = (TextView) v.findViewById(R.id.tv_toast);
        toastText.setText(msg);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 70);
        toast.setDuration(length);
        toast.setView(v);
        return toast;
    }
}
