package com.milevik.qixinginfo.activity;

import android.view.View;
import android.widget.EditText;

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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J06: searching the subscribed prices; an empty keyword is refused, a search shows results and joins the history. */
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
}
