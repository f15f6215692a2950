/*
 * Shows nearby recycling staff as markers on a Baidu map and as a scrolling list, and lets the
 * user navigate to one of them or dial them. A Baidu LocationClient is started in onCreate and
 * again in onResume. It reports a fix to locationListener, which stores it in the static latitude
 * and longitude fields, centres the map and calls initData. initData posts those coordinates to
 * the server, and its callback rebuilds mapPosiList and the map markers together; each marker
 * carries its MapPosiVo in an extra-info Bundle. Tapping a marker or a list row opens the same
 * info window, whose buttons lead to showMapChooser and callPhone, and pull-to-refresh reruns
 * initData with the last stored coordinates.
 */
package com.milevik.qixinginfo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.MapListAdapter;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.dialog.ActionSheetDialog;
import com.milevik.qixinginfo.global.ApiUrls;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.MapPosiVo;
import com.milevik.qixinginfo.util.AppInstallUtil;
import com.milevik.qixinginfo.util.CoordinateConverter;
import com.milevik.qixinginfo.util.LocationUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.AutoScrollTextView;
import com.milevik.qixinginfo.view.ImageDialog;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the back icon and OnRefreshListener for the pull-to-refresh
 * layout.
 */
public class PeopleMapListActivity_beifen extends MPermissionsActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private MapListAdapter mapListAdapter;
    private FullyLinearLayoutManager layoutManager;

    /**
     * Rows behind both the list and the markers; handleResponse clears and refills it on each
     * successful load, so it holds the rows of the latest accepted response.
     */
    private ArrayList<MapPosiVo> mapPosiList;
    private LocationClient locationClient;
    private TextureMapView mapView;
    /**
     * Static, so the last fix outlives this activity instance and is shared with any other
     * instance in the process. 360.0 lies outside the valid latitude and longitude ranges and
     * marks that no fix is held; the failure branch of locationListener resets both fields to it,
     * and initData sends whatever value is stored, the 360.0 included.
     */
    private static double latitude = 360.0;
    private static double longitude = 360.0;
    private TextView addressView;
    BaiduMap baiduMap;
    private ActionSheetDialog actionSheet;
    /**
     * Sheet labels in the fixed order Baidu, Amap, Tencent; showMapChooser relies on this order
     * when it maps a clicked item to a navigation method.
     */
    private List<String> mapAppNames;
    private ImageView mIvBack;
    private SwipeRefreshLayout mSfData;
    private TextView mTvTitle;

    /**
     * Handles each result from locationClient and stops the client at the end whichever branch
     * ran, so every start() in startLocation is followed by one handled result before reporting
     * stops.
     */
    public BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            // A fix counts as usable when its type is none of 62, 63 or 67 and does not lie in 162
            // to 168; for example types 61, 161 and 169 pass, while 162 and 168 go to the failure
            // branch.
            if (62 != location.getLocType()
                    && 63 != location.getLocType()
                    && 67 != location.getLocType()
                    && (161 >= location.getLocType() || location.getLocType() > 168)) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                // The statics are written before updateMyLocation and initData run, because
                // initData reads them both for its request and for each row's distance.
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                LogUtil.i("hxx", "suc location() ==" + location.getLongitude() + "," + location.getLatitude() + "----" + location.toString());
                // 定位成功后，更新我的位置
                if (location != null) {
                    updateMyLocation(latitude, longitude);
                }
                if (addressView != null) {
                    // Joins country, province, city, district, street and street number with no
                    // separators.
                    addressView.setText("当前位置：" + location.getCountry() + location.getProvince() + location.getCity()
                            + location.getDistrict() + location.getStreet() + location.getStreetNumber());
                }

                // moveto Map center LatLon
                LatLng centerLatLng = new LatLng(latitude, longitude);
                // Centres on the fix at a fixed zoom of 14, whereas moveMapTo keeps whatever zoom
                // is current.
                MapStatusUpdate mapstaus = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                        .target(centerLatLng)
                        .zoom(14f)
                        .build());
                baiduMap.setMapStatus(mapstaus);

                // Every usable fix reloads the list, so each resume that restarts location also
                // refreshes the data.
                initData();

                LogUtil.i("hxx", "suc location.String ==" + location.getCountry() + location.getProvince() + location.getCity()
                        + location.getDistrict() + location.getStreet() + location.getStreetNumber());
            } else {
                // A failed fix discards earlier coordinates instead of keeping the previous fix,
                // and skips initData, so the list and markers from an earlier load stay on screen.
                latitude = 360.0;
                longitude = 360.0;
                LogUtil.i("hxx", "fail location.getLocType() ==" + location.getLocType());
                ToastUtil.show(PeopleMapListActivity_beifen.this, "自动定位失败，打开定位可以获得更精确的资源匹配哦");
            }

            if (locationClient != null) {
                locationClient.stop();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView has to run before startLocation, because the listener writes to baiduMap and
        // addressView, which initView assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_map_list_layout_beifen);
        LogUtil.i("hxx--类名:", this.getClass().getSimpleName());
        com.leaf.library.StatusBarUtil.setLightMode(this);
        com.leaf.library.StatusBarUtil.setColor(this, getResources().getColor(R.color.new_main_green));
        initView();

        startLocation();
    }

    private void initView() {
        mapPosiList = new ArrayList<>();
        mapAppNames = new ArrayList<>();
        // Install state is read once here, so the labels keep describing what was installed when
        // the activity was created; the navigate methods check again at tap time through
        // isAppInstalled.
        String isInstallBaidu = AppInstallUtil.isAppInstalled(PeopleMapListActivity_beifen.this, "com.baidu.BaiduMap") ? "百度地图(已安装,直接打开)" : "百度地图(未安装,需先安装)";
        String isInstallGaode = AppInstallUtil.isAppInstalled(PeopleMapListActivity_beifen.this, "com.autonavi.minimap") ? "高德地图(已安装,直接打开)" : "高德地图(未安装,需先安装)";
        String isInstallTenxun = AppInstallUtil.isAppInstalled(PeopleMapListActivity_beifen.this, "com.tencent.map") ? "腾讯地图(已安装,直接打开)" : "腾讯地图(未安装, 需先安装)";

        mapAppNames.add(isInstallBaidu);
        mapAppNames.add(isInstallGaode);
        mapAppNames.add(isInstallTenxun);

        mapView = (TextureMapView) findViewById(R.id.mMap);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        // The title comes from the launching intent's "title" extra.
        mTvTitle.setText(getIntent().getStringExtra("title"));
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);

        mSfData = (SwipeRefreshLayout) findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);  //下拉刷新监听

        addressView = (TextView) findViewById(R.id.tv_address);

        recyclerView = (RecyclerView) findViewById(R.id.rv_map_list);
        layoutManager = new FullyLinearLayoutManager(PeopleMapListActivity_beifen.this);
        // The adapter is built over mapPosiList; handleResponse later clears and refills
        // mapPosiList and then calls notifyDataSetChanged.
        mapListAdapter = new MapListAdapter(PeopleMapListActivity_beifen.this, mapPosiList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mapListAdapter);
        mapListAdapter.notifyDataSetChanged();

        baiduMap = mapView.getMap();
        // Turns on the my-location layer that updateMyLocation feeds; onDestroy turns it off
        // again.
        baiduMap.setMyLocationEnabled(true);

        //for BaiduMapListener
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) { //摁地图空白处
                // Tapping blank map or a map POI closes any open info window.
                baiduMap.hideInfoWindow();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
                baiduMap.hideInfoWindow();
            }
        });
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle bundle = marker.getExtraInfo();
                // Reads back the MapPosiVo that handleResponse stored under "info"; every marker
                // this activity adds gets that extra.
                final MapPosiVo mapPosi = (MapPosiVo) bundle.getSerializable("info");
                //move
                moveMapTo(mapPosi.getLat(), mapPosi.getLng());

                //展示popwindow
                View popView = LayoutInflater.from(PeopleMapListActivity_beifen.this).inflate(R.layout.map_pop_layout, null);
                TextView tvTitle = (TextView) popView.findViewById(R.id.tv_title);
                // Shows the generic label when the name is empty or the literal text "null", the
                // same fallback handleResponse and the navigate methods use.
                if (TextUtils.isEmpty(mapPosi.getRealname()) || mapPosi.getRealname() == null || mapPosi.getRealname().equals("null")) {
                    tvTitle.setText("回收人员");
                } else {
                    tvTitle.setText(mapPosi.getRealname());
                }
                AutoScrollTextView tvContent = (AutoScrollTextView) popView.findViewById(R.id.tv_content);
                tvContent.setText(mapPosi.getAddr());

                LinearLayout llNav = (LinearLayout) popView.findViewById(R.id.ll_map_nav);
                llNav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMapChooser(mapPosi);
                    }
                });
                LinearLayout llTel = (LinearLayout) popView.findViewById(R.id.ll_map_tel);
                llTel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callPhone(mapPosi.getTel());
                    }
                });

                //这个是marker的位置也就是经纬度经转化为屏幕上的像素点
                LatLng latlng = marker.getPosition();
                Projection projection = mapView.getMap().getProjection();
                // The marker position is projected to a screen point and then back to a LatLng,
                // and the info window is anchored at that result with the fixed offset given in
                // the third argument.
                Point p = projection.toScreenLocation(latlng);
                //p点转换为经纬度
                LatLng llInfo = baiduMap.getProjection().fromScreenLocation(p);
                //存放infowindow
                InfoWindow infoWindow = new InfoWindow(popView, llInfo, -47);
                baiduMap.showInfoWindow(infoWindow);
                // Returning true tells the map this click has been handled here.
                return true;
            }
        });

        //for listener
        mapListAdapter.setOnMapItemListener(new MapListAdapter.OnMapItemListener() {
            @Override
            public void onItemClick(View itemView, final MapPosiVo mapPosi, int position) {
                //移动地图
                moveMapTo(mapPosi.getLat(), mapPosi.getLng());

                //展示popwindow
                View popView = LayoutInflater.from(PeopleMapListActivity_beifen.this).inflate(R.layout.map_pop_layout, null);
                TextView tvTitle = (TextView) popView.findViewById(R.id.tv_title);

                if (TextUtils.isEmpty(mapPosi.getRealname()) || mapPosi.getRealname() == null || mapPosi.getRealname().equals("null")) {
                    tvTitle.setText("回收人员");
                } else {
                    tvTitle.setText(mapPosi.getRealname());
                }
                AutoScrollTextView tvContent = (AutoScrollTextView) popView.findViewById(R.id.tv_content);
                tvContent.setText(mapPosi.getAddr());

                LinearLayout llNav = (LinearLayout) popView.findViewById(R.id.ll_map_nav);
                llNav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMapChooser(mapPosi);
                    }
                });
                LinearLayout llTel = (LinearLayout) popView.findViewById(R.id.ll_map_tel);
                llTel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callPhone(mapPosi.getTel());
                    }
                });

                //这个是marker的位置也就是经纬度经转化为屏幕上的像素点
                LatLng latlng = new LatLng(mapPosi.getLat(), mapPosi.getLng());
                Projection projection = mapView.getMap().getProjection();
                Point p = projection.toScreenLocation(latlng);
                //p点转换为经纬度
                LatLng llInfo = baiduMap.getProjection().fromScreenLocation(p);
                //存放infowindow
                InfoWindow infoWindow = new InfoWindow(popView, llInfo, -47);
                baiduMap.showInfoWindow(infoWindow);
            }

            @Override
            public void onNavClick(View view, MapPosiVo mapPosi) {
                showMapChooser(mapPosi);
            }

            @Override
            public void onTelClick(View view, MapPosiVo mapPosi) {
                callPhone(mapPosi.getTel());
            }

            @Override
            public void onImageClick(View view, ImageView imageView, MapPosiVo mapPosi) {
                // Previews the bitmap already shown in the row; the cast needs the row image to
                // hold a BitmapDrawable.
                Bitmap bi = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                ImageDialog imagePreviewDialog = new ImageDialog(PeopleMapListActivity_beifen.this, bi);
                imagePreviewDialog.show();
            }
        });
    }

    /**
     * Builds a fresh sheet on every call, stores it in actionSheet in place of any earlier one,
     * and turns off both back-button and outside-touch cancelling.
     */
    private void showMapChooser(final MapPosiVo posi) {
        //弹出actionsheet，选择地图
        actionSheet = new ActionSheetDialog(PeopleMapListActivity_beifen.this);
        actionSheet.create();
        actionSheet.setCancelable(false);
        actionSheet.setCanceledOnTouchOutside(false);
        // Every item gets an identical listener; only the which value handed to onClick tells the
        // items apart.
        for (int i = 0; i < mapAppNames.size(); i++) {
            actionSheet.addItem(mapAppNames.get(i), ActionSheetDialog.SheetColor.Blue,
                    new ActionSheetDialog.OnItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // which values 1, 2 and 3 go to Baidu, Amap and Tencent, matching the
                            // order in which initView added the labels; any other value does
                            // nothing.
                            switch (which) {
                                case 1:
                                    navigateWithBaidu(PeopleMapListActivity_beifen.this, posi);
                                    break;
                                case 2:
                                    navigateWithAmap(PeopleMapListActivity_beifen.this, posi);
                                    break;
                                case 3:
                                    navigateWithTencent(PeopleMapListActivity_beifen.this, posi);
                                    break;
                            }
                        }
                    });
        }
        actionSheet.show();
    }

    /**
     * Creates the client only once, registering locationListener and the option LocationUtil
     * builds for the "gcj02" coordinate type, but calls start on every call. onCreate and onResume
     * both call it, and the listener stops the client after each result, so each return to the
     * foreground asks for a fresh fix.
     */
    private void startLocation() {
        if (locationClient == null) {
            locationClient = new LocationClient(getApplicationContext());
            locationClient.registerLocationListener(locationListener);
            LocationClientOption mLocationClientOption = LocationUtil.getLocationOption("gcj02");
            locationClient.setLocOption(mLocationClientOption);
        }
        locationClient.start();
    }

    /**
     * Posts the user id, the stored longitude and latitude and a distance of "10" to the zbsjindex
     * endpoint, then rebuilds the list and markers from the reply. It runs from the location
     * listener after a fix and from onRefresh, so before any fix the request carries the 360.0
     * values.
     */
    private void initData() {
        LogUtil.i("hxx", "initData--");
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        params.put("distance", "10");

        ((PostRequest) HttpManager.createFormBuilder().url(ApiUrls.BASE_URL + "zbsjindex"))
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    // A failed request stops the spinner and removes every marker but leaves
                    // mapPosiList and the list rows unchanged.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //刷新layout
                        if (mSfData != null) {
                            mSfData.setRefreshing(false);
                        }
                        if (baiduMap != null) {
                            baiduMap.clear();
                        }
                    }

                    @Override
                    public void onResponse(Object object, int id) {
                        handleResponse((String) object, id);
                    }

                    // The spinner is stopped first so it ends however parsing goes. Only isSuc
                    // equal to 1 changes anything; any other value leaves the list and markers
                    // from the previous load in place.
                    public void handleResponse(String content, int id) {
                        //刷新layout
                        if (mSfData != null) {
                            mSfData.setRefreshing(false);
                        }
                        LogUtil.i("hxx", "bus---map---list---content--" + content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            int isSuc = jsonObject.getInt("isSuc");
                            if (isSuc == 1) {
                                JSONArray list = jsonObject.getJSONArray("hsry");
                                if (mapPosiList != null) {
                                    mapPosiList.clear();
                                }

                                // One icon descriptor is shared by every marker of this load.
                                BitmapDescriptor bitmap = BitmapDescriptorFactory
                                        .fromResource(R.mipmap.ic_pos_bus);

                                // Clearing all overlays before the loop means the markers drawn
                                // afterwards come only from this response, matching the list
                                // cleared just above.
                                baiduMap.clear();
                                for (int i = 0; i < list.length(); i++) {
                                    // These getters throw JSONException on a missing field. The
                                    // catch sits outside the loop, so one bad entry stops
                                    // processing of the rest. Markers already added stay on the
                                    // map, and the list is refreshed but not sorted.
                                    JSONObject obj = list.getJSONObject(i);
                                    int id2 = obj.getInt("id");
                                    String realname = obj.getString("realname");
                                    String tel = obj.getString("tel");
                                    double lat = obj.getDouble("lat");
                                    double lng = obj.getDouble("lng");
                                    String addr = obj.getString("addr");
                                    String remarkimg = obj.getString("remarkimg");

                                    // Distance runs from the stored own position to the row's
                                    // point.
                                    LatLng latLng = new LatLng(latitude, longitude);
                                    LatLng mapLatLng = new LatLng(lat, lng);
                                    double distance = DistanceUtil.getDistance(latLng, mapLatLng);
                                    //decimal format
                                    DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                                    MapPosiVo mapPosi = new MapPosiVo();
                                    mapPosi.setId(id2);
                                    mapPosi.setLng(lng);
                                    mapPosi.setLat(lat);
                                    mapPosi.setAddr(addr);
                                    mapPosi.setDistance(decimalFormat.format(distance));
                                    if (TextUtils.isEmpty(realname) || "null".equals(realname)) {
                                        mapPosi.setRealname("回收人员");
                                    } else {
                                        mapPosi.setRealname(realname);
                                    }
                                    mapPosi.setRemarkimg(remarkimg);
                                    mapPosi.setTel(tel);

                                    //add marker
                                    MarkerOptions options = new MarkerOptions().position(mapLatLng)
                                            .zIndex(9)
                                            .draggable(true)
                                            .icon(bitmap);
                                    // addOverlay returns an Overlay; the cast to Marker holds
                                    // because the options are MarkerOptions.
                                    Marker marker = (Marker) baiduMap.addOverlay(options);

                                    //marker extraInfo
                                    Bundle bundle = new Bundle();
                                    // This extra is how onMarkerClick finds the row behind a
                                    // tapped marker.
                                    bundle.putSerializable("info", mapPosi);
                                    marker.setExtraInfo(bundle);

                                    mapPosiList.add(mapPosi);
                                }

                                // Sorting uses MapPosiVo's own natural ordering and reorders only
                                // the list; the markers already drawn are unaffected.
                                Collections.sort(mapPosiList);
                                mapListAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mapListAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Feeds only latitude and longitude to the my-location layer enabled in initView; no accuracy
     * or direction is set.
     */
    private void updateMyLocation(double lat, double lng) {
        MyLocationData.Builder locData = new MyLocationData.Builder();
        locData.latitude(lat);
        locData.longitude(lng);
        MyLocationData locationData = locData.build();
        baiduMap.setMyLocationData(locationData);
    }

    /**
     * Recentres on the point while reading and reapplying the current zoom, so panning to a row or
     * marker never changes the scale.
     */
    private void moveMapTo(double lat, double lng) {
        //moveto Map center LatLon
        float currZoom = baiduMap.getMapStatus().zoom;
        LatLng centerLatLng = new LatLng(lat, lng);
        MapStatusUpdate mapstaus = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(centerLatLng)
                .zoom(currZoom)
                .build());
        baiduMap.setMapStatus(mapstaus);
    }

    /**
     * Scans every installed package, and on a null package list it returns false. Navigation
     * decides with this method, while the sheet labels come from AppInstallUtil in initView, so
     * the two checks can disagree.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> info = pm.getInstalledPackages(0);
        List<String> packName = new ArrayList<>();
        if (info != null) {
            for (int i = 0; i < info.size(); i++) {
                String pn = info.get(i).packageName;
                packName.add(pn);
            }
        }
        // Matches the package name exactly against the collected names.
        return packName.contains(packagename);
    }

    /**
     * 跳转高德地图
     *
     * @param context
     * @param posi
     */
    public void navigateWithAmap(Context context, MapPosiVo posi) {
        if (isAppInstalled(context, "com.autonavi.minimap")) {
            try {
                String recordman = posi.getRealname();
                if (TextUtils.isEmpty(recordman) || recordman.equals("null")) {
                    recordman = "回收人员";
                }
                // Builds an Amap navigation intent with the app name as source, the URL-encoded
                // name as the POI label, and the stored lat and lon unchanged; if parsing throws,
                // the error is only printed and nothing opens.
                Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=" + context.getResources().getString(R.string.app_name) + "&poiname=" + Uri.encode(recordman) + "&lat=" + posi.getLat() + "&lon=" + posi.getLng() + "&dev=0");
                // Unlike the Baidu and Tencent methods, this starts the activity on this Activity
                // instead of on the passed context.
                startActivity(intent); //启动调用
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {//打开应用商店，下载应用
            // When the app is missing, the store page for its package opens instead of navigation.
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * 跳转百度地图
     *
     * @param context
     * @param posi
     */
    public void navigateWithBaidu(Context context, MapPosiVo posi) {
        // Only the Baidu route passes the stored coordinates through CoordinateConverter.convertCoord. Amap
        // and Tencent use them as they are.
        double[] latlng = CoordinateConverter.toBaiduCoordinate(posi.getLat(), posi.getLng());
        // The converted array is read as latitude at index 0 and longitude at index 1; the
        // conversion runs before the install check, though only the installed branch uses it.
        if (isAppInstalled(context, "com.baidu.BaiduMap")) {
            try {
                double lat = latlng[0];
                double lng = latlng[1];

                String recordman = posi.getRealname();
                if (TextUtils.isEmpty(recordman) || recordman.equals("null")) {
                    recordman = "回收人员";
                }
                // The intent URI names the Baidu package and the bdapp scheme, asks for a driving
                // route to the converted point with the encoded name, and leaves region empty.
                Intent intent = Intent.getIntent("intent://map/direction?" +
                        "destination=latlng:" + lat + "," + lng + "|" +
                        "name:" + Uri.encode(recordman) + "&" +
                        "mode=driving&region=&" +
                        "src=" + context.getResources().getString(R.string.app_name) + "" +
                        "#Intent;" +
                        "scheme=bdapp;" +
                        "package=com.baidu.BaiduMap;" +
                        "end");
                context.startActivity(intent); //启动调用
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {//打开应用商店，下载应用
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转腾讯地图
     *
     * @param context
     * @param posi
     */
    public void navigateWithTencent(Context context, MapPosiVo posi) {
        // Only the destination is filled in: from, fromcoord and to stay empty, and the stored lat
        // and lng go into tocoord unconverted.
        String uriStr = "routeplan?type=drive" + "&from=" + "" + "" + "&fromcoord="
                + "" + "&to=" + "" + "&tocoord=" + (posi.getLat()) + "," + (posi.getLng()) + "&policy=1";
        String url = "qqmap://map/" + uriStr + "&referer=" + context.getResources().getString(R.string.app_name);
        if (isAppInstalled(context, "com.tencent.map")) {
            Intent intent;
            try {
                // With flags 0 and no intent fragment in the string, parseUri yields a VIEW intent
                // whose data is the qqmap URI.
                intent = Intent.parseUri(url, 0);
                context.startActivity(intent);
            } catch (URISyntaxException e) {

                e.printStackTrace();
            }
        } else {
            Uri uri = Uri.parse("market://details?id=com.tencent.map");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    /**
     * Records a call_phone event, then opens the dialer with the number filled in; ACTION_DIAL
     * leaves placing the call to the user.
     */
    private void callPhone(String tel) {
        EventTracker.trackEvent(this, "call_phone", null, 1);

        Intent it = new Intent(Intent.ACTION_DIAL);
        it.setData(Uri.parse("tel:" + tel));
        startActivity(it);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location listener and stops the client before the map view is torn down.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        // The map view follows the activity lifecycle, with onResume, onPause and onDestroy each
        // forwarding to it.
        mapView.onDestroy();
        baiduMap.setMyLocationEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Requests a new fix on every resume, which through the listener also reloads the list.
        startLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, and tapping it closes the activity.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Called when the activity is becoming visible to the user.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Called when the activity is no longer visible to the user, by starting an
     * activity, or finishing the activity.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reloads with the last stored coordinates without asking for a new fix; both the error and
     * response callbacks stop the spinner.
     */
    @Override
    public void onRefresh() {
        //刷新数据
        initData();
    }
}
