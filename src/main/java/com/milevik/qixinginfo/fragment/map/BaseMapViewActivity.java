/*
 * Hosts a Huawei MapView inside an activity and layers area drawing, markers, camera moves and
 * device location on top of it. onCreate initializes the maps SDK, inflates the layout, reads the
 * subclass hooks for locating and padding, hands the saved state to the MapView and asks for the
 * map asynchronously; onMapReady later stores the map, installs listeners and style, and focuses
 * on any known location. Location results travel from LocationHelper through onLocationResult into
 * the cache, the blue-dot location source and the MapCallback. drawArea, addMarker,
 * focusOnLocation and moveToBounds do nothing until huaweiMap has been set by onMapReady.
 */
package com.milevik.qixinginfo.fragment.map;

import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.location.HWLocation;
import com.huawei.hms.maps.CameraUpdate;
import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.LocationSource;
import com.huawei.hms.maps.MapView;
import com.huawei.hms.maps.MapsInitializer;
import com.huawei.hms.maps.OnMapReadyCallback;
import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.Dash;
import com.huawei.hms.maps.model.Gap;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.MapStyleOptions;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;
import com.huawei.hms.maps.model.PatternItem;
import com.huawei.hms.maps.model.Polygon;
import com.huawei.hms.maps.model.PolygonOptions;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.ThemeActivity;
import com.milevik.qixinginfo.bean.LatLngAreaBean;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.model.HWBounds;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.location.LocationHelper;
import com.milevik.qixinginfo.util.location.LocationListener;
import com.milevik.qixinginfo.util.permissions.PermissionConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 华为地图页面基类
 */

public class BaseMapViewActivity extends ThemeActivity implements HuaweiMap.OnMarkerClickListener, HuaweiMap.OnPolygonClickListener, OnMapReadyCallback {
    private static final String TAG = "BaseMapViewActivity";
    protected MapView mapView;
    /**
     * Null until onMapReady runs; most public drawing methods check it and return early.
     */
    protected HuaweiMap huaweiMap;
    protected MapCallback callback;
    /**
     * Describes the most recently drawn area; drawArea replaces it on every call that reaches its
     * body, with an empty list when the area is hidden, and onPolygonClick centers on it.
     */
    protected LatLngAreaBean latLngArea;
    /**
     * The single area polygon this class manages; drawArea reuses it by updating its points
     * instead of adding a second one.
     */
    protected Polygon areaPolygon;
    /**
     * Created lazily by startLocating and stopped in onDestroy.
     */
    protected LocationHelper locator;
    /**
     * Created lazily by enableMyLocation and reused for every later location push.
     */
    private MapLocationSource locationSource;

    // 是否启用定位
    private boolean locateEnabled = false;

    //是否给地图下方添加padding
    private boolean isPadMapBottom = false;

    /**
     * checkLocationSettings runs inside onCreate, so a callback set after onCreate returns does
     * not take part in that first permission check.
     */
    public void setCallback(MapCallback callback) {
        this.callback = callback;
    }

    /**
     * 是否启用定位
     */
    protected boolean isLocateEnabledByDefault() {
        // Read once in onCreate and copied into locateEnabled; overriding it later has no effect
        // on a created activity.
        return false;
    }

    protected boolean isPaddingEnabled() {
        // Read once in onCreate; when true, onMapReady adds right and bottom padding to the map.
        return false;
    }

    protected int getLayoutId() {
        return R.layout.fragment_base_map_view;
    }

    /**
     * 地图控件ID
     */
    protected int getMapViewId() {
        return R.id.mv_map;
    }

    public interface MapCallback {
        /**
         * The result decides whether checkLocationSettings starts locating at once; false leaves
         * starting to onPermissionResult for request code 9600.
         */
        boolean checkPermission(String permission[], int requestCode);

        /**
         * 当地图照常加载完成后触发
         */
        void onMapPrepared();

        /**
         * 当收到定位信息时触发
         *
         * @param hwLocation
         */
        void onLocation(HWLocation hwLocation);


        /**
         * Pixel offset that focusOnLocation scrolls the camera by after centering, unless told to
         * ignore it; returning null skips the scroll.
         */
        Point getScrollOffset();

    }

