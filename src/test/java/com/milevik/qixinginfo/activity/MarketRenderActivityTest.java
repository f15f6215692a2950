package com.milevik.qixinginfo.activity;

import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hms.location.HWLocation;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MarketRenderActivityTest {

    @Test
    public void puttingOneOwnShopOnTheMapAsksForNameThenPlaceThenCategory() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        UserVO user = new UserVO();
        user.setUserId("1501");
        user.setPhone("13900000016");
        UserManager.getInstance().setUser(user);
        Served.answer("index.php/home/EnterpriseMap/configEnterpriseMap", "{\"suc\":true,\"data\":{"
                + "\"main\":[{\"id\":\"1\",\"name\":\"废纸\"}],\"account_kind\":[{\"id\":\"2\",\"name\":\"回收站\"}]}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MarketRenderActivity.start(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        MarketRenderActivity form = Robolectric.buildActivity(MarketRenderActivity.class, intent).setup().get();

        form.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入店铺或单位名称！", ChooseReleaseTypeActivityTest.toastText());
        ((EditText) form.findViewById(R.id.et_shop_name)).setText("北城回收站");
        form.findViewById(R.id.btn_sure).performClick();
        assertEquals("请在地图上选择经营位置！", ChooseReleaseTypeActivityTest.toastText());

        form.findViewById(R.id.v_map_click).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(PickMapPointActivity.class.getName(), pick.intent.getComponent().getClassName());
        HWLocation point = new HWLocation();
        point.setLatitude(39.95);
        point.setLongitude(116.39);
        point.setFeatureName("北城路9号");
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("extra.location", point));
        assertEquals("北城路9号", ((TextView) form.findViewById(R.id.tv_shop_location)).getText().toString());
        form.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择经营类目！", ChooseReleaseTypeActivityTest.toastText());
        assertTrue(hasText(form.getWindow().getDecorView(), "废纸"));
    }
}
