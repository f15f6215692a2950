/*
 * Shows nearby stations on a Baidu map and in a list, and puts navigation, calling and photo
 * preview behind a per-station server check that may ask for payment. A single location fix fills
 * the static latitude and longitude, centres the map and calls initData, which rebuilds both the
 * markers and the adapter's list from one server reply; pull-to-refresh and EventBus StringHolder
 * events repeat that load. Marker taps and list-row taps open the same info window, and every
 * action goes through handleMapAction, which stores the station on mTvTitle's tag before asking
 * the server whether it is free. When payment is required, the pay dialog leads to
 * showPayWayDialog and createPayOrder, which read that tag, chain two requests and hand the result
 * to the WeChat SDK or to the Alipay SDK.
 */
package com.milevik.qixinginfo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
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
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.MapListAdapter;
import com.milevik.qixinginfo.dialog.ActionSheetDialog;
import com.milevik.qixinginfo.beans.StringHolder;
import com.milevik.qixinginfo.global.ApiUrls;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.MapPosiVo;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.util.AppInstallUtil;
import com.milevik.qixinginfo.util.AuthResult;
import com.milevik.qixinginfo.util.CoordinateConverter;
import com.milevik.qixinginfo.util.LocationUtil;
import com.milevik.qixinginfo.util.LogUtil;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the title-bar views and for the buttons inside both payment
 * dialogs, all routed through one onClick switch on view id, and as the refresh listener of the
 * swipe layout.
 */
