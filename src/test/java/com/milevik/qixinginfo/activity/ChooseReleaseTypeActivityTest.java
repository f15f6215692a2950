package com.milevik.qixinginfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChooseReleaseTypeActivityTest {

    private static ChooseReleaseTypeActivity open(String phone) {
        UserVO user = new UserVO();
        user.setUserId("601");
        user.setPhone(phone);
        UserManager.getInstance().setUser(user);
        return Robolectric.buildActivity(ChooseReleaseTypeActivity.class).setup().get();
    }

    @Test
    public void buyingThatTheServerAllowsOpensTheReleasePage() {
        Served.answer("index.php/home/Urlapi/getBusinessCheck", "{\"code\":0,\"data\":{\"code\":0}}");
        ChooseReleaseTypeActivity activity = open("13900000001");

        activity.findViewById(R.id.ll_buy_type).performClick();

        assertTrue(Served.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 8000));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebH5Activity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("url");
        assertTrue(url, url.contains("type=huoyuan_release") && url.contains("is_sd=2"));
        assertTrue(Served.requests().contains("memberId=601"));
        assertTrue(Served.requests().contains("releaseType=2"));
    }

    @Test
    public void aRefusalShowsTheServerMessageAndAGuestIsSentToLogin() {
        Served.answer("index.php/home/Urlapi/getBusinessCheck", "{\"code\":1,\"msg\":\"今日发布次数已用完\"}");
        ChooseReleaseTypeActivity activity = open("13900000001");

        activity.findViewById(R.id.ll_sell_type).performClick();
        assertTrue(Served.await(() -> ShadowToast.getLatestToast() != null, 8000));
        assertEquals("今日发布次数已用完", toastText());
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);

        ChooseReleaseTypeActivity guest = open("18700000000");
        guest.findViewById(R.id.ll_buy_type).performClick();
        Intent login = shadowOf(guest).getNextStartedActivity();
        assertNotNull(login);
        assertTrue(login.getComponent().getClassName().contains("Login"));
    }

    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}
