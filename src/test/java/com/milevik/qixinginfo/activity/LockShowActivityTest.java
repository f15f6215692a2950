package com.milevik.qixinginfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockShowActivityTest {

    private static LockShowActivity open(String answer) {
        Served.answer("index.php/home/findyyy", answer);
        LockShowActivity lock = Robolectric.buildActivity(LockShowActivity.class).setup().get();
        TextView content = lock.findViewById(R.id.tv_show_content);
        Served.await(() -> content.length() > 0 || PayScreens.toast() != null, 5000);
        return lock;
    }

    private static String shown(LockShowActivity lock) {
        return ((TextView) lock.findViewById(R.id.tv_show_content)).getText().toString();
    }

    @Test
    public void foundPostIsShownAndItsButtonOpensTheTradePage() {
        PayScreens.login("4001");
        LockShowActivity lock = open("{\"isSuc\":1,\"find\":1,\"data\":{\"id\":\"88\",\"title\":\"求购废铜10吨\","
                + "\"conts\":\"现款现货\",\"is_sd\":2,\"cricle_home_id\":\"3\",\"cricle_home_name\":\"华东商圈\"}}");
        assertTrue(Served.requests().contains("userId=4001"));
        assertEquals("       [所属商圈]:华东商圈\n       [买货标题]:求购废铜10吨\n       [买货内容]:现款现货", shown(lock));

        lock.findViewById(R.id.iv_shake_start).performClick();
        Intent web = shadowOf(lock).getNextStartedActivity();
        assertEquals(WebH5Activity.class.getName(), web.getComponent().getClassName());
        assertEquals(ApiConfig.WEB_URL + "index.php/trade/detail?mm=88&userId=4001", web.getStringExtra("url"));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void nameCardOfALoggedOutUserHidesTheSurnameAndOpensThePersonPage() {
        UserManager.getInstance().setUser(UserSession.getFallbackUser());
        LockShowActivity lock = open("{\"isSuc\":1,\"find\":2,\"data\":{\"id\":\"9\",\"cricle_home_id\":\"\","
                + "\"cricle_home_name\":\"null\",\"real_name\":\"王大明\",\"main\":\"废钢\"}}");
        assertEquals("全国市场\n尚未登录老板\n主营:废钢", shown(lock));
        lock.findViewById(R.id.iv_shake_start).performClick();
        assertTrue(shadowOf(lock).getNextStartedActivity().getStringExtra("url").endsWith("index.php/person?uid=9&userId=43733"));
    }

    @Test
    public void nothingFoundShowsTheEmptyImageAndNoMainBusinessGetsItsToast() {
        PayScreens.login("4001");
        LockShowActivity empty = open("{\"isSuc\":0}");
        assertEquals("什么也没获得到，再试一次吧", shown(empty));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.iv_shake_no).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.iv_shake_start).getVisibility());

        LockShowActivity refused = open("{\"isSuc\":-1}");
        assertEquals("完善主营后可开启弹屏功能", PayScreens.toast());
        assertEquals("", shown(refused));
    }
}
