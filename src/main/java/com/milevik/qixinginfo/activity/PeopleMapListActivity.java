/*
 * Shows a map of nearby people together with a list of the same entries. Entries can be opened in
 * an external navigation app or dialled. When the map is ready, one location fix is requested and
 * stored in static latitude and longitude fields. That fix centres the camera, feeds the map's
 * my-location layer and is posted with the user id to the "zbsjindex" endpoint. Each entry in the
 * JSON reply becomes both a map marker tagged with its MapPosiVo and a row in the RecyclerView;
 * marker taps and row taps open the same info window. Pull to refresh repeats the request using
 * the last stored fix.
 */
package com.milevik.qixinginfo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.huawei.hms.maps.CameraUpdate;
import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.LocationSource;
import com.huawei.hms.maps.MapView;
import com.huawei.hms.maps.OnMapReadyCallback;
import com.huawei.hms.maps.common.util.DistanceCalculator;
import com.huawei.hms.maps.model.BitmapDescriptor;
import com.huawei.hms.maps.model.BitmapDescriptorFactory;
import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.MapListAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.dialog.ActionSheetDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.MapPosiVo;
import com.milevik.qixinginfo.util.AppInstallUtil;
import com.milevik.qixinginfo.util.CoordinateConverter;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.AutoScrollTextView;
import com.milevik.qixinginfo.view.ImageDialog;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as the activity, as the empty view click handler, as the map-ready callback and as the
 * pull-to-refresh listener; onMapReady is the point where location and data loading begin.
 */
public class PeopleMapListActivity extends ThemeActivity implements View.OnClickListener, OnMapReadyCallback, SwipeRefreshLayout.OnRefreshListener  {

    private FullyLinearLayoutManager layoutManager;
    private MapListAdapter listAdapter;
    private RecyclerView recyclerView;
    /**
     * The same list instance is handed to MapListAdapter, so initData clears and refills it in
     * place and then calls notifyDataSetChanged instead of creating a new adapter.
     */
    private ArrayList<MapPosiVo> posiVos;
    private SwipeRefreshLayout mSfData;

    private ActionSheetDialog mapAppDialog;
    /**
     * Holds the three chooser labels in a fixed order; showMapAppChooser builds one sheet item per
     * entry, in that order.
     */
    private List<String> mapAppNames;

    private MapView mapView;
    HuaweiMap huaweiMap;
    /**
     * Created lazily on the first location fix and reused afterwards, so the map keeps a single
     * source whose listener was set by activate.
     */
    private MapLocationSource locationSource;

    /**
     * A value of 360 lies outside every valid latitude and longitude, so it marks "no fix yet".
     * Because both fields are static, a new instance of this activity starts with the previous
     * instance's fix until its own callback overwrites it.
     */
    private static double latitude = 360;
    private static double longitude = 360;

