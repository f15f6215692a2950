package com.milevik.qixinginfo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.layOut;
import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SteelPriceDetailActivityTest {

    @Before
    public void serve() {
        Served.answer("index.php/home/SteelMill/getSteelMillInfo", "{\"code\":200,\"data\":{\"info\":{\"name\":\"甲钢厂\","
                + "\"position_x\":\"118.2\",\"position_y\":\"39.6\",\"logo_type\":\"2\",\"logo_img_url\":\"\","
                + "\"logo_keyword_backgroup\":\"#1E88E5\",\"logo_keyword_color\":\"#FFFFFF\",\"logo_keyword\":\"甲钢\","
                + "\"address\":\"唐山市路北区\",\"remark\":\"按磅单结算\",\"no_read_sum\":2,\"is_tax\":\"1\","
                + "\"contacts\":[{\"id\":\"c1\",\"real_name\":\"王经理\",\"account\":\"采购\",\"phone\":\"139****1111\"}]},"
                + "\"price_list\":{\"start_time\":\"2026-12-16\",\"list\":["
                + "{\"short_name\":\"重废\",\"need_pay\":\"0\",\"up_down\":\"20\",\"up_down_abs\":\"20\",\"steel_price\":\"2650\",\"example\":\"\",\"size_require\":\"\",\"fpt\":\"\"},"
                + "{\"short_name\":\"中废\",\"need_pay\":\"1\",\"up_down\":\"0\",\"up_down_abs\":\"0\",\"steel_price\":\"2550\",\"example\":\"\",\"size_require\":\"\",\"fpt\":\"fpt9\"}]}}}");
        Served.answer("index.php/home/SteelMill/addSteelMillLogCall", "{\"suc\":true,\"data\":{\"phone\":\"13900001111\"}}");
    }

    @After
    public void logOut() {
        UserManager.getInstance().clearUser();
    }

    private SteelPriceDetailActivity open(RecyclerView[] prices) {
        Intent intent = new Intent().putExtra("id", "501");
        SteelPriceDetailActivity activity = Robolectric.buildActivity(SteelPriceDetailActivity.class, intent).setup().get();
        prices[0] = activity.findViewById(R.id.rv_price);
        assertTrue(Served.await(() -> prices[0].getAdapter().getItemCount() == 2, 5000));
        layOut(prices[0]);
        return activity;
    }

    @Test
    public void millShowsPricesWithPaidOnesHiddenAndCallsAContact() {
        UserVO user = new UserVO();
        user.setUserId("501");
        user.setPhone("13800000000");
        UserManager.getInstance().setUser(user);
        RecyclerView[] prices = new RecyclerView[1];
        SteelPriceDetailActivity activity = open(prices);
        assertEquals("甲钢厂", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        String shown = texts(prices[0]);
        assertTrue(shown, shown.contains("2650"));
        assertTrue(shown.contains("查看"));
        assertFalse(shown.contains("2550"));

        RecyclerView contacts = activity.findViewById(R.id.rv_contact);
        layOut(contacts);
        contacts.getChildAt(0).findViewById(R.id.ll_phone).performClick();
        assertTrue(Served.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("13900001111"));
        assertTrue(Served.requests().contains("id=c1"));
    }

    @Test
    public void aGuestTappingAPaidPriceIsAskedToLogIn() {
        RecyclerView[] prices = new RecyclerView[1];
        SteelPriceDetailActivity activity = open(prices);
        prices[0].getChildAt(1).findViewById(R.id.tv_price).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().contains("Login"));
    }
}
