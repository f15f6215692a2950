package com.milevik.qixinginfo.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.Manifest;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.d.a.crash.CrashHandler;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.activity.main.MarketQuotationsFragment;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.fragment.main.FragmentMainBase;
import com.milevik.qixinginfo.fragment.main.MineFragment02;
import com.milevik.qixinginfo.fragment.main.ShiChangFragment;
import com.milevik.qixinginfo.fragment.main.home.NewMessageFragment;
import com.milevik.qixinginfo.fragment.map.MainMapViewFragment;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.PreferenceStore;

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

import java.util.List;

import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.find;
import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start (the manifest's LAUNCHER), its five tabs, the home feed and the consent gate. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Thread.UncaughtExceptionHandler jvmHandler;

    /** The crash handler is the JVM's: each test starts without one that an earlier start installed. */
    @Before
    public void clearHandler() {
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    /** The intent Android's launcher sends: ACTION_MAIN / CATEGORY_LAUNCHER, resolved from the manifest. */
    private static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(MainActivity.class.getName(), found.get(0).activityInfo.name);
        return intent.setClassName(app, found.get(0).activityInfo.name);
    }

    @Test
    public void homePageShowsTheServedFeed() {
        Served.answer("index.php/home/Com/getShowstyleDetail", "{\"isSuc\":1,\"data\":{\"type\":\"smsinfo\"}}");
        Served.answer("index.php/home/config/getNewAppHomeConfig", "{\"suc\":true,\"data\":{\"searchMenuData\":[],"
                + "\"menu\":[{\"icon\":\"\",\"mark\":\"\",\"mutual\":\"web\",\"title\":\"废钢价格\",\"order\":1,\"jump_url\":\"\",\"isloginlook\":1}],"
                + "\"mourning\":{\"switch\":\"off\"},\"noNews\":\"0\",\"live_open\":true,\"popup\":{\"switch\":2}}}");
        Served.answer("index.php/home/Live/findHomeList", "{\"suc\":true,\"data\":[{\"id\":1,\"name\":\"东郊废钢料场\",\"content\":\"\","
                + "\"address\":\"\",\"top_img\":\"\",\"num\":\"12\",\"status\":\"1\",\"create_time\":1,\"head_img\":\"\","
                + "\"ad_play_time\":\"0\",\"ad_interval_time\":\"0\"}]}");

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        View page = main.findViewById(R.id.fl_main_content);

        assertTrue(Served.await(() -> hasText(page, "废钢价格") && hasText(page, "东郊废钢料场"), 8000));
        assertTrue(Served.requests().contains("POST /index.php/home/config/getNewAppHomeConfig"));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("page0") instanceof NewMessageFragment);
    }

    /** The home page's paid quotes (02 style): the first followed trader with its follower counts. */
    @Test
    public void paidQuotesShowTheFirstTrader() {
        Served.answer("index.php/home/Offer/getMyPaymentList", "{\"suc\":true,\"msg\":\"\",\"data\":{"
                + "\"nav\":[{\"fname\":\"东郊再生资源\",\"id\":\"11\",\"productId\":\"3\"}],"
                + "\"first\":{\"lastpricetime\":\"2023/11/14\",\"tel\":\"\",\"notice\":\"\",\"remarks\":\"\",\"memberId\":\"5\","
                + "\"cricleId\":\"3\",\"cricleName\":\"东郊商圈\",\"totalFollow\":\"320\",\"todayFollow\":\"4\",\"offer\":[]}}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        main.findViewById(R.id.tv_pay_baojia).performClick();

        View page = main.findViewById(R.id.fl_container_follow);
        assertTrue(Served.await(() -> hasText(page, "320 粉丝") && hasText(page, "4 新增粉丝"), 8000));
    }

    /** The home page's recommended quotes (02 style): a trader whose circle name is too short to trim still shows. */
    @Test
    public void recommendedQuotesShowATraderWithAShortCircleName() {
        Served.answer("index.php/home/Urlapi/getOfferRecomm", "{\"data\":{\"recommend\":[{\"id\":\"21\",\"fname\":\"西城回收站\","
                + "\"mid\":\"8\",\"add_time\":1699920000000,\"totalFollow\":\"75\",\"todayFollow\":\"2\",\"isFreeFollow\":\"0\","
                + "\"mainProduct\":\"废铜\",\"circleId\":\"4\",\"circleName\":\"\",\"linkToCircle\":\"\",\"follow_product_type\":\"1\","
                + "\"notice\":\"\",\"kinds\":[]}]}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        main.findViewById(R.id.tv_recommend_baojia).performClick();

        View page = main.findViewById(R.id.fl_container_follow);
        assertTrue(Served.await(() -> hasText(page, "西城回收站") && hasText(page, "75 粉丝"), 8000));
        assertTrue(hasText(page, "商圈"));
    }

    /** A signed-in user who follows no trader is moved to 推荐; back on 关注 there is no 联系商家 to tap. */
    @Test
    public void followTabShowsNoContactWhenNoTraderIsFollowed() {
        PayScreens.login("5001");
        Served.answer("index.php/home/Offer/getFollowList", "{\"suc\":true,\"msg\":\"\",\"data\":null}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        assertTrue(Served.await(() -> main.findViewById(R.id.iv_recom_bottom).isShown(), 8000));
        main.findViewById(R.id.tv_follow_baojia).performClick();

        View page = main.findViewById(R.id.fl_container_follow);
        assertTrue(Served.await(() -> hasText(page, "暂无关注，查看企业报价"), 8000));
        assertFalse(hasText(page, "联系商家"));
    }

    /** A spoken alert without a link (VoicePlayer stores "text|") stays on the notice line through a pull-to-refresh. */
    @Test
    public void refreshShowsASpokenAlertWithoutALink() {
        Served.answer("index.php/home/Urlapi/getIsFreeState", "{\"suc\":true,\"isFree\":1}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        NewMessageFragment home = (NewMessageFragment) main.getSupportFragmentManager().findFragmentByTag("page0");
        EventBus.getDefault().post(new LoginEvent());
        MmkvCache.getInstance().put("voice_content", "铜价上调200元|");
        home.onRefresh();

        View page = main.findViewById(R.id.fl_main_content);
        assertTrue(Served.await(() -> hasText(page, "铜价上调200元"), 8000));
    }

    @Test
    public void eachTabOpensItsPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        int[] tabs = {R.id.tv_tab_home, R.id.tv_tab_quotations, R.id.tv_tab_market, R.id.tv_tab_map, R.id.tv_tab_mine};
        Class<?>[] pages = {NewMessageFragment.class, MarketQuotationsFragment.class, ShiChangFragment.class,
                MainMapViewFragment.class, MineFragment02.class};
        for (int tab = tabs.length - 1; tab >= 0; tab--) {
            main.findViewById(tabs[tab]).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag("page" + tab);
            assertTrue(pages[tab].isInstance(shown));
            assertTrue(shown.isVisible());
            assertTrue(main.findViewById(tabs[tab]).isSelected());
            for (int other = tab + 1; other < tabs.length; other++) {
                assertFalse(main.getSupportFragmentManager().findFragmentByTag("page" + other).isVisible());
            }
        }

        // Callers finish the stack, then open the shell on a page (the "enterprise" menu opens the map).
        MainActivity.startWithPage(main, MainActivity.PAGE_MAP);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(opened.getSupportFragmentManager().findFragmentByTag("page3") instanceof MainMapViewFragment);
        assertTrue(opened.findViewById(R.id.tv_tab_map).isSelected());
    }

    /** The market page asks for a photo from the album only: its one item opens the album. */
    @Test
    public void marketPageAlbumOnlyPickerOpensTheAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore.setAgreeMent(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.EXTRA_PAGE, MainActivity.PAGE_MARKET)).setup().get();
        View page = main.getSupportFragmentManager().findFragmentByTag("page2").getView();
        WebView system = (WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.mWb)).getView();
        Object js = shadowOf(system).getJavascriptInterface("getJs");
        js.getClass().getMethod("receive", String.class).invoke(js, "{\"action\":\"choose_photo\",\"params\":{\"type\":2}}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(main).getNextStartedActivity().getAction());
    }

    /** The system recreates the shell (rotation, a process killed in the background): each page comes back once. */
    @Test
    public void recreatedShellTakesUpItsRestoredPages() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        for (int tab : new int[]{R.id.tv_tab_quotations, R.id.tv_tab_market, R.id.tv_tab_map, R.id.tv_tab_mine}) {
            controller.get().findViewById(tab).performClick();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int pages = 0;
        int visible = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentMainBase) {
                pages++;
                visible += fragment.isVisible() ? 1 : 0;
            }
        }
        assertEquals(5, pages);
        assertEquals(1, visible);
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("page0").isVisible());
    }

    @Test
    public void noSdkStartsBeforeTheAgreement() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        assertFalse(PreferenceStore.getAgreeMent(app));
        assertFalse(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        PopupWindow dialog = shadowOf(app).getLatestPopupWindow();
        dialog.getContentView().findViewById(R.id.tv_pop_yes).performClick();
        assertTrue(PreferenceStore.getAgreeMent(app));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }
}
