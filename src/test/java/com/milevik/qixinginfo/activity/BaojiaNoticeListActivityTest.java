package com.milevik.qixinginfo.activity;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.layOut;
import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaojiaNoticeListActivityTest {

    @Test
    public void noticesShowAndAFollowNoticeOpensTheFollowedFactory() {
        Served.answer("index.php/home/FactoryBaojia/getNoticeData", "{\"suc\":true,\"data\":{\"list\":["
                + "{\"fid\":\"77\",\"type\":\"0\",\"fname\":\"丙回收厂\",\"show_type\":\"1\"},"
                + "{\"fid\":\"12\",\"type\":\"2\",\"real_name\":\"李四\",\"follow_fid\":\"78\",\"follow_fname\":\"丁钢厂\",\"follow_show_type\":\"0\"}]}}");
        BaojiaNoticeListActivity activity = Robolectric.buildActivity(BaojiaNoticeListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_data);
        assertTrue(Served.await(() -> list.getAdapter().getItemCount() == 2, 5000));
        layOut(list);
        assertTrue(texts(list).contains("丙回收厂更新今日报价"));
        assertTrue(texts(list).contains("李四关注了丁钢厂"));

        list.getChildAt(1).performClick();
        String url = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.contains("type=9") && url.contains("fid=78"));
    }
}
