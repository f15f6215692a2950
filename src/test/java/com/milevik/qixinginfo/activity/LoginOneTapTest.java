package com.milevik.qixinginfo.activity;

import android.app.Application;
import android.content.Intent;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.util.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.milevik.qixinginfo.activity.LoginCodeTest.loginOk;
import static com.milevik.qixinginfo.activity.LoginCodeTest.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-tap sign-in with the operator's token, offered from the code login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginOneTapTest {

    @After
    public void signOutOneTap() {
        JVerificationInterface.setOneTapToken(null);
    }

    @Test
    public void oneTapSignsInWithOperatorToken() {
        Application app = RuntimeEnvironment.getApplication();
        NewCodeLoginActivity login = Robolectric.buildActivity(NewCodeLoginActivity.class).setup().get();
        // unavailable here until the operator hands a token
        login.findViewById(R.id.lin_yijiandenglu).performClick();
        assertEquals("当前环境暂不支持一键登录,返回码false", toastText());

        JVerificationInterface.setOneTapToken("op-token-31");
        Served.answer("redisface.php/v2/login/jiguang_login", loginOk("u31"));
        LoginCodeTest.click(login.findViewById(R.id.lin_yijiandenglu));
        assertTrue(Served.await(() -> shadowOf(app).peekNextStartedActivity() != null, 2000));
        Intent pop = shadowOf(app).getNextStartedActivity();
        assertEquals(NewLoginPopActivity.class.getName(), pop.getComponent().getClassName());

        Robolectric.buildActivity(NewLoginPopActivity.class, pop).setup();
        assertTrue(Served.await(() -> UserManager.getInstance().getUser() != null
                && "u31".equals(UserManager.getInstance().getUser().getUserId()), 5000));
        assertTrue(Served.requests().contains("op-token-31"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