    public boolean isLocateEnabled() {
        return locateEnabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes the maps SDK before the layout holding the MapView is inflated.
        MapsInitializer.initialize(this);

        setContentView(getLayoutId());
        // Set before initMapComponents because checkLocationSettings, reached from there, reads it
        // to decide whether to locate.
        locateEnabled = isLocateEnabledByDefault();

        isPadMapBottom = isPaddingEnabled();
        initMapView();
        initMapComponents(savedInstanceState);
    }

    protected void initMapView() {
        mapView = findViewById(getMapViewId());
    }

    /**
     * 在创建地图控件后初始化地图相关内容
     */
    protected void initMapComponents(Bundle savedInstanceState) {
        initHuaweiMap(savedInstanceState);
    }

    /**
     * 初始化华为地图相关组件
     */
    protected void initHuaweiMap(Bundle savedInstanceState) {
        LogUtil.debug(TAG, "initHWMap");
        // 取出地图控件保存的状态
        Bundle savedBundle = null;
        if (savedInstanceState != null) {
            // Same key onSaveInstanceState writes the MapView state under.
            savedBundle = savedInstanceState.getBundle("MapViewBundleKey");
        }
        mapView.onCreate(savedBundle);

        // 访问地图
        mapView.getMapAsync(this);

        // Runs before the map is ready, so location results may arrive first; onLocationResult
        // stores them in lastLocation for onMapReady to use.
        checkLocationSettings();
    }

    @Override
    public void onMapReady(HuaweiMap hwMap) {

        //改变infowindow样式
        hwMap.setInfoWindowAdapter(new HuaweiMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View infoView = LayoutInflater.from(BaseMapViewActivity.this).inflate(R.layout.custom_info_window, null);
                TextView title = infoView.findViewById(R.id.title);
                TextView snippet = infoView.findViewById(R.id.snippet);
                title.setText(marker.getTitle());
                snippet.setText(marker.getSnippet());
                return infoView;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        LogUtil.error(TAG, "onMapReady");

        huaweiMap = hwMap;
        // 先关闭定位标识-手机上显示的蓝点
        huaweiMap.setMyLocationEnabled(false);

        huaweiMap.setOnMarkerClickListener(this);
        huaweiMap.setOnPolygonClickListener(this);

        // Uses a location that came in before the map was ready; a negative zoom keeps the current
        // camera zoom.
        if (lastLocation != null) {
            focusOnLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), -1, null);
        }
        if (locateEnabled) {
            // Cached coordinates are focused after lastLocation, so when both exist the cached one
            // decides the camera; a zero latitude or longitude counts as no cached value.
            LatLng ll = MmkvCache.getInstance().getLocation();
            if (ll != null && ll.latitude != 0 && ll.longitude != 0) {

                LogUtil.debug(TAG, ll.longitude + "," + ll.latitude);
                enableMyLocation(ll.latitude, ll.longitude);
                focusOnLocation(ll.latitude, ll.longitude, -1, null);
            }
        }

        MapStyleOptions style = MapStyleOptions.loadRawResourceStyle(this, R.raw.hw_map_simple);
        huaweiMap.setMapStyle(style);

        // Fires after listeners and style are in place, so the callback can draw on a configured
        // map.
        if (callback != null) {
            callback.onMapPrepared();
        }

