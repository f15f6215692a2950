/*
 * Hosts a map view in a fragment, forwards each lifecycle call to it, and styles the map and
 * installs marker and polygon click handling once the map arrives asynchronously in onMapReady.
 * Location display runs as a chain: createMapView checks GPS and permission, then
 * startLocationUpdates registers a callback. That callback caches the raw fix, resolves it, and
 * passes it through onLocationResult to handleLocation, which recentres the map and notifies the
 * host. A fix can arrive before the map is ready, so it is kept in lastLocation and replayed in
 * onMapReady. The host context must implement OnMapViewListener, and subclasses customise markers
 * through createMarkerOptions and refreshMarker.
 */
package com.milevik.qixinginfo.fragment.map;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.HWLocation;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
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
import com.milevik.qixinginfo.bean.LatLngAreaBean;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LocationRequestUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.location.LocationUtils;
import com.milevik.qixinginfo.util.permissions.PermissionConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class BaseMapViewFragment extends Fragment implements HuaweiMap.OnMarkerClickListener,
        HuaweiMap.OnPolygonClickListener, OnMapReadyCallback {

    private static final String TAG = BaseMapViewFragment.class.getSimpleName();

    /**
     * Writes the key that onCreate reads back; since getBoolean defaults to false, any arguments
     * bundle lacking this key turns location display off, while no bundle at all keeps the field
     * default of true.
     */
    public static void putShowLocationArg(Bundle args, boolean show) {
        args.putBoolean("show_my_location", show);
    }

    /**
     * Assigned in initMapView during onViewCreated; the lifecycle overrides call it without a null
     * check, so they rely on the view having been created.
     */
    protected MapView mapView;

    /**
     * Null until onMapReady; drawPolygon and addMarker check for that, but showLocation,
     * focusOnLocation and offsetCamera do not, so callers should wait for onMapLoaded.
     */
    protected HuaweiMap huaweiMap;

    /**
     * The one area polygon, created, updated or removed by drawPolygon and dropped in
     * onDestroyView.
     */
    protected Polygon polygon;

    /**
     * Rebuilt on every drawPolygon call; its centre is the zoom target for polygon clicks.
     */
    protected LatLngAreaBean latLngArea;

    /**
     * Set in onAttach and cleared in onDetach, so every use checks it for null.
     */
    protected OnMapViewListener mapViewListener;

    private View rootView;

    /**
     * 是否尝试请求定位，是否显示定位标记
     */
    private boolean showMyLocation = true;

    /**
     * 最近一次的定位结果
     */
    private HWLocation lastLocation = null;

    /**
     * Markers in the order addMarker added them; nothing in this class removes them.
     */
    protected List<Marker> markers = new ArrayList<>();

    /**
     * The client and request are created together once in startLocationUpdates and then reused.
     */
    private FusedLocationProviderClient locationClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    /**
     * Created on the first showLocation call and reinstalled on every later one.
     */
    private MapLocationSource locationSource;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialised before the layout holding the MapView is inflated.
        MapsInitializer.initialize(getContext());
        if (getArguments() != null) {
            showMyLocation = getArguments().getBoolean("show_my_location");
            LogUtil.e(TAG, "showMyLocation:" + showMyLocation);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_map_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be stored before initMapView, because findViewById reads rootView.
        rootView = view;

        /* 初始化地图View */
        initMapView();
        setupMap(savedInstanceState);
    }

    public HWLocation getLastLocation() {
        return lastLocation;
    }

    protected int getMapViewId() {
        return R.id.mv_map;
    }

    protected void initMapView() {
        mapView = findViewById(getMapViewId());
    }

    protected void setupMap(@Nullable Bundle savedInstanceState) {
        createMapView(savedInstanceState);
    }

    /**
     * Restores map state from the nested bundle that onSaveInstanceState writes. getMapAsync
     * delivers the map later, so checkLocationSettings may start updates before huaweiMap exists.
     */
    protected void createMapView(@Nullable Bundle savedInstanceState) {
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle("MapViewBundleKey");
        }

        mapView.onCreate(mapViewBundle);
        mapView.getMapAsync(this);

        // 激活设备定位
        checkLocationSettings();
    }

    @Override
    public void onMapReady(HuaweiMap map) {
        LogUtil.e(TAG, "onMapReady");

        huaweiMap = map;
        // The location layer stays off until a fix arrives; showLocation turns it on.
        huaweiMap.setMyLocationEnabled(false);

        /* 添加覆盖物监听 */
        huaweiMap.setOnMarkerClickListener(this);
        huaweiMap.setOnPolygonClickListener(this);

        // 显示最近一次的定位结果
        if (lastLocation != null) {
            showLocation(lastLocation.getLatitude(), lastLocation.getLongitude());
            // A zoom of -1 keeps the current zoom, which showLocation has just set to 14.
            focusOnLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), -1, null);
        }

        if (getContext() != null) {
            MapStyleOptions mapStyleOptions = MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.hw_map_simple);
            huaweiMap.setMapStyle(mapStyleOptions);
        }

        // The host is told last, after the click listeners and style are in place.
        if (mapViewListener != null) {
            mapViewListener.onMapLoaded();
        }
    }

    /**
     * 请求定位权限
     */
    protected boolean requestLocationPermission(int requestCode) {
        // The return value is true only when the permission is already held. The request code
        // carries an asynchronous answer back to onPermissionResult.
        if (mapViewListener != null) {
            return mapViewListener.checkPermissions(PermissionConstants.locationPermissions, requestCode);
        } else {
            StringBuilder tip = new StringBuilder("为了加载地图和标记您附近的地理特征，废废申请获取您的位置。");
            FragmentActivity activity = getActivity();
            // Without a listener, the request goes through the activity; a dead activity yields
            // false and no request is made.
            if (!AppUtils.isActivityAlive(activity)) {
                return false;
            }
            return AppUtils.requestPermissionsForActivity(activity, PermissionConstants.locationPermissions, tip, requestCode);
        }
    }

    /**
     * 检测定位开关是否打开
     */
    protected void checkLocationSettings() {
        // GPS未开启时提示用户去系统设置中打开
        if (!CommonUtil.isGpsEnabled(getContext())) {
            new AlertDialog2(getContext())
                    .buildView()
                    .setTitle("系统定位开关")
                    .setMessage("GPS位置信息已关闭，请打开系统定位开关用于提供精确的定位")
                    .setPositiveButton("去设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtil.openLocationSettings(getContext());
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // do nothing
                        }
                    })
                    .show();
        }

        if (showMyLocation) {
            // 请求定位权限
            if (requestLocationPermission(9600)) {
                // 仅在定位权限已授予的情况下，开启定位功能
                startLocationUpdates();
            }
        }
    }

    /**
     * 开启定位更新
     */
    private void startLocationUpdates() {
        if (locationClient == null) {
            FragmentActivity activity = getActivity();
            // If the activity is gone, this returns before the callback exists, so nothing is
            // registered and the next call tries again.
            if (!AppUtils.isActivityAlive(activity)) {
                return;
            }
            locationClient = LocationServices.getFusedLocationProviderClient(activity);
            locationRequest = LocationRequestUtil.createLocationRequest(1);
        }

        if (locationCallback == null) {
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // The raw fix is cached before resolving, so the cache is updated even when
                    // resolveLocation yields null.
                    if (locationResult != null && locationResult.getLastHWLocation() != null) {
                        final HWLocation location = locationResult.getLastHWLocation();
                        MmkvCache.getInstance().setLocation(location.getLatitude(), location.getLongitude());
                    }

                    // A null result here is treated by onLocationResult as a lost fix.
                    HWLocation location = LocationUtils.resolveLocation(getContext(), locationResult);
                    BaseMapViewFragment.this.onLocationResult(location);
                }
            };
        }

        // Results are delivered on the main looper, so the callback can touch the map directly.
        // Each call registers the same callback object again.
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LogUtil.i(TAG, "--定位开启成功--");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception ignored) {
                        LogUtil.i(TAG, "--定位开启失败--");
                    }
                });
    }


    /**
     * 在地图上展示当前位置
     *
     * @param lat 纬度
     * @param lng 经度
     */
    public void showLocation(double lat, double lng) {
        if (!showMyLocation) {
            return;
        }

        // Each fix recentres the camera at zoom 14, then hands the coordinates to the custom
        // location source that the map's location layer draws from.
        huaweiMap.setMyLocationEnabled(true);

        // 放大到该地方
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 14);
        huaweiMap.moveCamera(cameraUpdate);

        // 设置定位源/定位类型
        if (locationSource == null) {
            locationSource = new MapLocationSource();
        }
        huaweiMap.setLocationSource(locationSource);
        huaweiMap.setMyLocationEnabled(true);

        // 推送定位数据
        if (locationSource != null) {
            // Pushing requires the map to have called activate on the source, which supplies its
            // listener.
            locationSource.pushLocation(lat, lng);
        }
    }

    /**
     * 绘制区域多边形
     *
     * @param polygonPoints 多边形路径列表
     * @param fillColor     填充颜色
     * @param strokeColor   边框颜色
     * @param needZoom      是否需要放大地图到该区域
     */
    public void drawPolygon(@Nullable List<LatLng> polygonPoints, int fillColor, int strokeColor, boolean needZoom) {
        if (huaweiMap == null) {
            return;
        }

        // Null and empty lists are handled alike. An existing polygon is either removed or given
        // the new points; fillColor and strokeColor apply only when a polygon is first created.
        boolean isPolyPointsNull = (polygonPoints == null || polygonPoints.isEmpty());

        if (polygon != null) {
            if (isPolyPointsNull) {
                polygon.remove();
                polygon = null;
            } else {
                polygon.setPoints(polygonPoints);
            }
        } else {
            if (!isPolyPointsNull) {
                PolygonOptions polygonOptions = new PolygonOptions().addAll(polygonPoints)
                        .strokePattern(Arrays.<PatternItem>asList(new Dash(15), new Gap(8)))
                        .strokeWidth(5)
                        .fillColor(fillColor)
                        .strokeColor(strokeColor)
                        .zIndex(8)
                        .clickable(true);
                polygon = huaweiMap.addPolygon(polygonOptions);
            } else {
                // An empty list replaces null, so latLngArea is always built from a non-null list.
                polygonPoints = new ArrayList<>();
            }
        }

        latLngArea = new LatLngAreaBean(polygonPoints);

        // With points and needZoom, the camera centres on the area at zoom 15.
        if (!isPolyPointsNull && needZoom) {
            focusOnLocation(latLngArea.getCenterLat(), latLngArea.getCenterLng(), 15, null);
        }
    }

    /**
     * 将地图聚焦到某个地点上
     *
     * @param lat  纬度
     * @param lng  经度
     * @param zoom 缩放值
     */
    public void focusOnLocation(double lat, double lng, float zoom, Object data) {
        LatLng target = new LatLng(lat, lng);
        float zoomLevel;
        // Any zoom of 0 or less keeps the camera's current zoom; the location and marker handlers
        // pass -1 for this.
        if (zoom > 0) {
            zoomLevel = zoom;
        } else {
            zoomLevel = huaweiMap.getCameraPosition().zoom;
        }
        CameraPosition cameraPosition = CameraPosition.builder()
                .target(target)
                .zoom(zoomLevel)
                .build();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        huaweiMap.moveCamera(cameraUpdate);

        // The host offset is applied as a second, pixel-based move after centring; for example, an
        // offset of (0, 200) shifts the centre 200 px down, so the target appears 200 px above the
        // middle of the view.
        if (mapViewListener != null) {
            Point offset = mapViewListener.getMapOffset();
            if (offset != null) {
                LogUtil.e(TAG, "focusOnLocation : offset:(x=" + offset.x + ", y=" + offset.y + ")");
                offsetCamera(offset.x, offset.y);
            }
        }
    }

    /**
     * 偏移地图相机中心
     *
     * @param x 为正时地图中心将往右偏移
     * @param y 为正时地图中心将往下偏移
     */
    public void offsetCamera(float x, float y) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.scrollBy(x, y);
        huaweiMap.moveCamera(cameraUpdate);
    }

    /**
     * 定位结果回调
     */
    private void onLocationResult(HWLocation location) {
        // A null is stored as well, so getLastLocation returns null after a failed resolve and
        // onMapReady then replays nothing.
        lastLocation = location;
        if (location == null) {
            if (showMyLocation && huaweiMap != null) {
                huaweiMap.setMyLocationEnabled(false);
            }
        } else {
            handleLocation(location);
        }
    }

    /**
     * 处理定位信息
     */
    protected void handleLocation(HWLocation location) {
        // The map is only moved once it exists, but the host is notified of the fix either way.
        if (huaweiMap != null) {
            showLocation(location.getLatitude(), location.getLongitude());
            focusOnLocation(location.getLatitude(), location.getLongitude(), -1, null);
        }

        if (mapViewListener != null) {
            mapViewListener.onLocationFound(location);
        }
    }

    /**
     * Only adds markers when a subclass overrides createMarkerOptions, since the base version
     * returns null. The tag is stored on the marker so onMarkerClick can pass it on.
     */
    public void addMarker(double lat, double lng, Object tag) {
        if (huaweiMap == null) {
            return;
        }
        MarkerOptions options = createMarkerOptions(lat, lng, tag);
        if (options == null) {
            return;
        }
        Marker marker = huaweiMap.addMarker(options);
        marker.setTag(tag);
        markers.add(marker);
    }

    protected MarkerOptions createMarkerOptions(double lat, double lng, @Nullable Object tag) {
        return null;
    }

    /**
     * A no-op hook that subclasses override.
     */
    public void refreshMarker(String tag, Object object) {

    }

    public int getMarkerCount() {
        if (markers == null) {
            return 0;
        }
        return markers.size();
    }

    /**
     * An index outside 0..getMarkerCount()-1 makes List.get throw.
     */
    public Marker getMarker(int index) {
        if (markers == null) {
            return null;
        }
        return markers.get(index);
    }

    /**
     * 获取权限判定结果
     */
    public void onPermissionResult(boolean isAllSuccess, HashSet<String> successSet, HashSet<String> failSet, int reqId) {
        // Updates start only when every requested permission was granted; other request codes are
        // ignored.
        if (reqId == 9600) {
            if (isAllSuccess) {
                // 如果定位权限已授予，则开启定位功能
                startLocationUpdates();
            }

        }
    }


    /**
     * Attaching to a context that does not implement OnMapViewListener throws, so the fragment
     * cannot be hosted there; subclasses override this to require a narrower interface.
     */
    protected void attachListener(Context context) {
        if (context instanceof OnMapViewListener) {
            mapViewListener = (OnMapViewListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnMapViewListener");
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        attachListener(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mapViewListener = null;
    }

    @Override
    public void onStart() {
        LogUtil.d(TAG, "onStart()");
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        LogUtil.d(TAG, "onResume()");
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.d(TAG, "onPause()");
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        LogUtil.d(TAG, "onStop()");
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The MapView is destroyed along with the view, and the polygon is dropped because it
        // belonged to that map. Updates are also removed in onDestroy.
        mapView.onDestroy();
        if (locationClient != null && locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        polygon = null;
    }

    @Override
    public void onDestroy() {
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reuses an existing nested bundle under the key that createMapView reads back.
        Bundle mapViewBundle = outState.getBundle("MapViewBundleKey");
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle("MapViewBundleKey", mapViewBundle);
        }
        mapView.onSaveInstanceState(mapViewBundle);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.d(TAG, "setUserVisibleHint:" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Valid only after onViewCreated has stored rootView.
     */
    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        LatLng position = marker.getPosition();
        focusOnLocation(position.latitude, position.longitude, -1, marker.getTag());
        return true;
    }

    @Override
    public void onPolygonClick(Polygon polygon) {
        LogUtil.e(TAG, "onPolygonClick");
        if (latLngArea != null) {
            focusOnLocation(latLngArea.getCenterLat(), latLngArea.getCenterLng(), 15, null);
        }
    }

    /**
     * Feeds coordinates pushed by showLocation into the map's location layer. The map hands over
     * its listener through activate after setLocationSource.
     */
    private class MapLocationSource implements LocationSource {

        private OnLocationChangedListener locationListener;

        @Override
        public void activate(OnLocationChangedListener onLocationChangedListener) {
            locationListener = onLocationChangedListener;
        }

        public void pushLocation(double lat, double lng) {
            Location location = new Location("Provider");
            location.setLatitude(lat);
            location.setLongitude(lng);
            // Every pushed point gets a fixed 200 m accuracy, whatever the real fix reported.
            location.setAccuracy(200f);
            locationListener.onLocationChanged(location);
        }

        @Override
        public void deactivate() {
        }
    }

    /**
     * Implemented by the host context; checkPermissions returns true when permissions are already
     * held, and getMapOffset may return null for no offset.
     */
    public interface OnMapViewListener {
        void onMapLoaded();

        void onLocationFound(HWLocation location);

        boolean checkPermissions(String[] perms, int reqCode);

        Point getMapOffset();
    }

}
