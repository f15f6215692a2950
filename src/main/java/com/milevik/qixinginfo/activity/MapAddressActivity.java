package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.location.HWLocation;
import com.huawei.hms.maps.common.util.DistanceCalculator;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.site.api.model.AddressDetail;
import com.huawei.hms.site.api.model.Coordinate;
import com.huawei.hms.site.api.model.Site;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.MapAddressHWAdapter;
import com.milevik.qixinginfo.fragment.map.BaseMapViewActivity;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.util.CoordinateConverter;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.location.LocationUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Address picker on the HMS map: the places around the map centre are listed under the map, and a
 * keyword lists matching places instead. Picking one returns result code 1002 with the Site under
 * "info" and the province, city and district under "address", "addressP", "addressC" and
 * "addressA", as AddContactActivity reads them. Places come from the system geocoder, which works
 * in WGS-84 and may block on the network, so it is asked off the main thread and only the answer
 * for the latest centre or keyword is shown; the map and the returned sites use GCJ-02.
 */
public class MapAddressActivity extends BaseMapViewActivity implements BaseMapViewActivity.MapCallback,
        View.OnClickListener {
    private static final String TAG = "MapAddressActivity";
    private static final int MAX_RESULTS = 20;

    private EditText keywordInput;
    private TextView cityView;
    private LinearLayout mapViewLayout;
    private LinearLayout poiSearchLayout;
    private RecyclerView searchResultList;
    private RecyclerView poiResultList;

    private final List<Site> geoSiteList = new ArrayList<>();
    private final List<Site> poiSiteList = new ArrayList<>();
    private MapAddressHWAdapter geoAdapter;
    private MapAddressHWAdapter poiAdapter;

    private LatLng mapCenter;
    private boolean firstLocate = true;
    private String cityName = "";
    private String searchKeyword = "";
    private String selectedProvince = "";
    private String selectedCity = "";
    private String selectedDistrict = "";
    private String selectedAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("hxx--类名:", this.getClass().getSimpleName());
        // Registers this screen as the base class's map callback (onMapPrepared, onLocation).
        callback = this;

        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText("地址选择");
        findViewById(R.id.iv_back).setOnClickListener(this);
        cityView = findViewById(R.id.tv_city);
        keywordInput = findViewById(R.id.et_keyword);
        mapViewLayout = findViewById(R.id.ll_mapView);
        poiSearchLayout = findViewById(R.id.ll_poiSearch);
        searchResultList = findViewById(R.id.lv_searchAddress);
        poiResultList = findViewById(R.id.lv_poiSearch);

        searchResultList.setLayoutManager(new FullyLinearLayoutManager(this));
        geoAdapter = new MapAddressHWAdapter(this, geoSiteList, null);
        geoAdapter.setItemClickListener(new MapAddressHWAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, Site site) {
                // The region is the one under the map centre.
                returnSite(site);
            }
        });
        searchResultList.setAdapter(geoAdapter);

        poiResultList.setLayoutManager(new FullyLinearLayoutManager(this));
        poiAdapter = new MapAddressHWAdapter(this, poiSiteList, null);
        poiAdapter.setItemClickListener(new MapAddressHWAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, Site site) {
                // A searched place may lie elsewhere, so its own region is returned.
                AddressDetail detail = site.getAddress();
                selectedProvince = nonNull(detail.getAdminArea());
                selectedCity = nonNull(detail.getSubAdminArea());
                selectedDistrict = nonNull(detail.getTertiaryAdminArea());
                selectedAddress = selectedProvince + " " + selectedCity + " " + selectedDistrict;
                returnSite(site);
            }
        });
        poiResultList.setAdapter(poiAdapter);

        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                searchKeyword = editable.toString();
                if (searchKeyword.trim().length() <= 0) {
                    showMapView();
                } else {
                    searchPoi();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_address_picker;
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

    @Override
    public void onMapPrepared() {
        huaweiMap.setOnCameraIdleListener(this::onCameraIdle);
    }

    /**
     * Each time the camera settles, the places around the new centre are listed.
     */
    private void onCameraIdle() {
        mapCenter = huaweiMap.getCameraPosition().target;
        if (mapCenter == null) {
            return;
        }
        final LatLng center = mapCenter;
        new Thread(() -> {
            List<Address> addresses = geocode(center);
            runOnUiThread(() -> {
                if (center != mapCenter || isFinishing() || isDestroyed()) {
                    return;
                }
                geoSiteList.clear();
                if (addresses.isEmpty()) {
                    ToastUtil.showIfActive(this, "该位置范围内无信息");
                } else {
                    Address first = addresses.get(0);
                    selectedProvince = nonNull(first.getAdminArea());
                    selectedCity = nonNull(first.getLocality());
                    selectedDistrict = nonNull(first.getSubLocality());
                    selectedAddress = selectedProvince + " " + selectedCity + " " + selectedDistrict;
                    // Keyword search follows the city under the map centre.
                    cityName = selectedCity;
                    cityView.setText(selectedCity);
                    for (Address address : addresses) {
                        geoSiteList.add(toSite(address, mapCenter));
                    }
                }
                geoAdapter.notifyDataSetChanged();
            });
        }).start();
    }

    private List<Address> geocode(LatLng center) {
        if (!Geocoder.isPresent()) {
            return new ArrayList<>();
        }
        double[] wgs = CoordinateConverter.offsetPoint(center.latitude, center.longitude, 10);
        try {
            List<Address> list = new Geocoder(this).getFromLocation(wgs[0], wgs[1], MAX_RESULTS);
            return list == null ? new ArrayList<>() : list;
        } catch (IOException | IllegalArgumentException e) {
            LogUtil.error(TAG, "geocode failed: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Lists the places matching the keyword in the current city. Their distance is measured from
     * the map centre.
     */
    public void searchPoi() {
        final String keyword = searchKeyword;
        final String query = cityName + keyword;
        new Thread(() -> {
            List<Address> addresses = null;
            if (Geocoder.isPresent()) {
                try {
                    addresses = new Geocoder(this).getFromLocationName(query, MAX_RESULTS);
                } catch (IOException | IllegalArgumentException e) {
                    LogUtil.error(TAG, "search failed: " + e.getMessage());
                }
            }
            final List<Address> found = addresses;
            runOnUiThread(() -> {
                if (!keyword.equals(searchKeyword) || isFinishing() || isDestroyed()) {
                    return;
                }
                poiSiteList.clear();
                if (found == null || found.isEmpty()) {
                    ToastUtil.showIfActive(this, "未找到结果");
                } else {
                    for (Address address : found) {
                        poiSiteList.add(toSite(address, mapCenter));
                    }
                }
                showPoiList();
                poiAdapter.notifyDataSetChanged();
            });
        }).start();
    }

    private Site toSite(Address address, LatLng from) {
        Site site = new Site();
        String name = address.getFeatureName();
        if (TextUtils.isEmpty(name)) {
            name = address.getThoroughfare();
        }
        site.setName(nonNull(name));
        site.setFormatAddress(nonNull(address.getAddressLine(0)));

        AddressDetail detail = new AddressDetail();
        detail.setAdminArea(address.getAdminArea());
        detail.setSubAdminArea(address.getLocality());
        detail.setTertiaryAdminArea(address.getSubLocality());
        site.setAddress(detail);

        double distance = 0.0;
        if (address.hasLatitude() && address.hasLongitude()) {
            double[] gcj = CoordinateConverter.convertPoint(address.getLatitude(), address.getLongitude());
            site.setLocation(new Coordinate(gcj[0], gcj[1]));
            if (from != null) {
                distance = DistanceCalculator.computeDistanceBetween(from, new LatLng(gcj[0], gcj[1]));
            }
        }
        // The list formats the distance as a primitive, so it is never left null.
        site.setDistance(distance);
        return site;
    }

    private void returnSite(Site site) {
        Intent intent = new Intent();
        intent.putExtra("info", site);
        intent.putExtra("address", selectedAddress);
        intent.putExtra("addressP", selectedProvince);
        intent.putExtra("addressC", selectedCity);
        intent.putExtra("addressA", selectedDistrict);
        setResult(1002, intent);
        finish();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private void showPoiList() {
        mapViewLayout.setVisibility(View.GONE);
        poiSearchLayout.setVisibility(View.VISIBLE);
    }

    private void showMapView() {
        mapViewLayout.setVisibility(View.VISIBLE);
        poiSearchLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLocation(HWLocation location) {
        // Only the first fix moves the camera, so later fixes never pull the map away from where
        // the user has panned.
        if (firstLocate) {
            firstLocate = false;
            LatLng latLng = LocationUtils.locationToLatLng(location);
            if (latLng != null) {
                focusOnLocation(latLng.latitude, latLng.longitude, 17.0F, null);
            }
        }
    }

    @Override
    public Point getScrollOffset() {
        return null;
    }

    @Override
    public boolean checkPermission(String[] permissions, int requestCode) {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a keyword entered, Back only leaves the search; clearing the text shows the map.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (searchKeyword.trim().length() > 0) {
                keywordInput.setText("");
                showMapView();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
