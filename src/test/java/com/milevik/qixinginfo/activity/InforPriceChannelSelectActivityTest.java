package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.bean.DataStyle;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The price center's channel picker; a search narrows it and a pick opens that channel's tab. */
@RunWith(RobolectricTestRunner.class)
public class InforPriceChannelSelectActivityTest {

    @After
    public void tearDown() {
        SubscribeFiveActivityTest.closeAll();
        UserManager.getInstance().clearUser();
    }

    @Test
    public void pickedChannelOpensItsTabInThePriceCenter() {
        UserVO user = new UserVO();
        user.setUserId("1006");
        user.setPhone("13900000006");
        UserManager.getInstance().setUser(user);
        MmkvCache.getInstance().setStyle(DataStyle.Table_1);
        Served.answer("index.php/home/com/getSubscribeType", "{\"isSuc\":1,\"msg\":\"\",\"data\":{\"proshow_type\":\"0\"}}");
        Served.answer("index.php/home/Com/newSelectProNav", "{\"isSuc\":1,\"msg\":\"\",\"fpt\":\"5\",\"data\":["
                + "{\"id\":1,\"need_login\":\"0\",\"is\":\"area\",\"sortable\":false,\"area_name\":\"华东\",\"area_id\":\"11\"},"
                + "{\"id\":2,\"is\":\"pro_type\",\"sortable\":true,\"area_name\":\"废铜\",\"area_id\":\"21\"},"
                + "{\"id\":3,\"is\":\"pro_type\",\"sortable\":true,\"area_name\":\"废铝\",\"area_id\":\"22\"}]}");
        Served.answer("index.php/home/Combo/newShowListdata", "{\"isSuc\":0,\"msg\":\"\"}");
        SubscribeFiveActivity feed = SubscribeFiveActivityTest.start(SubscribeFiveActivity.class, null);
        TabLayout tabs = feed.findViewById(R.id.tl_title);
        assertTrue(Served.await(() -> tabs.getTabCount() == 3, 8000));

        feed.findViewById(R.id.iv_more).performClick();
        Intent sent = shadowOf(feed).getNextStartedActivity();
        assertEquals(InforPriceChannelSelectActivity.class.getName(), sent.getComponent().getClassName());
        InforPriceChannelSelectActivity picker = SubscribeFiveActivityTest.start(InforPriceChannelSelectActivity.class, sent);
        RecyclerView list = picker.findViewById(R.id.rv_channel_city);
        assertTrue(Served.await(() -> list.getAdapter().getItemCount() == 3, 5000));
        assertEquals("报价地区", SubscribeFiveActivityTest.texts(picker.findViewById(R.id.tv_t)).get(0));

        // Categories are narrowed on the phone, areas by the server.
        ((EditText) picker.findViewById(R.id.et_city_search)).setText("铝");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(Served.await(() -> list.getAdapter().getItemCount() == 2, 5000));
        assertTrue(Served.requests().contains("keyword=%E9%93%9D") || Served.requests().contains("\"keyword\":\"铝\""));

        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View last = list.findViewHolderForAdapterPosition(1).itemView;
        last.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(2, tabs.getSelectedTabPosition());
    }
}
