package com.milevik.qixinginfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.bean.DataStyle;
import com.milevik.qixinginfo.beans.CityChannelHolder;
import com.milevik.qixinginfo.beans.CityRefreshEvent;
import com.milevik.qixinginfo.beans.PriceMineRefreshEvent;
import com.milevik.qixinginfo.fragment.InfoFiveTabTitleCity03Fragment;
import com.milevik.qixinginfo.fragment.InfoFiveTabTitleCityFragment;
import com.milevik.qixinginfo.fragment.SubsTabFragment;
import com.milevik.qixinginfo.fragment.SubscribeTitleChartFragment;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The subscribed price feed, from the channel tabs to the price rows (pay-gated rows stay hidden). */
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
        SubscribeFiveActivity activity = startMessageStyle();
        View root = activity.getWindow().getDecorView();
        assertTrue(texts(root).contains("铜价"));
        assertTrue(Served.requests().contains("kind=5"));
    }

    @Test
    public void messageStyleRefreshAnsweredEmptyDropsTheOldMessages() {
        SubscribeFiveActivity activity = startMessageStyle();
        View root = activity.getWindow().getDecorView();

        Served.answer("index.php/home/Urlapi/getSubscribeMsgListAll", "");
        int asked = Served.requests().split("getSubscribeMsgListAll", -1).length;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SubsTabFragment) {
                ((SubsTabFragment) fragment).onRefresh();
            }
        }
        assertTrue(Served.await(() -> Served.requests().split("getSubscribeMsgListAll", -1).length > asked
                && !((SwipeRefreshLayout) activity.findViewById(R.id.sf_data)).isRefreshing(), 8000));
        Served.await(() -> false, 300);
        assertFalse(texts(root).contains("华东光亮铜68000"));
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


    @Test
    public void chatStyleRebuildsItsPagesAfterTheChannelsChange() {
        MmkvCache.getInstance().setStyle(DataStyle.Table_1);
        String east = "{\"need_login\":\"0\",\"is\":\"area\",\"area_name\":\"华东\",\"area_id\":11}";
        Served.answer("index.php/home/Com/selectAreaNav", "{\"isSuc\":1,\"msg\":\"\",\"data\":[" + east + "]}");
        SubscribeActivity activity = start(SubscribeActivity.class, null);
        View root = activity.getWindow().getDecorView();
        assertTrue(Served.await(() -> texts(root).contains("华东"), 8000));

        Served.answer("index.php/home/Com/selectAreaNav", "{\"isSuc\":1,\"msg\":\"\",\"data\":[" + east + ","
                + "{\"is\":\"area\",\"area_name\":\"华南\",\"area_id\":12}]}");
        EventBus.getDefault().post(new CityChannelHolder(new ArrayList<>()));
        ViewPager pager = root.findViewById(R.id.id_page_vp);
        assertTrue(Served.await(() -> texts(root).contains("华南"), 8000));
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void mineTabOpensTheGiftDialogForAShortMessage() {
        SubscribeFiveActivity activity = startMine("\"msg\":\"续费送7天\",\"alertType\":1,\"descri\":\"限时\",",
                "{\"id\":1,\"is\":\"area\",\"area_name\":\"华北\",\"area_id\":\"13\"}");
        assertTrue(Served.await(() -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && texts(d.getWindow().getDecorView()).contains("续费送7天")), 8000));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("华北"));
    }

    @Test
    public void mineTabRetriesAFailedReloadOnTheRetryButton() {
        String channel = "{\"id\":1,\"is\":\"area\",\"area_name\":\"华北\",\"area_id\":\"13\"}";
        SubscribeFiveActivity activity = startMine("\"msg\":\"\",", channel);
        View root = activity.getWindow().getDecorView();
        assertTrue(Served.await(() -> texts(root).contains("光亮铜"), 8000));
        new File(Served.data(), "index.php/home/Com/mySubscribeType.json").delete();
        EventBus.getDefault().post(new PriceMineRefreshEvent());
        View retry = activity.findViewById(R.id.iv_refresh);
        assertTrue(Served.await(() -> retry.getVisibility() == View.VISIBLE, 8000));

        answerMine("\"msg\":\"\",", channel);
        retry.performClick();
        assertTrue(Served.await(() -> retry.getVisibility() == View.GONE, 8000));
    }

    @Test
    public void mineTabKeepsTheChosenTabWhenACityRefreshReloads() {
        StringBuilder areas = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            areas.append(i == 0 ? "" : ",").append("{\"id\":").append(i).append(",\"is\":\"area\",\"area_name\":\"区").append(i)
                    .append("\",\"area_id\":\"").append(10 + i).append("\"}");
        }
        SubscribeFiveActivity activity = startMine("\"msg\":\"\",", areas.toString());
        TabLayout tabs = activity.findViewById(R.id.tl_title);
        assertTrue(Served.await(() -> tabs.getTabCount() == 5, 8000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        tabs.getTabAt(1).select();

        int sent = count(Served.requests(), "mySubscribeType");
        EventBus.getDefault().post(new CityRefreshEvent());
        assertTrue(Served.await(() -> count(Served.requests(), "mySubscribeType") > sent && tabs.getTabCount() == 5, 8000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    /** Opens the message style on one saved channel and waits for its message. */
    private static SubscribeFiveActivity startMessageStyle() {
        MmkvCache.getInstance().setStyle(DataStyle.Unknown_2);
        MmkvCache.getInstance().put("top-1001", "[{\"id\":5,\"name\":\"铜价\"}]");
        Served.answer("index.php/home/Urlapi/getSubscribeMsgListAll", "[{\"sId\":\"1\",\"mTime\":\"09:30\",\"content\":\"华东光亮铜68000\"}]");
        SubscribeFiveActivity activity = start(SubscribeFiveActivity.class, null);
        assertTrue(Served.await(() -> texts(activity.getWindow().getDecorView()).contains("华东光亮铜68000"), 8000));
        return activity;
    }

    /** Opens the mine tab on a subscription answer with the given top-level fields and channels. */
    private static SubscribeFiveActivity startMine(String fields, String channels) {
        answerMine(fields, channels);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeFiveActivity.class).putExtra("index", 1);
        return start(SubscribeFiveActivity.class, intent);
    }

    private static void answerMine(String fields, String channels) {
        Served.answer("index.php/home/com/getSubscribeType", "{\"isSuc\":1,\"msg\":\"\",\"data\":{\"proshow_type\":\"0\",\"is_free\":\"0\"}}");
        Served.answer("index.php/home/Com/mySubscribeType", "{\"isSuc\":1," + fields + "\"fpt\":\"5\",\"data\":[" + channels + "]}");
    }

    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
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

    /** A channel answer that comes after the chart tabs were left opens nothing. */
    @Test
    public void chartChannelsAnsweredAfterLeavingOpenNothing() {
        Served.answer("index.php/home/showFutures", "{\"isSuc\":0,\"msg\":\"\"}");
        int before = Served.requests().length();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SubscribeTitleChartFragment()).commitNow();
        host.pause().stop().destroy();
        assertTrue(Served.await(() -> Served.requests().substring(before).contains("showFutures"), 8000));
        Served.await(() -> false, 500);
        assertEquals(null, shadowOf(host.get()).peekNextStartedActivity());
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
