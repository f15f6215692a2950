package com.milevik.qixinginfo.activity;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.milevik.qixinginfo.activity.CategoryProfileTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Operating areas (NewCitySettingActivity), then main products (NewProductSettingActivity), saved together. */
@RunWith(RobolectricTestRunner.class)
public class CityProductSettingTest {

    private static void tap(RecyclerView list, int position) {
        list.getChildAt(position).findViewById(R.id.tv_sort_name).performClick();
    }

    @Test
    public void areasThenProductsSaved() {
        Application app = RuntimeEnvironment.getApplication();
        signIn("u71", "13800000071");
        Served.answer("index.php/home/Com/selectAreaAndSteel", "{\"isSuc\":1,\"msg\":\"ok\",\"data\":[{\"area_name\":\"苏州\"}]}");
        Served.answer("index.php/home/Com/areaNav", ProfileCompanyTest.AREAS);
        Served.answer("index.php/home/Com/selectCateNav", "{\"isSuc\":1,\"msg\":\"ok\",\"data\":{\"second_cate\":[],\"steel_cate\":[]}}");
        Served.answer("index.php/home/Com/cateNav", "{\"code\":1,\"msg\":\"ok\",\"data\":[{\"name\":\"废钢\",\"children\":"
                + "[{\"name\":\"重废\",\"id\":12,\"type\":3,\"sid\":5},{\"name\":\"沙钢\",\"id\":30,\"type\":2}]}]}");
        Served.answer("index.php/home/Com/saveSelectAreaCate", "{\"isSuc\":1,\"msg\":\"ok\"}");

        NewCitySettingActivity city = Robolectric.buildActivity(NewCitySettingActivity.class).setup().get();
        RecyclerView cities = city.findViewById(R.id.rv_channel_city);
        RecyclerView chosen = city.findViewById(R.id.rv_channel_city_choose);
        // 全选, 全删, then the province's cities; the saved one (苏州) comes back chosen
        assertTrue(Served.await(() -> cities.getAdapter().getItemCount() == 4, 5000));
        assertEquals(1, chosen.getAdapter().getItemCount());
        Served.await(() -> cities.getChildCount() == 4, 1000);
        tap(cities, 3);
        assertEquals(2, chosen.getAdapter().getItemCount());
        city.findViewById(R.id.tv_more).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("苏州,无锡", next.getStringExtra("ids"));

        NewProductSettingActivity product = Robolectric.buildActivity(NewProductSettingActivity.class, next).setup().get();
        RecyclerView products = product.findViewById(R.id.rv_channel_city);
        assertTrue(Served.await(() -> products.getAdapter().getItemCount() == 4, 5000));
        Served.await(() -> products.getChildCount() == 4, 1000);
        tap(products, 2);
        tap(products, 3);
        product.findViewById(R.id.tv_more).performClick();
        assertTrue(Served.await(product::isFinishing, 5000));
        assertTrue(city.isFinishing());
        String sent = Served.requests();
        assertTrue(sent, sent.contains("\"cate_sel_type_ids\":\"5_12\"") && sent.contains("\"steal_area_ids\":\"30\""));
    }

    /** A save that the server refuses shows its message and leaves the screen open. */
    @Test
    public void aRefusedSaveKeepsTheScreenOpen() {
        signIn("u73", "13800000073");
        Served.answer("index.php/home/Com/selectCateNav", "{\"isSuc\":1,\"msg\":\"ok\",\"data\":{\"second_cate\":[],\"steel_cate\":[]}}");
        Served.answer("index.php/home/Com/cateNav", "{\"code\":1,\"msg\":\"ok\",\"data\":[{\"name\":\"废钢\",\"children\":[]}]}");
        Served.answer("index.php/home/Com/saveSelectAreaCate", "{\"isSuc\":0,\"msg\":\"保存失败\"}");
        Intent intent = new Intent().putExtra("ids", "苏州");
        NewProductSettingActivity product = Robolectric.buildActivity(NewProductSettingActivity.class, intent).setup().get();
        assertTrue(Served.await(() -> Served.requests().contains("Com/cateNav"), 5000));
        Served.await(() -> false, 500);
        product.findViewById(R.id.tv_more).performClick();
        assertTrue(Served.await(() -> ShadowToast.getLatestToast() != null
                && "保存失败".equals(ChooseReleaseTypeActivityTest.toastText()), 5000));
        assertFalse(product.isFinishing());
    }

    /** When the saved products cannot be read, done does not overwrite them with nothing. */
    @Test
    public void unreadSavedProductsAreNotOverwritten() {
        signIn("u72", "13800000072");
        Served.answer("index.php/home/Com/selectCateNav", "");
        int before = Served.requests().length();
        Intent intent = new Intent().putExtra("ids", "苏州");
        NewProductSettingActivity product = Robolectric.buildActivity(NewProductSettingActivity.class, intent).setup().get();
        assertTrue(Served.await(() -> Served.requests().substring(before).contains("Com/selectCateNav"), 5000));
        Served.await(() -> false, 500);
        product.findViewById(R.id.tv_more).performClick();
        assertFalse(Served.await(() -> Served.requests().substring(before).contains("Com/saveSelectAreaCate"), 2000));
    }
}
