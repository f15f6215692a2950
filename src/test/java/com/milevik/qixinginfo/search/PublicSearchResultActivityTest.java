package com.milevik.qixinginfo.search;

import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.fragment.main.HomeConfigHandler;
import com.milevik.qixinginfo.search.activity.PublicSearchInputActivity;
import com.milevik.qixinginfo.search.activity.PublicSearchResultActivity;
import com.milevik.qixinginfo.search.fragment.BroadcastLiveFragment;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;
import com.obranix.encrypt.AesUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublicSearchResultActivityTest {

    private static void searchMenu(String menus) throws Exception {
        new HomeConfigHandler(null, new JSONObject("{\"searchMenuData\":" + menus + "}")).cacheSearchMenu();
    }

    /** The mini-program answers' data: AES-CBC, written as hex. */
    private static String sealed(String json) throws Exception {
        byte[] bytes = AesUtil.encrypt(json.getBytes("UTF-8"), "AES_KEY_16_BYTES".getBytes(),
                "AES_IV_16_BYTES_".getBytes(), "AES/CBC/PKCS5Padding");
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }


    @Test
    public void keywordIsSearchedInTheChosenTab() throws Exception {
        searchMenu("[{\"menu_type\":5,\"menu_name\":\"货源\"},{\"menu_type\":1,\"menu_name\":\"行情\"}]");
        Served.answer("index.php/home/XcxApi/get_huoyuan_list", "{\"status\":\"1\",\"data\":\"" + sealed(
                "[{\"id\":\"31\",\"title\":\"Scrap steel 20t\",\"conts\":\"clean HMS\",\"is_sd\":\"1\","
                        + "\"add_time\":\"2024-05-01\",\"pushusercount\":\"8\",\"gold_vip\":\"0\"}]") + "\"}");

        Activity activity = Robolectric.buildActivity(PublicSearchResultActivity.class,
                PublicSearchResultActivity.createIntent(RuntimeEnvironment.getApplication(), 5, "steel")).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tlTitleTab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("货源", tabs.getTabAt(1).getText().toString());
        assertEquals(1, tabs.getSelectedTabPosition());

        View root = activity.getWindow().getDecorView();
        assertTrue(Served.await(() -> find(root, "Scrap steel 20t") != null, 8000));
        assertTrue(find(root, "广播至8个同行") != null);
        assertTrue(Served.requests().contains("get_huoyuan_list"));
        assertTrue(Served.requests().contains("keyword=steel"));
    }

    @Test
    public void searchStaysClosedWithoutMenusAndIgnoresAnEmptyWord() throws Exception {
        searchMenu("[]");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PublicSearchInputActivity.start(host, -1, "");
        assertNull(shadowOf(host).getNextStartedActivity());
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("搜索功能暂未开放，敬请期待。", ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString());

        searchMenu("[{\"menu_type\":5,\"menu_name\":\"货源\"}]");
        PublicSearchInputActivity.start(host, 5, "");
        Intent intent = shadowOf(host).getNextStartedActivity();
        PublicSearchInputActivity input = Robolectric.buildActivity(PublicSearchInputActivity.class, intent).setup().get();
        input.onSearchSubmit("");
        assertTrue(!input.isFinishing());
        input.onSearchSubmit("copper");
        Intent result = shadowOf(input).getNextStartedActivity();
        assertEquals(PublicSearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("copper", result.getStringExtra("searching_word"));
        assertEquals(5, result.getIntExtra("focus_tab", -1));
        assertTrue(input.isFinishing());
    }

    @Test
    public void marketGroupInTheAllTabShowsItsAddTimesDay() throws Exception {
        searchMenu("[{\"menu_type\":1,\"menu_name\":\"行情\"}]");
        Served.answer("index.php/home/com/searchAll", "{\"isSuc\":0,\"data\":[{\"base_info\":{\"price_from\":1,\"title\":\"上海废钢\","
                + "\"area_name\":\"上海\",\"product_name\":\"废钢\",\"add_time\":1715140800},\"list\":[{\"kind_name\":\"重废\",\"price\":\"2650\"}]}]}");

        Activity activity = Robolectric.buildActivity(PublicSearchResultActivity.class,
                PublicSearchResultActivity.createIntent(RuntimeEnvironment.getApplication(), 0, "废钢")).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(Served.await(() -> find(root, "上海废钢") != null, 8000));
        assertEquals(new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date(1715140800000L)),
                ((TextView) root.findViewById(R.id.tv_date)).getText().toString());
    }

    @Test
    public void liveTabEndsItsLoadOnAnEmptyAnswer() throws Exception {
        searchMenu("[{\"menu_type\":6,\"menu_name\":\"直播\"}]");
        Served.answer("index.php/home/Live/findHomeList", "");

        FragmentActivity activity = Robolectric.buildActivity(PublicSearchResultActivity.class,
                PublicSearchResultActivity.createIntent(RuntimeEnvironment.getApplication(), 6, "steel")).setup().get();
        assertTrue(Served.await(() -> Served.requests().contains("findHomeList"), 8000));
        BroadcastLiveFragment live = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BroadcastLiveFragment) {
                live = (BroadcastLiveFragment) fragment;
            }
        }
        SwipeRefreshLayout refresh = live.getView().findViewById(R.id.sf_refresh);
        assertTrue(Served.await(() -> !refresh.isRefreshing(), 3000));
    }

    @Test
    public void allTabSearchesAgainAfterAFailedSearch() throws Exception {
        searchMenu("[{\"menu_type\":1,\"menu_name\":\"行情\"}]");
        new File(Served.data(), "index.php/home/com/searchAll.json").delete();
        int logged = Served.requests().length();
        PublicSearchResultActivity activity = Robolectric.buildActivity(PublicSearchResultActivity.class,
                PublicSearchResultActivity.createIntent(RuntimeEnvironment.getApplication(), 0, "废钢")).setup().get();
        assertTrue(Served.await(() -> Served.requests().substring(logged).contains("searchAll"), 8000));
        Served.await(() -> false, 1200); // the failure arrives, and the 1 s search throttle passes
        Served.answer("index.php/home/com/searchAll", "{\"isSuc\":0,\"data\":[{\"base_info\":{\"price_from\":1,"
                + "\"title\":\"上海废钢\",\"area_name\":\"上海\",\"product_name\":\"废钢\",\"add_time\":1715140800},\"list\":[]}]}");
        activity.onRightFirst();
        View root = activity.getWindow().getDecorView();
        assertTrue(Served.await(() -> find(root, "上海废钢") != null, 8000));
    }
}
