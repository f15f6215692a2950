/*
 * Lets the user choose a point on an HMS map and returns it to the caller as an HWLocation under
 * the "extra.location" extra. Callers start it through launchForResult, whose optional coordinates
 * become initialLatLng. When the map is ready, the survey area is drawn and the camera moves to
 * that point; otherwise the first device location is used. Each time the camera stops, the map
 * centre is reverse-geocoded into pickedLocation and shown in the two text views. Selecting an
 * address-list entry moves the camera to that site, and confirming prefers the selected site over
 * pickedLocation.
 */
package com.milevik.qixinginfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.location.HWLocation;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.OnMapReadyCallback;
import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.site.api.model.AddressDetail;
import com.huawei.hms.site.api.model.Coordinate;
import com.huawei.hms.site.api.model.Site;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.PickingAddressAdapter;
import com.milevik.qixinginfo.adapter.SelectableAdapter;
import com.milevik.qixinginfo.fragment.map.BaseMapViewActivity;
import com.milevik.qixinginfo.util.AppInfoUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.location.LocationUtils;
import com.milevik.qixinginfo.util.location.SurveyArea;

public class PickMapPointActivity extends BaseMapViewActivity implements OnMapReadyCallback, BaseMapViewActivity.MapCallback {

    private TextView addressNameText;
    private TextView addressDetailText;
    private EditText searchInput;
    private RecyclerView addressList;
    private PickingAddressAdapter addressAdapter;

    /**
     * Stays null when no start point was passed; onLocation then centres the map on the device
     * position instead.
     */
    private LatLng initialLatLng = null;

    /**
     * Holds the last reverse-geocoded camera centre, or null when that lookup failed;
     * confirmSelection returns it when no list entry is selected.
     */
    private HWLocation pickedLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavigationBar();
        // Hands this activity to the base class as its MapCallback.
        callback = this;
        searchInput = findViewById(R.id.et_search_input);
        addressNameText = findViewById(R.id.tv_address_name);
        addressDetailText = findViewById(R.id.tv_address_detail);
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        findViewById(R.id.tv_sure).setOnClickListener(this::onSureClick);

