package com.milevik.qixinginfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.bean.DataStyle;
import com.milevik.qixinginfo.fragment.InfoFiveTabTitleCity03Fragment;
import com.milevik.qixinginfo.fragment.InfoFiveTabTitleCityFragment;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J05: the subscribed price feed, from the channel tabs to the price rows (pay-gated rows stay hidden). */
@RunWith(RobolectricTestRunner.class)
public class SubscribeFiveActivityTest {
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    @Before
    public void setUp() {
        UserVO user = new UserVO();
        user.setUserId("1001");
        user.setPhone("13900000001");
        UserManager.getInstance().setUser(user);
        MmkvCache.getInstance().setStyle(DataStyle.ShortMessage_0);
        Served.answer("index.php/home/com/getSubscribeType", "{\"isSuc\":1,\"msg\":\"\",\"data\":{\"proshow_type\":\"\"}}");
        Served.answer("index.php/home/Com/newSelectProNav", "{\"isSuc\":1,\"msg\":\"\",\"fpt\":\"5\",\"data\":["
                + "{\"id\":1,\"need_login\":\"0\",\"is\":\"area\",\"area_name\":\"华东\",\"area_id\":\"11\"},"
                + "{\"id\":2,\"is\":\"pro_type\",\"area_name\":\"废铜\",\"area_id\":\"21\"}]}");
        Served.answer("index.php/home/Combo/newShowListdata", "{\"isSuc\":1,\"msg\":\"\",\"data\":{\"dateTime\":\"\",\"lastModuleId\":\"\",\"list\":["
                + "{\"areaName\":\"华东\",\"offerTime\":1700000000,\"title\":\"华东废铜\",\"product_name\":\"废铜\",\"my_subscribe\":\"0\","
                + "\"area_id\":\"11\",\"pro_tid\":\"21\",\"offer\":["
                + "{\"id\":7,\"kind_name\":\"光亮铜\",\"price\":\"68000\",\"up_down\":\"200\",\"add_time\":1700000000,\"unit\":\"元/吨\",\"need_login\":\"0\"},"
                + "{\"id\":8,\"kind_name\":\"黄杂铜\",\"price\":\"5**\",\"up_down\":\"0\",\"add_time\":1700000000,\"unit\":\"元/吨\",\"need_login\":\"0\",\"is_free\":\"0\"}]}]}}");
    }

    @After
    public void tearDown() {
        closeAll();
        UserManager.getInstance().clearUser();
    }

    @Test
    public void showsChannelTabsAndPriceRowsWithPaidPricesHidden() {
        SubscribeFiveActivity activity = start(SubscribeFiveActivity.class, null);
        View root = activity.getWindow().getDecorView();
        assertTrue(Served.await(() -> texts(root).contains("光亮铜"), 8000));

        List<String> texts = texts(root);
        assertTrue(texts.toString(), texts.contains("华东"));
        assertTrue(texts.contains("废铜行情"));
        assertTrue(texts.contains("68000元/吨"));
        assertTrue(texts.contains("黄杂铜"));
        assertTrue(texts.contains("查看元/吨"));
        assertFalse(texts.toString().contains("5**"));
        assertTrue(Served.requests().contains("navId"));
    }

    @Test
    public void mineTabShowsTheUsersSubscribedLists() {
        Served.answer("index.php/home/com/getSubscribeType", "{\"isSuc\":1,\"msg\":\"\",\"data\":{\"proshow_type\":\"0\",\"is_free\":\"0\"}}");
        Served.answer("index.php/home/Com/mySubscribeType", "{\"isSuc\":1,\"msg\":\"\",\"fpt\":\"5\",\"data\":["
                + "{\"id\":1,\"is\":\"area\",\"sortable\":true,\"area_name\":\"华北\",\"area_id\":\"13\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeFiveActivity.class).putExtra("index", 1);
        SubscribeFiveActivity activity = start(SubscribeFiveActivity.class, intent);
        View root = activity.getWindow().getDecorView();
        assertTrue(Served.await(() -> texts(root).contains("光亮铜"), 8000));
        assertTrue(texts(root).contains("华北"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_mine_line).getVisibility());
        assertTrue(Served.requests().contains("type=my"));
    }

    @Test
    public void loggedOutUserGetsThePriceCenterAndIsSentToLogin() {
        UserManager.getInstance().setUser(UserSession.getFallbackUser());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeFiveActivity.class).putExtra("index", 1);
        SubscribeFiveActivity activity = start(SubscribeFiveActivity.class, intent);
        View root = activity.getWindow().getDecorView();
        assertTrue(Served.await(() -> texts(root).contains("光亮铜"), 8000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_price_line).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lin_mine_line).getVisibility());

