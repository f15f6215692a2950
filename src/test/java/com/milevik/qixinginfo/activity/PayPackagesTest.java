package com.milevik.qixinginfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayPackagesTest {

    @Test
    public void packageScreensWithoutProductsCloseWithTheirMessage() {
        PayScreens.login("6001");
        ShadowToast.reset();
        Served.answer("index.php/home/ershou/getNewProductList", "{\"suc\":true,\"data\":{\"list\":[]}}");
        MultipleFollowPayActivity multiple = Robolectric.buildActivity(MultipleFollowPayActivity.class,
                MultipleFollowPayActivity.newIntent(RuntimeEnvironment.getApplication(), "5", "extra", "{}")).setup().get();
        assertTrue(Served.await(multiple::isFinishing, 8000));
        assertEquals("获取套餐信息出错，请稍后重试", PayScreens.toast());
    }

    @Test
    public void customPackageNeedsAChoiceThenHasTheServerPriceIt() {
        PayScreens.login("6001");
        ShadowToast.reset();
        Served.answer("index.php/home/getfuturescategory", "{\"selected\":[],\"all\":[{\"name\":\"废钢\",\"id\":1,"
                + "\"product_type_id\":1,\"areas\":[{\"area_name\":\"华东\",\"area_id\":3,\"kind_id\":1,"
                + "\"product\":[{\"product_type_id\":11,\"kind_name\":\"重废\"}]}]}]}");
        SelectChannelSelfActivity self = Robolectric.buildActivity(SelectChannelSelfActivity.class).setup().get();
        RecyclerView areas = self.findViewById(R.id.rv_channel_city);
        assertTrue(Served.await(() -> areas.getChildCount() == 1, 8000));
        self.findViewById(R.id.tv_more).performClick();
        assertEquals("请选择分类", PayScreens.toast());

        areas.getChildAt(0).performClick();
        RecyclerView products = self.findViewById(R.id.rv_channel_son);
        Served.await(() -> products.getChildCount() == 3, 2000);
        products.findViewHolderForAdapterPosition(1).itemView.performClick();
        Served.answer("index.php/home/Urlapi/getDefinePayInfo", "{\"suc\":true,\"data\":{\"price\":\"99\"}}");
        self.findViewById(R.id.tv_more).performClick();
        assertTrue(Served.await(() -> Shadows.shadowOf(self).peekNextStartedActivity() != null, 8000));
        Intent pay = Shadows.shadowOf(self).getNextStartedActivity();
        assertEquals(SelfPayChannelActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("{\"price\":\"99\"}", pay.getStringExtra("data"));
        String sent = Served.requests().substring(Served.requests().lastIndexOf("getDefinePayInfo"));
        assertTrue(sent, sent.contains("重废") && sent.contains("\"memberId\":\"6001\""));
    }
}
