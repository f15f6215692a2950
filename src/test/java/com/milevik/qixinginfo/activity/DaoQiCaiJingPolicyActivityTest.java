package com.milevik.qixinginfo.activity;

import static com.milevik.qixinginfo.activity.FuturesScreens.sent;
import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.hasText;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.milevik.qixinginfo.Served;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DaoQiCaiJingPolicyActivityTest {

    /** The home menu's "zhengce" (mutual "news"): the policy tabs of nav type 2, each with its readings. */
    @Test
    public void policyTabsListTheReadingsOfTheirTab() {
        FuturesScreens.signIn("505");
        Served.answer("index.php/home/daoqi/gettabslist", "{\"suc\":true,\"msg\":\"\",\"data\":{\"current_index\":0,"
                + "\"list\":[{\"title\":\"产业政策\",\"id\":\"31\"},{\"title\":\"环保政策\",\"id\":\"32\"}]}}");
        Served.answer("index.php/home/daoqi/getpolicylist", "{\"suc\":true,\"msg\":\"\",\"data\":[{\"id\":\"9\","
                + "\"addtime\":\"1796000000\",\"title\":\"再生资源回收新规解读\",\"abstract\":\"\",\"img_type\":\"0\",\"is_top\":\"0\",\"img_list\":[]}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DaoQiCaiJingPolicyActivity.class);
        intent.putExtra("mutual", "news");
        intent.putExtra("title", "政策解读");
        ActivityController<DaoQiCaiJingPolicyActivity> controller =
                Robolectric.buildActivity(DaoQiCaiJingPolicyActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();

        assertTrue(Served.await(() -> hasText(root, "政策解读") && hasText(root, "环保政策") && hasText(root, "再生资源回收新规解读"), 5000));
        assertTrue(sent("daoqi/gettabslist", "\"navType\":\"2\"", "\"type\":\"policy\""));
        assertTrue(sent("daoqi/getpolicylist", "\"sid_two\":\"31\"", "\"navType\":\"2\""));
        controller.pause().stop().destroy();
    }
}
