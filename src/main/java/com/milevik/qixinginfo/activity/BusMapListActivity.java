/*
 * Shows nearby stations on a Huawei map and in a pull-to-refresh list, and lets the user navigate
 * to a station, phone it, or view its photo once a server check allows it. Once the map is ready,
 * location updates start. Each fix is stored in the static latitude and longitude and triggers
 * initData, which rebuilds mapPosiList and the map markers, tagging each marker with the same
 * MapPosiVo as its list row. Row and info-window taps go through handleMapAction, which stores the
 * station as the navigation bar's tag and asks the server whether payment is needed. If it is, the
 * recharge dialog leads to showPayDialog and createOrder, which read the station back from that
 * tag and hand the order to Alipay or WeChat Pay, so createOrder depends on handleMapAction having
 * run first.
 */
package com.milevik.qixinginfo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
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
import com.milevik.qixinginfo.beans.StringHolder;
import com.milevik.qixinginfo.dialog.ActionSheetDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.MapPosiVo;
import com.milevik.qixinginfo.util.AppInstallUtil;
import com.milevik.qixinginfo.util.AuthResult;
import com.milevik.qixinginfo.util.CoordinateConverter;
import com.milevik.qixinginfo.util.LocationRequestUtil;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.PayResult;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.AutoScrollTextView;
import com.milevik.qixinginfo.view.ImageDialog;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the click listener for views inside its two pay dialogs, the map-ready
 * callback and the pull-to-refresh listener, so all three paths run on the main thread through
 * this one object.
 */