        addressList = findViewById(R.id.rv_address);
        addressList.setLayoutManager(new LinearLayoutManager(this));
        addressAdapter = new PickingAddressAdapter(this, null);
        addressAdapter.setSelectionListener(new SelectableAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int selectCount, boolean selected) {
                // Deselection is ignored; only a newly selected site moves the camera.
                if (selected) {
                    onSiteSelected(addressAdapter.getSelectedItem());
                }
            }
        });
        addressList.setAdapter(addressAdapter);

        Intent intent = getIntent();
        if (intent != null) {
            double latitude = intent.getDoubleExtra("extra.location.lat", 0.0);
            double longitude = intent.getDoubleExtra("extra.location.lng", 0.0);
            // 0.0 means "not supplied", so a point on the equator or prime meridian counts as
            // absent and the map falls back to the device location; launchForResult applies the
            // same rule.
            if (latitude != 0.0 && longitude != 0.0) {
                initialLatLng = new LatLng(latitude, longitude);
            }
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSureClick(View view) {
        confirmSelection();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pick_map_point;
    }

    @Override
    protected int getMapViewId() {
        return R.id.mv_map;
    }

    @Override
    protected boolean isLocateEnabledByDefault() {
        return true;
    }

    @Override
    protected void setStatusBarTheme() {
        com.leaf.library.StatusBarUtil.setLightMode(this);
        com.leaf.library.StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
    }

    public void onSiteSelected(Site site) {
        if(site != null) {
            LogUtil.debug("pickedLocationUpdate", "location:" + site.getName());
            Coordinate location = site.getLocation();
            // Only the camera moves here; when it settles, onCameraIdle re-geocodes the new centre
            // into pickedLocation.
            focusOnLocation(location.getLat(), location.getLng(), -1.0F, null);
        }
    }

    /**
     * A selected list entry wins. Otherwise the address found when the camera last settled is
     * used, or else the map centre is reverse-geocoded, and if that fails the screen stays open
     * with a toast and returns nothing.
     */
    public void confirmSelection() {
        // A selected site is converted field by field: the formatted address becomes the feature
        // name, and the admin, sub-admin and tertiary admin areas become state, city and county.
        Site site = addressAdapter.getSelectedItem();
        if(site != null) {
            AddressDetail address = site.getAddress();
            Coordinate location = site.getLocation();
            pickedLocation = new HWLocation();
            pickedLocation.setFeatureName(site.getFormatAddress());
            pickedLocation.setState(address.getAdminArea());
            pickedLocation.setCity(address.getSubAdminArea());
            pickedLocation.setCounty(address.getTertiaryAdminArea());
            pickedLocation.setLatitude(location.getLat());
            pickedLocation.setLongitude(location.getLng());
        } else {
            // Normally onCameraIdle has already set this; the lookup here covers confirming before
            // any idle lookup succeeded.
            if(pickedLocation == null) {
                CameraPosition mCameraPosition = huaweiMap.getCameraPosition();
                LatLng mLatLng = mCameraPosition.target;
                pickedLocation = reverseGeocode(mLatLng.latitude, mLatLng.longitude);
            }
            if(pickedLocation == null) {
                ToastUtil.showIfActive(this, "解析地址失败！");
                return;
            }
        }
        Intent intent = new Intent();
        // The caller reads the result under the "extra.location" key.
        AppInfoUtil.putExtra(intent, "extra.location", pickedLocation);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private HWLocation reverseGeocode(double latitude, double longitude) {
        // Returns the address directly or null, with no callback; the trailing 1 is passed to
        // LocationUtils unchanged.
        return LocationUtils.reverseGeocode(this, latitude, longitude, 1);
    }

    @Override
    public void onMapPrepared() {
        // Idle events drive the address lookup, so a focusOnLocation move, a list pick or a user
        // drag all refresh the address text.
        huaweiMap.setOnCameraIdleListener(this::onCameraIdle);

        drawArea(SurveyArea.areaVertices,
                getResources().getColor(R.color.map_area_mark_fill),
                getResources().getColor(R.color.map_area_mark_stroke),
                false);

        // The intent's point is kept from onCreate and applied only here, once the map exists.
        if(initialLatLng != null) {
            focusOnLocation(initialLatLng.latitude, initialLatLng.longitude, -1.0F, null);
        }
    }

    private void onCameraIdle() {
        CameraPosition mCameraPosition = huaweiMap.getCameraPosition();
        LatLng mLatLng = mCameraPosition.target;
        pickedLocation = reverseGeocode(mLatLng.latitude, mLatLng.longitude);
        // On failure the old text stays, but pickedLocation becomes null, so confirming without a
        // selection retries the lookup.
        if(pickedLocation == null) {
            ToastUtil.showIfActive(this, "解析地址失败！");
            return;
        }
        String featureName = pickedLocation.getFeatureName();
        // When the geocoder gives no feature name, the composed description fills both lines and
        // is saved back, so the returned location carries it too.
        if (TextUtils.isEmpty(featureName)) {
            featureName = LocationUtils.describeLocation(pickedLocation);
            pickedLocation.setFeatureName(featureName);
        }
        addressNameText.setText(featureName);
        addressDetailText.setText(LocationUtils.describeLocation(pickedLocation));
    }

    @Override
    public Point getScrollOffset() {
        return null;
    }

    @Override
    public void onLocation(HWLocation location) {
        // A start point from the intent takes precedence; device location then leaves the camera
        // alone.
        if(initialLatLng == null) {
            focusOnLocation(location.getLatitude(),
                    location.getLongitude(),
                    -1.0F, null);
        }
    }

    @Override
    public boolean checkPermission(String[] s, int i) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMapReady(HuaweiMap huaweiMap) {
        // Calls the base implementation before onMapPrepared registers the idle listener and
        // focuses the camera.
        super.onMapReady(huaweiMap);
        onMapPrepared();
    }

    /**
     * Coordinates are attached only when both are non-zero, matching the check in onCreate.
     */
    public static void launchForResult(Activity activity, double latitude, double longitude, int requestCode) {
        Intent intent = new Intent(activity, PickMapPointActivity.class);
        if (latitude != 0.0 && longitude != 0.0) {
            intent.putExtra("extra.location.lat", latitude);
            intent.putExtra("extra.location.lng", longitude);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
