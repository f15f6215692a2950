/*
 * Lets the user pick an address on a map, either by moving the map or by typing a keyword, and
 * returns the choice to the calling screen. The location client centres the map once on the first
 * GPS or network fix and reverse-geocodes that point. Each finished map move reverse-geocodes the
 * new centre, and each reply refills the province, city and district fields and the nearby POI
 * list under the map. Typing text starts a keyword POI search in the current city, and its results
 * replace the map view with a second list. Tapping an item in either list sets result code 1002
 * with the POI and its address parts as extras, then finishes.
 */
package com.milevik.qixinginfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.MapAddressAdapter;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.util.LogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own POI search listener, so the result callbacks below receive the replies to
 * requests sent by searchPoi.
 */
public class MapAddressActivity_beifen extends AppCompatActivity implements View.OnClickListener,OnGetPoiSearchResultListener {
    private static String TAG = "MainActivity";
    //地图页面
    public LocationClient locationClient = null;
    private MapView mapView = null;
    private BaiduMap baiduMap = null;
    private MyLocationListener myLocationListener = new MyLocationListener();
    private LocationClientOption locationOption = null;
    /**
     * Cleared after the first accepted fix, so later fixes move only the my-location indicator,
     * not the camera, and do not re-run reverse geocoding.
     */
    private boolean firstLocate = true;

    private EditText keywordInput;
    private TextView cityView;

    //搜索地理位置
    private LatLng currentLatLng;
    private PoiSearch poiSearch = null;
    private SuggestionSearch suggestionSearch = null;
    private int radius = 300;
    /**
     * Requests start at page 0 with up to 50 results each, and pageIndex is not changed anywhere
     * in this class, so only the first page is requested.
     */
    private int pageIndex = 0;
    private int pageSize = 50;
    private GeoCoder geoCoder;
    /**
     * Nearby POIs from the latest reverse geocode. A successful reply with a POI list replaces
     * this reference with the SDK's list, and the adapter built in showGeoResults reads whichever
     * list is current at that moment.
     */
    private List<PoiInfo> geoPoiList = new ArrayList<>();
    private List<PoiInfo> poiList = new ArrayList<>();
    /**
     * City that scopes keyword searches. It is set both by each accepted location fix and by each
     * successful reverse geocode, so it follows whichever of the two arrived last.
     */
    private String cityName = "";
    private String searchKeyword = "";
    private RecyclerView searchResultList;
    private RecyclerView poiResultList;
    /**
     * Shared by both result lists and rebuilt each time either list is shown, so it always refers
     * to the most recently shown list.
     */
    private MapAddressAdapter resultAdapter;
    private LinearLayout mapViewLayout;
    private LinearLayout poiSearchLayout;
    /**
     * Created lazily on the first map move and only repositioned after that.
     */
    private Marker centerMarker;
    private LatLng mapCenter;

