package com.milevik.qixinginfo.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.milevik.qixinginfo.activity.LoginCodeTest.loginOk;
import static com.milevik.qixinginfo.activity.LoginCodeTest.click;
import static com.milevik.qixinginfo.activity.LoginCodeTest.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat sign-in of an account with no phone yet, then binding the phone. */
@RunWith(RobolectricTestRunner.class)
public class LoginWechatTest {

    @Test
    public void wechatWithoutPhoneBindsTelAndSignsIn() {
        Application app = RuntimeEnvironment.getApplication();
        NewCodeLoginActivity login = Robolectric.buildActivity(NewCodeLoginActivity.class).setup().get();
        // no WeChat on this device: the code's own answer
        login.findViewById(R.id.iv_read_secret).performClick();
        login.findViewById(R.id.lin_weixin).performClick();
        assertEquals("您的设备未安装微信客户端", toastText());

        Served.answer("redisface.php/v2/login/wechat_login",
                "{\"suc\":false,\"msg\":\"未绑定手机\",\"status\":\"login_wechat_not_bound_tel\",\"data\":{\"unionId\":\"un-91\"}}");
        Served.answer("redisface.php/v2/login/wechat_bound_tel", loginOk("u91"));
        // WeChat hands its answer to WXEntryActivity
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-code-91";
        entry.onResp(resp);
        assertTrue(entry.isFinishing());

        assertTrue(Served.await(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        Intent bind = shadowOf(app).getNextStartedActivity();
        assertEquals(NewBindTelActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("un-91", bind.getStringExtra("unionId"));
        assertTrue(Served.requests().contains("wx-code-91"));

        NewBindTelActivity activity = Robolectric.buildActivity(NewBindTelActivity.class, bind).setup().get();
        ((EditText) activity.findViewById(R.id.et_tel)).setText("13800000091");
        click(activity.findViewById(R.id.tv_login));
        assertEquals("请输入验证码", toastText());
        ((EditText) activity.findViewById(R.id.et_code)).setText("9191");
        click(activity.findViewById(R.id.tv_login));
        assertTrue(Served.await(() -> UserManager.getInstance().getUser() != null
                && "u91".equals(UserManager.getInstance().getUser().getUserId()), 5000));
        assertTrue(Served.requests().contains("un-91"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
