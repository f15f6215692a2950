/*
 * Runs a Huawei map page that shows the user's position, shop markers and an optional outlined
 * area, with a MarketShopFragment in its content area. When the view is created, the fragment
 * finds the MapView, passes it the saved state, requests the map asynchronously and asks for
 * location permission. Location fixes are cached and stored; once the map is ready, they drive the
 * camera and a my-location dot that is fed by hand. Each shop marker carries its shop as JSON in
 * its snippet, which the custom info window and openMarkerDetail parse back. An optional
 * MapFragmentCallback host can take over permission requests, shift the camera by a pixel offset
 * after each focus, and hear about map load and location updates; drawPolygon, focusOnLocation,
 * addMarker and moveToBounds do nothing until onMapReady has stored the HuaweiMap.
 */
package com.milevik.qixinginfo.fragment.map;

import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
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
import com.huawei.hms.maps.model.BitmapDescriptorFactory;
import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.Dash;
import com.huawei.hms.maps.model.Gap;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.MapStyleOptions;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;
import com.huawei.hms.maps.model.Polygon;
import com.huawei.hms.maps.model.PolygonOptions;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.bean.CityBean;
import com.milevik.qixinginfo.bean.EnterpriseBean;
import com.milevik.qixinginfo.bean.LatLngAreaBean;
import com.milevik.qixinginfo.device.detail.MarkerShopDetailActivity;
import com.milevik.qixinginfo.fragment.MarketShopFragment;
import com.milevik.qixinginfo.fragment.main.FragmentMainBase;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.model.HWBounds;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.location.LocationHelper;
import com.milevik.qixinginfo.util.location.LocationListener;
import com.milevik.qixinginfo.util.location.LocationUtils;
import com.milevik.qixinginfo.util.permissions.PermissionConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the marker and polygon click listeners and the map-ready callback itself, so
 * onMapReady registers this same instance for the map's click events.
 */