public class BusMapListActivity extends ThemeActivity implements View.OnClickListener, OnMapReadyCallback, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private MapListAdapter mapListAdapter;
    private ArrayList<MapPosiVo> mapPosiList;
    private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";
    private MapView mapView;
    /**
     * 360 is outside the valid latitude range of ±90 and longitude range of ±180, so it marks "no
     * fix yet". Because the fields are static, they outlive this instance, and a later instance
     * starts with the last known fix instead of the marker value.
     */
    private static double latitude = 360, longitude = 360;
    private FusedLocationProviderClient locationClient;
    private LocationRequest locationRequest;
    private TextView addressText;
    private ActionSheetDialog actionSheetDialog;
    private List<String> mapAppNames;
    private SwipeRefreshLayout mSfData;
    /**
     * payDialog is created once in initViews and reused for every recharge prompt, while
     * payWayDialog is replaced by a new Dialog on each showPayDialog call.
     */
    private Dialog payDialog, payWayDialog;
    private FullyLinearLayoutManager layoutManager;
    /**
     * Kept parallel to mapPosiList: initData removes and refills both together, and each marker's
     * tag is the very MapPosiVo object stored in the list.
     */
    List<Marker> markers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView adds content, so this call
        // comes first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_map_list_layout);
        LogUtil.info("hxx--类名:", this.getClass().getSimpleName());
        initViews(savedInstanceState);
        initNavigationBar();
    }

    private void initViews(Bundle savedInstanceState) {
        mapPosiList = new ArrayList<>();
        mapAppNames = new ArrayList<>();
        String baiduAppName, gaodeAppName, gQQAppName;
        // The installed or not-installed labels are fixed when the activity is created. The
        // navigate methods check again at tap time, so a label can disagree with the action if an
        // app is installed or removed while this screen is open.
        baiduAppName = AppInstallUtil.isAppInstalled(BusMapListActivity.this, "com.baidu.BaiduMap") ? "百度地图(已安装,直接打开)" : "百度地图(未安装,需先安装)";
        gaodeAppName = AppInstallUtil.isAppInstalled(BusMapListActivity.this, "com.autonavi.minimap") ? "高德地图(已安装,直接打开)" : "高德地图(未安装,需先安装)";
        gQQAppName = AppInstallUtil.isAppInstalled(BusMapListActivity.this, "com.tencent.map") ? "腾讯地图(已安装,直接打开)" : "腾讯地图(未安装, 需先安装)";
        mapAppNames.add(baiduAppName);
        mapAppNames.add(gaodeAppName);
        mapAppNames.add(gQQAppName);
        mSfData = findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        addressText = findViewById(R.id.tv_address);
        recyclerView = findViewById(R.id.rv_map_list);
        layoutManager = new FullyLinearLayoutManager(this);
        // The adapter keeps a reference to mapPosiList itself; initData clears and refills this
        // same list and then calls notifyDataSetChanged, so the field must not be reassigned to a
        // new list.
        mapListAdapter = new MapListAdapter(this, mapPosiList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mapListAdapter);
        mapListAdapter.notifyDataSetChanged();
        payDialog = new Dialog(BusMapListActivity.this);
        payDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The map loads asynchronously; location updates and the item listener are set up only
        // once onMapReady fires.
        initMap(savedInstanceState);
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        String title = getIntent().getStringExtra("title");
        navigationBar.setCenterText(title, true);
        // Registers this activity for the right-hand navigation bar button; onRightFirst is what
        // runs when it is pressed.
        navigationBar.setOnRightClickListener(this, new int[]{7});
    }

    private void showMapChooser(MapPosiVo posiVo) {
        actionSheetDialog = new ActionSheetDialog(this);
        actionSheetDialog.create();
        actionSheetDialog.setCancelable(false);
        actionSheetDialog.setCanceledOnTouchOutside(false);
        // One sheet entry per label, each with an identical listener that branches on the position
        // it is given.
        for (int i = 0; i < mapAppNames.size(); i++) {
            actionSheetDialog.addItem(mapAppNames.get(i), ActionSheetDialog.SheetColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                @Override
                public void onClick(int pos) {
                    // Positions 1, 2 and 3 go to Baidu, Amap and Tencent, the order in which
                    // initViews added the labels; any other position does nothing.
                    switch (pos) {
                        //百度导航
                        case 1:
                            navigateWithBaidu(BusMapListActivity.this, posiVo);
                            break;
                        //高德导航
                        case 2:
                            navigateWithAmap(BusMapListActivity.this, posiVo);
                            break;
                        //腾讯导航
                        case 3:
                            navigateWithTencent(BusMapListActivity.this, posiVo);
                            break;
                    }
                }
            });
        }
        actionSheetDialog.show();
    }

    private void startLocationUpdates() {
        // The client and request are built only on the first call, so later calls reuse them and
        // register the same callback again.
        if (locationClient == null) {
            locationClient = LocationServices.getFusedLocationProviderClient(BusMapListActivity.this);
            locationRequest = LocationRequestUtil.createLocationRequest(1);
        }
        // Updates are delivered on the main looper so locationCallback can change views and the
        // map directly; onDestroy removes this same callback.
        Task<Void> voidTask =
                locationClient.requestLocationUpdates(locationRequest, locationCallback,
                        Looper.getMainLooper());
        // The success and failure listeners only log; a failure to start updates leaves the
        // coordinates at their previous values and shows nothing to the user.
        voidTask.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtil.info("hxx", "--定位开启成功--");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.info("hxx", "--定位开启失败--");
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringHolder holder) {
        initData();
    }

    private void initData() {
        // Without a fix there is nothing to query, so the refresh spinner is stopped here;
        // otherwise a pull-to-refresh before the first fix would spin indefinitely.
        if (latitude == 360 || longitude == 360) {
            if (mSfData != null) {
                mSfData.setRefreshing(false);
            }
            return;
        }
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        params.put("distance", "10");
        HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "zbsjindex").params(params).build()
                .enqueue(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                String content = (String) response;
                // The spinner is stopped before parsing, so it also stops when the response cannot
                // be parsed.
                if (mSfData != null) {
                    mSfData.setRefreshing(false);
                }
                LogUtil.info("hxx", "bus---map---list---content--" + content);
                try {
                    JSONObject object = new JSONObject(content);
                    String price = "";
                    int isSuc = object.getInt("isSuc");
                    // When isSuc is not 1, the current list and markers are left exactly as they
                    // were.
                    if (isSuc == 1) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        if (mapPosiList != null) {
                            // Cleared in place rather than replaced, because the adapter holds
                            // this same list.
                            mapPosiList.clear();
                        }
                        // Old pins are removed from the map before the new ones are added, so
                        // repeated refreshes do not stack duplicate markers.
                        for (Marker old : markers) {
                            old.remove();
                        }
                        markers.clear();
                        // price and recommend_count are top-level fields of the response and are
                        // copied into every station, which is where showRechargeDialog later reads
                        // them.
                        price = object.getString("price");
                        int recommend_count = object.getInt("recommend_count");
                        // One icon descriptor is shared by every marker of this refresh.
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.ic_bus_map);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            int stationId = obj.getInt("id");
                            String name = obj.getString("realname");
                            String tel = obj.getString("tel");
                            double lat = obj.getDouble("lat");
                            double lng = obj.getDouble("lng");
                            String addr = obj.getString("addr");
                            String img = obj.getString("remarkimg");
                            String paid = obj.getString("paid");
                            // The distance is measured from the last stored fix, not from the
                            // position sent when the request started, although both are the same
                            // unless a new fix arrived in between.
                            LatLng myPosition = new LatLng(latitude, longitude);
                            LatLng stationPosition = new LatLng(lat, lng);
                            //计算与当前位置的距离(单位:米)
                            double distance = DistanceCalculator.computeDistanceBetween(myPosition, stationPosition);
                            // The pattern keeps exactly two decimals with no grouping, so a
                            // distance of 1234.5678 metres is stored as "1234.57" and 0.5 as
                            // "0.50".
                            DecimalFormat df = new DecimalFormat("######0.00");
                            MapPosiVo vo = new MapPosiVo();
                            vo.setId(stationId);
                            vo.setLng(lng);
                            vo.setLat(lat);
                            vo.setAddr(addr);
                            vo.setDistance(df.format(distance));
                            vo.setRealname(name);
                            vo.setRemarkimg(img);
                            vo.setTel(tel);
                            vo.setPrice(price);
                            vo.setRecommend_count(recommend_count);
                            vo.setPaid(paid);
                            mapPosiList.add(vo);
                            //添加图钉
                            MarkerOptions options = new MarkerOptions().position(stationPosition).zIndex(9f).draggable(true).icon(bitmap);
                            // Uses huaweiMap, which onMapReady assigns before it starts the
                            // location updates that first lead here.
                            Marker marker = huaweiMap.addMarker(options);
                            // The tag links the pin back to its row: MapInfoWindowAdapter reads
                            // the station from it, and onItemClick finds the row's marker by
                            // comparing tags.
                            marker.setTag(vo);
                            markers.add(marker);
                        }
                        //空元素排在前面
                        Collections.sort(mapPosiList, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                return compareMapPosi((MapPosiVo) o1, (MapPosiVo) o2);
                            }

                            public int compareMapPosi(MapPosiVo obj1, MapPosiVo obj2) {
                                if (obj1 == null && obj2 == null) {
                                    return 0;
                                }
                                if (obj1 == null) {
                                    return -1;
                                }
                                if (obj2 == null) {
                                    return 1;
                                }
                                return 0;
                            }
                        });
                        mapListAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A parse error can stop the loop partway through, leaving the rows and
                    // markers built so far; notifying keeps the list view in step with that state.
                    mapListAdapter.notifyDataSetChanged();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error only the spinner is stopped; the previous list and markers
                // stay on screen.
                if (mSfData != null) {
                    mSfData.setRefreshing(false);
                }
            }
        });
    }

    private void centerOnLocation(double lat, double lng) {
        // Zoom level 14 is the same level used by moveCameraTo and locationCallback.
        huaweiMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 14));

        if (locationSource == null) {
            // The source is created lazily on the first fix and then reused; it is passed to the
            // map again on every call.
            locationSource = new MapLocationSource();
        }
        huaweiMap.setLocationSource(locationSource);

        if (locationSource != null) {
            // The fix reaches the map only once the map has called activate on the source.
            locationSource.updateLocation(lat, lng);
        }
    }

    /**
     * 根据经纬度移动视角
     */
    private void moveCameraTo(double lat, double lon) {
        LatLng pin = new LatLng(lat, lon);
        //moveCamera
        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(CameraPosition.builder().target(pin).zoom(14).build());
        huaweiMap.moveCamera(cu);
    }

    /**
     * 根据包名判断app是否已经安装
     *
     * @param context     上下文
     * @param packageName 需要判断的包名
     * @return boolean true：已安装     false：未安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        LogUtil.info("hxx", "获取112233445566778899");
        // Builds the name list from getInstalledPackages and checks membership; a null package
        // list gives an empty list and therefore false.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> installPackages = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (installPackages != null) {
            for (int i = 0; i < installPackages.size(); i++) {
                String pn = installPackages.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * 调用高德地图导航
     */
    public void navigateWithAmap(Context context, MapPosiVo posiVo) {
        // Checked again at tap time, independent of the label chosen in initViews.
        if (isAppInstalled(context, "com.autonavi.minimap")) {
            try {
                String name = posiVo.getRealname();
                // A JSON null read with getString arrives as the text "null", so that string is
                // treated like an empty name and replaced by the default label.
                if (TextUtils.isEmpty(name) || name.equals("null")) {
                    name = "回收站";
                }
                // Only the name is URI-encoded, so spaces or ampersands in it cannot break the
                // query string; the coordinates are passed unchanged.
                Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=" + context.getResources().getString(R.string.app_name) +
                        "&poiname=" + Uri.encode(name) + "&lat=" + posiVo.getLat() + "&lon=" + posiVo.getLng() + "&dev=0");
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            //未安装,跳转市场下载页面
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // When Amap is missing, the store page for it is opened through startActivitySafely
            // instead of failing.
            AppUtils.startActivitySafely(context, intent);
        }
    }

    /**
     * 调用百度地图导航
     */
    public void navigateWithBaidu(Context context, MapPosiVo posiVo) {
        // The coordinates are converted before the install check, even when only the store page
        // will be opened. Element 0 is used as latitude and element 1 as longitude, in that order
        // after "latlng:".
        double[] bdCoordinate = CoordinateConverter.toBaiduCoordinate(posiVo.getLat(), posiVo.getLng());
        if (isAppInstalled(context, "com.baidu.BaiduMap")) {
            try {
                String name = posiVo.getRealname();
                if (TextUtils.isEmpty(name) || name.equals("null")) {
                    name = "回收站";
                }
                // An intent: URI with a #Intent;...;end suffix is parsed by Intent.getIntent into
                // an intent with the bdapp scheme, addressed to the Baidu Maps package.
                String sb = "intent://map/direction?" +
                        "destination=latlng:" + bdCoordinate[0] + "," + bdCoordinate[1] + "|name:" + Uri.encode(name) +        //终点
                        "&mode=driving" +          //导航路线方式
                        "&region=" +
                        "&src=" + context.getResources().getString(R.string.app_name) + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";

                Intent intent = Intent.getIntent(sb);
                context.startActivity(intent); //启动调用

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            //未安装
            //市场下载
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            AppUtils.startActivitySafely(context, intent);
        }
    }

    /**
     * 调用腾讯地图导航
     */
    public void navigateWithTencent(Context context, MapPosiVo posiVo) {
        // Only the destination coordinates are filled in, in latitude,longitude order; the station
        // name is not sent to Tencent Maps.
        String routePlan = "routeplan?type=drive&from=&fromcoord=&to=&tocoord=" + posiVo.getLat() + "," + posiVo.getLng() + "&policy=1";
        String lujing = "qqmap://map/" + routePlan + "&referer=" + context.getResources().getString(R.string.app_name);
        if (isAppInstalled(context, "com.tencent.map")) {
            try {
                // parseUri with flag 0 reads lujing as a plain URI, yielding a view intent for the
                // qqmap scheme.
                Intent intent = Intent.parseUri(lujing, 0);
                context.startActivity(intent); // 启动导航
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            Uri uri = Uri.parse("market://details?id=com.tencent.map");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            AppUtils.startActivitySafely(context, intent);
        }
    }

    private void callPhone(String tel) {
        //统计
        EventTracker.trackEvent(this, "call_phone", null, 1);
        // ACTION_DIAL only opens the dialer with the number filled in, so the user still confirms
        // the call and no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + tel);
        intent.setData(data);
        startActivity(intent);
    }

    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.mMap);
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            // Reads the nested bundle that onSaveInstanceState stored under MAPVIEW_BUNDLE_KEY; on
            // a fresh start it stays null.
            mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY);
        }
        mapView.onCreate(mapViewBundle);
        // getMapAsync leads to onMapReady, where location updates and the list listener are
        // started.
        mapView.getMapAsync(this);
    }

    private MapLocationSource locationSource;

    @Override
    public void onStart() {
        super.onStart();
        // The MapView has to receive every activity lifecycle call; the overrides from here to
        // onSaveInstanceState pass each one on.
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            // Stops the callback after the activity is destroyed, since it would otherwise keep
            // moving this activity's map and sending requests.
            locationClient.removeLocationUpdates(locationCallback);
        }
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reuses a nested bundle if one already exists, so the map's state is kept under its own
        // key and initMap can find it again.
        Bundle mapViewBundle = outState.getBundle(MAPVIEW_BUNDLE_KEY);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(MAPVIEW_BUNDLE_KEY, mapViewBundle);
        }
        mapView.onSaveInstanceState(mapViewBundle);
    }

    @Override
    public void onRightFirst() {
        if (payDialog != null) {
            payDialog.dismiss();
        }
        // The recharge dialog is closed before switching screens so it is not left open behind the
        // new activity.
        startActivity(new Intent(this, MyPayBusMapListActivity.class));
    }

    @Override
    public void onClick(View v) {
        // These ids belong to views in the recharge and pay-way dialogs, which register this
        // activity as their listener.
        switch (v.getId()) {
            case R.id.tv_wel_bus:
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                startActivity(new Intent(BusMapListActivity.this, WelBusAuthActivity.class));
                break;
            case R.id.tv_to_pay:
                // The recharge dialog is closed before the pay-way dialog opens, so only one of
                // them is on screen.
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                showPayDialog("26");
                break;
            case R.id.iv_cancel:
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                break;
            case R.id.iv_pop_cancel:
                if (payWayDialog != null) {
                    payWayDialog.dismiss();
                }
                break;
        }
    }

    private void showPayDialog(String productId) {
        // A fresh view is inflated on every call, so the remark field starts empty each time.
        View payRootView = LayoutInflater.from(this).inflate(R.layout.dialog_pay_way_layout, null);
        EditText et_leave_word = payRootView.findViewById(R.id.et_leave_word);
        ImageView iv_pop_cancel = payRootView.findViewById(R.id.iv_pop_cancel);
        iv_pop_cancel.setOnClickListener(this);
        LinearLayout ll_pay_qq = payRootView.findViewById(R.id.ll_pay_qq);
        // ll_pay_qq creates a WeChat-type order and ll_pay_ali an Alipay one; the remark is read
        // at the moment of the tap.
        ll_pay_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder(PAY_TYPE_WECHAT, productId, et_leave_word.getText().toString());
            }
        });
        LinearLayout ll_pay_ali = payRootView.findViewById(R.id.ll_pay_ali);
        ll_pay_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder(PAY_TYPE_ALIPAY, productId, et_leave_word.getText().toString());
            }
        });
        // Stored in the field so that createOrder and the iv_pop_cancel button dismiss this newest
        // dialog.
        payWayDialog = new Dialog(BusMapListActivity.this);
        //去除标题
        payWayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window payWay = payWayDialog.getWindow();
        WindowManager.LayoutParams lp = payWay.getAttributes();
        payWay.setGravity(Gravity.CENTER);
        payWay.setAttributes(lp);
        payWay.setBackgroundDrawable(new BitmapDrawable());
        payWayDialog.show();
        payWay.setContentView(payRootView);
    }

    private void createOrder(int payType, String productId, String remark) {
        if (payWayDialog != null) {
            // The pay-way dialog closes as soon as a method is chosen, before either request has
            // answered.
            payWayDialog.dismiss();
        }
        Map<String, String> params = new HashMap<>();
        params.put("productId", productId);
        // Step one fetches the product's price details by productId; step two posts them as an
        // order.
        HttpManager
                .createFormBuilder()
                .url(ApiConfig.ORDER_BASE_URL + "Urlapi/getProductPayInfo")
                .params(params)
                .build()
                .enqueue(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                String content = (String) response;
                LogUtil.info("hxx", "content == " + content);
                try {
                    JSONObject object = new JSONObject(content);
                    boolean suc = object.getBoolean("suc");
                    // If suc is false, the server's msg is shown and no order is created.
                    if (suc) {
                        JSONObject obj = object.getJSONObject("obj");
                        Map<String, String> params2 = new HashMap<>();
                        Map<String, String> extra = new HashMap<>();
                        // The station comes from the navigation bar's tag, which handleMapAction
                        // set when the paid action was requested.
                        extra.put("fmId", String.valueOf(((MapPosiVo) navigationBar.getTag()).getId()));
                        params2.put("memberId", UserManager.getInstance().getUser().getUserId());
                        // Amount, goods fields and seller are copied from the first response
                        // rather than computed here, so the order matches what the server quoted.
                        params2.put("amount", obj.getString("amount"));
                        params2.put("payType", String.valueOf(payType));
                        params2.put("orderType", obj.getString("orderType"));
                        params2.put("remark", remark);
                        params2.put("goodId", obj.getString("goodId"));
                        params2.put("goodName", obj.getString("goodName"));
                        params2.put("goodPrice", obj.getString("goodPrice"));
                        params2.put("number", obj.getString("number"));
                        params2.put("sellerId", obj.getString("sellerId"));
                        // extra travels as a JSON string inside the order, for example
                        // {"fmId":"12"} for station id 12.
                        params2.put("extra", JSON.toJSONString(extra));
                        params2.put("extra", JSON.toJSONString(extra));
                        // This second request is sent with the JSON builder, whereas the first one
                        // was form-encoded.
                        HttpManager
                                .createJsonBuilder()
                                .url(ApiConfig.ORDER_BASE_URL + "Urlapi/setOrderInfo")
                                .params(params2)
                                .build()
                                .enqueue(new ResultCallback() {
                            @Override
                            public void onResponse(Object response, int id) {
                                String con = (String) response;
                                LogUtil.info("hxx", "con==" + con);
                                try {
                                    JSONObject object = new JSONObject(con);
                                    boolean suc1 = object.getBoolean("suc");
                                    if (suc1) {
                                        String payTypeStr = object.getString("payType");
                                        // The branch follows the payType the server returns, not
                                        // the local payType argument; any value other than 1 or 2
                                        // does nothing.
                                        int payTypeNum = Integer.parseInt(payTypeStr);
                                        switch (payTypeNum) {
                                            case PAY_TYPE_ALIPAY:
                                                // For Alipay, obj is a ready-made order string
                                                // handed to the SDK as is.
                                                String resp = object.getString("obj");
                                                //调用支付宝支付
                                                startAlipayPay(resp);
                                                break;
                                            case PAY_TYPE_WECHAT:
                                                // For WeChat, obj is an object whose fields fill the
                                                // PayReq.
                                                JSONObject jsonObj = object.getJSONObject("obj");
                                                //调用微信支付
                                                String appId = jsonObj.getString("appid");
                                                String partnerid = jsonObj.getString("partnerid");
                                                String prepayid = jsonObj.getString("prepayid");
                                                String packagee = jsonObj.getString("package");
                                                String sign = jsonObj.getString("sign");
                                                String noncestr = jsonObj.getString("noncestr");
                                                // Read as a long and turned into its decimal text,
                                                // because PayReq stores the timestamp as a String.
                                                String timestamp = String.valueOf(jsonObj.getLong("timestamp"));
                                                startWechatPay(appId, partnerid, prepayid, packagee, sign, noncestr, timestamp);
                                                break;
                                        }
                                    } else {
                                        String msg = object.getString("msg");
                                        ToastUtil.show(BusMapListActivity.this, msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.show(BusMapListActivity.this, "网络异常，请稍后重试");
                            }
                        });
                    } else {
                        String msg = object.getString("msg");
                        ToastUtil.show(BusMapListActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(BusMapListActivity.this, "网络异常，请稍后重试");
            }
        });
    }

    /**
     * These values are compared with the payType returned by setOrderInfo, so they must match the
     * server's numbering: 1 for WeChat and 2 for Alipay.
     */
    private final static int PAY_TYPE_ALIPAY = 2;
    private final static int PAY_TYPE_WECHAT = 1;

    /**
     * 微信支付
     */
    private void startWechatPay(String appId, String partnerid, String prepayid, String packagee, String sign, String noncestr, String timestamp) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        //判断微信是否安装
        if (!api.isWXAppInstalled()) {
            // If WeChat is missing, only a toast is shown; the order already created on the server
            // is left untouched.
            ToastUtil.show(BusMapListActivity.this, "请安装微信客户端");
            return;
        }
        //2.注册APP
        api.registerApp(appId);
        //3.发起支付
        PayReq request = new PayReq();
        // Every PayReq field comes from the server response; nothing is signed or computed on the
        // device.
        request.appId = appId;
        request.partnerId = partnerid;
        request.prepayId = prepayid;
        request.packageValue = packagee;
        request.nonceStr = noncestr;
        request.timeStamp = timestamp;
        request.sign = sign;
        // sendReq only hands the request to WeChat; no result comes back to this method.
        api.sendReq(request);
    }


    public void startAlipayPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the user leaves the Alipay flow, which is why this runs on
                // its own thread.
                PayTask alipay = new PayTask(BusMapListActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtil.info("msp", result.toString());

                Message msg = new Message();
                // what = 1 selects the payment branch of mHandler, which turns the result into a
                // toast on the main thread.
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it. This field is set
     * up while the activity is constructed on the main thread, so handleMessage can show toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // The raw result map is wrapped in PayResult; only resultStatus decides
                    // between the success and failure toast.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus为9000代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.show(BusMapListActivity.this, "支付成功");
                    } else {
                        ToastUtil.show(BusMapListActivity.this, "支付失败");
                    }
                    break;
                }
                case 2: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // resultStatus为“9000”且result_code为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtil.show(BusMapListActivity.this, "授权成功\n"
                                + String.format("authCode:%s", authResult.getAuthCode()));

                    } else {
                        // 其他状态值则为授权失败
                        ToastUtil.show(BusMapListActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // Pull-to-refresh runs the same load as a new fix; without a fix it only stops the
        // spinner.
        initData();
    }

    public void handleMapAction(final MapPosiVo posiVo, final int type, final ImageView iv) {
        // Set before the request, so the station is in place by the time the user reaches
        // createOrder through the recharge dialog.
        navigationBar.setTag(posiVo);
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        params.put("fmId", posiVo.getId() + "");
        HttpManager
                .createFormBuilder()
                .url(ApiConfig.BASE_URL + "zbsjcall")
                .params(params)
                .build()
                .enqueue(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                String content = (String) response;
                LogUtil.info("hxx", "left_num----" + content);
                try {
                    JSONObject object = new JSONObject(content);
                    int isSuc = object.getInt("isSuc");
                    String msg = object.getString("msg");
                    // When isSuc is not 1, the server's msg is shown and no action is taken.
                    if (isSuc == 1) {
                        int need_money = object.getInt("need_money");
                        // need_money of 0 allows the action right away; any other value opens the
                        // recharge dialog instead.
                        if (need_money == 0) {
                            switch (type) {
                                //查询方位
                                case 1:
                                    showMapChooser(posiVo);
                                    break;
                                //打电话
                                case 2:
                                    callPhone(posiVo.getTel());
                                    break;
                                //查看照片
                                default:
                                    // Reached for type 3 and any other unlisted type, so the
                                    // caller must pass an ImageView holding a BitmapDrawable; only
                                    // onHeadClick does so.
                                    BitmapDrawable drawable = (BitmapDrawable) iv.getDrawable();
                                    Bitmap bitmap = drawable.getBitmap();
                                    new ImageDialog(BusMapListActivity.this, bitmap).show();
                                    break;
                            }
                        } else {
                            //弹出支付购买项
                            showRechargeDialog(posiVo);
                        }
                    } else {
                        ToastUtil.show(BusMapListActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });

    }

    private void showRechargeDialog(MapPosiVo posiVo) {
        // Inflated fresh on every call; its three buttons report to this activity's onClick.
        View payRootView = LayoutInflater.from(this).inflate(R.layout.dialog_map_pay_layout, null);
        TextView tv_wel_bus = payRootView.findViewById(R.id.tv_wel_bus);
        tv_wel_bus.setOnClickListener(this);
        TextView tv_to_pay = payRootView.findViewById(R.id.tv_to_pay);
        tv_to_pay.setOnClickListener(this);
        ImageView iv_cancel = payRootView.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(this);
        TextView tv_pop_tips = payRootView.findViewById(R.id.tv_pop_tips);
        // The tip joins the station's recommend_count and price; with 3 and "1" it reads as three
        // free nearby stations per successful referral and 1 yuan per station viewed.
        tv_pop_tips.setText("1.凡成功推荐一个回收站可免费查看" + posiVo.getRecommend_count() + "个周边回收站\n" +
                "2.查看一个回收站" + posiVo.getPrice() + "元");
        // Reuses the single payDialog from initViews, replaces its content each time, and calls
        // show only if it is not already showing.
        Window payWay = payDialog.getWindow();
        WindowManager.LayoutParams lp = payWay.getAttributes();
        payWay.setGravity(Gravity.CENTER);
        payWay.setAttributes(lp);
        payWay.setBackgroundDrawable(new BitmapDrawable());
        payDialog.setCanceledOnTouchOutside(false);
        if (!payDialog.isShowing()) {
            payDialog.show();
        }
        payWay.setContentView(payRootView);
    }

    @Override
    public void onMapReady(HuaweiMap map) {
        LogUtil.info("hxx", "onMapReady地图加载成功");
        // Assigned before startLocationUpdates and init, since both the location callback and the
        // item listener use the map.
        huaweiMap = map;
        huaweiMap.setMyLocationEnabled(false);
        startLocationUpdates();
        init();
    }

    HuaweiMap huaweiMap;

    private void init() {
        // The listener is installed only after the map exists, because onItemClick moves the
        // camera and sets the info window adapter.
        mapListAdapter.setItemListener(new MapListAdapter.MapItemListener() {
            @Override
            public void onItemClick(View v, MapPosiVo posiVo, int position) {
                moveCameraTo(posiVo.getLat(), posiVo.getLng());
                // A new adapter is set on every click. It reads the station from the tag of the
                // marker it is given.
                huaweiMap.setInfoWindowAdapter(new MapInfoWindowAdapter(posiVo));
                //显示其labelView
                for (int i = 0; i < markers.size(); i++) {
                    Marker marker = markers.get(i);
                    MapPosiVo tag = (MapPosiVo) marker.getTag();
                    // Reference equality is enough here, because initData stores the same
                    // MapPosiVo object in both the list and the marker tag.
                    if (posiVo == tag) {
                        marker.showInfoWindow();
                        break;
                    }
                }
            }

            @Override
            public void onNavClick(View v, MapPosiVo posiVo) {
                handleMapAction(posiVo, 1, null);
            }

            @Override
            public void onTelClick(View v, MapPosiVo posiVo) {
                handleMapAction(posiVo, 2, null);
            }

            @Override
            public void onHeadClick(View v, ImageView iv, MapPosiVo posiVo) {
                handleMapAction(posiVo, 3, iv);
            }
        });
    }

    /**
     * 实现InfoWindowAdapter指定显示标记信息视图的地图
     */
    private class MapInfoWindowAdapter implements HuaweiMap.InfoWindowAdapter {
        /**
         * One view is inflated per adapter and refilled for whichever marker is being drawn.
         */
        private View infoView;
        private MapPosiVo posiVo;
        private String type;

        MapInfoWindowAdapter(MapPosiVo posiVo) {
            this.posiVo = posiVo;
            // type is assigned from itself and is not read anywhere in this adapter.
            this.type = type;
            infoView = LayoutInflater.from(BusMapListActivity.this).inflate(R.layout.map_pop_layout, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            // getInfoContents and getInfoWindow both refill and return the same view, so the same
            // layout is produced whichever one the map calls.
            fillInfoWindow(marker);
            return infoView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            fillInfoWindow(marker);
            return infoView;
        }

        /**
         * Helper method for filling information in an info window view
         */
        private void fillInfoWindow(Marker marker) {
            // posiVo is overwritten with the marker's tag, so what is shown follows the marker
            // being drawn rather than the station passed to the constructor.
            posiVo = (MapPosiVo) marker.getTag();
            TextView tv_title = infoView.findViewById(R.id.tv_title);
            if (TextUtils.isEmpty(posiVo.getRealname()) || posiVo.getRealname() == null || posiVo.getRealname().equals("null")) {
                tv_title.setText("回收站");
            } else {
                tv_title.setText(posiVo.getRealname());
            }
            AutoScrollTextView tv_content = infoView.findViewById(R.id.tv_content);
            tv_content.setText(posiVo.getAddr());
            LinearLayout ll_map_nav = infoView.findViewById(R.id.ll_map_nav);
            // The listeners read the posiVo field when clicked, which by then holds the most
            // recently filled marker's station.
            ll_map_nav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleMapAction(posiVo, 1, null);
                }
            });
            LinearLayout ll_map_tel = infoView.findViewById(R.id.ll_map_tel);
            ll_map_tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleMapAction(posiVo, 2, null);
                }
            });
        }
    }

    public LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult != null) {
                // A non-null result is treated as a fix, and getLastHWLocation is read for every
                // value used below.
                LatLng latLng = new LatLng(locationResult.getLastHWLocation().getLatitude(), locationResult.getLastHWLocation().getLongitude());
                latitude = locationResult.getLastHWLocation().getLatitude();
                longitude = locationResult.getLastHWLocation().getLongitude();

                // The fix is also written to MmkvCache, so it can be read after this activity is
                // gone.
                MmkvCache.getInstance().setLocation(latitude, longitude);
                LogUtil.info("hxx", "suc location() ==" + locationResult.getLastHWLocation().getLongitude() + "," + locationResult.getLastHWLocation().getLatitude() + "----" + locationResult.getLastHWLocation().toString());
                if (null != addressText) {
                    // The address parts are joined without separators after the first comma, so
                    // the text reads as one run of region names.
                    addressText.setText("当前位置：" + locationResult.getLastHWLocation().getCountryName() + "," + locationResult.getLastHWLocation().getState() + locationResult.getLastHWLocation().getCity() + locationResult.getLastHWLocation().getCounty() + locationResult.getLastHWLocation().getStreet() + locationResult.getLastHWLocation().getFeatureName());
                }
                // Every location update triggers a new station request and a full rebuild of the
                // list and markers.
                initData();

                if (locationResult.getLastHWLocation() != null) {
                    centerOnLocation(latitude, longitude);
                }

                // 将地图移动到指定的纬度和经度,即地图中心。指定放大系数
                LatLng target = new LatLng(latitude, longitude);
                //moveCamera
                CameraUpdate cu = CameraUpdateFactory.newCameraPosition(CameraPosition.builder().target(target).zoom(14).build());
                // Moves the camera to the same point and zoom that centerOnLocation has just set.
                huaweiMap.moveCamera(cu);

                LogUtil.info("hxx", "suc location.String ==" + locationResult.getLastHWLocation().getCountryCode()
                        + "," + locationResult.getLastHWLocation().getCountryName()
                        + "," + locationResult.getLastHWLocation().getState()
                        + "," + locationResult.getLastHWLocation().getCity()
                        + "," + locationResult.getLastHWLocation().getCounty()
                        + "," + locationResult.getLastHWLocation().getStreet()
                        + "," + locationResult.getLastHWLocation().getFeatureName()
                        + "," + locationResult.getLastHWLocation().getPostalCode()
                        + "," + locationResult.getLastHWLocation().getProvider()
                        + "," + locationResult.getLastHWLocation().getLatitude()
                        + "," + locationResult.getLastHWLocation().getLongitude());

            } else {
                // Putting the marker value back makes later refreshes return early until a new fix
                // arrives.
                latitude = 360;
                longitude = 360;
                LogUtil.info("hxx", "定位失败");
                ToastUtil.show(BusMapListActivity.this, "自动定位失败，打开定位可以获得更精确的资源匹配哦");
            }
        }
    };

    /**
     * 为地图提供当前位置的LocationSource
     */
    private class MapLocationSource implements LocationSource {
        private OnLocationChangedListener locationListener;

        @Override
        public void activate(OnLocationChangedListener listener) {
            // Stores the listener the map hands over; updateLocation forwards fixes to it.
            this.locationListener = listener;
        }

        @Override
        public void deactivate() {

        }

        public void updateLocation(double latitude, double longitude) {
            // Builds an android.location.Location from the stored coordinates; only latitude,
            // longitude and the 200-metre accuracy radius are set.
            Location location = new Location("Provider");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAccuracy(200);
            // locationListener is set only by activate, which the map calls after
            // setLocationSource. Until activate has run, the fix is not passed on.
            if (locationListener != null) {
                locationListener.onLocationChanged(location);
            }
        }
    }
}
