package com.milevik.qixinginfo.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.milevik.qixinginfo.activity.LoginCodeTest.loginOk;
import static com.milevik.qixinginfo.activity.LoginCodeTest.click;
import static com.milevik.qixinginfo.activity.LoginCodeTest.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password login (agreement asked in a popup), a locked-out password, and finding a password. */
@RunWith(RobolectricTestRunner.class)
public class LoginPasswordTest {

    private static boolean userIs(String userId) {
        return UserManager.getInstance().getUser() != null && userId.equals(UserManager.getInstance().getUser().getUserId());
    }

    @Test
    public void passwordLoginAsksForAgreementThenSignsIn() {
        Application app = RuntimeEnvironment.getApplication();
        Served.answer("redisface.php/v2/login/account_login", loginOk("u81"));
        NewPwdLoginActivity activity = Robolectric.buildActivity(NewPwdLoginActivity.class,
                new Intent(app, NewPwdLoginActivity.class).putExtra("Phone", "13800000081")).setup().get();
        assertEquals("13800000081", ((EditText) activity.findViewById(R.id.et_tel)).getText().toString());
        ((EditText) activity.findViewById(R.id.er_pwd)).setText("secret81");
        click(activity.findViewById(R.id.tv_login));

        // agreement not ticked: the confirm popup comes first, and "同意" goes on with the login
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.tv_is_yes_agree).performClick();
        assertTrue(Served.await(() -> userIs("u81"), 5000));
        assertTrue(Served.requests().contains("secret81"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void repeatedWrongPasswordOffersCodeLogin() {
        Application app = RuntimeEnvironment.getApplication();
        Served.answer("redisface.php/v2/login/account_login",
                "{\"suc\":false,\"msg\":\"密码错误次数过多\",\"status\":\"login_number_failures\"}");
        NewPwdLoginActivity activity = Robolectric.buildActivity(NewPwdLoginActivity.class).setup().get();
        click(activity.findViewById(R.id.tv_login));
        assertEquals("请先填写正确的手机号", toastText());
        ((EditText) activity.findViewById(R.id.et_tel)).setText("13800000082");
        click(activity.findViewById(R.id.tv_login));
        assertEquals("密码不能为空", toastText());

        ((EditText) activity.findViewById(R.id.er_pwd)).setText("wrong");
        activity.findViewById(R.id.iv_read_secret).performClick();
        click(activity.findViewById(R.id.tv_login));
        assertTrue(Served.await(() -> "密码错误次数过多".equals(toastText()), 5000));
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.tv_sure).performClick();
        Intent code = shadowOf(app).getNextStartedActivity();
        assertEquals(NewCodeLoginActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("13800000082", code.getStringExtra("Phone"));
        assertFalse(userIs("u82"));
    }

    @Test
    public void passwordLoginOnAnEmptyReplyEndsTheWait() {
        Served.answer("redisface.php/v2/login/account_login", "");
        NewPwdLoginActivity activity = Robolectric.buildActivity(NewPwdLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_tel)).setText("13800000084");
        ((EditText) activity.findViewById(R.id.er_pwd)).setText("secret84");
        activity.findViewById(R.id.iv_read_secret).performClick();
        click(activity.findViewById(R.id.tv_login));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(Served.await(() -> !loading.isShowing(), 5000));
        assertTrue(Served.requests().contains("secret84"));
    }

    @Test
    public void findPasswordResetsAndSignsIn() {
        Application app = RuntimeEnvironment.getApplication();
        Served.answer("index.php/home/login/getVerifyCode", "{\"suc\":true,\"msg\":\"验证码已发送\"}");
        Served.answer("index.php/home/login/forgot_pwd", "{\"suc\":true,\"msg\":\"密码已重置\"}");
        Served.answer("redisface.php/v2/login/account_login", loginOk("u83"));

        NewPwdLoginActivity login = Robolectric.buildActivity(NewPwdLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_find_pwd_btn).performClick();
        Intent find = shadowOf(app).getNextStartedActivity();
        NewFindPwdActivity activity = Robolectric.buildActivity(NewFindPwdActivity.class, find).setup().get();

        ((EditText) activity.findViewById(R.id.et_tel)).setText("13800000083");
        activity.findViewById(R.id.tv_to_get_code).performClick();
        assertTrue(Served.await(() -> "验证码已发送".equals(toastText()), 5000));
        assertFalse(activity.findViewById(R.id.et_tel).isEnabled());

        ((EditText) activity.findViewById(R.id.et_code)).setText("5678");
        ((EditText) activity.findViewById(R.id.et_pwd)).setText("newpass1");
        ((EditText) activity.findViewById(R.id.et_sure_pwd)).setText("newpass2");
        click(activity.findViewById(R.id.tv_login));
        assertEquals("两次密码输入不一致，请检查后重试", toastText());

        ((EditText) activity.findViewById(R.id.et_sure_pwd)).setText("newpass1");
        click(activity.findViewById(R.id.tv_login));
        assertTrue(Served.await(() -> userIs("u83"), 5000));
        assertTrue(Served.requests().contains("confirm_password=newpass1"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
