package com.milevik.qixinginfo.activity.price;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.activity.MarketKindHistoryActivity;
import com.milevik.qixinginfo.model.ChannelCityTitleVo;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarketKindHistoryActivityTest {

    @After
    public void logOut() {
        UserManager.getInstance().clearUser();
    }

    @Test
    public void aSearchResultOpensItsAreaAndProductHistory() {
        UserVO user = new UserVO();
        user.setUserId("501");
        user.setPhone("13800000000");
        UserManager.getInstance().setUser(user);
        Served.answer("index.php/home/Combo/searchAreaDataDetail", "{\"isSuc\":1,\"data\":[]}");

        // As the search results open it.
        ChannelCityTitleVo item = new ChannelCityTitleVo();
        item.setArea_id("3");
        item.setPro_tid("31");
        item.setMy_subscribe("1");
        item.setArea_name("上海");
        item.setProduct_name("废铜");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MarketKindHistoryActivity.start(caller, item);
        Intent intent = shadowOf(caller).getNextStartedActivity();

        MarketKindHistoryActivity activity = Robolectric.buildActivity(MarketKindHistoryActivity.class, intent).setup().get();
        assertEquals("上海废铜", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(Served.await(() -> Served.requests().contains("Combo/searchAreaDataDetail"), 5000));
        String sent = Served.requests().substring(Served.requests().indexOf("Combo/searchAreaDataDetail"));
        assertTrue(sent, sent.contains("area_id=3") && sent.contains("pro_tid=31") && sent.contains("my_subscribe=1"));
    }
}