    /**
     * Address parts sent back to the caller. Reverse geocoding fills them, and a tap in the
     * keyword result list overwrites them from the tapped POI.
     */
    private String selectedProvince = "";
    private String selectedCity = "";
    private String selectedDistrict = "";
    private String selectedAddress = "";
    private Context mContext;
    private TextView mTvTitle;
    private ImageView mIvBack;
    /**
     * Stored from each accepted fix but not read anywhere in this class.
     */
    private double lat;
    private double lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies its own title text and back icon, which are wired up below.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_map_address_layout);
        LogUtil.i("hxx--类名:", this.getClass().getSimpleName());
        mContext = this;

        cityView = findViewById(R.id.tv_city);
        keywordInput = findViewById(R.id.et_keyword);
        mapViewLayout = findViewById(R.id.ll_mapView);
        poiSearchLayout = findViewById(R.id.ll_poiSearch);
        searchResultList = findViewById(R.id.lv_searchAddress);
        poiResultList = findViewById(R.id.lv_poiSearch);

        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("地址选择");
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);

        // initGeoCoder and initPoiSearch must run before initLocation and initMapListeners,
        // because location fixes, map moves and the text watcher all call geoCoder or poiSearch.
        initSearchInput();
        initGeoCoder();
        initSuggestion();
        initPoiSearch();
        initMap();
        initLocation();
        initMapListeners();
    }

    private void initSearchInput() {
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit sends a new search. Clearing the field returns to the map instead of
                // searching. This also fires when onKeyDown clears the text.
                searchKeyword = editable.toString();
                if (searchKeyword.length() <= 0) {
                    showMapView();
                } else {
                    searchPoi();
                }
            }
        });
    }

    //地图页面
    private void initMap() {
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);
    }

    private void initLocation() {
        locationClient = new LocationClient(getApplicationContext());

        locationOption = new LocationClientOption();
        // 设置定位模式：高精度
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置返回经纬度坐标类型：bd09ll，百度经纬度坐标
        locationOption.setCoorType("bd09ll");
        // 设置使用gps
        locationOption.setOpenGps(true);
        // 设置GPS有效时不按照1S/1次频率输出GPS结果
        locationOption.setLocationNotify(false);
        // 设置stop的时候不杀死定位进程
        locationOption.setIgnoreKillProcess(true);
        locationOption.SetIgnoreCacheException(false);
        // 设置不开启可以模拟GPS定位的option
        locationOption.setEnableSimulateGps(false);
        // 设置需要地址描述
        locationOption.setIsNeedLocationDescribe(true);
        // 设置返回的定位结果包含周边POI信息
        locationOption.setIsNeedLocationPoiList(true);
        // 设置需要地址信息
        locationOption.setIsNeedAddress(true);

        // Options and the listener are attached before start(), which begins delivering fixes to
        // MyLocationListener.
        locationClient.setLocOption(locationOption);
        locationClient.registerLocationListener(myLocationListener);
        locationClient.start();
    }


    /**
     * Only the first fix moves the camera, to zoom 17, and reverse-geocodes that point to fill the
     * address fields and the nearby list. Every fix updates the my-location indicator.
     */
    private void updateLocation(BDLocation location) {
        double currentLongitude = location.getLongitude();
        double currentLatitude = location.getLatitude();
        if (firstLocate) {
            currentLatLng = new LatLng(currentLatitude, currentLongitude);
            MapStatus mMapStatus = new MapStatus.Builder()
                    .target(currentLatLng)
                    .zoom(17)
                    .build();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
            // Cleared before the reverse geocode is sent, so a fix arriving before the reply
            // cannot trigger a second camera move.
            firstLocate = false;
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(currentLatLng));
        }
        MyLocationData.Builder builder = new MyLocationData.Builder();
        builder.latitude(location.getLatitude());
        builder.longitude(location.getLongitude());
        MyLocationData myLocationData = builder.build();
        baiduMap.setMyLocationData(myLocationData);
    }

    //地图事件监听
    private void initMapListeners() {
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
            }
        });
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                LogUtil.e(TAG, "地图状态改变开始时：" + i);
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                LatLng latLng = baiduMap.getMapStatus().target;
                LogUtil.e("hxx", "地图状态变化中：" + latLng.latitude + "," + latLng.longitude);
                // The marker follows the centre while the map is dragged, so it marks the point
                // that will be reverse-geocoded when the move ends.
                updateMarker(latLng);

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                mapCenter = baiduMap.getMapStatus().target;
                // Old nearby POIs are dropped before the new request goes out. The reply refills
                // the list through onGetReverseGeoCodeResult.
                if (geoPoiList != null) {
                    geoPoiList.clear();
                }
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(mapCenter));
            }
        });
    }

    /**
     * Builds the marker once, with the ic_bus_map icon, and afterwards only moves it, so repeated
     * move events never stack overlays.
     */
    private void updateMarker(LatLng latLng) {
        if (centerMarker != null) {
            centerMarker.setPosition(latLng);
        } else {
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.mipmap.ic_bus_map);
            MarkerOptions option = new MarkerOptions()
                    .position(latLng)
                    .icon(bitmap);

            centerMarker = (Marker) baiduMap.addOverlay(option);
        }
    }

    /**
     * The map layout and the search layout are toggled together, so only one of them is visible at
     * a time.
     */
    private void showPoiList() {
        mapViewLayout.setVisibility(View.GONE);
        poiSearchLayout.setVisibility(View.VISIBLE);
    }

    private void showMapView() {
        mapViewLayout.setVisibility(View.VISIBLE);
        poiSearchLayout.setVisibility(View.GONE);
    }

    private void initGeoCoder() {
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                LogUtil.i("hxx", "onGetGeoCodeResult--" + JSON.toJSONString(geoCodeResult));
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // Runs for the first fix and after each finished map move. The list is cleared
                // first, so a failed reply shows an empty nearby list.
                LogUtil.i("hxx", "onGetReverseGeoCodeResult--" + JSON.toJSONString(reverseGeoCodeResult));
                if (geoPoiList != null) {
                    geoPoiList.clear();
                }
                // On success, every address part and cityName are replaced by this point's values,
                // so later keyword searches use the city under the map centre. On failure, the
                // previous parts stay as they were.
                if (reverseGeoCodeResult.error.equals(SearchResult.ERRORNO.NO_ERROR)) {
                    ReverseGeoCodeResult.AddressComponent addressDetail = reverseGeoCodeResult.getAddressDetail();
                    cityName = addressDetail.city;
                    selectedProvince = addressDetail.province;
                    selectedCity = addressDetail.city;
                    selectedDistrict = addressDetail.district;
                    // For example, province P, city C and district D give "P C D".
                    selectedAddress = selectedProvince + " " + selectedCity + " " + selectedDistrict;
                    cityView.setText(selectedCity);
                    // When the reply carries no POI list, geoPoiList stays as the cleared list.
                    if (reverseGeoCodeResult.getPoiList() != null) {
                        geoPoiList = reverseGeoCodeResult.getPoiList();
                        LogUtil.i("hxx", JSON.toJSONString(geoPoiList));
                    }
                } else {
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(mContext, "该位置范围内无信息", 0).show();
                }
                showGeoResults();
            }
        });
    }

    /**
     * The listener only logs results: it skips entries with a null key and logs each remaining key
     * and its distance from currentLatLng.
     */
    private void initSuggestion() {
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult result) {
                if (result == null || result.getAllSuggestions() == null) {
                    Toast.makeText(mContext, "未找到结果", Toast.LENGTH_LONG).show();
                    return;
                }

                List<SuggestionResult.SuggestionInfo> list = result.getAllSuggestions();
                for (SuggestionResult.SuggestionInfo e : list) {
                    if (e.key == null) {
                        continue;
                    }
                    LogUtil.e(TAG, "搜索结果：" + e.toString());
                    LogUtil.e(TAG, "key：" + e.key);
                    // The "######0" pattern rounds to whole metres with no decimals. For example,
                    // 123.6 m is logged as "124".
                    DecimalFormat df = new DecimalFormat("######0");
                    String distance = df.format(DistanceUtil.getDistance(currentLatLng, e.pt));
                    LogUtil.e(TAG, "距离：" + distance);
                }

            }
        });
    }

    private void initPoiSearch() {
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
    }


    /**
     * poiList is cleared first, so a null or not-found reply shows an empty list. NO_ERROR takes
     * the SDK's list and switches to the search layout. Any other error code clears poiList
     * without refreshing either view.
     */
    @Override
    public void onGetPoiResult(PoiResult result) {
        LogUtil.i("hxx", "onGetPoiResult----" + JSON.toJSONString(result));
        if (poiList != null) {
            poiList.clear();
        }
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(mContext, "未找到结果", Toast.LENGTH_LONG).show();
            showPoiResults();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            poiList = result.getAllPoi();
            showPoiList();
            showPoiResults();
        } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
            String strInfo = "在";
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            Toast.makeText(mContext, strInfo, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the single POI's name and address in a short toast, or a not-found toast on any error.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        LogUtil.i("hxx", "onGetPoiDetailResult---" + JSON.toJSONString(poiDetailResult));
        if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, poiDetailResult.getName() + ": " + poiDetailResult.getAddress(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows one toast per non-null entry in the detail list. An empty or null list gets its own
     * message.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult result) {
        LogUtil.i("hxx", "onGetPoiDetailResult---" + JSON.toJSONString(result));
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        } else {
            List<PoiDetailInfo> poiDetailInfoList = result.getPoiDetailInfoList();
            if (null == poiDetailInfoList || poiDetailInfoList.isEmpty()) {
                Toast.makeText(mContext, "抱歉，检索结果为空", Toast.LENGTH_SHORT).show();
                return;
            }
            for (int i = 0; i < poiDetailInfoList.size(); i++) {
                PoiDetailInfo poiDetailInfo = poiDetailInfoList.get(i);
                if (null != poiDetailInfo) {
                    Toast.makeText(mContext, poiDetailInfo.getName() + ": " + poiDetailInfo.getAddress(), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult result) {

    }

    /**
     * Builds a fresh layout manager and adapter for every reverse-geocode reply. The adapter is
     * given currentLatLng, which is the first fix and not the map centre.
     */
    private void showGeoResults() {

        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(mContext);
        searchResultList.setLayoutManager(fullyLinearLayoutManager);
        resultAdapter = new MapAddressAdapter(mContext, geoPoiList, currentLatLng);
        searchResultList.setAdapter(resultAdapter);
        resultAdapter.notifyDataSetChanged();
        resultAdapter.setPoiItemClickListener(new MapAddressAdapter.PoiItemClickListener() {
            @Override
            public void onItemClick(View view, PoiInfo poiInfo) {
                LogUtil.i("hxx--", "initGeoCoderListView---" + JSON.toJSONString(poiInfo));
                Intent intent = new Intent();
                intent.putExtra("info", poiInfo);
                intent.putExtra("address", selectedAddress);
                intent.putExtra("addressP", selectedProvince);
                intent.putExtra("addressC", selectedCity);
                intent.putExtra("addressA", selectedDistrict);
                // Both result lists finish with result code 1002 and the same five extras.
                setResult(1002, intent);
                finish();
            }
        });
    }

    /**
     * Unlike the nearby list, a tap here overwrites the address parts from the tapped POI's
     * province, city and area. The reverse-geocoded parts describe the map centre, not the found
     * place.
     */
    private void showPoiResults() {
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(mContext);
        poiResultList.setLayoutManager(fullyLinearLayoutManager);
        resultAdapter = new MapAddressAdapter(mContext, poiList, currentLatLng);
        poiResultList.setAdapter(resultAdapter);
        resultAdapter.notifyDataSetChanged();
        resultAdapter.setPoiItemClickListener(new MapAddressAdapter.PoiItemClickListener() {
            @Override
            public void onItemClick(View view, PoiInfo poiInfo) {
                Intent intent = new Intent();
                selectedProvince = poiInfo.province;
                selectedCity = poiInfo.city;
                selectedDistrict = poiInfo.area;
                selectedAddress = selectedProvince + " " + selectedCity + " " + selectedDistrict;
                intent.putExtra("info", poiInfo);
                intent.putExtra("address", selectedAddress);
                intent.putExtra("addressP", selectedProvince);
                intent.putExtra("addressC", selectedCity);
                intent.putExtra("addressA", selectedDistrict);
                setResult(1002, intent);
                finish();
            }
        });
    }

    /**
     * Searches within cityName for the text currently in the field. Replies arrive in
     * onGetPoiResult.
     */
    public void searchPoi() {
        poiSearch.searchInCity(new PoiCitySearchOption()
                .city(cityName)
                .keyword(searchKeyword)
                .isReturnAddr(true)
                .pageCapacity(pageSize)
                .pageNum(pageIndex));
    }

    /**
     * A back press while a keyword is present clears the keyword and returns to the map instead of
     * leaving. The repeat-count check ignores auto-repeat from a held key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // The keyword is trimmed here, so a whitespace-only keyword counts as empty and back
            // finishes the activity.
            if (searchKeyword.trim().length() > 0) {
                showMapView();
                keywordInput.setText("");
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is driven by the activity lifecycle through these forwarding calls in
        // onResume, onPause and onDestroy.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the location listener before stopping the client, then releases the geocoder
        // and both search objects created in onCreate.
        super.onDestroy();
        mapView.onDestroy();
        // 关闭定位图层
        baiduMap.setMyLocationEnabled(false);
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(myLocationListener);
            locationClient.stop();
        }
        poiSearch.destroy();
        suggestionSearch.destroy();
        geoCoder.destroy();
    }

    /**
     * Accepts only GPS and network fixes and ignores every other location type.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            LogUtil.i("hxx--", "MyLocationListener---" + JSON.toJSONString(location));
            // Skips null fixes and any fix that arrives while mapView is unset.
            if (location == null || mapView == null) {
                return;
            }
            LogUtil.e(TAG, "当前“我”的位置：" + location.getAddrStr());
            if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                updateLocation(location);
                // Each accepted fix resets cityName and the city label to the device's city. This
                // can replace a city set by moving the map, because the fix arrived later.
                cityName = location.getCity();
                cityView.setText(cityName);
                LogUtil.e(TAG, "当前定位城市：" + location.getCity());
                lat = location.getLatitude();
                lng = location.getLongitude();
            }
        }
    }

    /**
     * Only the back icon is handled here. It finishes without setting a result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