public class BusMapListActivity_beifen extends MPermissionsActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Message.what codes for mHandler; launchAliPay's worker thread posts SDK_PAY_FLAG with the
     * SDK's result map as the message object.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    private TextureMapView mMapView;
    BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    /**
     * The adapter is built with this same list instance, so initData clears and refills it in
     * place and then notifies; assigning a new list here would leave the adapter showing the old
     * one.
     */
    private ArrayList<MapPosiVo> mapPosiList;
    /**
     * Static, so the last fix is shared by every instance and kept while the process lives; 360
     * lies outside any valid latitude or longitude and is the value restored when a fix fails, and
     * initData sends whatever is stored, for example "360.0".
     */
    private static double latitude = 360, longitude = 360;
    private TextView mTvAddress;
    private RecyclerView mRvMapList;
    private MapListAdapter mMapListAdapter;
    private FullyLinearLayoutManager mLayoutManager;
    private ActionSheetDialog mActionSheet;
    /**
     * Created once in initView and reused by every showPayDialog call; each dialog button
     * dismisses it before moving on.
     */
    private Dialog mPayDialog;
    /**
     * Labels are built once in initView in the order Baidu, Amap, Tencent; showMapAppChooser adds
     * them as sheet items in this order.
     */
    private List<String> mMapNames;
    /**
     * Replaced by a new Dialog on each showPayWayDialog call, so it only refers to the most recent
     * pay-way dialog when iv_pop_cancel or createPayOrder dismisses it.
     */
    private Dialog mPayWayDialog;
    private ImageView mIvBack;
    private SwipeRefreshLayout mSfData;
    private TextView mTvMore;
    private TextView mTvTitle;

    /**
     * Built during field initialisation on the main thread with the no-argument constructor, so
     * handleMessage runs on that thread; this lets the Alipay worker thread hand its result over
     * and have the toast shown from the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Message.obj is typed Object, so the map that launchAliPay put there has to
                    // be cast back unchecked before PayResult can read the status out of it.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.show(BusMapListActivity_beifen.this, "支付成功");
                    } else {
                        ToastUtil.show(BusMapListActivity_beifen.this, "支付失败");
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtil.show(BusMapListActivity_beifen.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtil.show(BusMapListActivity_beifen.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with the unregister in onDestroy; onEvent is the subscriber
        // method that makes this class a valid EventBus subscriber.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_bus_map_list_layout_beifen);
        LogUtil.i("hxx--类名:", getClass().getSimpleName());
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.new_main_green));

        // initView must run before startLocation, because the location listener writes to
        // mTvAddress and moves mMapView, and initData uses mBaiduMap and mMapListAdapter, all
        // assigned in initView.
        initView();
        startLocation();
    }

    private void initView() {
        mapPosiList = new ArrayList<>();
        mMapNames = new ArrayList<>();
        String mess1;
        String mess2;
        String mess3;
        // The installed state is read once here, so the labels do not change if a map app is
        // installed or removed while the activity lives; the navigateVia methods check again with
        // isAppInstalled at click time.
        if (AppInstallUtil.isAppInstalled(this, "com.baidu.BaiduMap")) {
            mess1 = "百度地图(已安装,直接打开)";
        } else {
            mess1 = "百度地图(未安装,需先安装)";
        }
        if (AppInstallUtil.isAppInstalled(this, "com.autonavi.minimap")) {
            mess2 = "高德地图(已安装,直接打开)";
        } else {
            mess2 = "高德地图(未安装,需先安装)";
        }
        if (AppInstallUtil.isAppInstalled(this, "com.tencent.map")) {
            mess3 = "腾讯地图(已安装,直接打开)";
        } else {
            mess3 = "腾讯地图(未安装, 需先安装)";
        }
        mMapNames.add(mess1);
        mMapNames.add(mess2);
        mMapNames.add(mess3);
        mMapView = findViewById(R.id.mMap);
        mTvTitle = findViewById(R.id.tv_title);
        // The title comes from the launching intent's "title" extra; if it is missing the view
        // just gets null text. The same view's tag later carries the selected station.
        mTvTitle.setText(getIntent().getStringExtra("title"));
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);

        mTvMore = findViewById(R.id.tv_more);
        mTvMore.setVisibility(View.VISIBLE);
        mTvMore.setText("已缴费");
        mTvMore.setOnClickListener(this);

        mSfData = findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);

        mTvAddress = findViewById(R.id.tv_address);
        mRvMapList = findViewById(R.id.rv_map_list);
        mLayoutManager = new FullyLinearLayoutManager(this);
        // Passing mapPosiList itself ties the rows to the list that initData refills.
        mMapListAdapter = new MapListAdapter(this, mapPosiList);
        mRvMapList.setLayoutManager(mLayoutManager);
        mRvMapList.setAdapter(mMapListAdapter);
        mMapListAdapter.notifyDataSetChanged();

        mBaiduMap = mMapView.getMap();
        // Enabling the my-location layer is what lets the data set in updateMyLocation be drawn on
        // the map.
        mBaiduMap.setMyLocationEnabled(true);
        // Tapping either blank map or a map POI closes any open info window, so only the window of
        // the last tapped station is ever visible this way.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             * @param point 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng point) {
                mBaiduMap.hideInfoWindow();
            }

            /**
             * 地图内 Poi 单击事件回调函数
             * @param mapPoi 点击的 poi 信息
             */
            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
                mBaiduMap.hideInfoWindow();
            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only markers added by initData's loop carry the "info" bundle, and each holds
                // the MapPosiVo that was built for it in that pass.
                Bundle extraInfo = marker.getExtraInfo();
                MapPosiVo info = (MapPosiVo) extraInfo.getSerializable("info");
                moveMapCenter(info.getLat(), info.getLng());
                View view = LayoutInflater.from(BusMapListActivity_beifen.this).inflate(R.layout.map_pop_layout, null);
                TextView tvTitle = view.findViewById(R.id.tv_title);
                // A station whose real name is empty, null or the literal text "null" is titled
                // "回收站" instead; navigateViaAmap and navigateViaBaidu use the same fallback for
                // the destination name.
                if (TextUtils.isEmpty(info.getRealname()) || info.getRealname() == null || info.getRealname().equals("null")) {
                    tvTitle.setText("回收站");
                } else {
                    tvTitle.setText(info.getRealname());
                }
                AutoScrollTextView tvAddr = view.findViewById(R.id.tv_content);
                tvAddr.setText(info.getAddr());
                LinearLayout llNav = view.findViewById(R.id.ll_map_nav);
                llNav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // handleMapAction's second argument picks the action once the server
                        // allows it: 1 shows the map-app chooser, 2 dials the phone, anything else
                        // previews the image, so no ImageView is needed for these two.
                        handleMapAction(info, 1, null);
                    }
                });
                LinearLayout llTel = view.findViewById(R.id.ll_map_tel);
                llTel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleMapAction(info, 2, null);
                    }
                });

                LatLng pt = marker.getPosition();
                // The anchor for the window is found by projecting the marker position to screen
                // pixels and back to map coordinates with the current projection.
                Point pointPop = mMapView.getMap().getProjection().toScreenLocation(pt);//地图经纬度坐标转换为屏幕坐标
                LatLng ll = mBaiduMap.getProjection().fromScreenLocation(pointPop);//屏幕坐标转换回地理坐标
                // The last argument is the InfoWindow's vertical pixel offset from the anchor
                // point, which places the popup relative to the marker icon rather than on the
                // exact coordinate.
                InfoWindow mInfoWindow = new InfoWindow(view, ll, -47);

                //显示InfoWindow
                mBaiduMap.showInfoWindow(mInfoWindow);
                // Returning true marks the marker click as handled, so the map does not apply its
                // own marker-click behaviour on top of this window.
                return true;
            }
        });
        // List rows have no Marker, so onItemClick rebuilds the same popup from the item's own
        // coordinates, while the nav, tel and image buttons in a row call handleMapAction
        // directly.
        mMapListAdapter.setOnMapActionListener(new MapListAdapter.OnMapActionListener() {
            @Override
            public void onItemClick(View view, MapPosiVo info, int position) {
                moveMapCenter(info.getLat(), info.getLng());
                View view1 = LayoutInflater.from(BusMapListActivity_beifen.this).inflate(R.layout.map_pop_layout, null);
                TextView tvTitle = view1.findViewById(R.id.tv_title);
                if (TextUtils.isEmpty(info.getRealname()) || info.getRealname() == null || info.getRealname().equals("null")) {
                    tvTitle.setText("回收站");
                } else {
                    tvTitle.setText(info.getRealname());
                }
                AutoScrollTextView tvAddr = view1.findViewById(R.id.tv_content);
                tvAddr.setText(info.getAddr());
                LinearLayout llNav = view1.findViewById(R.id.ll_map_nav);
                llNav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleMapAction(info, 1, null);
                    }
                });
                LinearLayout llTel = view1.findViewById(R.id.ll_map_tel);
                llTel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleMapAction(info, 2, null);
                    }
                });

                // The anchor is built from the stored lat and lng because a row has no marker
                // position to read.
                LatLng pt = new LatLng(info.getLat(), info.getLng());
                Point pointPop = mMapView.getMap().getProjection().toScreenLocation(pt);//地图经纬度坐标转换为屏幕坐标
                LatLng ll = mBaiduMap.getProjection().fromScreenLocation(pointPop);//屏幕坐标转换回地理坐标
                InfoWindow mInfoWindow = new InfoWindow(view1, ll, -47);

                //显示InfoWindow
                mBaiduMap.showInfoWindow(mInfoWindow);
            }

            @Override
            public void onNavClick(View view, MapPosiVo info) {
                handleMapAction(info, 1, null);
            }

            @Override
            public void onTelClick(View view, MapPosiVo info) {
                handleMapAction(info, 2, null);
            }

            // Only the image path passes the ImageView, because the free-view branch of
            // handleMapAction reads the bitmap from it for the preview dialog.
            @Override
            public void onImageClick(View view, ImageView iv, MapPosiVo info) {
                handleMapAction(info, 3, iv);
            }
        });
        // FEATURE_NO_TITLE has to be requested before any content is set, so it is done once here
        // and showPayDialog later only swaps in the content view.
        mPayDialog = new Dialog(this);
        mPayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    //弹出底部菜单 选择要启动的地图软件
    private void showMapAppChooser(final MapPosiVo info) {
        // A new sheet is built on each call and cannot be dismissed by back or by touching
        // outside, so the user has to pick an item or use whatever close option ActionSheetDialog
        // itself provides.
        mActionSheet = new ActionSheetDialog(BusMapListActivity_beifen.this);
        mActionSheet.create();
        mActionSheet.setCancelable(false);
        mActionSheet.setCanceledOnTouchOutside(false);
        for (int i = 0; i < mMapNames.size(); i++) {
            mActionSheet.addItem(mMapNames.get(i), ActionSheetDialog.SheetColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                @Override
                public void onClick(int which) {
                    // which values 1, 2 and 3 select Baidu, Amap and Tencent respectively,
                    // matching the order of mMapNames; any other value falls through and does
                    // nothing.
                    switch (which) {
                        case 1:
                            navigateViaBaidu(BusMapListActivity_beifen.this, info);
                            break;
                        case 2:
                            navigateViaAmap(BusMapListActivity_beifen.this, info);
                            break;
                        case 3:
                            navigateViaTencent(BusMapListActivity_beifen.this, info);
                            break;
                    }
                }
            });
        }

        mActionSheet.show();
    }

    /**
     * The client and its listener are created and registered only once thanks to the null check,
     * with "gcj02" passed as the coordinate type; onCreate and onResume both call this, and since
     * the listener stops the client after each fix, every start asks for one new fix.
     */
    private void startLocation() {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(getApplicationContext());
            mLocationClient.registerLocationListener(mLocationListener);
            mLocationClient.setLocOption(LocationUtil.getLocationOption("gcj02"));
        }
        mLocationClient.start();
    }

    /**
     * Handles exactly one fix per start: it stops the client at the end of both the failure branch
     * and the success branch.
     */
    public BDLocationListener mLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;
            // The location types 62, 63, 67 and 162 through 168 count as failure: the coordinates
            // go back to 360, a toast explains it, the client stops and initData is not called, so
            // the list and markers keep what the last load showed.
            if (62 == location.getLocType()
                    || 63 == location.getLocType() || 67 == location.getLocType()
                    || (161 < location.getLocType() && 168 >= location.getLocType())) {
                LogUtil.i("hxx", "fail location.getLocType() ==" + location.getLocType());
                latitude = 360;
                longitude = 360;
                ToastUtil.show(BusMapListActivity_beifen.this, "自动定位失败，打开定位可以获得更精确的资源匹配哦");
                if (mLocationClient != null) {
                    mLocationClient.stop();
                }
                return;
            }
            // The static coordinates are stored before updateMyLocation and initData because both
            // the request parameters and each station's distance are computed from them.
            LatLng ptCenter = new LatLng(location.getLatitude(), location.getLongitude());
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            LogUtil.i("hxx", "suc location() ==" + location.getLongitude() + "," + location.getLatitude() + "----" + location.toString());
            // location was already checked against null at the top of the listener, so this block
            // runs for every fix that reaches this line.
            if (location != null) {
                //定位我的位置
                updateMyLocation(latitude, longitude);
            }

            // The address line is the country, province, city, district, street and street number
            // joined with no separators after the fixed prefix.
            if (mTvAddress != null) {
                mTvAddress.setText("当前位置：" + location.getCountry() + location.getProvince() + location.getCity() + location.getDistrict() +
                        location.getStreet() + location.getStreetNumber());
            }

            //定位到当前位置
            LatLng latlng = new LatLng(latitude, longitude);
            // A fresh fix centres the map at zoom 14, unlike moveMapCenter which keeps the current
            // zoom; the server load follows immediately, so every successful fix, including the
            // one from each onResume, reloads the stations.
            MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder().target(latlng).zoom(14f).build());
            mMapView.getMap().setMapStatus(update);

            //定位完成后获取服务器站点信息
            initData();
            LogUtil.i("hxx", "suc location.String ==" + location.getCountry() + location.getProvince() + location.getCity() + location.getDistrict() +
                    location.getStreet() + location.getStreetNumber());

            // Stopping here ends this start cycle; onDestroy also unregisters the listener and
            // stops the client when the activity goes away.
            if (mLocationClient != null) {
                mLocationClient.stop();
            }
        }
    };

    /**
     * Any StringHolder posted on the default bus reloads the stations on the main thread; the
     * event's content is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringHolder event) {
        initData();
    }


    /**
     * Sends the user id, the stored coordinates (360 when no fix has succeeded) and a fixed
     * distance value "10"; the same method serves the first load, refresh and bus events.
     */
    private void initData() {
        String myId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("userId", myId);
        params.put("longitude", String.valueOf(longitude));//经度
        params.put("latitude", String.valueOf(latitude));//纬度
        params.put("distance", "" + 10);

        ((PostRequest) HttpManager.createFormBuilder().url(ApiUrls.BASE_URL + "zbsjindex")).params(params).build().execute(
                new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    // A failed request only stops the refresh spinner; the current list and
                    // markers stay as they were.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mSfData != null) {
                            mSfData.setRefreshing(false);
                        }
                    }

                    // The spinner is stopped before parsing so it also stops when the reply is not
                    // valid JSON.
                    public void handleResponse(String response, int id) {
                        if (mSfData != null) {
                            mSfData.setRefreshing(false);
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int isSuc = jsonObject.getInt("isSuc");
                            // Only isSuc equal to 1 replaces the data; any other value leaves the
                            // previous list and markers untouched.
                            if (isSuc == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                //清除数据
                                if (mapPosiList != null) {
                                    mapPosiList.clear();
                                }
                                // Clearing the map overlays removes the previous pass's markers,
                                // so each load shows only the stations of the current reply.
                                mBaiduMap.clear();
                                // price and recommend_count sit at the top level of the reply and
                                // are copied onto every station, which is how showPayDialog can
                                // read them from whichever station was tapped.
                                String price = jsonObject.getString("price");//推荐的站价格
                                int count = jsonObject.getInt("recommend_count");//推荐站数量
                                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_bus_map);//标记点图标
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject info = jsonArray.getJSONObject(i);
                                    int id_ = info.getInt("id");
                                    String realName = info.getString("realname");//回收站名字
                                    String tel = info.getString("tel");//电话
                                    double lat = info.getDouble("lat");
                                    double lng = info.getDouble("lng");
                                    String addr = info.getString("addr");//地址
                                    String remarkImg = info.getString("remarkimg");//回收图片
                                    String paid = info.getString("paid");//是否已缴费
                                    LatLng start = new LatLng(latitude, longitude);
                                    LatLng end = new LatLng(lat, lng);
                                    //直线距离
                                    double distance = DistanceUtil.getDistance(start, end);
                                    // DistanceUtil returns meters, and this pattern keeps two
                                    // decimals with no grouping, so 1234.567 becomes "1234.57" and
                                    // 0.5 becomes "0.50".
                                    DecimalFormat df = new DecimalFormat("######0.00");
                                    MapPosiVo posiVo = new MapPosiVo();
                                    posiVo.setId(id_);
                                    posiVo.setLng(lng);
                                    posiVo.setLat(lat);
                                    posiVo.setAddr(addr);
                                    posiVo.setDistance(df.format(distance));
                                    posiVo.setRealname(realName);
                                    posiVo.setRemarkimg(remarkImg);
                                    posiVo.setTel(tel);
                                    posiVo.setPrice(price);
                                    posiVo.setRecommend_count(count);
                                    posiVo.setPaid(paid);
                                    mapPosiList.add(posiVo);

                                    // One icon descriptor serves every marker in this pass.
                                    // Markers from earlier loads were cleared before the loop.
                                    MarkerOptions options = new MarkerOptions().position(end).zIndex(9).draggable(true).icon(icon);
                                    Marker marker = (Marker) (mMapView.getMap().addOverlay(options));
                                    Bundle bundle = new Bundle();
                                    // get(i) is the item just built, because the list was cleared
                                    // before the loop and exactly one item is added per iteration;
                                    // each marker gets its bundle before the sort below reorders
                                    // the list.
                                    bundle.putSerializable("info", mapPosiList.get(i));
                                    marker.setExtraInfo(bundle);
                                }
                                //数据填充前排序
                                Collections.sort(mapPosiList);
                                // The sort just above uses MapPosiVo's own ordering; markers are
                                // already bound to their items, so only the row order changes, and
                                // this single notify covers the clear and all the additions.
                                mMapListAdapter.notifyDataSetChanged();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * 更新我的位置图标 就是那个内圆+半透明圆
     *
     * @param lat 纬度坐标
     * @param lng 经度坐标
     */
    private void updateMyLocation(double lat, double lng) {
        //定位我的位置
        MyLocationData.Builder builder = new MyLocationData.Builder();
        // Only the coordinates are set; accuracy and direction are left at the builder's defaults.
        builder.latitude(lat);
        builder.longitude(lng);
        MyLocationData locationData = builder.build();
        mBaiduMap.setMyLocationData(locationData);//设置数据在地图上
    }

    /**
     * Recentres on the given point while reading and reusing the current zoom, so tapping a
     * station pans without zooming in or out.
     */
    private void moveMapCenter(double lat, double lng) {
        BaiduMap mapControl = mMapView.getMap();
        float zoom = mapControl.getMapStatus().zoom;
        LatLng latLng = new LatLng(lat, lng);
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(latLng).zoom(zoom).build());
        mapControl.setMapStatus(update);
    }


    /**
     * Builds the full list of installed package names and checks for an exact match; a null
     * package list gives an empty list and therefore false.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(uri);
    }

    /**
     * Checks the Amap package at click time; if it is missing, a market intent for that package is
     * started instead of navigation.
     */
    public void navigateViaAmap(Context context, MapPosiVo info) {
        if (isAppInstalled(context, "com.autonavi.minimap")) {
            try {
                String name;
                String realName = info.getRealname();
                if (TextUtils.isEmpty(realName) || realName.equals("null")) {
                    name = "回收站";
                } else {
                    name = realName;
                }
                // Uri.encode on the name keeps spaces, Chinese characters or '&' in it from
                // breaking the query string; the coordinates are inserted unchanged.
                Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=" + context.getResources().getString(R.string.app_name)
                        + "&poiname=" + Uri.encode(name)
                        + "&lat=" + info.getLat() +
                        "&lon=" + info.getLng() +
                        "&dev=0");
                startActivity(intent); //启动调用
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * If the Baidu package is missing, a market intent for it is started instead of the route
     * request.
     */
    public void navigateViaBaidu(Context context, MapPosiVo info) {
        // Only the Baidu route converts the coordinates with CoordinateConverter. The Amap and Tencent
        // intents get the stored lat/lng unchanged.
        double[] value = CoordinateConverter.toBaiduCoordinate(info.getLat(), info.getLng());
        if (isAppInstalled(context, "com.baidu.BaiduMap")) {
            try {
                String name;
                String realName = info.getRealname();
                if (TextUtils.isEmpty(realName) || realName.equals("null")) {
                    name = "回收站";
                } else {
                    name = realName;
                }
                // value[0] is written as latitude and value[1] as longitude in the destination;
                // the intent URI carries the bdapp scheme and the package, which Intent.getIntent
                // turns into an intent aimed at that app.
                Intent intent = Intent.getIntent("intent://map/direction?" +
                        "destination=latlng:" + value[0] + "," + value[1] + "|name:" + Uri.encode(name) +        // 终点
                        "&mode=driving&" +          // 导航路线方式
                        "region=" +
                        "&src=" + context.getResources().getString(R.string.app_name) + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                context.startActivity(intent); //启动调用
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    /**
     * The route URI is built before the install check, with the station's lat and lng as the
     * destination coordinate; it is only used when the Tencent map package is installed, otherwise
     * the market page for that package is opened.
     */
    public void navigateViaTencent(Context context, MapPosiVo info) {
        String shareUrl = "routeplan?type=drive&from=&fromcoord=&to=&tocoord=" + info.getLat() + "," + info.getLng() + "&policy=1";
        String endPoint = "qqmap://map/" + shareUrl + "&referer=" + context.getResources().getString(R.string.app_name);
        if (isAppInstalled(context, "com.tencent.map")) {
            try {
                // parseUri with flags 0 reads the string as a plain URI, giving a view intent for
                // the qqmap scheme.
                Intent intent = Intent.parseUri(endPoint, 0);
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
     * 打电话
     */
    private void callPhone(String tel) {
        // The tracking call happens before the dialer opens; ACTION_DIAL only fills in the number
        // in the dialer and leaves the call to the user.
        EventTracker.trackEvent(this, "call_phone", null, 1);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + tel));
        startActivity(intent);
    }

    /**
     * EventBus is unregistered and the location listener detached and stopped here so that later
     * events and fixes no longer reach this activity; the map view is destroyed last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mLocationListener);
            mLocationClient.stop();
        }
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        mBaiduMap.setMyLocationEnabled(false);
    }

    /**
     * Resuming restarts location, so coming back to the screen gets a new fix and, if it succeeds,
     * reloads the stations.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
        startLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    /**
     * Handles views from the title bar and from both dialogs; every branch that leaves the pay
     * dialog dismisses mPayDialog first, and the pay button passes the fixed product id "26" to
     * showPayWayDialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:

                if (mPayDialog != null) {
                    mPayDialog.dismiss();
                }

                break;
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_pop_cancel:

                if (mPayWayDialog != null) {
                    mPayWayDialog.dismiss();
                }
                break;
            case R.id.tv_more://【已缴费】点击

                if (mPayDialog != null) {
                    mPayDialog.dismiss();
                }
                startActivity(new Intent(BusMapListActivity_beifen.this, MyPayBusMapListActivity.class));

                break;
            case R.id.tv_wel_bus://福利站认证

                if (mPayDialog != null) {
                    mPayDialog.dismiss();
                }
                startActivity(new Intent(BusMapListActivity_beifen.this, WelBusAuthActivity.class));

                break;
            case R.id.tv_to_pay://选择支付方式

                if (mPayDialog != null) {
                    mPayDialog.dismiss();
                }
                showPayWayDialog("26");

                break;
        }
    }

    //显示支付方式
    private void showPayWayDialog(final String productId) {
        // A fresh pay-way view and dialog are built on each call; the leave-word text is read at
        // click time, so whatever the user typed before tapping is sent.
        View payWay = LayoutInflater.from(this).inflate(R.layout.dialog_pay_way_layout, null);
        EditText etLeaveWord = payWay.findViewById(R.id.et_leave_word);
        ImageView ivPopCancel = payWay.findViewById(R.id.iv_pop_cancel);
        ivPopCancel.setOnClickListener(this);
        LinearLayout llPayQq = payWay.findViewById(R.id.ll_pay_qq);
        // The ll_pay_qq row requests pay type 1 and the ll_pay_ali row pay type 2; createPayOrder
        // sends that number as payType.
        llPayQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPayOrder(1, productId, etLeaveWord.getText().toString());
            }
        });
        LinearLayout llPayAli = payWay.findViewById(R.id.ll_pay_ali);
        llPayAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPayOrder(2, productId, etLeaveWord.getText().toString());
            }
        });

        mPayWayDialog = new Dialog(this);
        mPayWayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = mPayWayDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        window.setBackgroundDrawable(new BitmapDrawable());
        // The dialog is shown first and the inflated view is then set as the window content, with
        // a blank BitmapDrawable as the window background.
        mPayWayDialog.show();
        window.setContentView(payWay);
    }

    //创建支付订单
    private void createPayOrder(final int payType, String productId, String leaveWord) {
        // Two requests run in sequence: product info for productId, then setOrderInfo built from
        // it, whose reply decides which payment SDK starts; errors from either request are dropped
        // without a message.
        if (mPayWayDialog != null) {
            mPayWayDialog.dismiss();
        }
        Map<String, String> params = new HashMap<>();
        params.put("productId", productId);
        ((PostRequest) HttpManager.createFormBuilder().url(ApiUrls.PAY_BASE_URL + "Urlapi/getProductPayInfo")).params(params).build().execute(
                new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void handleResponse(String response, int id) {
                        LogUtil.i("hxx", "content == " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // "obj" is read only after "suc" is checked, so a failure reply
                            // without "obj" still shows its "msg".
                            if (jsonObject.getBoolean("suc")) {
                                // "obj" is read only after "suc" is true, so a failure reply that
                                // has no "obj" still reaches the toast with its "msg".
                                JSONObject obj = jsonObject.getJSONObject("obj");
                                Map<String, String> params = new HashMap<>();
                                Map<String, String> map = new HashMap<>();
                                // fmId comes from the station handleMapAction stored on mTvTitle's
                                // tag, so this flow relies on handleMapAction having run for the
                                // station being paid for.
                                map.put("fmId", String.valueOf(((MapPosiVo) mTvTitle.getTag()).getId()));
                                params.put("memberId", UserManager.getInstance().getUser().getUserId());
                                params.put("amount", obj.getString("amount"));
                                params.put("payType", String.valueOf(payType));
                                params.put("orderType", obj.getString("orderType"));
                                params.put("remark", leaveWord);
                                params.put("goodId", obj.getString("goodId"));
                                params.put("goodName", obj.getString("goodName"));
                                params.put("goodPrice", obj.getString("goodPrice"));
                                params.put("number", obj.getString("number"));
                                params.put("sellerId", obj.getString("sellerId"));
                                params.put("extra", JSON.toJSONString(map));

                                params.put("extra", JSON.toJSONString(map));

                                ((PostRequest) HttpManager.createFormBuilder().url(ApiUrls.PAY_BASE_URL + "Urlapi/setOrderInfo")).params(params).build().execute(
                                        new ResultCallback() {
                                            @Override
                                            public void onResponse(Object response, int id) {
                                                handleResponse((String) response, id);
                                            }

                                            @Override
                                            public void onError(Call call, Exception e, int id) {

                                            }

                                            public void handleResponse(String response, int id) {
                                                LogUtil.i("hxx", "con==" + response);
                                                try {
                                                    JSONObject jsonObject = new JSONObject(response);
                                                    boolean b = jsonObject.getBoolean("suc");
                                                    if (b) {
                                                        // The launcher is chosen by the payType the server
                                                        // echoes back, not by the local payType argument;
                                                        // values other than 1 and 2 start nothing.
                                                        int type = Integer.parseInt(jsonObject.getString("payType"));

                                                        switch (type) {
                                                            //微信支付
                                                            case 1:
                                                                // For WeChat "obj" is an object whose fields fill
                                                                // the PayReq; timestamp is read as a long and turned
                                                                // back into a string.
                                                                JSONObject obj = jsonObject.getJSONObject("obj");
                                                                launchWxPay(obj.getString("appid"), obj.getString("partnerid"), obj.getString("prepayid"),
                                                                        obj.getString("package"), obj.getString("sign"), obj.getString("noncestr"), String.valueOf(obj.getLong("timestamp")));
                                                                break;
                                                            //支付宝支付
                                                            case 2:
                                                                // For Alipay "obj" is read as a plain string and
                                                                // passed unchanged to payV2.
                                                                String value = jsonObject.getString("obj");
                                                                launchAliPay(value);
                                                                break;
                                                        }
                                                    } else {
                                                        String msg = jsonObject.getString("msg");
                                                        ToastUtil.show(BusMapListActivity_beifen.this, msg);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                );

                            } else {
                                ToastUtil.show(BusMapListActivity_beifen.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    //启动微信支付
    private void launchWxPay(String appId, String partnerId, String prepayId, String packageValue, String sign, String nonceStr, String timeStamp) {
        // Stops with a toast when WeChat is not installed; otherwise the app id from the server
        // reply is registered and the filled PayReq is sent, and no result is handled in this
        // class.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(BusMapListActivity_beifen.this, "请安装微信客户端");
            return;
        }

        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        api.sendReq(req);
    }


    /**
     * 调起支付宝支付，订单信息由服务端返回
     */
    public void launchAliPay(final String payInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its second
        // argument asks the SDK to show its loading view.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(BusMapListActivity_beifen.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                LogUtil.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result map is handed to mHandler with SDK_PAY_FLAG, which shows success only
                // when the status is "9000".
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * The swipe gesture reloads with the coordinates already stored; both request callbacks turn
     * the spinner off.
     */
    @Override
    public void onRefresh() {
        initData();
    }

    /**
     * 处理地图点击相关的动作
     */
    public void handleMapAction(MapPosiVo info, int what, ImageView iv) {
        // The station is stored on the title view's tag before the request, which is how
        // createPayOrder later knows which station a payment is for.
        mTvTitle.setTag(info);
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        params.put("fmId", "" + info.getId());
        ((PostRequest) HttpManager.createFormBuilder().url(ApiUrls.BASE_URL + "zbsjcall")).params(params).build().execute(
                new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void handleResponse(String response, int id) {
                        LogUtil.i("hxx", "left_num----" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int isSuc = jsonObject.getInt("isSuc");
                            String msg = jsonObject.getString("msg");
                            if (isSuc == 1) {
                                //need_money：不为0时需要收费
                                int needPay = jsonObject.getInt("need_money");
                                // need_money equal to 0 runs the requested action at once; any
                                // other value shows the pay dialog whatever action was asked for.
                                if (needPay == 0) {//免费直接查看
                                    if (what == 1) {//点击导航 显示地图列表
                                        //在这里显示地图软件列表进行选择
                                        showMapAppChooser(info);
                                    } else if (what == 2) {//点击直接拨打 调系统拨号盘

                                        callPhone(info.getTel());
                                    } else {
                                        //点击图片进行大图预览
                                        Bitmap bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();//获取iv上的bitmap
                                        // This branch needs a non-null iv whose drawable is a
                                        // BitmapDrawable; only onImageClick passes an ImageView,
                                        // so it is reached from the image tap.
                                        new ImageDialog(BusMapListActivity_beifen.this, bitmap).show();
                                    }
                                } else {//需要收费才能查看
                                    // The pay dialog's texts use this station's recommend_count
                                    // and price, which initData copied from the reply's top level.
                                    showPayDialog(info);
                                }
                            } else {
                                // isSuc other than 1 shows the server's msg and performs no
                                // action.
                                ToastUtil.show(BusMapListActivity_beifen.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    //显示支付弹出框
    private void showPayDialog(MapPosiVo info) {
        // The dialog's three buttons use this activity as their click listener, so their handling
        // lives in onClick.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_map_pay_layout, null);
        TextView tvWelBus = view.findViewById(R.id.tv_wel_bus);
        TextView tvToPay = view.findViewById(R.id.tv_to_pay);
        ImageView ivCancel = view.findViewById(R.id.iv_cancel);

        tvWelBus.setOnClickListener(this);
        tvToPay.setOnClickListener(this);
        ivCancel.setOnClickListener(this);

        TextView tvTips = view.findViewById(R.id.tv_pop_tips);
        // For recommend_count 3 and price "2" the two lines read "1.凡成功推荐一个回收站可免费查看3个周边回收站" and
        // "2.查看一个回收站2元".
        tvTips.setText("1.凡成功推荐一个回收站可免费查看" + info.getRecommend_count() + "个周边回收站\n" +
                "2.查看一个回收站" + info.getPrice() + "元");

        Window window = mPayDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        window.setBackgroundDrawable(new BitmapDrawable());
        mPayDialog.setCanceledOnTouchOutside(false);
        // mPayDialog is reused, so show is skipped if it is already open, while the content view
        // below is still replaced so the tips match the latest station.
        if (!mPayDialog.isShowing()) {
            mPayDialog.show();
        }
        window.setContentView(view);
    }


}
