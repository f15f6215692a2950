package com.milevik.qixinginfo.fragment.main;

import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.activity.MainActivity;
import com.milevik.qixinginfo.activity.SettingActivity;
import com.milevik.qixinginfo.activity.SwitchActivity;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MineFragment02Test {

    @Before
    public void login() {
        PreferenceStore.setAgreeMent(RuntimeEnvironment.getApplication(), true);
        UserVO user = new UserVO();
        user.setUserId("5001");
        user.setPhone("13800000005");
        user.setReal_name("李四");
        UserManager.getInstance().setUser(user);
    }

    @Test
    public void minePageShowsTheCardCountsAndPackageAndOpensFansAndSettings() {
        Served.answer("index.php/home/Urlapi/getMineInfo", "{\"isSuc\":1,\"msg\":\"\",\"data\":{\"follow_count\":\"12\","
                + "\"fans_count\":\"34\",\"collect_count\":\"5\",\"offer_count\":\"6\",\"noNews\":\"3\",\"myOrdered\":"
                + "{\"status\":\"2\",\"product_name\":\"废钢套餐\",\"days\":\"0\"},\"reserva_name\":\"小王\","
                + "\"reserva_phone\":\"13000000000\"}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.EXTRA_PAGE, MainActivity.PAGE_MINE)).setup().get();
        View root = main.getWindow().getDecorView();
        assertTrue(Served.await(() -> hasText(root, "34"), 8000));
        for (String shown : new String[]{"李四", "12", "5", "6", "废钢套餐", "续费", "小王", "13000000000"}) {
            assertTrue(shown, hasText(root, shown));
        }
        assertTrue(Served.requests().contains("userId=5001"));

        main.findViewById(R.id.lin_fensi02).performClick();
        Intent fans = Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue(fans.getStringExtra("url"), fans.getStringExtra("url").contains("fansList?uId=5001"));
        Served.await(() -> false, 100); // lets ButterKnife's click debounce re-enable clicks
        main.findViewById(R.id.lin_xitongshezhi).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstOpenTapOnTheNotificationPromptOpensTheSettings() {
        Shadows.shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.EXTRA_PAGE, MainActivity.PAGE_MINE)).setup().get();
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.confirm).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, next.getAction());
    }

    @Test
    public void switchesAreStoredAndLogoutLeavesTheGuest() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_switch).performClick();
        Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(SwitchActivity.class.getName(), next.getComponent().getClassName());

        SwitchActivity switches = Robolectric.buildActivity(SwitchActivity.class, next).setup().get();
        ToggleButton voice = switches.findViewById(R.id.tb_open_pop);
        voice.setChecked(!voice.isChecked());
        assertEquals(voice.isChecked(), MmkvCache.getInstance().getBoolean("openVoice", !voice.isChecked()));
        ToggleButton font = switches.findViewById(R.id.tb_open_size);
        font.setChecked(!font.isChecked());
        assertEquals(font.isChecked(), PreferenceStore.getSizeFollowSys(RuntimeEnvironment.getApplication()));

        settings.findViewById(R.id.tv_logout).performClick();
        TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert2_positive);
        ok.performClick();
        assertFalse(CommonUtil.isUserLogin());
        assertEquals("43733", UserSession.getUserId());
        assertTrue(settings.isFinishing());
    }
}