        activity.findViewById(R.id.lin_qiehuan).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewLoginPopActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void simplicityStyleShowsTheRowsThroughItsOwnCopy() {
        MmkvCache.getInstance().setStyle(DataStyle.Simplicity_4);
        SubscribeFiveActivity activity = start(SubscribeFiveActivity.class, null);
        View root = activity.getWindow().getDecorView();
        assertTrue(Served.await(() -> texts(root).contains("光亮铜"), 8000));
        assertTrue(texts(root).contains("68000"));
        assertTrue(has(activity.getSupportFragmentManager(), InfoFiveTabTitleCity03Fragment.class));
        assertFalse(has(activity.getSupportFragmentManager(), InfoFiveTabTitleCityFragment.class));
    }

    @Test
    public void messageStyleShowsSavedChannelsAndTheirMessages() {
        MmkvCache.getInstance().setStyle(DataStyle.Unknown_2);
        MmkvCache.getInstance().put("top-1001", "[{\"id\":5,\"name\":\"铜价\"}]");
        Served.answer("index.php/home/Urlapi/getSubscribeMsgListAll", "[{\"sId\":\"1\",\"mTime\":\"09:30\",\"content\":\"华东光亮铜68000\"}]");
        SubscribeFiveActivity activity = start(SubscribeFiveActivity.class, null);
        View root = activity.getWindow().getDecorView();
        assertTrue(Served.await(() -> texts(root).contains("华东光亮铜68000"), 8000));
        assertTrue(texts(root).contains("铜价"));
        assertTrue(Served.requests().contains("kind=5"));
    }

    @Test
    public void analysisTabHidesPaidContentBehindThePayment() {
        Served.answer("index.php/home/Com/newSelectProNav", "{\"isSuc\":1,\"msg\":\"\",\"fpt\":\"5\",\"data\":["
                + "{\"id\":4,\"need_login\":\"0\",\"is\":\"analysis\",\"kindid\":\"31\",\"title\":\"行情分析\"}]}");
        Served.answer("index.php/home/Urlapi/getAnalysisContList", "{\"isSuc\":1,\"msg\":\"\",\"info\":[{\"id\":\"1\",\"title\":\"铜价分析\","
                + "\"title_name\":\"分析\",\"content\":\"今日光亮铜**元\",\"area\":\"华东\",\"add_time\":1700000000}]}");
        SubscribeFiveActivity activity = start(SubscribeFiveActivity.class, null);
        View root = activity.getWindow().getDecorView();
        assertTrue(Served.await(() -> texts(root).contains("·铜价分析"), 8000));
        assertTrue(texts(root).contains("今日光亮铜查看元"));
        assertFalse(texts(root).toString().contains("**"));

        TextView content = find(root, "今日光亮铜查看元");
        content.performClick();
        assertTrue(Served.await(() -> Served.requests().contains("Product/getProductPayInfo"), 5000));
        assertTrue(Served.requests().contains("fpt=5"));
    }


    private static boolean has(FragmentManager manager, Class<?> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) || has(fragment.getChildFragmentManager(), type)) {
                return true;
            }
        }
        return false;
    }

    /** Starts a screen as the tests' own caller; closeAll destroys it after the test. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(controller);
        return controller.get();
    }

    /** Destroys the screens a test started, so that none of them still takes events in the next test. */
    static void closeAll() {
        for (ActivityController<?> controller : STARTED) {
            controller.pause().stop().destroy();
        }
        STARTED.clear();
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }
}
