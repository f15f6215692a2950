package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.activity.price.PriceMarketActivity;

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
public class BaotaiHistoryActivityTest {

    @Test
    public void historyOfTheShownBoardHidesLoginOnlyPrices() {
        Served.answer("index.php/home/baot", "{\"code\":0,\"data\":["
                + "{\"title\":\"废钢\",\"originid\":\"5\",\"unit\":\"元/吨\",\"date\":\"2026-12-16\",\"data\":[{\"name\":\"重废\",\"yprice\":\"2600\",\"price\":\"2620\",\"updown\":\"20\"}]},"
                + "{\"title\":\"废铜\",\"originid\":\"6\",\"unit\":\"元/吨\",\"date\":\"2026-12-16\",\"data\":[]}]}");
        Served.answer("index.php/home/baot/history", "{\"code\":0,\"data\":[[{\"title\":\"废钢\",\"date\":\"2026-12-15\",\"data\":["
                + "{\"name\":\"重废\",\"yprice\":\"2580\",\"price\":\"2600\",\"updown\":\"20\",\"need_login\":\"0\"},"
                + "{\"name\":\"中废\",\"yprice\":\"2480\",\"price\":\"2500\",\"updown\":\"-10\",\"need_login\":\"1\"}]},"
                + "{\"title\":\"废铜\",\"date\":\"2026-12-15\",\"data\":[{\"name\":\"光亮铜\",\"yprice\":\"1\",\"price\":\"1\",\"updown\":\"0\"}]}]]}");

        PriceMarketActivity market = Robolectric.buildActivity(PriceMarketActivity.class, new Intent()).setup().get();
        TextView board = market.findViewById(R.id.tv_baotai_title);
        assertTrue(Served.await(() -> board.getText().toString().startsWith("废钢(元/吨)"), 5000));
        market.findViewById(R.id.tv_baotai_history).performClick();
        Intent intent = shadowOf(market).getNextStartedActivity();
        assertEquals("废钢", intent.getStringExtra("name"));

        BaotaiHistoryActivity history = Robolectric.buildActivity(BaotaiHistoryActivity.class, intent).setup().get();
        RecyclerView days = history.findViewById(R.id.rv_changjiang_history);
        assertTrue(Served.await(() -> days.getAdapter().getItemCount() == 1, 5000));
        layOut(days);
        String shown = texts(days);
        assertTrue(shown, shown.contains("废钢") && shown.contains("2600") && shown.contains("＋20"));
        assertTrue(shown.contains("免费查看"));
        assertFalse(shown.contains("2500"));
        assertFalse(shown.contains("光亮铜"));
    }
}
