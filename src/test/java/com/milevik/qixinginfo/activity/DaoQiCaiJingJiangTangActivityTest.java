package com.milevik.qixinginfo.activity;

import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DaoQiCaiJingJiangTangActivityTest {

    /** A home menu key such as "morning": the article list of that key, and a tap opens the article. */
    @Test
    public void menuKeyListsItsArticlesAndOpensOne() {
        FuturesScreens.signIn("503");
        Served.answer("index.php/home/daoqi/getmenuarticleList", "{\"suc\":true,\"msg\":\"\",\"data\":[{\"id\":\"88\","
                + "\"addtime\":\"1796000000\",\"title\":\"早评：铜价震荡\",\"abstract\":\"摘要\",\"img_type\":\"0\",\"is_top\":\"0\",\"img_list\":[]}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DaoQiCaiJingJiangTangActivity.class);
        intent.putExtra("mutual", "morning");
        intent.putExtra("title", "早晚评");
        ActivityController<DaoQiCaiJingJiangTangActivity> controller =
                Robolectric.buildActivity(DaoQiCaiJingJiangTangActivity.class, intent).setup();
        DaoQiCaiJingJiangTangActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();

        assertTrue(Served.await(() -> hasText(root, "早晚评") && hasText(root, "早评：铜价震荡"), 5000));
        assertTrue(Served.requests().contains("daoqi/getmenuarticleList\t{"));
        assertTrue(Served.requests().contains("\"type\":\"morning\""));

        RecyclerView list = activity.findViewById(R.id.rv_analysis);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InformationDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("88", next.getStringExtra("newsid"));
        controller.pause().stop().destroy();
    }

    /** Industry news: only type-2 channels get a tab, each with its own page of articles. */
    @Test
    public void industryNewsShowsATabAndPageForEachType2Channel() {
        Served.answer("index.php/home/daoqi/appnavTypeLise", "{\"suc\":true,\"msg\":\"\",\"data\":["
                + "{\"menu_name\":\"推荐\",\"sid\":1,\"type\":1,\"jump_url\":\"\"},"
                + "{\"menu_name\":\"钢铁资讯\",\"sid\":7,\"type\":2,\"jump_url\":\"\"}]}");
        Served.answer("index.php/home/daoqi/getmenuarticleList", "{\"suc\":true,\"msg\":\"\",\"data\":[{\"id\":\"90\","
                + "\"addtime\":\"1796000000\",\"title\":\"钢坯库存下降\",\"abstract\":\"摘要\",\"img_type\":\"0\",\"is_top\":\"0\",\"img_list\":[]}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DaoQiCaiJingJiangTangActivity.class);
        intent.putExtra("mutual", "industry");
        intent.putExtra("title", "产业信息");
        ActivityController<DaoQiCaiJingJiangTangActivity> controller =
                Robolectric.buildActivity(DaoQiCaiJingJiangTangActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();

        assertTrue(Served.await(() -> hasText(root, "钢铁资讯") && hasText(root, "钢坯库存下降"), 5000));
        assertTrue(Served.requests().contains("\"sid\":\"7\""));
        controller.pause().stop().destroy();
    }
}
