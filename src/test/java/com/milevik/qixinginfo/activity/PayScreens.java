package com.milevik.qixinginfo.activity;

import android.widget.TextView;
import android.widget.Toast;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.UserManager;

import org.robolectric.shadows.ShadowToast;

/** Shared steps of the pay, wallet and mine-page tests: a logged-in user, shown texts, toasts. */
final class PayScreens {
    private PayScreens() {
    }

    static void login(String userId) {
        UserVO user = new UserVO();
        user.setUserId(userId);
        user.setPhone("13800000001");
        user.setReal_name("张三");
        UserManager.getInstance().setUser(user);
    }


    /** Text of the latest ToastUtil toast (its own layout), or null. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        return ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}
