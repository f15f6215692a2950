package com.milevik.qixinginfo.device;

import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.activity.SecondHandActivity;
import com.milevik.qixinginfo.bean.CityBean;
import com.milevik.qixinginfo.device.city.DeviceCityListActivity;
import com.milevik.qixinginfo.device.detail.DeviceDetailActivity;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.UserManager;

import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UsedDeviceActivityTest {

    @Test
    public void kindsBecomeTabsTheFirstListsItsDevicesAndASellerCanBeCalled() {
        Served.answer("index.php/home/ershou/ershou_category",
                "{\"suc\":true,\"data\":[{\"id\":\"5\",\"name\":\"破碎机\"},{\"id\":\"6\",\"name\":\"打包机\"}]}");
        Served.answer("index.php/home/ershou/ershou_index_list",
                "{\"suc\":true,\"data\":{\"maxnum\":1,\"list\":[{\"id\":\"88\",\"title\":\"九成新破碎机\","
                        + "\"content\":\"可看货\",\"sell_type\":1,\"sell_status\":2,\"timestr\":\"1天前\"}]}}");
        UserVO user = new UserVO();
        user.setUserId("1301");
        user.setPhone("13900000013");
        UserManager.getInstance().setUser(user);
        UsedDeviceActivity activity = Robolectric.buildActivity(UsedDeviceActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();

        assertTrue(Served.await(() -> hasText(root, "九成新破碎机"), 8000));
        assertTrue(hasText(root, "破碎机"));
        assertTrue(hasText(root, "打包机"));
        assertTrue(hasText(root, "已售"));
        assertTrue(Served.requests().contains("pid=5"));

        // One machine: its detail, then the seller's number once the server says no fee is due.
        Served.answer("index.php/home/ershou/ershou_info_detail", "{\"suc\":true,\"data\":{\"id\":\"88\","
                + "\"title\":\"九成新破碎机\",\"content\":\"可看货\",\"sell_type\":1,\"fid\":\"0\"}}");
        Served.answer("index.php/home/ershou/ershou_user_telstatus", "{\"suc\":true,\"data\":{\"need_pay\":false,\"tel\":\"13500000088\"}}");
        RecyclerView rows = root.findViewById(R.id.rvDeviceList);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (hasText(rows.getChildAt(i), "九成新破碎机")) {
                rows.getChildAt(i).performClick();
            }
        }
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), open.getComponent().getClassName());
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class, open).setup().get();
        View page = detail.getWindow().getDecorView();
        assertTrue(Served.await(() -> hasText(page, "九成新破碎机"), 8000));
        detail.findViewById(R.id.btn_concat_him).performClick();
        assertTrue(Served.await(() -> ShadowDialog.getLatestDialog() != null
                && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拨打"), 8000));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拨打");
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13500000088", dial.getDataString());
    }

    /** With no kinds loaded (so no tab chosen), a city picked in the city list is still taken and shown. */
    @Test
    public void aCityPickedBeforeAnyKindLoadsIsShown() {
        Served.answer("index.php/home/ershou/ershou_category", "{\"suc\":true,\"data\":[]}");
        UsedDeviceActivity activity = Robolectric.buildActivity(UsedDeviceActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(Served.await(() -> hasText(root, "=== 暂无分类 ==="), 8000));

        activity.findViewById(R.id.nav_left_text).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceCityListActivity.class.getName(), pick.getComponent().getClassName());
        CityBean city = new CityBean("320500", "苏州", "320000", "S", "120.585", "31.299");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("extra.city_data", city));
        assertEquals("苏州", ((TextView) activity.findViewById(R.id.nav_left_text)).getText().toString());
    }

    /** The second-hand list's banner row, bound before the banners arrive, shows them once they do. */
    @Test
    public void secondHandBannersThatArriveAfterTheirRowAreShown() {
        Served.answer("index.php/home/Urlapi/getBanner", "{\"code\":0,\"data\":[{\"url\":\"http://127.0.0.1/b.png\","
                + "\"clickUrl\":null,\"mutual\":null}]}");
        SecondHandActivity activity = Robolectric.buildActivity(SecondHandActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rv_second);
        assertTrue(Served.await(() -> Served.requests().contains("Urlapi/getBanner"), 8000));
        assertTrue(Served.await(() -> ((Banner) rows.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.banner)).getRealCount() == 1, 3000));
    }

    private static void click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
