package com.milevik.qixinginfo.activity;

import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.hasText;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BusMapListActivityTest {

    @Test
    public void stationsNearTheFixAreListedAndAnUnpaidPhoneAsksForPayment() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        UserVO user = new UserVO();
        user.setUserId("501");
        UserManager.getInstance().setUser(user);
        Served.answer("index.php/home/zbsjindex", "{\"isSuc\":1,\"price\":\"9.9\",\"recommend_count\":3,\"data\":["
                + "{\"id\":7,\"realname\":\"张站长\",\"tel\":\"13800000000\",\"lat\":39.91,\"lng\":116.40,"
                + "\"addr\":\"朝阳路1号\",\"remarkimg\":\"\",\"paid\":\"0\"}]}");
        Served.answer("index.php/home/zbsjcall", "{\"isSuc\":1,\"msg\":\"\",\"need_money\":1}");

        Intent intent = new Intent(app, BusMapListActivity.class).putExtra("title", "周边回收站");
        BusMapListActivity activity = Robolectric.buildActivity(BusMapListActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();

        assertTrue(Served.await(() -> hasText(root, "张站长"), 8000));
        assertTrue(hasText(root, "[未支付]"));
        assertTrue(hasText(root, "朝阳路1号"));
        assertTrue(Served.requests().contains("userId=501"));

        root.findViewById(R.id.tv_map_tel).performClick();
        assertTrue(Served.await(() -> ShadowDialog.getLatestDialog() != null
                && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1.凡成功推荐一个回收站可免费查看3个周边回收站\n2.查看一个回收站9.9元"), 8000));
        assertTrue(Served.requests().contains("fmId=7"));
    }
}