public class MainMapViewFragment extends FragmentMainBase implements HuaweiMap.OnMarkerClickListener, HuaweiMap.OnPolygonClickListener, OnMapReadyCallback,
        ShopMarkerSubscriber.Host {

    private static final String TAG = "MainMapViewFragment";

    protected MapView mapView;
    protected HuaweiMap huaweiMap;
    protected Polygon polygon;
    protected LatLngAreaBean latLngArea;
    /**
     * Last fix from the location helper. It is stored even before the map is ready so that
     * onMapReady can focus on it, and a null result resets it to null.
     */
    private HWLocation location = null;
    /**
     * Markers added through addMarker, kept so clearMarkers can remove them from the map.
     * clearMarkers swaps in a new list, so a list taken earlier from getMarkers still holds the
     * removed markers.
     */
    protected List<Marker> markers = new ArrayList<>();
    protected LocationHelper locationHelper;
    private View rootView;
    /**
     * Optional host. When it is null, the fragment asks for location permission itself and
     * focusOnLocation applies no pixel offset.
     */
    protected MapFragmentCallback listener;
    /**
     * Subscribed to EventBus only while the view exists, from onViewCreated to onDestroyView.
     */
    private final ShopMarkerSubscriber shopMarkers = new ShopMarkerSubscriber(this);
    /**
     * No-argument constructor, used by the framework when it recreates the fragment; it passes
     * true to the base class.
     */
    public MainMapViewFragment() {
        this(true);
    }

    public MainMapViewFragment(boolean enabled) {
        super(enabled);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialized here because onCreate runs before onCreateView inflates the layout that
        // holds the MapView.
        MapsInitializer.initialize(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_map_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        // Must run before initData, since initHwMap calls onCreate and getMapAsync on the MapView
        // found here.
        initMapView();

        initData(savedInstanceState);

        // The shop list below the map: its pages post the shops to mark and read the location here.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.content_view, MarketShopFragment.newInstance())
                    .commit();
        }
        // Registered after the shop list is added. The unregister in onDestroyView keeps one
        // registration per view, since EventBus refuses to register the same subscriber twice.
        EventBus.getDefault().register(shopMarkers);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(shopMarkers);
        super.onDestroyView();
    }

    public void setListener(MapFragmentCallback listener) {
        this.listener = listener;
    }

    protected void initMapView() {
        mapView = rootView.findViewById(getMapViewId());
    }

    protected void initData(Bundle savedInstanceState) {
        initHwMap(savedInstanceState);
    }

    protected void initHwMap(Bundle savedInstanceState) {
        LogUtil.debug(TAG, "initHWMap");
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            // Same key that onSaveInstanceState writes, so the MapView gets back the state it
            // saved.
            mapViewBundle = savedInstanceState.getBundle("MapViewBundleKey");
        }
        mapView.onCreate(mapViewBundle);
        mapView.getMapAsync(this);

        // Permission and locating start at once, without waiting for onMapReady; onLocationResult
        // stores any fix that arrives before the map.
        checkPermissionAndLocate();
    }

    @Override
    public void onMapReady(HuaweiMap huaweiMap) {
        huaweiMap.setInfoWindowAdapter(new HuaweiMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Builds the info window from the marker snippet, which is the JSON written by
                // createMarkerOptions.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_info_window, null);
                TextView title = view.findViewById(R.id.title);
                TextView snippet = view.findViewById(R.id.snippet);
                String snippetJson = marker.getSnippet();
                EnterpriseBean enterpriseBean = new Gson().fromJson(snippetJson, EnterpriseBean.class);
                String titleStr = enterpriseBean.getFname();
                // Names longer than 20 characters are cut to 19 plus an ellipsis, so a
                // 25-character name shows as 20 characters.
                if (titleStr != null && titleStr.length() > 20) {
                    titleStr = titleStr.substring(0, 19) + "…";
                }
                String mainContent = enterpriseBean.getMain_content();
                title.setText(titleStr);
                snippet.setText("经营类目：" + mainContent);
                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });


        //地图加载完毕
        LogUtil.error(TAG, "onMapReady");
        this.huaweiMap = huaweiMap;
        // Stays off until a position is known; enableMyLocation turns it on with the manual
        // source.
        this.huaweiMap.setMyLocationEnabled(false);
        this.huaweiMap.setOnMarkerClickListener(this);
        this.huaweiMap.setOnPolygonClickListener(this);

        // Tapping the info window opens the shop's detail, while a tap on the marker only focuses
        // the camera and shows the window.
        huaweiMap.setOnInfoWindowClickListener(marker -> openMarkerDetail(marker));

        // A fix that arrived before the map was ready is applied now, keeping the current zoom
        // because -1 is passed.
        if (this.location != null) {
            focusOnLocation(this.location.getLatitude(), this.location.getLongitude(), -1, null);
        }

        // The cached position, written on every non-null fix, is applied after that and also shows
        // the location dot. A 0 in either coordinate counts as no cache. When both positions
        // exist, the camera ends on the cached one.
        LatLng cachedLocation = MmkvCache.getInstance().getLocation();
        if (cachedLocation != null && cachedLocation.latitude != 0 && cachedLocation.longitude != 0) {
            LogUtil.debug(TAG, cachedLocation.longitude + "," + cachedLocation.latitude);
            enableMyLocation(cachedLocation.latitude, cachedLocation.longitude);
            focusOnLocation(cachedLocation.latitude, cachedLocation.longitude, -1f, null);
        }

        MapStyleOptions mapStyleOptions = MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.hw_map_simple);
        this.huaweiMap.setMapStyle(mapStyleOptions);

        // The host is told only after the style and listeners are in place.
        if (listener != null) {
            listener.onMapLoaded();
        }
    }

    private void openMarkerDetail(Marker marker) {
        if (rootView.getContext() == null) {
            return;
        }
        String snippetJson = marker.getSnippet();
        EnterpriseBean enterpriseBean = new Gson().fromJson(snippetJson, EnterpriseBean.class);
        // Site type 1 opens the shop's url in a web page with the user id appended as a userId
        // parameter. Any other type opens the native detail screen using the shop id held in the
        // marker title.
        if (enterpriseBean.getSite_type() == 1) {
            String userId = UserSession.getUserId();
            String url = enterpriseBean.getUrl() + "&userId=" +userId;

            Intent intent = new Intent(rootView.getContext(), WebH5Activity.class);
            intent.putExtra("url", url);
            rootView.getContext().startActivity(intent);
            return;
        }
        MarkerShopDetailActivity.start(rootView.getContext(), marker.getTitle());
    }

    /**
     * Returns whether locating may start now. When a host is set it handles the request; otherwise
     * AppUtils asks with an explanatory hint. checkPermissionAndLocate passes 9600, the code that
     * onPermissionResult matches.
     */
    protected boolean requestLocationPermission(int requestCode) {
        if (listener != null) {
            return listener.requestPermissions(PermissionConstants.locationPermissions, requestCode);
        }
        StringBuilder hint = new StringBuilder("为了加载地图和标记您附近的地理特征，废废申请获取您的位置。");
        return AppUtils.requestPermissionsForFragment(this, PermissionConstants.locationPermissions, hint, requestCode);
    }

    protected void checkPermissionAndLocate() {
        // On false, locating waits until onPermissionResult reports success for request 9600.
        if (requestLocationPermission(9600)) {
            startLocate();
        }
    }

    /**
     * The helper and its listener are created once and then reused. Every call restarts HMS
     * locating through startHms, whose success and failure callbacks only log.
     */
    private void startLocate() {
        if (locationHelper == null) {
            locationHelper = new LocationHelper(getActivity());
            locationHelper.setListener(new LocationListener() {
                @Override
                public void onLocationResult(HWLocation hwLocation) {
                    LogUtil.debug(TAG, "onLocationResult hwLocation : " + (hwLocation == null));
                    if (hwLocation != null) {
                        LogUtil.debug(TAG, "[LOCATE TEST] onLocationResult lat:" + hwLocation.getLatitude() + " lng:" + hwLocation.getLongitude() + " at : " + System.currentTimeMillis());
                        // Each non-null fix is cached so that the next onMapReady can start from
                        // it.
                        MmkvCache.getInstance().setLocation(hwLocation.getLatitude(),hwLocation.getLongitude());
                        LogUtil.debug(TAG,"onLocationResult:"  + hwLocation.getState() + " - " + hwLocation.getCity());
                    }
                    // Null results are forwarded as well, so the location dot is hidden when no
                    // fix comes.
                    MainMapViewFragment.this.onLocationResult(hwLocation);
                }
            });
        }
        LogUtil.debug(TAG, "[LOCATE TEST] startLocate at : " + System.currentTimeMillis());
        locationHelper.startHms(new OnSuccessListener<Void>() {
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
     * Created lazily by enableMyLocation and then kept, so the map is given the same source on
     * every fix.
     */
    private ManualLocationSource locationSource;

    /**
     * Needs a ready map: the callers here run it from onMapReady or after checking huaweiMap. The
     * bottom padding is a quarter of the screen height, for example 600 px on a 2400 px screen,
     * with 15 px on the right.
     */
    public void enableMyLocation(double lat, double lng) {
        if (locationSource == null) {
            locationSource = new ManualLocationSource();
        }
        huaweiMap.setLocationSource(locationSource);
        huaweiMap.setMyLocationEnabled(true);
        int screenHeight = CommonUtil.getScreenHeight(getActivity());
        huaweiMap.setPadding(0, 0, 15, screenHeight / 4);

        if (locationSource != null) {
            // Pushes the position to the listener that the map passed to activate.
            locationSource.notifyLocationChanged(lat, lng);
        }
    }

    /**
     * Four cases. With an existing polygon, empty points remove it and other points replace its
     * outline. Without one, empty points draw nothing and other points create it. Colors apply
     * only when the polygon is created. latLngArea is rebuilt each time for onPolygonClick, and
     * autoFocus centers on it at zoom 15 only when points were given.
     */
    public void drawPolygon(List<LatLng> polygonPoints, int fillColor, int strokeColor, boolean autoFocus) {
        if (huaweiMap == null) {
            return;
        }
        boolean isEmpty = polygonPoints == null || polygonPoints.isEmpty();
        if (polygon != null) {
            if (isEmpty) {
                polygon.remove();
                polygon = null;
            } else {
                polygon.setPoints(polygonPoints);
            }
        } else {
            if (isEmpty) {
                polygonPoints = new ArrayList<>();
            } else {
                PolygonOptions polygonOptions = new PolygonOptions()
                        .addAll(polygonPoints)
                        .strokePattern(Arrays.asList(new Dash(15f), new Gap(8f))) //设置边框样式
                        .strokeWidth(5f) //设置边框宽度
                        .fillColor(fillColor)  // 设置填充颜色
                        .strokeColor(strokeColor) // 设置边框颜色
                        .zIndex(8) // 设置z坐标
                        .clickable(true); // 设置是否接受点击事件
                polygon = huaweiMap.addPolygon(polygonOptions);
            }
        }
        latLngArea = new LatLngAreaBean(polygonPoints);
        if (!isEmpty && autoFocus) {
            focusOnLocation(latLngArea.getCenterLat(), latLngArea.getCenterLng(), 15f, null);
        }
    }

    /**
     * Overload without force, so the host's focus offset is applied.
     */
    public void focusOnLocation(double lat, double lng, float zoom, Object markerTag) {
        focusOnLocation(lat, lng, zoom, markerTag, false);
    }

    public void focusOnLocation(double lat, double lng, float zoom, Object markerTag, boolean force) {
        if (huaweiMap == null) {
            return;
        }
        com.huawei.hms.maps.model.LatLng HwLatLng = new com.huawei.hms.maps.model.LatLng(lat, lng);
        if (zoom <= 0) { //未指定缩放级别时沿用当前级别
            zoom = huaweiMap.getCameraPosition().zoom;
        }
        CameraUpdate cameraUpdate = com.huawei.hms.maps.CameraUpdateFactory.newCameraPosition(
                CameraPosition.builder().target(HwLatLng).zoom(zoom).build()
        );
        // moveCamera jumps to the target without animation.
        huaweiMap.moveCamera(cameraUpdate);

        if (listener != null) {
            Point offset = listener.getFocusOffset();
            // force skips the offset scroll. Otherwise the map scrolls by the host's pixel offset
            // after centering, so the target ends up that many pixels away from the screen center.
            if (offset != null && !force) {
                LogUtil.error(TAG, "focusOnLocation : offset:(x=" + offset.x + ", y=" + offset.y + ")");

                scrollMap(offset.x, offset.y);
            }
        }
    }

    /**
     * Precondition: huaweiMap is set. focusOnLocation calls this only after its own check.
     */
    public void scrollMap(float xPixel, float yPixel) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.scrollBy(xPixel, yPixel);
        huaweiMap.moveCamera(cameraUpdate);
    }

    /**
     * The last fix in map coordinates, for a shop list hosted on this page; null until the first fix.
     */
    public LatLng getLocation() {
        return LocationUtils.locationToLatLng(location);
    }

    /**
     * No city is chosen on the map page, so a hosted shop list searches around the location.
     */
    public CityBean getCity() {
        return null;
    }

    /**
     * A null fix hides the location dot and returns before the host is notified. Any other fix
     * shows the dot once the map is ready and is passed to the host if there is one.
     */
    private final void onLocationResult(HWLocation hWLocation) {
        location = hWLocation;
        if (location == null) {
            if (huaweiMap != null) {
                huaweiMap.setMyLocationEnabled(false);
            }
            return;
        } else {
            if (huaweiMap != null) {
                enableMyLocation(location.getLatitude(), location.getLongitude());
            }
        }
        if (listener != null) {
            listener.onLocationUpdated(location);
        }
    }

    /**
     * Null until both the map and its projection exist.
     */
    public HWBounds getMapBounds() {
        return MapUtils.getVisibleBounds(huaweiMap, mapView);
    }

    /**
     * Centers on hwBounds. With autoZoom it uses the level at which the bounds fit, otherwise
     * level 1. calcZoomLevel returns -1 when nothing down to level 3 fits, and focusOnLocation
     * then keeps the current zoom. The animate flag is passed on as force, so true skips the
     * host's focus offset.
     */
    public void moveToBounds(HWBounds hwBounds, boolean animate, boolean autoZoom) {
        if (huaweiMap == null) {
            return;
        }
        final float mapInitLevel = 1;
        //1.计算targetBounds在哪个级别能够完全在视野中
        float targetLevel = MapUtils.calcZoomLevel(getMapBounds(), huaweiMap.getCameraPosition().zoom, hwBounds);

        //2.move到该区域
        LatLng target = hwBounds.getCenter();
        if (!ApiConfig.hideCenterMarker) {
            // Adds nothing: createMarkerOptions marks shops only.
            addMarker(target.latitude, target.longitude, null);
        }

        focusOnLocation(target.latitude, target.longitude, autoZoom ? targetLevel : mapInitLevel, null, animate);
    }

    public void clearMarkers() {
        if (markers != null) {
            for (Marker marker : markers) {
                marker.remove();
            }
        }
        markers = new ArrayList<>();
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public void addMarker(double lat, double lng, Object tag) {
        if (huaweiMap == null) {
            return;
        }
        MarkerOptions markerOptions = createMarkerOptions(lat, lng, tag);
        if (markerOptions == null) {
            return;
        }
        Marker marker = huaweiMap.addMarker(markerOptions);
        // The tag comes back out in onMarkerClick through marker.getTag().
        marker.setTag(tag);
        markers.add(marker);
    }

    /**
     * Shops only; a null result makes addMarker skip the marker entirely. The title carries the
     * shop id and the snippet the shop as JSON, as the info window and openMarkerDetail read them.
     */
    protected MarkerOptions createMarkerOptions(double lat, double lng, Object tag) {
        if (!(tag instanceof EnterpriseBean)) {
            return null;
        }
        EnterpriseBean shop = (EnterpriseBean) tag;
        // A z-index of 9 draws shop markers above the area polygon, which is drawn at 8.
        return new MarkerOptions().position(new LatLng(lat, lng)).zIndex(9).draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_bus_map))
                .title(shop.getId())
                .snippet(new Gson().toJson(shop));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        HashSet<String> granted = new HashSet<>();
        HashSet<String> denied = new HashSet<>();
        // Sorts permission names into the granted and denied sets; the returned flag is what
        // onPermissionResult treats as success.
        boolean result = AppUtils.parsePermissionResults(permissions, grantResults, granted, denied);

        onPermissionResult(result, granted, denied, requestCode);
    }

    /**
     * Only request code 9600 is handled, and success starts locating; other codes and failed
     * results do nothing.
     */
    public void onPermissionResult(boolean result, HashSet<String> granted, HashSet<String> denied, int requestCode) {
        switch (requestCode) {
            case 9600:
                if (result) {
                    startLocate();
                }
                break;
        }
    }

    /**
     * Every lifecycle callback from here to onDestroy is passed on to the MapView, which needs
     * them to load and release the map.
     */
    @Override
    public void onStart() {
        LogUtil.debug(TAG, "onStart()");
        super.onStart();
        mapView.onStart();
    }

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
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reuses a bundle already stored under the key, or adds one, and lets the MapView write
        // into it for initHwMap to read back.
        Bundle mapViewBundle = outState.getBundle("MapViewBundleKey");
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle("MapViewBundleKey", mapViewBundle);
        }
        mapView.onSaveInstanceState(mapViewBundle);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        com.huawei.hms.maps.model.LatLng latLng = marker.getPosition();
        focusOnLocation(latLng.latitude, latLng.longitude, -1, marker.getTag());
        marker.showInfoWindow();
        // Returning true consumes the click, so the map's default marker handling is skipped. The
        // camera instead centers on the marker at the current zoom and the info window is shown.
        return true;
    }

    @Override
    public void onPolygonClick(Polygon polygon) {
        LogUtil.error(TAG, "onPolygonClick");
        // Centers on the drawn area at zoom 15, the same view drawPolygon gives with autoFocus.
        if (latLngArea != null) {
            focusOnLocation(latLngArea.getCenterLat(), latLngArea.getCenterLng(), 15f, null);
        }
    }


    /**
     * Location source that the map reads from while the location layer is on. Positions are pushed
     * by hand instead of coming from a provider, each with an accuracy of 200 m.
     */
    private class ManualLocationSource implements LocationSource {
        private OnLocationChangedListener listener;

        @Override
        public void activate(OnLocationChangedListener onLocationChangedListener) {
            // Kept for notifyLocationChanged; deactivate leaves it in place.
            this.listener = onLocationChangedListener;
        }

        @Override
        public void deactivate() {
        }

        public void notifyLocationChanged(double lat, double lng) {
            Location location = new Location("Provider");
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setAccuracy(200f);
            listener.onLocationChanged(location);
        }
    }

    /**
     * Host hooks: permission requests, the pixel offset applied after focusing, location updates
     * and the map-loaded signal.
     */
    public interface MapFragmentCallback {
        void onLocationUpdated(HWLocation hwLocation);

        boolean requestPermissions(String[] requestPermissionConstants, int requestCode);

        Point getFocusOffset();

        void onMapLoaded();
    }

    /**
     * 由子类来控制页面中的map视图id
     */
    protected int getMapViewId() {
        return R.id.mv_map;
    }
}
