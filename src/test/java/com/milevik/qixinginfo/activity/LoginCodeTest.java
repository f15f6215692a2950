package com.milevik.qixinginfo.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.UserManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in with an SMS code, from the login screen that CommonUtil opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginCodeTest {

    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** A login answer as LoginManager reads it. */
    static String loginOk(String userId) {
        return "{\"suc\":true,\"msg\":\"ok\",\"status\":\"ok\",\"data\":{\"userId\":\"" + userId
                + "\",\"tel\":\"13800000000\",\"token\":\"tk\",\"pwd\":\"p\",\"isOffer\":0,\"CHname\":\"Acme\",\"loginType\":2}}";
    }

    /** Clicks as a user does: RepeatClickUtil drops a second click on one view id within 600 ms. */
    static void click(View view) {
        try {
            Thread.sleep(650);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
    }

    @Test
    public void codeLoginSignsInAndOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        Served.answer("redisface.php/v2/login/mobile_login", loginOk("u77"));

        MmkvCache.getInstance().put("login_type", 1);
        // login type 1 (the default) opens the one-tap screen; one-tap is unavailable, so it hands on to code login
        CommonUtil.startLoginByType(app);
        Intent pop = shadowOf(app).getNextStartedActivity();
        assertEquals(NewLoginPopActivity.class.getName(), pop.getComponent().getClassName());
        Robolectric.buildActivity(NewLoginPopActivity.class, pop).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent code = shadowOf(app).getNextStartedActivity();
        assertEquals(NewCodeLoginActivity.class.getName(), code.getComponent().getClassName());

        NewCodeLoginActivity activity = Robolectric.buildActivity(NewCodeLoginActivity.class, code).setup().get();
        ((EditText) activity.findViewById(R.id.et_tel)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.et_code)).setText("1234");
        activity.findViewById(R.id.iv_read_secret).performClick();
        click(activity.findViewById(R.id.tv_login));

        assertTrue(Served.await(() -> UserManager.getInstance().getUser() != null
                && "u77".equals(UserManager.getInstance().getUser().getUserId()), 5000));
        Served.await(() -> false, 200);
        assertTrue(Served.requests().contains("13800000001"));
        assertEquals("Acme", UserManager.getInstance().getUser().getCHname());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void codeLoginChecksPhoneThenCode() {
        NewCodeLoginActivity activity = Robolectric.buildActivity(NewCodeLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_tel)).setText("1380000");
        click(activity.findViewById(R.id.tv_login));
        assertEquals("请先填写正确的手机号", toastText());

        ((EditText) activity.findViewById(R.id.et_tel)).setText("13800000001");
        click(activity.findViewById(R.id.tv_login));
        assertEquals("请输入验证码", toastText());
    }
}