        if (isPadMapBottom) {
            // Bottom padding is a quarter of the screen height, e.g. 2000 px gives 500 px, plus 15
            // px on the right.
            huaweiMap.setPadding(0, 0, 15, CommonUtil.getScreenHeight(this) / 4);
        }
    }

    /**
     * 申请定位权限
     */
    protected boolean requestLocationPermission(int requestCode) {
        // With a callback the permission check is delegated; without one the activity requests the
        // permissions itself and shows the message as the reason.
        if (callback != null) {
            return callback.checkPermission(PermissionConstants.locationPermissions, requestCode);
        }
        StringBuilder message = new StringBuilder("为了加载地图和标记您附近的地理特征，废废申请获取您的位置。");

        return AppUtils.requestPermissionsForActivity(this, PermissionConstants.locationPermissions, message, requestCode);
    }

    /**
     * 检查相关定位功能
     */
    protected void checkLocationSettings() {
        // The GPS dialog only informs; the permission request and locating below run whether or
        // not it is shown or answered.
        if (!CommonUtil.isGpsEnabled(this)) {
            new AlertDialog2(this)
                    .buildView()
                    .setTitle("系统定位开关")
                    .setMessage("GPS位置信息已关闭，请打开系统定位开关用于提供精确的定位")
                    .setPositiveButton("去设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtil.openLocationSettings(BaseMapViewActivity.this);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();

        }

        if (locateEnabled) {
            // Request code 9600 must match the one onPermissionResult checks before it starts
            // locating.
            if (requestLocationPermission(9600)) {
                startLocating();
            }
        }
    }

    private void startLocating() {
        // The listener is installed once; later calls reuse the same helper and only restart it.
        if (locator == null) {
            locator = new LocationHelper(this);
            locator.setListener(new LocationListener() {
                @Override
                public void onLocationResult(HWLocation hwLocation) {
                    LogUtil.debug(TAG, "onLocationResult hwLocation : " + (hwLocation == null));
                    if (hwLocation != null) {
                        LogUtil.debug(TAG, "[LOCATE TEST] onLocationResult lat:" + hwLocation.getLatitude() + " lng:" + hwLocation.getLongitude() + " at : " + System.currentTimeMillis());
                        // Cached before the result is forwarded, so a later onMapReady can read it
                        // from MmkvCache.
                        MmkvCache.getInstance().setLocation(hwLocation.getLatitude(), hwLocation.getLongitude());
                        LogUtil.debug(TAG, "onLocationResult:" + hwLocation.getState() + " - " + hwLocation.getCity());
                    }
                    // Null results are forwarded too, so onLocationResult can hide the blue dot.
                    BaseMapViewActivity.this.onLocationResult(hwLocation);
                }
            });
        }
        LogUtil.debug(TAG, "[LOCATE TEST] startLocate at : " + System.currentTimeMillis());
        // Success and failure are only logged; no state changes in either case.
        locator.startHms(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtil.debug(TAG, "[LOCATE TEST] startLocate onSuccess at : " + System.currentTimeMillis());
                LogUtil.info(TAG, "--定位开启成功--");
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.debug(TAG, "[LOCATE TEST] startLocate onFailure at : " + System.currentTimeMillis());
                LogUtil.info(TAG, "--定位开启失败--");
            }
        });
    }

    /**
     * Feeds positions pushed by this activity into the map's my-location layer instead of letting
     * the map locate on its own.
     */
    private class MapLocationSource implements LocationSource {

        private LocationSource.OnLocationChangedListener listener;

        @Override
        public void activate(OnLocationChangedListener listener) {
            // Stores the listener the map passes in; pushLocation reports through it.
            this.listener = listener;
        }

        @Override
        public void deactivate() {

        }

        public void pushLocation(double lat, double lng) {
            Location location = new Location("Provider");
            location.setLatitude(lat);
            location.setLongitude(lng);
            // A fixed 200 m accuracy radius is reported for every pushed position.
            location.setAccuracy(200);
            listener.onLocationChanged(location);
        }

    }

    /**
     * Returns without effect when locating is disabled; it dereferences huaweiMap without a check,
     * so callers must wait until onMapReady has run.
     */
    public void enableMyLocation(double lat, double lng) {
        if (!locateEnabled) {
            return;
        }
        if (locationSource == null) {
            locationSource = new MapLocationSource();
        }
        huaweiMap.setLocationSource(locationSource);
        // 启用定位标识-手机上显示的蓝点
        huaweiMap.setMyLocationEnabled(true);
        if (locationSource != null) {
            locationSource.pushLocation(lat, lng);
        }
    }

    /**
     * Handles four cases: existing polygon with empty input removes it; existing polygon with
     * points updates them; no polygon with points creates a dashed one (dash 15, gap 8, width 5,
     * z-index 8, clickable); no polygon with empty input only records an empty area.
     */
    public void drawArea(List<LatLng> po, int color, int borderColor, boolean moveToCenter) {
        if (huaweiMap == null) {
            return;
        }

        boolean areaHidden = po == null || po.isEmpty();

        if (areaPolygon != null) {
            if (areaHidden) {
                areaPolygon.remove();
                areaPolygon = null;

            } else {
                areaPolygon.setPoints(po);
            }

        } else if (!areaHidden) {
            PolygonOptions polygonOptions = new PolygonOptions()
                    .addAll(po)
                    .strokePattern(Arrays
                            .asList(new PatternItem[]{
                                    new Dash(15),
                                    new Gap(8)
                            }))
                    .strokeWidth(5)
                    .fillColor(color)
                    .strokeColor(borderColor)
                    .zIndex(8)
                    .clickable(true);
            areaPolygon = huaweiMap.addPolygon(polygonOptions);
        } else {
            po = new ArrayList<>();
        }

        // Rebuilt on every call, so onPolygonClick always centers on the latest points.
        latLngArea = new LatLngAreaBean(po);

        // Moves to the area's center at zoom 15 only when an area is shown.
        if (!areaHidden && moveToCenter) {
            // focus on polygon
            focusOnLocation(latLngArea.getCenterLat(), latLngArea.getCenterLng(), 15.0F, null);
        }
    }

    protected MarkerOptions createMarkerOptions(double lat, double lng, Object tag) {
        // Default returns null, which makes addMarker do nothing until a subclass supplies
        // options.
        return null;
    }


    public void focusOnLocation(double lat, double lng, float zoomLevel, Object locationTag) {
        focusOnLocation(lat, lng, zoomLevel, locationTag, false);
    }

    public void focusOnLocation(double lat, double lng, float zoomLevel, Object locationTag, boolean ignoreOffset) {
        if (huaweiMap == null) {
            return;
        }

        LatLng latLng = new LatLng(lat, lng);
        // Any zero or negative zoom, such as the -1 callers pass, keeps the current camera zoom.
        if (zoomLevel <= 0) {
            zoomLevel = huaweiMap.getCameraPosition().zoom;
        }

        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(zoomLevel).build());
        // The move is immediate; the callback offset is then applied relative to this new center.
        huaweiMap.moveCamera(cameraUpdate);

        if (callback != null) {

            Point offset = callback.getScrollOffset();
            // For example an offset of (0, 300) scrolls the camera 300 px after centering,
            // shifting where the target appears on screen.
            if (offset != null && !ignoreOffset) {
                LogUtil.error(TAG, "focusOnLocation : offset:(x=" + offset.x + ", y=" + offset.y + ")");
                scrollMapBy(offset.x, offset.y);
            }
        }
    }

    public void scrollMapBy(float x, float y) {
        // Unlike most methods here, there is no null check on huaweiMap, so it must only be called
        // after the map is ready.
        CameraUpdate cameraUpdate = CameraUpdateFactory.scrollBy(x, y);
        huaweiMap.moveCamera(cameraUpdate);
    }


    /**
     * Holds the last location result, including null after a failed one; onMapReady focuses on it
     * when it is not null.
     */
    private HWLocation lastLocation = null;

    /**
     * HW 定位回调
     */
    private final void onLocationResult(HWLocation location) {
        lastLocation = location;
        if (location == null) {

            // A null result hides the blue dot, but only when locating is enabled and the map
            // exists.
            if (locateEnabled) {
                if (huaweiMap != null) {
                    huaweiMap.setMyLocationEnabled(false);
                }
            }
            return;
        }

        if (huaweiMap != null) {
            // Each result is pushed to the blue dot again, keeping it in step with the newest fix.
            enableMyLocation(location.getLatitude(), location.getLongitude());
        }

        if (callback != null) {
            callback.onLocation(location);
        }
    }

    public HWBounds getMapBounds() {
        // Delegates to MapUtils with the map and its view; no check on huaweiMap here.
        return MapUtils.getVisibleBounds(huaweiMap, mapView);
    }


    public void moveToBounds(HWBounds bounds, boolean ignoreOffset, boolean applyZoom) {
        if (huaweiMap == null) {
            return;
        }


        HWBounds visibleBounds = getMapBounds();

        // The target zoom is derived from the currently visible bounds, the current zoom and the
        // requested bounds.
        float level = MapUtils.calcZoomLevel(visibleBounds, huaweiMap.getCameraPosition().zoom, bounds);

        LatLng center = bounds.getCenter();

        if (!ApiConfig.hideCenterMarker) {
            // The center marker only appears if createMarkerOptions returns options.
            addMarker(center.latitude, center.longitude, null);
        }

        // When applyZoom is false, zoom 1 is passed; since it is positive, focusOnLocation applies
        // zoom 1 rather than keeping the current zoom.
        focusOnLocation(center.latitude, center.longitude, applyZoom ? level : 1, null, ignoreOffset);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HashSet<String> granted = new HashSet<>();
        HashSet<String> denied = new HashSet<>();
        // Splits the results into the granted and denied sets and reports whether the permissions
        // were obtained.
        boolean hasPermissions = AppUtils.parsePermissionResults(permissions, grantResults, granted, denied);
        onPermissionResult(hasPermissions, granted, denied, requestCode);
    }

    public void onPermissionResult(boolean hasPermissions, HashSet<String> granted, HashSet<String> denied, int requestCode) {
        // Only the location request started by checkLocationSettings starts locating; other
        // request codes are left to overrides.
        if (requestCode == 9600 && hasPermissions) {
            startLocating();
        }
    }


    @Override
    public void onStart() {
        LogUtil.debug(TAG, "onStart()");
        super.onStart();
        // Each lifecycle step is forwarded to the MapView, which needs these calls to manage its
        // rendering.
        mapView.onStart();
    }

    /**
     * MapView的生命周期方法接口
     */
    @Override
    public void onResume() {
        LogUtil.debug(TAG, "onResume()");
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.debug(TAG, "onPause()");
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        LogUtil.debug(TAG, "onStop()");
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Stops location updates started by startLocating; locator is null if locating never
        // started.
        if (locator != null) {
            locator.stop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reuses an existing bundle under the key so earlier entries are kept, then lets the
        // MapView write its state into it.
        Bundle mapViewBundle = outState.getBundle("MapViewBundleKey");
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle("MapViewBundleKey", mapViewBundle);
        }
        mapView.onSaveInstanceState(mapViewBundle);
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        LatLng ll = marker.getPosition();
        // Centers on the clicked marker at the current zoom; returning true consumes the click, so
        // the SDK's default handling does not run.
        focusOnLocation(ll.latitude, ll.longitude, -1, marker.getTag());
        return true;
    }

    public int findMarkerIndex(Object tag) {
        // Returns the index of the first marker whose tag is null when the given tag is null, or
        // is the same object as, or equal to, the given tag; -1 when none match or the list is
        // empty.
        if (markers == null || markers.size() == 0) {
            return -1;
        }
        for (int i = 0; i < markers.size(); i++) {
            // 都是空或者都是相同的
            Marker m = markers.get(i);
            Object markerTag = m.getTag();

            boolean bothNull = tag == null && markerTag == null;

            if (bothNull || (tag != null && markerTag != null && (tag == markerTag || tag.equals(markerTag)))) {
                return i;
            }
        }

        return -1;

    }

    /**
     * Markers added through addMarker; clearMarkers removes them from the map and replaces the
     * list.
     */
    protected List<Marker> markers = new ArrayList<>();

    public void clearMarkers() {
        if (markers != null) {
            for (Marker m : markers) {
                m.remove();
            }
        }
        // A new list replaces the old one, so indexes from findMarkerIndex are invalid after
        // clearing.
        markers = new ArrayList<>();
    }

    public void addMarker(double lat, double lng, Object tag) {
        if (huaweiMap == null) {
            return;
        }

        MarkerOptions options = createMarkerOptions(lat, lng, tag);

        if (options == null) {
            return;
        }
        // A zero latitude or longitude is treated as missing and no marker is added.
        if (lat == 0 || lng == 0) {
            return;
        }

        Marker hwMarker = huaweiMap.addMarker(options);
        // The tag lets findMarkerIndex find this marker and is what onMarkerClick passes to
        // focusOnLocation.
        hwMarker.setTag(tag);
        markers.add(hwMarker);
    }


    @Override
    public void onPolygonClick(Polygon polygon) {
        // center
        LogUtil.error(TAG, "onPolygonClick");
        // Any polygon click centers on the latest area from drawArea at zoom 15, since this class
        // tracks only that one area.
        if (latLngArea != null)
            focusOnLocation(latLngArea.getCenterLat(), latLngArea.getCenterLng(), 15.0F, null);
    }


}
