package com.milevik.qixinginfo.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.bean.DataStyle;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Searching the subscribed prices; an empty keyword is refused, a search shows results and joins the history. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeFiveSearchActivityTest {

    @After
    public void tearDown() {
        SubscribeFiveActivityTest.closeAll();
        UserManager.getInstance().clearUser();
    }

    @Test
    public void searchShowsMatchingPricesAndKeepsTheTerm() {
        UserVO user = new UserVO();
        user.setUserId("1005");
        user.setPhone("13900000005");
        UserManager.getInstance().setUser(user);
        MmkvCache.getInstance().setStyle(DataStyle.ShortMessage_0);
        Served.answer("index.php/home/com/guessUserLike", "{\"isSuc\":1,\"msg\":\"\",\"data\":[{\"area_name\":\"华南\",\"is\":\"area\"}]}");
        Served.answer("index.php/home/Combo/searchAreaData", "{\"isSuc\":1,\"msg\":\"\",\"data\":["
                + "{\"areaName\":\"华南\",\"offerTime\":1700000000,\"title\":\"华南废铝\",\"product_name\":\"废铝\",\"my_subscribe\":\"1\","
                + "\"area_id\":\"12\",\"pro_tid\":\"22\",\"offer\":[{\"id\":9,\"kind_name\":\"铝合金\",\"price\":\"15800\",\"up_down\":\"-50\","
                + "\"add_time\":1700000000,\"unit\":\"元/吨\",\"need_login\":\"0\"}]}]}");
        SubscribeFiveSearchActivity activity = SubscribeFiveActivityTest.start(SubscribeFiveSearchActivity.class, null);
        View root = activity.getWindow().getDecorView();
        assertTrue(Served.await(() -> SubscribeFiveActivityTest.texts(root).contains("华南"), 5000));

        activity.findViewById(R.id.tv_sousuo).performClick();
        assertEquals("请输入搜索内容", ChannelActivityTest.toast());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_content).getVisibility());

        ((EditText) activity.findViewById(R.id.et_sousuo)).setText("废铝");
        activity.findViewById(R.id.tv_sousuo).performClick();
        assertTrue(Served.await(() -> SubscribeFiveActivityTest.texts(root).contains("铝合金"), 5000));
        List<String> texts = SubscribeFiveActivityTest.texts(root);
        assertTrue(texts.toString(), texts.contains("15800元/吨"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_content).getVisibility());
        assertEquals("废铝", MmkvCache.getInstance().getString("information_history_search", ""));
        assertTrue(Served.requests().contains("keyword=%E5%BA%9F%E9%93%9D") || Served.requests().contains("废铝"));
    }

    /** Simple style: a next page that answers with a failure keeps the results already shown. */
    @Test
    public void aFailedNextPageKeepsTheResultsShown() {
        SubscribeFiveSearchActivity activity = searchInSimpleStyle();
        View root = activity.getWindow().getDecorView();
        Served.answer("index.php/home/Combo/searchAreaData", "{\"isSuc\":0,\"msg\":\"没有更多\"}");
        SwipeRefreshLayout refresh = activity.findViewById(R.id.sf_data);
        dragUp(activity.findViewById(R.id.rv_changjiang_history));
        assertTrue(refresh.isRefreshing());
        assertTrue(Served.await(() -> !refresh.isRefreshing(), 5000));
        assertTrue(SubscribeFiveActivityTest.texts(root).contains("铝合金"));
    }

    /** Simple style: a new search while the next page still loads shows the first page of the new term alone. */
    @Test
    public void aSearchWhileTheNextPageLoadsShowsTheNewTermFromPageOne() {
        SubscribeFiveSearchActivity activity = searchInSimpleStyle();
        View root = activity.getWindow().getDecorView();
        Served.answer("index.php/home/Combo/searchAreaData", "{\"isSuc\":1,\"msg\":\"\",\"data\":[{\"areaName\":\"华东\","
                + "\"offerTime\":1700000000,\"title\":\"华东废铜\",\"product_name\":\"废铜\",\"my_subscribe\":\"0\",\"area_id\":\"11\","
                + "\"pro_tid\":\"21\",\"offer\":[{\"id\":7,\"kind_name\":\"光亮铜\",\"price\":\"68000\",\"up_down\":\"200\","
                + "\"add_time\":1700000000,\"unit\":\"元/吨\",\"need_login\":\"0\"}]}]}");
        dragUp(activity.findViewById(R.id.rv_changjiang_history));
        ((EditText) activity.findViewById(R.id.et_sousuo)).setText("废铜");
        activity.findViewById(R.id.tv_sousuo).performClick();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.sf_data);
        assertTrue(Served.await(() -> SubscribeFiveActivityTest.texts(root).contains("光亮铜") && !refresh.isRefreshing(), 5000));
        assertFalse(SubscribeFiveActivityTest.texts(root).contains("铝合金"));
        for (String line : Served.requests().split("\n")) {
            assertFalse(line, line.contains("keyword=%E5%BA%9F%E9%93%9C") && !line.contains("page=1&"));
        }
    }

    /** Searches 废铝 in the simple style and waits for its one result. */
    private static SubscribeFiveSearchActivity searchInSimpleStyle() {
        UserVO user = new UserVO();
        user.setUserId("1006");
        UserManager.getInstance().setUser(user);
        MmkvCache.getInstance().setStyle(DataStyle.Simplicity_4);
        Served.answer("index.php/home/com/guessUserLike", "{\"isSuc\":1,\"msg\":\"\",\"data\":[]}");
        Served.answer("index.php/home/Combo/searchAreaData", "{\"isSuc\":1,\"msg\":\"\",\"data\":["
                + "{\"areaName\":\"华南\",\"offerTime\":1700000000,\"title\":\"华南废铝\",\"product_name\":\"废铝\",\"my_subscribe\":\"1\","
                + "\"area_id\":\"12\",\"pro_tid\":\"22\",\"offer\":[{\"id\":9,\"kind_name\":\"铝合金\",\"price\":\"15800\",\"up_down\":\"-50\","
                + "\"add_time\":1700000000,\"unit\":\"元/吨\",\"need_login\":\"0\"}]}]}");
        SubscribeFiveSearchActivity activity = SubscribeFiveActivityTest.start(SubscribeFiveSearchActivity.class, null);
        ((EditText) activity.findViewById(R.id.et_sousuo)).setText("废铝");
        activity.findViewById(R.id.tv_sousuo).performClick();
        View root = activity.getWindow().getDecorView();
        assertTrue(Served.await(() -> SubscribeFiveActivityTest.texts(root).contains("铝合金"), 5000));
        return activity;
    }

    /** A finger drags the list up and lets go without a fling, as a user scrolling to its end. */
    static void dragUp(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 990, MotionEvent.ACTION_MOVE, 50, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 100, 0));
    }
}
