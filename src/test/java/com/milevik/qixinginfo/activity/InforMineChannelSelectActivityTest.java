package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Deleting a subscribed area in edit mode and saving the new order of the sortable ones. */
@RunWith(RobolectricTestRunner.class)
public class InforMineChannelSelectActivityTest {

    @After
    public void tearDown() {
        SubscribeFiveActivityTest.closeAll();
        UserManager.getInstance().clearUser();
    }

    @Test
    public void deletedChannelLeavesTheSavedOrder() {
        UserVO user = new UserVO();
        user.setUserId("1007");
        user.setPhone("13900000007");
        UserManager.getInstance().setUser(user);
        Served.answer("index.php/home/Com/mySubscribeType", "{\"isSuc\":1,\"msg\":\"\",\"fpt\":\"5\",\"data\":["
                + "{\"id\":1,\"is\":\"area\",\"sortable\":false,\"area_name\":\"全国\",\"area_id\":\"10\"},"
                + "{\"id\":2,\"is\":\"area\",\"sortable\":true,\"area_name\":\"华东\",\"area_id\":\"11\"},"
                + "{\"id\":3,\"is\":\"area\",\"sortable\":true,\"area_name\":\"华南\",\"area_id\":\"12\"}]}");
        Served.answer("index.php/home/Com/newAreaEditOrder", "{\"code\":1,\"msg\":\"ok\"}");

        // As InformationMineFragment's "more" button starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InforMineChannelSelectActivity.class)
                .putExtra("position_mine", 0).putExtra("proshow_type", "0");
        InforMineChannelSelectActivity activity = SubscribeFiveActivityTest.start(InforMineChannelSelectActivity.class, intent);
        RecyclerView cities = activity.findViewById(R.id.rv_channel_city);
        assertTrue(Served.await(() -> cities.getAdapter().getItemCount() == 3, 5000));

        activity.findViewById(R.id.tv_city_edit).performClick();
        assertEquals("完成", SubscribeFiveActivityTest.texts(activity.findViewById(R.id.tv_city_edit)).get(0));
        cities.measure(0, 0);
        cities.layout(0, 0, 1080, 1920);
        assertEquals(View.GONE, cities.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_channel_delete).getVisibility());
        cities.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_channel_delete).performClick();
        assertEquals(2, cities.getAdapter().getItemCount());

        activity.findViewById(R.id.tv_city_edit).performClick();
        assertTrue(Served.await(() -> Served.requests().contains("\"order_area\":\"12_1\""), 5000));
        Served.await(() -> false, 300);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