    private LocationRequest locationRequest;
    private FusedLocationProviderClient locationClient;
    private TextView addressText;
    /**
     * Collects each marker added in initData; onItemClick searches it for the marker whose tag is
     * the tapped list entry.
     */
    List<Marker> markers = new ArrayList<Marker>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before the content view is installed, so this call
        // comes before super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_map_list_layout);
        LogUtil.info("dbg--类名:",getClass().getSimpleName());
        // Views, including the MapView and its async map request, are set up before the navigation
        // bar, which relies on the base class's navigationBar field.
        initViews(savedInstanceState);
        initNavigationBar();
    }

    private void initViews(Bundle savedInstanceState){
        posiVos = new ArrayList<>();
        mapAppNames = new ArrayList<>();
        String baiduMap = "百度地图";
        String gdMap = "高德地图";
        String txMap = "腾讯地图";
        // Each label gets an installed or not-installed suffix based on a check made once, at
        // creation. The navigate methods check again through isAppInstalled at tap time, so an app
        // installed meanwhile is still opened even though its label is stale.
        baiduMap += (AppInstallUtil.isAppInstalled(this, "com.baidu.BaiduMap")) ?
                "(已安装,直接打开)" : "(未安装,需先安装)";
        gdMap += (AppInstallUtil.isAppInstalled(this, "com.autonavi.minimap")) ?
                "(已安装,直接打开)" : "(未安装,需先安装)";
        txMap += (AppInstallUtil.isAppInstalled(this, "com.tencent.map")) ?
                "(已安装,直接打开)" : "(未安装, 需先安装)";
        mapAppNames.add(baiduMap);
        mapAppNames.add(gdMap);
        mapAppNames.add(txMap);
        mSfData = (SwipeRefreshLayout) findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);

        addressText = (TextView) findViewById(R.id.tv_address);
        recyclerView = (RecyclerView) findViewById(R.id.rv_map_list);
        layoutManager = new FullyLinearLayoutManager(this);
        // Passing posiVos by reference ties the adapter to the list that initData mutates; this
        // first notify shows the empty list.
        listAdapter = new MapListAdapter(this, posiVos);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();

        initMapView(savedInstanceState);
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        // The page title comes from the "title" intent extra; with no extra, null is passed to
        // setCenterText.
        navigationBar.setCenterText(getIntent().getStringExtra("title"), true);
    }

    /**
     * A new dialog is created on every call and the field is overwritten, and the target entry is
     * captured by the item listener. Cancel and outside taps are disabled, so the sheet closes
     * only through the dialog's own controls.
     */
    private void showMapAppChooser(final MapPosiVo posiVo){
        mapAppDialog = new ActionSheetDialog(this);
        mapAppDialog.create();
        mapAppDialog.setCancelable(false);
        mapAppDialog.setCanceledOnTouchOutside(false);
        // The same listener is attached to every item; the which value it receives picks the app,
        // with 1, 2 and 3 wired as coded and any other value doing nothing.
        for (int i=0;i<mapAppNames.size();i++){
            mapAppDialog.addItem(mapAppNames.get(i), ActionSheetDialog.SheetColor.Blue,
                    new ActionSheetDialog.OnItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            switch (which) {
                                case 1:
                                    navigateByBaidu(PeopleMapListActivity.this, posiVo);
                                    break;
                                case 2:
                                    navigateByAmap(PeopleMapListActivity.this, posiVo);
                                    break;
                                case 3:
                                    navigateByTencent(PeopleMapListActivity.this, posiVo);
                                    break;
                            }
                        }
                    });
        }
        mapAppDialog.show();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Runs on the main looper, as requested in startLocationUpdates. A non-null result stores the
     * fix, caches it through MmkvCache and updates the map and the address label. It then loads
     * nearby entries, and moveToLocation removes the location updates after this first fix.
     */
    public LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult != null) {
                latitude = locationResult.getLastHWLocation().getLatitude();
                longitude = locationResult.getLastHWLocation().getLongitude();
                // The fix is persisted as well as kept in the static fields, so other screens can
                // read the last known position.
                MmkvCache.getInstance().setLocation(latitude,longitude);
                LogUtil.info("dbg","suc location() ==" + locationResult.getLastHWLocation().getLongitude()+","+locationResult.getLastHWLocation().getLatitude()+"----"+locationResult.getLastHWLocation().toString());
                if (locationResult.getLastHWLocation() != null) {
                    // moveToLocation also feeds the map's location layer and stops further
                    // updates.
                    moveToLocation(latitude,longitude);
                }
                if (addressText != null){
                    // The address text is built by plain concatenation of the reverse-geocoded
                    // parts, which are only available because setNeedAddress(true) was set on the
                    // request.
                    addressText.setText("当前位置："+locationResult.getLastHWLocation().getCountryName()+","+locationResult.getLastHWLocation().getState()+locationResult.getLastHWLocation().getCity()+locationResult.getLastHWLocation().getCounty()+locationResult.getLastHWLocation().getStreet()+locationResult.getLastHWLocation().getFeatureName());
    }
                // Centres the camera again on the new fix at zoom 14, the same zoom that
                // moveCameraTo uses for entries.
                LatLng latLng = new LatLng(latitude, longitude);
                // 设置地图中心
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                        CameraPosition.builder()
                                .target(latLng)
                                .zoom(14)
                                .build());
                huaweiMap.moveCamera(cameraUpdate);
                // Called only after the static fields hold a real fix, so the request passes the
                // 360 check in initData.
                initData();
                LogUtil.info("dbg","suc location.String ==" + locationResult.getLastHWLocation().getCountryCode()
                        +","+locationResult.getLastHWLocation().getCountryName()
                        +","+locationResult.getLastHWLocation().getState()
                        +","+locationResult.getLastHWLocation().getCity()
                        +","+locationResult.getLastHWLocation().getCounty()
                        +","+locationResult.getLastHWLocation().getStreet()
                        +","+locationResult.getLastHWLocation().getFeatureName()
                        +","+locationResult.getLastHWLocation().getPostalCode()
                        +","+locationResult.getLastHWLocation().getProvider()
                        +","+locationResult.getLastHWLocation().getLatitude()
                        +","+locationResult.getLastHWLocation().getLongitude());

            } else {
                // With no result, the sentinel is restored. A later pull to refresh then sends no
                // request until a fix arrives.
                latitude = 360;
                longitude = 360;
                ToastUtil.show(PeopleMapListActivity.this,"自动定位失败，打开定位可以获得更精确的资源匹配哦");
            }
        }
    };

    /**
     * The client and request are built once and kept. Later calls reuse them and only register the
     * callback again.
     */
    private void startLocationUpdates() {
        if (locationClient == null) {
            locationClient = LocationServices.getFusedLocationProviderClient(this);
            locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Asks for high-accuracy fixes every 5000 ms, capped at 100 updates, with
            // reverse-geocoded address fields included in each result.
            locationRequest.setInterval(5000);
            locationRequest.setNumUpdates(100);
            locationRequest.setNeedAddress(true);
            locationRequest.setCoordinateType(1);
        }
        // Registration is asynchronous; the success and failure listeners only log, and a failed
        // start leaves the fields at their previous values.
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        LogUtil.info("dbg","--定位开启成功--");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogUtil.info("dbg","--定位开启失败--");
                    }
                });
    }

    /**
     * Posts the stored fix with the user id and a distance parameter of "10". On a successful
     * reply it rebuilds both the map markers and the list from the "hsry" array. Pull to refresh
     * and the location callback both lead here.
     */
    private void initData(){
        LogUtil.info("dbg","initData--");
        if (latitude == 360 || longitude == 360) {
            if (mSfData != null){
                // The refresh spinner is stopped on every exit path: here when there is no fix,
                // and in both network callbacks otherwise.
                mSfData.setRefreshing(false);
            }
            return;
        }
        // Assumes a logged-in user; the user id is read without any check before being added to
        // the form.
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String,String> map = new HashMap<>();
        map.put("userId", userId);
        // This sends whatever the static fields hold at call time. While they still hold the 360
        // sentinel, no request is sent.
        map.put("longitude", String.valueOf(longitude));
        map.put("latitude", String.valueOf(latitude));
        map.put("distance","10");
        HttpManager.createFormBuilder()
                .url(ApiConfig.baseUrl+"zbsjindex")
                .params(map)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onResponse(String response, int id) {
                        if (mSfData != null){
                            mSfData.setRefreshing(false);
                        }
                        LogUtil.info("dbg","bus---map---list---content--"+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int isSuc = jsonObject.getInt("isSuc");
                            // Any isSuc other than 1 returns early and leaves the previous list
                            // and markers as they were.
                            if (isSuc != 1){
                                return;
                            }
                            // getJSONArray throws when "hsry" is missing, which lands in the catch
                            // below before anything has been cleared.
                            JSONArray jsonArray = jsonObject.getJSONArray("hsry");
                            if (posiVos!=null){
                                posiVos.clear();
                            }
                            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.ic_pos_bus);
                            // Removes all markers from the map before new ones are added. The list
                            // is cleared just above, so both views are rebuilt from this reply.
                            huaweiMap.clear();
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject obj = jsonArray.getJSONObject(i);
                                // Each get call throws JSONException when its key is missing. The
                                // loop then stops, and the entries and markers added before that
                                // point stay and are shown by the catch block.
                                int id1 = obj.getInt("id");
                                String realName = obj.getString("realname");
                                String mobile = obj.getString("tel");
                                double latitude1 = obj.getDouble("lat");
                                double longitude1 = obj.getDouble("lng");
                                String address = obj.getString("addr");
                                String remarkImg = obj.getString("remarkimg");
                                // Distance is measured from the static fix as it stands when the
                                // reply arrives, not when the request was sent.
                                LatLng point1 = new LatLng(latitude, longitude);
                                LatLng point2 = new LatLng(latitude1, longitude1);
                                double distance = DistanceCalculator.computeDistanceBetween(point1, point2);
                                // Formats with at least one integer digit and exactly two
                                // decimals; for example 1234.5678 becomes "1234.57" and 0.5
                                // becomes "0.50".
                                DecimalFormat df = new DecimalFormat("######0.00");
                                MapPosiVo posiVo = new MapPosiVo();
                                posiVo.setId(id1);
                                posiVo.setLng(longitude1);
                                posiVo.setLat(latitude1);
                                posiVo.setAddr(address);
                                posiVo.setDistance(df.format(distance));
                                // org.json turns a JSON null into the text "null", so that text is
                                // handled like an empty name and replaced by the default label.
                                if(!TextUtils.isEmpty(realName) && !"null".equals(realName)){
                                    posiVo.setRealname(realName);
                                }else{
                                    posiVo.setRealname("回收人员");
                                }
                                posiVo.setRemarkimg(remarkImg);
                                posiVo.setTel(mobile);
                                // All markers share the single icon descriptor created before the
                                // loop.
                                MarkerOptions options = new MarkerOptions().position(point2)
                                        .zIndex(9).draggable(true).icon(bitmapDescriptor);
                                Marker marker = huaweiMap.addMarker(options);
                                // The same MapPosiVo instance goes into the marker tag and into
                                // the list, which lets row taps find their marker by reference
                                // equality.
                                marker.setTag(posiVo);
                                markers.add(marker);
                                posiVos.add(posiVo);
                            }

                            // Collections.sort is stable and this comparator ranks only null
                            // entries. Entries built in the loop are never null, so they keep the
                            // order the server sent them in.
                            Collections.sort(posiVos, new Comparator() {
                                @Override
                                public int compare(Object o1, Object o2) {
                                    MapPosiVo pos1 = (MapPosiVo) o1;
                                    MapPosiVo pos2 = (MapPosiVo) o2;
                                    if (pos1 == null && pos2 == null) {
                                        return 0;
                                    }
                                    if (pos1 == null) {
                                        return -1;
                                    }
                                    if (pos2 == null) {
                                        return 1;
                                    }
                                    return 0;
                                }
                            });
                            listAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            // Shows whatever entries were added before the parse error.
                            listAdapter.notifyDataSetChanged();
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mSfData != null){
                            mSfData.setRefreshing(false);
                        }
                        if (huaweiMap != null){
                            huaweiMap.clear();
                        }
                    }

                });
    }

    //定位のLocationSourceを実装する。
    private class MapLocationSource implements LocationSource {
        /**
         * Set by activate when the map enables its location layer; pushLocation forwards fixes to
         * it, so it depends on the map having activated this source first.
         */
        private OnLocationChangedListener changeListener;

        @Override
        public void activate(OnLocationChangedListener onLocationChangedListener) {
            changeListener = onLocationChangedListener;
        }

        @Override
        public void deactivate() {
        }

        /**
         * Wraps a coordinate pair in a platform Location with a fixed accuracy of 200 and hands it
         * to the map, which draws the my-location marker there.
         */
        public void pushLocation(double lat, double lng) {
            Location location = new Location("Provider");
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setAccuracy(200.0f);
            changeListener.onLocationChanged(location);
        }
    }

    /**
     * Bound to one entry, not to a marker. Callers create a new adapter for the tapped entry and
     * install it just before calling showInfoWindow, so the window shows that entry.
     */
    private class MapInfoWindowAdapter implements HuaweiMap.InfoWindowAdapter {
        private View infoView;
        private MapPosiVo posiVo;
        private String type;
        public MapInfoWindowAdapter(MapPosiVo posiVo) {
            this.posiVo = posiVo;
            this.type = type;
            // The popup view is inflated once per adapter and rebound on every request.
            infoView = LayoutInflater.from(PeopleMapListActivity.this).inflate(R.layout.map_pop_layout, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            bindInfoWindow(marker);
            return infoView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            bindInfoWindow(marker);
            return infoView;
        }

        /**
         * Ignores the marker argument and binds from the captured entry: name with a default
         * label, scrolling address, and the navigate and dial buttons.
         */
        private void bindInfoWindow(Marker marker){
            TextView tvName = (TextView) infoView.findViewById(R.id.tv_title);
            // Treats empty, null and the text "null" alike, as the list parsing does.
            if(!TextUtils.isEmpty(posiVo.getRealname()) && posiVo.getRealname()!=null && !posiVo.getRealname().equals("null")){
                tvName.setText(posiVo.getRealname());
            }else{
                tvName.setText("回收人员");
            }
            AutoScrollTextView tvAddressContent = (AutoScrollTextView) infoView.findViewById(R.id.tv_content);
            tvAddressContent.setText(posiVo.getAddr());
            LinearLayout llMapNav = (LinearLayout)infoView.findViewById(R.id.ll_map_nav);
            // The listeners are attached again each time the view is rebound; each one replaces
            // the previous one.
            llMapNav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMapAppChooser(posiVo);
                }
            });

            LinearLayout llMapTel = (LinearLayout)infoView.findViewById(R.id.ll_map_tel);
            llMapTel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callPhone(posiVo.getTel());
                }
            });
        }
    }

    /**
     * Does nothing when startLocationUpdates never ran. The removal itself is asynchronous, and
     * its result is only logged.
     */
    private void stopLocationUpdates() {
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void v) {
                            LogUtil.info("dbg","停止位置更新成功");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            LogUtil.info("dbg","停止位置更新失败");
                        }
                    });
        }
    }


    /**
     * Lists every installed package and checks for an exact package-name match; when the package
     * list is null the check returns false.
     */
    public static boolean isAppInstalled(Context c, String packagename) {
        LogUtil.info("dbg","获取112233445566778899");
        PackageManager pkgManager = c.getPackageManager();
        List<PackageInfo> packageInfos = pkgManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(packagename);
    }

    /**调用高德地图高德地图导航，未安装会启动应用市场搜索高德地图应用*/
    public void navigateByAmap(Context context,MapPosiVo posiVo){
        // When the app is missing, a market page for its package is opened instead.
        if (isAppInstalled(context, "com.autonavi.minimap")) {
            try {
                String realName = posiVo.getRealname();
                String poi = "回收人员";
                if(!TextUtils.isEmpty(realName) && !"null".equals(realName)){
                    poi = realName;
                }
                // The point name is URI-encoded so that spaces or non-ASCII names do not break the
                // query; lat and lon are sent as stored, without conversion.
                Intent intent = Intent.getIntent("androidamap://navi?sourceApplication="+context.getResources().getString(R.string.app_name)+"&poiname="+Uri.encode(poi)+"&lat="+posiVo.getLat()+"&lon="+posiVo.getLng()+"&dev=0");
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            //跳转到应用市场搜索高德地图应用
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            // The market intent is started through AppUtils.startActivitySafely.
            Intent in = new Intent(Intent.ACTION_VIEW, uri);
            AppUtils.startActivitySafely(context, in);
        }
    }

    /**调用百度调用百度地图，未安装会启动应用市场搜索百度地图应用*/
    public void navigateByBaidu(Context context,MapPosiVo posiVo) {
        // The coordinates are converted before they are used; the converted pair is placed into
        // the destination as ds[0], ds[1].
        double[] ds = CoordinateConverter.toBaiduCoordinate(posiVo.getLat(), posiVo.getLng());
        if (isAppInstalled(context, "com.baidu.BaiduMap")) {
            try {
                String realName = posiVo.getRealname();
                String poi = "回收人员";
                if(!TextUtils.isEmpty(realName) && !"null".equals(realName)){
                    poi = realName;
                }
                // Uses the Android intent-URI form, where "#Intent;...;end" sets the scheme and
                // package, so the intent targets only that package.
                Intent intent = Intent.getIntent("intent://map/direction?"
                        //"destination"表示终点位置的字符串
                        + "destination=latlng:" + ds[0] + "," + ds[1] + "|name:" + Uri.encode(poi) +
                        "&mode=driving" +    //导航路线方式
                        "&region=" +         //所在城市
                        "&src="+context.getResources().getString(R.string.app_name)+
                        "#Intent;" +
                        "scheme=bdapp;" +
                        "package=com.baidu.BaiduMap;" +
                        "end");
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }else {
            //跳转到应用市场搜索百度地图应用
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri );
            AppUtils.startActivitySafely(context, intent);
        }
    }

    /**调用腾讯地图导航，未安装会启动应用市场搜索腾讯地图应用*/
    public void navigateByTencent(Context context,MapPosiVo posiVo){
        // From, fromcoord and to are left empty and only the destination coordinate is given. It
        // is built before the install check because only the installed branch uses it.
        String querystring = "routeplan?type=drive" +
                "&from=" + "" +
                "&fromcoord=" + "" +
                "&to=" + "" +
                "&tocoord=" + posiVo.getLat() + "," + posiVo.getLng() +
                "&policy=1";
        String path = "qqmap://map/" + querystring + "&referer="+ context.getResources().getString(R.string.app_name);
        // Intent.parseUri turns the custom-scheme string into a view intent; a malformed string is
        // only logged.
        if (isAppInstalled(context, "com.tencent.map")) {
            try {
                Intent intent = Intent.parseUri(path, 0);
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            //跳转到应用市场搜索腾讯地图应用
            Uri uri = Uri.parse("market://details?id=com.tencent.map");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri );
            AppUtils.startActivitySafely(context, intent);
        }
    }


    /**
     * Records a "call_phone" event, then opens the dialer with the number filled in. ACTION_DIAL
     * does not place the call by itself.
     */
    private void callPhone(String phone){
        EventTracker.trackEvent(this, "call_phone", null, 1);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Restores the map view's own saved state from a nested bundle and requests the map
     * asynchronously; onMapReady fires once the map can be used.
     */
    private void initMapView(Bundle savedInstanceState){
        mapView = (MapView) findViewById(R.id.mMap);
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            // Reads the same "MapViewBundleKey" bundle that onSaveInstanceState writes.
            mapViewBundle = savedInstanceState.getBundle("MapViewBundleKey");
        }
        mapView.onCreate(mapViewBundle);
        mapView.getMapAsync(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reuses an existing nested bundle or creates one, so the map view always saves into the
        // "MapViewBundleKey" entry.
        Bundle mapViewBundle = outState.getBundle("MapViewBundleKey");
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle("MapViewBundleKey", mapViewBundle);
        }
        mapView.onSaveInstanceState(mapViewBundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map view pauses before the activity, mirroring onResume, where the activity resumes
        // first.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the location callback so no late fix reaches this destroyed activity.
        stopLocationUpdates();
        // huaweiMap is set only in onMapReady, so it is null if the map never became ready.
        if (huaweiMap != null) {
            huaweiMap.setMyLocationEnabled(false);
        }
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onMapReady(HuaweiMap huaweiMap) {
        // The map reference is stored before init and location start, since both use it.
        this.huaweiMap = huaweiMap;
        init();
        // Location updates start only once the map exists, because the callback moves the camera
        // right away.
        startLocationUpdates();
    }

    @Override
    public void onRefresh() {
        // Reloads with the last stored fix. It sends no request if no fix has ever been stored.
        initData();
    }

    private void init(){
        // Enables the my-location layer, which activates a location source. moveToLocation later
        // supplies MapLocationSource to it.
        huaweiMap.setMyLocationEnabled(true);
        huaweiMap.setOnMapClickListener(new HuaweiMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

            }
        });

        huaweiMap.setOnMarkerClickListener(new HuaweiMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Every marker on this map is added by initData with a MapPosiVo tag, so the cast
                // holds for those markers.
                MapPosiVo posiVo = (MapPosiVo) marker.getTag();
                moveCameraTo(posiVo.getLat(), posiVo.getLng());
                huaweiMap.setInfoWindowAdapter(new MapInfoWindowAdapter(posiVo));
                marker.showInfoWindow();
                // Returning true marks the click as handled, so only this camera move and info
                // window run.
                return true;
            }
        });

        listAdapter.setItemListener(new MapListAdapter.MapItemListener() {
            @Override
            public void onItemClick(View parent, MapPosiVo posiVo,int pos) {
                // Moves to the entry and installs its info window adapter before searching
                // markers, so a match opens the window for this entry.
                moveCameraTo(posiVo.getLat(), posiVo.getLng());
                huaweiMap.setInfoWindowAdapter(new MapInfoWindowAdapter(posiVo));
                for (int i = 0; i < markers.size(); i++) {
                    Marker marker = markers.get(i);
                    MapPosiVo tagPos = (MapPosiVo) marker.getTag();
                    // Matches by reference, not by value, and stops at the first marker carrying
                    // this exact object.
                    if (posiVo == tagPos) {
                        marker.showInfoWindow();
                        return;
                    }
                }
            }

            @Override
            public void onNavClick(View parent, MapPosiVo posiVo) {
                showMapAppChooser(posiVo);
            }

            @Override
            public void onTelClick(View parent, MapPosiVo posiVo) {
                callPhone(posiVo.getTel());
            }

            @Override
            public void onHeadClick(View parent,ImageView headIv, final MapPosiVo posiVo) {
                    // The cast assumes the head ImageView currently shows a BitmapDrawable; its
                    // bitmap is shown enlarged in ImageDialog.
                    BitmapDrawable bd = (BitmapDrawable) headIv.getDrawable();
                Bitmap bitmap = bd.getBitmap();
                new ImageDialog(PeopleMapListActivity.this,bitmap).show();
            }
        });
    }

    /**
     * Centres on the fix and registers the location source on the map. It then pushes the fix into
     * the map's location layer and removes the location updates.
     */
    private void moveToLocation(double lat, double lng){
        huaweiMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 14));
        huaweiMap.setMyLocationEnabled(true);
        if (locationSource == null) {
            locationSource = new MapLocationSource();
        }
        // The source is installed on each call; the null check below is always true at this point,
        // since the source was just created if it was missing.
        huaweiMap.setLocationSource(locationSource);
        if (locationSource != null) {
            locationSource.pushLocation(lat,lng);
        }
        // Removing the updates here limits the screen to one fix per location start.
        stopLocationUpdates();
    }

    /**
     * Moves without animation to the given point at zoom 14, used for marker and row taps.
     */
    private void moveCameraTo(double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        // 设置地图中心
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                CameraPosition.builder()
                        .target(latLng)
                        .zoom(14)
                        .build());
        huaweiMap.moveCamera(cameraUpdate);
    }

}
