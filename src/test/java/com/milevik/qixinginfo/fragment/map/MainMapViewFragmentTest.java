package com.milevik.qixinginfo.fragment.map;

import static com.milevik.qixinginfo.activity.SteelPriceActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.activity.MainActivity;
import com.milevik.qixinginfo.device.detail.MarkerShopDetailActivity;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMapViewFragmentTest {

    private static final String SHOP = "{\"id\":\"31\",\"fname\":\"东城再生资源站\",\"lat\":39.92,\"lng\":116.41,"
            + "\"main_content\":\"废纸\",\"address\":\"东城路8号\",\"real_name\":\"王经理\",\"about\":\"收废纸\"}";

    @Test
    public void theMapPageListsNearbyShopsAndMarksThem() {
        Application app = RuntimeEnvironment.getApplication();
        UserVO user = new UserVO();
        user.setUserId("1001");
        user.setPhone("13900000010");
        UserManager.getInstance().setUser(user);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Served.answer("index.php/home/EnterpriseMap/getCate", "{\"suc\":true,\"enterprise_visit\":\"20001\","
                + "\"data\":[{\"id\":\"0\",\"name\":\"全部\"},{\"id\":\"3\",\"name\":\"回收站\"}]}");
        Served.answer("index.php/home/EnterpriseMap/listEnterpriseMapNew",
                "{\"suc\":true,\"data\":{\"list\":[" + SHOP + "],\"list_map\":[" + SHOP + "]}}");

        Intent intent = new Intent(app, MainActivity.class).putExtra(MainActivity.EXTRA_PAGE, MainActivity.PAGE_MAP);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        MainMapViewFragment page = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainMapViewFragment) {
                page = (MainMapViewFragment) fragment;
            }
        }
        assertNotNull(page);
        View root = page.getView();

        assertTrue(Served.await(() -> hasText(root, "东城再生资源站"), 8000));
        assertTrue(hasText(root, "地址：东城路8号"));
        assertEquals(1, page.markers.size());
        assertEquals("31", page.markers.get(0).getTitle());
        assertTrue(Served.requests().contains("main_id=0"));

        // The shop card: a row opens it, its call button asks the server for the number.
        Served.answer("index.php/home/EnterpriseMap/detail", "{\"suc\":true,\"data\":" + SHOP + "}");
        Served.answer("index.php/home/EnterpriseMap/addCallCount", "{\"suc\":true,\"data\":{\"tel\":\"13700000031\"}}");
        RecyclerView rows = root.findViewById(R.id.rv_shop_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (hasText(rows.getChildAt(i), "东城再生资源站")) {
                rows.getChildAt(i).findViewById(R.id.ll_detail).performClick();
            }
        }
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarkerShopDetailActivity.class.getName(), card.getComponent().getClassName());
        MarkerShopDetailActivity detail = Robolectric.buildActivity(MarkerShopDetailActivity.class, card).setup().get();
        assertTrue(Served.await(() -> "东城再生资源站".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()), 8000));
        detail.findViewById(R.id.btn_his_shop).performClick();
        assertTrue(Served.await(() -> ShadowDialog.getLatestDialog() != null
                && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "联系我时，请说明是在本平台看到的，谢谢"), 8000));
        assertTrue(Served.requests().contains("mapId=31"));
    }

    /** A shop marker's tap opens its window (name, category); the window's tap opens the shop card. */
    @Test
    public void aMarkerTapShowsTheShopWindowThatOpensTheCard() {
        UserVO user = new UserVO();
        user.setUserId("1001");
        UserManager.getInstance().setUser(user);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Served.answer("index.php/home/EnterpriseMap/getCate", "{\"suc\":true,\"data\":[{\"id\":\"0\",\"name\":\"全部\"}]}");
        Served.answer("index.php/home/EnterpriseMap/listEnterpriseMapNew",
                "{\"suc\":true,\"data\":{\"list\":[" + SHOP + "],\"list_map\":[" + SHOP + "]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.EXTRA_PAGE, MainActivity.PAGE_MAP);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        MainMapViewFragment page = (MainMapViewFragment) activity.getSupportFragmentManager().findFragmentByTag("page3");
        assertTrue(Served.await(() -> page.markers.size() == 1, 8000));

        Point marker = page.huaweiMap.getProjection().toScreenLocation(page.markers.get(0).getPosition());
        tap(page.mapView, marker.x, marker.y);
        assertTrue(Served.await(() -> hasText(page.mapView, "经营类目：废纸"), 5000));
        View window = page.mapView.getChildAt(page.mapView.getChildCount() - 1);
        tap(page.mapView, window.getTranslationX() + window.getWidth() / 2f, window.getTranslationY() + window.getHeight() / 2f);
        assertEquals(MarkerShopDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        Served.await(() -> true, 0);
    }

    /** A shop card whose shop has no intro still fills in: its name and follow button show. */
    @Test
    public void aShopWithoutAnIntroStillShowsItsCard() {
        UserVO user = new UserVO();
        user.setUserId("1001");
        UserManager.getInstance().setUser(user);
        Served.answer("index.php/home/EnterpriseMap/detail", "{\"suc\":true,\"data\":{\"id\":\"32\","
                + "\"fname\":\"西城回收站\",\"address\":\"西城路2号\",\"about\":null}}");

        Intent card = new Intent(RuntimeEnvironment.getApplication(), MarkerShopDetailActivity.class).putExtra("extra.device.id", "32");
        MarkerShopDetailActivity detail = Robolectric.buildActivity(MarkerShopDetailActivity.class, card).setup().get();
        assertTrue(Served.await(() -> "西城回收站".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()), 8000));
        assertTrue(Served.await(() -> hasText(detail.getWindow().getDecorView(), "+ 关注"), 8000));
        assertTrue(Served.requests().contains("map_id=32"));
    }
}
