package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The trend of one price kind, opened from a price row with its id and name. */
@RunWith(RobolectricTestRunner.class)
public class BaoJiaZouShiTuActivityTest {

    @After
    public void tearDown() {
        SubscribeFiveActivityTest.closeAll();
        UserManager.getInstance().clearUser();
    }

    @Test
    public void showsStatisticsAndPriceHistoryOfTheKind() {
        UserVO user = new UserVO();
        user.setUserId("1004");
        user.setPhone("13900000004");
        UserManager.getInstance().setUser(user);
        Served.answer("index.php/home/Combo/comboKindIndex", "{\"suc\":true,\"data\":{\"maxPrice\":\"69000.00\",\"minPrice\":\"66000.00\","
                + "\"averagePrice\":\"67500.50\",\"percentage\":\"1.2%\",\"lastBaoJia\":\"68000\",\"lastUpDown\":\"-200\",\"dayPercentage\":\"-0.3%\","
                + "\"unit\":\"元/吨\",\"dataOne\":{\"list\":[{\"addTime\":\"11-14\",\"price\":\"68200\"},{\"addTime\":\"11-15\",\"price\":\"68000\"}]}}}");
        Served.answer("index.php/home/Combo/comboKindList", "{\"suc\":true,\"data\":{\"price\":{\"maxPrice\":\"69000\",\"minPrice\":\"66000\","
                + "\"averagePrice\":\"67500\"},\"beginDate\":\"2023-01-01\",\"endDate\":\"2023-11-15\",\"lastBeginDate\":\"2022-01-01\",\"lastEndDate\":\"2022-11-15\","
                + "\"list\":[{\"id\":\"1\",\"price\":\"68000\",\"addTime\":\"2023-11-15\",\"up_down\":\"-200\",\"unit\":\"元/吨\"}]}}");

        // As ChannelContent02Adapter starts it for a free row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaoJiaZouShiTuActivity.class)
                .putExtra("id", "7").putExtra("name", "光亮铜");
        BaoJiaZouShiTuActivity activity = SubscribeFiveActivityTest.start(BaoJiaZouShiTuActivity.class, intent);
        TextView high = activity.findViewById(R.id.tv_zuigao);
        assertTrue(Served.await(() -> "69000".equals(high.getText().toString()), 5000));

        assertEquals("光亮铜", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("66000", ((TextView) activity.findViewById(R.id.tv_zuidi)).getText().toString());
        assertEquals("67500.50", ((TextView) activity.findViewById(R.id.tv_junjia)).getText().toString());
        assertEquals(activity.getResources().getColor(R.color.new_main_down), ((TextView) activity.findViewById(R.id.tv_baojia)).getCurrentTextColor());
        assertTrue(Served.await(() -> SubscribeFiveActivityTest.texts(activity.getWindow().getDecorView()).contains("2023-01-01至2023-11-15"), 5000));
        List<String> texts = SubscribeFiveActivityTest.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("2023-11-15"));
        assertTrue(Served.requests().contains("\"kind_id\":\"7\"") || Served.requests().contains("kind_id=7"));
    }
}
