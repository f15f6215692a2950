package com.milevik.qixinginfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.site.api.model.Site;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.location.LocationHelper;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

// The last fix is static, so the case without one runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class AddContactActivityTest {

    @Test
    public void aContactIsNotSavedBeforeALocationFix() {
        UserVO user = new UserVO();
        user.setUserId("801");
        UserManager.getInstance().setUser(user);
        AddContactActivity form = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText("王五");
        ((EditText) form.findViewById(R.id.et_tel)).setText("13900000009");
        ((TextView) form.findViewById(R.id.tv_city)).setText("广东省 深圳市 南山区");

        form.findViewById(R.id.tv_save_sort).performClick();
        assertEquals("定位权限失败或定位权限未打开，请打开后重试！", ChooseReleaseTypeActivityTest.toastText());
        assertFalse(Served.requests().contains("Contact/saveContact"));
    }

    @Test
    @Config(shadows = AddContactActivityTest.OnePlaceGeocoder.class)
    public void aContactNeedsAValidPhoneAndIsSavedWithThePlacePickedOnTheMap() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        UserVO user = new UserVO();
        user.setUserId("801");
        UserManager.getInstance().setUser(user);
        Served.answer("index.php/home/Contact/saveContact", "{\"isSuc\":\"1\",\"msg\":\"\"}");
        AddContactActivity form = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText("王五");
        ((EditText) form.findViewById(R.id.et_tel)).setText("123");

        form.findViewById(R.id.tv_save_sort).performClick();
        assertEquals("请先填写正确的手机号", ChooseReleaseTypeActivityTest.toastText());

        // The map picker lists the places under the map centre; here the geocoder knows none.
        form.findViewById(R.id.iv_site).performClick();
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MapAddressActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1001, request.requestCode);
        ActivityController<MapAddressActivity> picker = Robolectric.buildActivity(MapAddressActivity.class, request.intent).setup();
        assertTrue(Served.await(() -> ShadowToast.getLatestToast() != null
                && "该位置范围内无信息".equals(ChooseReleaseTypeActivityTest.toastText()), 8000));
        // A keyword is looked up off the main thread; its places are listed when the main looper runs.
        ((EditText) picker.get().findViewById(R.id.et_keyword)).setText("科技园");
        RecyclerView found = picker.get().findViewById(R.id.lv_poiSearch);
        assertEquals(0, found.getAdapter().getItemCount());
        assertTrue(Served.await(() -> found.getAdapter().getItemCount() == 1, 8000));
        // Leaving the picker stops its location updates.
        picker.pause().stop().destroy();
        assertEquals(0, ((LocationHelper) ReflectionHelpers.getField(picker.get(), "locator")).getState());
        // A place picked there comes back as MapAddressActivity returns it.
        Site site = new Site();
        site.setFormatAddress("广东省深圳市南山区科技园");
        Intent picked = new Intent().putExtra("info", site).putExtra("address", "广东省 深圳市 南山区")
                .putExtra("addressP", "广东省").putExtra("addressC", "深圳市").putExtra("addressA", "南山区");
        shadowOf(form).receiveResult(request.intent, 1002, picked);
        assertEquals("广东省 深圳市 南山区", ((TextView) form.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("科技园", ((EditText) form.findViewById(R.id.et_address)).getText().toString());

        ((EditText) form.findViewById(R.id.et_tel)).setText("13900000009");
        form.findViewById(R.id.tv_save_sort).performClick();
        assertTrue(Served.await(form::isFinishing, 8000));
        String sent = Served.requests().substring(Served.requests().indexOf("Contact/saveContact"));
        assertTrue(sent, sent.contains("广东省 深圳市 南山区") && sent.contains("13900000009") && sent.contains("科技园"));
    }

    /** Knows no place around a point and one place by any name. */
    @Implements(Geocoder.class)
    public static class OnePlaceGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return new ArrayList<>();
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            return Collections.singletonList(new Address(Locale.CHINA));
        }
    }
}
