package com.milevik.qixinginfo.activity;

import static com.milevik.qixinginfo.activity.FuturesScreens.sent;
import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.hasText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.model.FuturesModel;
import com.milevik.qixinginfo.view.NavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FuturesDetailActivityTest {

    /** A quote row's tap: the contract's latest figures, its time-share page and, once shown, its day K-line page, and adding it to the watch list. */
    @Test
    public void detailShowsTheLatestQuoteAndAddsToTheWatchList() {
        FuturesScreens.signIn("506");
        Served.answer("index.php/home/sina/getInfo", "{\"code\":0,\"data\":{\"open\":\"3100\",\"high\":\"3150\",\"close\":\"3140\","
                + "\"low\":\"3090\",\"yclose\":\"3100\",\"updown\":\"40\",\"price_limit\":\"1.29\",\"mvl\":\"5000\",\"time\":1796000000}}");
        Served.answer("index.php/home/sina/pickAdd", "{\"code\":0,\"msg\":\"已加入自选\"}");
        ActivityController<FuturesDetailActivity> controller = openRow();
        FuturesDetailActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();

        assertTrue(Served.await(() -> hasText(root, "3140") && hasText(root, "3150") && hasText(root, "↑40"), 5000));
        assertTrue(hasText(root, "螺纹钢2601") && hasText(root, "分时") && hasText(root, "日K") && hasText(root, "历史数据"));
        assertTrue(sent("sina/getInfo", "type=1&", "id=11&"));
        assertFalse(sent("sina/getInfo", "type=2&"));
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertTrue(Served.await(() -> sent("sina/getInfo", "type=2&", "id=11&"), 5000));

        NavigationBar bar = activity.findViewById(R.id.navigationBar);
        bar.getViewAt(7).performClick();
        assertTrue(Served.await(() -> sent("sina/pickAdd", "id=11&") && hasText(root, "取消自选"), 5000));
        controller.pause().stop().destroy();
    }

    /** A quote whose change is not a number ("--", no trade yet): the detail still shows its prices. */
    @Test
    public void detailShowsAQuoteWithoutAChange() {
        FuturesScreens.signIn("507");
        Served.answer("index.php/home/sina/getInfo", "{\"code\":0,\"data\":{\"open\":\"3100\",\"high\":\"3150\",\"close\":\"3140\","
                + "\"low\":\"3090\",\"yclose\":\"3100\",\"updown\":\"--\",\"price_limit\":\"--\",\"mvl\":\"5000\",\"time\":1796000000}}");
        ActivityController<FuturesDetailActivity> controller = openRow();
        View root = controller.get().getWindow().getDecorView();

        assertTrue(Served.await(() -> hasText(root, "3140") && hasText(root, "3150") && hasText(root, "3090"), 5000));
        controller.pause().stop().destroy();
    }

    /** The detail recreated (rotation, process death): its history page still asks for the contract's history. */
    @Test
    public void recreatedDetailLoadsTheHistoryOfItsContract() {
        FuturesScreens.signIn("508");
        ActivityController<FuturesDetailActivity> controller = openRow();
        controller.recreate();
        ((ViewPager) controller.get().findViewById(R.id.view_pager)).setCurrentItem(4);
        assertTrue(Served.await(() -> sent("sina/getInfo", "type=6", "id=11"), 5000));
        controller.pause().stop().destroy();
    }

    /** Opens the detail as a quote row's tap does, for the row 螺纹钢2601 (id 11, close 3120, change 20). */
    private static ActivityController<FuturesDetailActivity> openRow() {
        FuturesModel model = new FuturesModel();
        model.setId("11");
        model.setName("螺纹钢2601");
        model.setClose("3120");
        model.setUpdown("20");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FuturesDetailActivity.class);
        intent.putExtra("vo", model);
        intent.putExtra("id", "11");
        return Robolectric.buildActivity(FuturesDetailActivity.class, intent).setup();
    }
}
