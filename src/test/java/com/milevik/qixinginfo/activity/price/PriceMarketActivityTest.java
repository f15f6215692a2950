package com.milevik.qixinginfo.activity.price;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.activity.BaojiaNoticeListActivity;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.layOut;
import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PriceMarketActivityTest {

    @Before
    public void serve() {
        Served.answer("index.php/home/Urlapi/getLatestOfferInfo", "{\"code\":0,\"data\":{\"count\":\"3\",\"list\":["
                + "{\"kind_name\":\"黄板纸\",\"fid\":\"88\",\"add_time\":\"09:30\",\"fname\":\"乙纸业\",\"mid\":\"9\","
                + "\"cricle_home_id\":\"2\",\"title\":\"东莞\",\"kind\":\"1\"}]}}");
        Served.answer("index.php/home/Factory/getVipFactoryList", "{\"code\":200,\"data\":["
                + "{\"fid\":77,\"mid\":5,\"fname\":\"丙回收厂\",\"logo_image\":null,\"zhuying_name\":\"废钢\",\"is_follow\":0}]}");
        Served.answer("index.php/home/FactoryBaojia/getNoticeData", "{\"suc\":true,\"data\":{\"is_bottom_show\":0,\"list\":["
                + "{\"fid\":\"77\",\"type\":\"0\",\"fname\":\"丙回收厂\",\"show_type\":\"1\"}]}}");
    }

    @Test
    public void latestOffersAndFactoriesShowAndTheirLinksOpen() {
        PriceMarketActivity activity = Robolectric.buildActivity(PriceMarketActivity.class, new Intent()).setup().get();
        RecyclerView offers = activity.findViewById(R.id.rv_baojia_new);
        RecyclerView factories = activity.findViewById(R.id.rv_baojia_star);
        assertTrue(Served.await(() -> offers.getAdapter().getItemCount() == 1 && factories.getAdapter().getItemCount() == 1, 5000));
        layOut(offers);
        layOut(factories);
        assertTrue(texts(offers).contains("乙纸业"));
        assertTrue(texts(offers).contains("[东莞]"));
        assertTrue(texts(factories).contains("丙回收厂"));

        // A latest offer opens the factory's quote page, with its fid.
        offers.getChildAt(0).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("fid=88"));

        activity.findViewById(R.id.tv_all_gonggao).performClick();
        assertEquals(BaojiaNoticeListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followingAFactoryNeedsALoginThenIsSent() throws InterruptedException {
        Served.answer("index.php/home/Factory/toFollow", "{\"code\":200,\"msg\":\"关注成功\"}");
        PriceMarketActivity activity = Robolectric.buildActivity(PriceMarketActivity.class, new Intent()).setup().get();
        RecyclerView factories = activity.findViewById(R.id.rv_baojia_star);
        assertTrue(Served.await(() -> factories.getAdapter().getItemCount() == 1, 5000));
        layOut(factories);
        factories.getChildAt(0).findViewById(R.id.tv_follow).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().contains("Login"));
        assertFalse(Served.requests().contains("Factory/toFollow"));

        UserVO user = new UserVO();
        user.setUserId("501");
        user.setPhone("13800000000");
        UserManager.getInstance().setUser(user);
        // A second tap on the same view within 600 ms (of real time) counts as a repeat.
        Thread.sleep(700);
        factories.getChildAt(0).findViewById(R.id.tv_follow).performClick();
        assertTrue(Served.await(() -> {
            layOut(factories);
            return texts(factories).contains("已关注");
        }, 5000));
        assertTrue(Served.requests().contains("\"fid\":\"77\""));
    }

    @Test
    public void weeklyRiverRowWithoutAChangeShowsLevel() {
        Served.answer("web.php/api/futuresindex", "{\"data\":[{\"name\":\"电解铜\",\"_name\":\"长江\",\"data\":["
                + "{\"name\":\"1#铜\",\"unit\":\"元/吨\",\"lw_average_price\":\"70000\",\"tw_average_price\":\"70100\"}]}]}");
        PriceMarketActivity activity = Robolectric.buildActivity(PriceMarketActivity.class, new Intent()).setup().get();
        RecyclerView rows = activity.findViewById(R.id.riverNonferrous).findViewById(R.id.rv_QuotationContent);
        assertTrue(Served.await(() -> rows.getAdapter().getItemCount() == 1, 5000));
        layOut(rows);
        assertTrue(texts(rows), texts(rows).contains("平"));
    }

    @After
    public void logOut() {
        UserManager.getInstance().clearUser();
    }
}
