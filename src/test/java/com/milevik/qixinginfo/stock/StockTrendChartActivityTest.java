package com.milevik.qixinginfo.stock;

import android.content.Intent;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.stock.trend.StockTrendChartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StockTrendChartActivityTest {

    @Test
    public void kindStatisticsShowForAGuest() {
        Served.answer("index.php/home/Stock/comboKindIndex", "{\"suc\":true,\"data\":{\"maxPrice\":\"68500.00\","
                + "\"minPrice\":\"67900.00\",\"averagePrice\":\"68210.50\",\"lastBaoJia\":\"68300\",\"lastUpDown\":\"150.00\","
                + "\"dayPercentage\":\"0.22%\",\"percentage\":\"1.10%\",\"unit\":\"元/吨\"}}");
        // As a board row opens it: StockTrendChartActivity.start(context, id, name).
        Intent intent = new Intent().putExtra("id", "7001").putExtra("name", "1#电解铜");
        StockTrendChartActivity activity = Robolectric.buildActivity(StockTrendChartActivity.class, intent).setup().get();
        TextView high = activity.findViewById(R.id.tv_zuigao);
        assertTrue(Served.await(() -> "68500".contentEquals(high.getText()), 5000));
        assertEquals("67900", ((TextView) activity.findViewById(R.id.tv_zuidi)).getText().toString());
        assertEquals("68210.50", ((TextView) activity.findViewById(R.id.tv_junjia)).getText().toString());
        assertEquals("150", ((TextView) activity.findViewById(R.id.tv_zhangdie)).getText().toString());
        assertEquals("元/吨", ((TextView) activity.findViewById(R.id.tv_unit_text)).getText().toString());
        assertTrue(Served.requests().contains("kind_id=7001"));
    }

    @Test
    public void aKindWithoutAChangeStillShowsItsUnit() {
        Served.answer("index.php/home/Stock/comboKindIndex", "{\"suc\":true,\"data\":{\"maxPrice\":\"3200\","
                + "\"lastBaoJia\":\"3100\",\"unit\":\"元/千克\"}}");
        Intent intent = new Intent().putExtra("id", "7002").putExtra("name", "废铝");
        StockTrendChartActivity activity = Robolectric.buildActivity(StockTrendChartActivity.class, intent).setup().get();
        TextView high = activity.findViewById(R.id.tv_zuigao);
        assertTrue(Served.await(() -> "3200".contentEquals(high.getText()), 5000));
        assertEquals("元/千克", ((TextView) activity.findViewById(R.id.tv_unit_text)).getText().toString());
    }
}
