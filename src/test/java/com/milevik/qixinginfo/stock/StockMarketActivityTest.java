package com.milevik.qixinginfo.stock;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.stock.trend.StockTrendChartActivity;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StockMarketActivityTest {

    /** One answer for the area list and for each area's quotation groups (both ask Stock/getStockLogs). */
    static void serveBoards() {
        Served.answer("index.php/home/Stock/getStockLogs", "{\"isSuc\":1,"
                + "\"type_list\":[{\"area_id\":3,\"area_name\":\"上海\",\"list\":[{\"type\":0,\"sid\":31,\"product_name\":\"铜\"}]},"
                + "{\"area_id\":4,\"area_name\":\"广东\",\"list\":[{\"type\":0,\"sid\":41,\"product_name\":\"铝\"}]}],"
                + "\"data\":[[{\"id\":7001,\"name\":\"1#电解铜\",\"low_price\":\"68100\",\"high_price\":\"68300\","
                + "\"average_price\":\"68200\",\"extent\":\"150\",\"unit\":\"元/吨\",\"area_id\":3,\"add_times\":1765886400}]]}");
    }

    private static void logIn() {
        UserVO user = new UserVO();
        user.setUserId("501");
        user.setPhone("13800000000");
        UserManager.getInstance().setUser(user);
    }

    /** Frames (and with them the pager's pages) come as the clock moves on. */
    private static void awaitText(View root, String text) {
        assertTrue(Served.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return texts(root).contains(text);
        }, 5000));
    }

    @After
    public void logOut() {
        UserManager.getInstance().clearUser();
    }

    @Test
    public void areasBecomeTabsAndTheirBoardsShowRowsThatOpenTheTrend() {
        logIn();
        serveBoards();
        StockMarketActivity activity = Robolectric.buildActivity(StockMarketActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tlTitleTab);
        assertTrue(Served.await(() -> tabs.getTabCount() == 2, 5000));
        assertEquals("上海", tabs.getTabAt(0).getText().toString());
        assertEquals("广东", tabs.getTabAt(1).getText().toString());

        View root = activity.getWindow().getDecorView();
        awaitText(root, "1#电解铜");
        assertTrue(Served.requests().contains("area_id=3"));
        assertTrue(Served.requests().contains("sid=31"));
        assertTrue(texts(root).contains("68100/68300"));
        assertTrue(texts(root).contains("+150"));
        assertTrue(texts(root).contains("12-16"));

        RecyclerView rows = activity.findViewById(R.id.rv_QuotationContent);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        Intent trend = shadowOf(activity).getNextStartedActivity();
        assertEquals(StockTrendChartActivity.class.getName(), trend.getComponent().getClassName());
        assertEquals("7001", trend.getStringExtra("id"));
    }

    @Test
    public void sortingByAverageOrdersAllRowsAndATapOpensTheTappedKind() {
        logIn();
        Served.answer("index.php/home/Stock/getStockLogs", "{\"isSuc\":1,"
                + "\"type_list\":[{\"area_id\":3,\"area_name\":\"上海\",\"list\":[{\"type\":0,\"sid\":31,\"product_name\":\"铜\"}]}],"
                + "\"data\":[[" + kind(7001, "甲电解铜", 68200) + "," + kind(7002, "乙废铜", 50100) + "," + kind(7003, "丙黄铜", 40100) + "]]}");
        StockMarketActivity activity = Robolectric.buildActivity(StockMarketActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        awaitText(root, "丙黄铜");
        RecyclerView rows = activity.findViewById(R.id.rv_QuotationContent);
        rows.findViewById(R.id.tv_aver).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        String names = texts(rows);
        int first = names.indexOf("丙黄铜"), second = names.indexOf("乙废铜"), third = names.indexOf("甲电解铜");
        assertTrue(names, first < second && second < third || first > second && second > third);
        String[] ids = first < third ? new String[]{"7003", "7002", "7001"} : new String[]{"7001", "7002", "7003"};
        for (int i = 0; i < 3; i++) {
            rows.getChildAt(rows.getChildCount() - 3 + i).performClick();
            assertEquals(ids[i], shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
        }
    }

    private static String kind(int id, String name, int average) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"low_price\":\"" + (average - 100) + "\",\"high_price\":\""
                + (average + 100) + "\",\"average_price\":\"" + average + "\",\"extent\":\"0\",\"unit\":\"元/吨\",\"area_id\":3,\"add_times\":1765886400}";
    }

    @Test
    public void aFailedRefreshOfABoardEndsItsSpinner() {
        logIn();
        serveBoards();
        StockMarketActivity activity = Robolectric.buildActivity(StockMarketActivity.class).setup().get();
        awaitText(activity.getWindow().getDecorView(), "1#电解铜");
        new File(Served.data(), "index.php/home/Stock/getStockLogs.json").delete();
        StockKindHistoryPanel panel = activity.findViewById(R.id.stockPanel);
        SwipeRefreshLayout refresh = panel.findViewById(R.id.sf_refresh);
        panel.onRefresh();
        assertTrue(refresh.isRefreshing());
        assertTrue(Served.await(() -> !refresh.isRefreshing(), 5000));
    }

    @Test
    public void aGuestPastTheTrialSeesNoPricesAndIsAskedToLogIn() {
        serveBoards();
        StockMarketActivity activity = Robolectric.buildActivity(StockMarketActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        awaitText(root, "1#电解铜");
        assertTrue(texts(root).contains("登录查看"));
        assertFalse(texts(root).contains("68100/68300"));

        RecyclerView rows = activity.findViewById(R.id.rv_QuotationContent);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().contains("Login"));
    }
}
