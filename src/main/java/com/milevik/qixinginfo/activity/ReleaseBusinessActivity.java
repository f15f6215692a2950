/*
 * Shows a form where the signed-in user publishes a buy or sell goods listing and posts it to the
 * server. onCreate reads the user, binds the views, and sets the trade type from the "bIsBuy"
 * extra. It then prefills the form from the user's most recent listing, loads the default contact,
 * and asks for location permission; once permission is granted, one HMS location fix fills the
 * coordinate and region fields. Taps switch modes or open pickers, and the kind and contact
 * pickers return through onActivityResult with request codes 100 and 6. submitRelease checks the
 * fields in a fixed order, builds one parameter map and posts it as JSON.
 */
package com.milevik.qixinginfo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.ChoosePhotoAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.bean.IdNameBean;
import com.milevik.qixinginfo.decorations.SpaceItemDecoration;
import com.milevik.qixinginfo.device.kind.DeviceKindSelectActivity;
import com.milevik.qixinginfo.device.kind.SingleListPicker;
import com.milevik.qixinginfo.dialog.AddressPopupWindow;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.ApiPaths;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.model.ContactVO;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.LocationRequestUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.RepeatClickUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch serves every view registered in initView, and the fields below hold form
 * state that is kept in step with the matching views.
 */
public class ReleaseBusinessActivity extends ThemePermissionsFragmentActivity implements View.OnClickListener {

    private TextView typeText;
    private TextView goodAddressText;
    private LinearLayout buyLayout;
    private LinearLayout sellLayout;
    private ImageView buyIcon;
    private ImageView sellIcon;
    private RecyclerView mRvImg;

    private TextView circleText;

    private LinearLayout selfLayout;
    private ImageView selfIcon;

    private LinearLayout deliverLayout;
    private ImageView deliverIcon;

    private LinearLayout cashLayout;
    private ImageView cashIcon;

    private LinearLayout afterCarLayout;
    private ImageView afterCarIcon;

    private EditText titleEdit;
    private EditText sumEdit;
    private EditText priceEdit;
    private EditText introduceEdit;
    private RelativeLayout contactLayout;
    private TextView unitsNameText;
    private TextView priceNameText;
    private TextView contactNameText;
    private TextView contactTelText;
    private TextView contactAddressText;
    private TextView releaseText;
    private TextView releaseVipText;
    private FullyGridLayoutManager gridLayoutManager;
    private ChoosePhotoAdapter photoAdapter;

    private LinearLayout deliverWayLayout;
    private LinearLayout payWayLayout;
    private LinearLayout goodAddressLayout;
    private TextView goodAddressTitle;

    private LinearLayout sortLayout;


    /**
     * 2 means buy and 1 means sell, as setTradeType sets it; the value is sent as "type" and
     * decides which extra checks submitRelease runs.
     */
    private int type = 2;
    /**
     * Seeds the photo adapter with a single placeholder asset path, which acts as the "add photo"
     * tile.
     */
    private List<String> photoPaths;

    private ArrayList<String> photoList = new ArrayList<>();
    private int selectedIndex = -1;

    private String[] pickOptions = {"拍照", "从相册选择"};

    private LoadingDialog loadingDialog;

    /**
     * Filled either from the recent-listing prefill or from the kind picker (request code 100);
     * kindId is sent as "productType".
     */
    private String kindId = "";
    private String kindName = "";

    /**
     * 0 means nothing chosen yet; submitRelease sends it only when it is nonzero and requires it
     * only for sell listings.
     */
    private int deliveryMode = 0;//1：自提，2：配送
    /**
     * 0 means nothing chosen, 1 is set by the cash option and 2 by the other option; the same
     * sending rules as deliveryMode apply.
     */
    private int payMode = 0;
    /**
     * Comma-joined province, city and county ids from the address popup; for example, ids 10, 20
     * and 30 give "10,20,30".
     */
    private String goodsAddressId = "";
    private String provinceId = "";
    private String cityId = "";
    private String countyId = "";

    /**
     * Space-joined region names sent to the server; the on-screen label shows the same names
     * without spaces.
     */
    private String goodsAddress = "";

    /**
     * Read once in onCreate; initView needs it to be non-null for the circle label.
     */
    private UserVO user;

    /**
     * Replaced as a whole by the server's unit_list; while it is empty the unit picker shows a
     * toast instead of opening.
     */
    private List<String> unitList = new ArrayList<>();

    /**
     * Builds and shows a cancelable loading dialog, then sleeps 100 ms on whichever thread runs
     * it.
     */
    final Runnable loadingRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                loadingDialog = new LoadingDialog(ReleaseBusinessActivity.this, R.style.LoadingProgress, "正在上传，请稍后...");
                loadingDialog.setCancelable(true);
                loadingDialog.show();
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 360 lies outside any valid coordinate and marks "no fix"; the location callback writes it
     * back when it gets no result. Being static, these values are shared by every instance.
     */
    private static double latitude = 360;//纬度
    private static double longitude = 360;//经度
    //华为定位
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Created together with the client on the first start, through LocationRequestUtil with
     * argument 1.
     */
    private LocationRequest locationRequest;
    /**
     * Holds "longitude,latitude" text from the last fix, or an empty string when the result was
     * null.
     */
    private String locationString;

    /**
     * Copied from the last fix; submitRelease sends them only when lat and lng are both greater
     * than 0, so they stay out of the request until a fix arrives.
     */
    String province, city, county, street, featureName;
    double lat = 0, lng = 0;


    /**
     * Set by the default-contact load or by the contact picker; submitRelease refuses to post
     * while it is null.
     */
    private ContactVO contact;

    /**
     * Comes from the "bIsBuy" extra, defaulting to true, and picks the title and the starting
     * trade type. The buy/sell toggles later change type but not this flag.
     */
    private boolean isBuy = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here: user must be set before initView reads its name, and initView
        // sets isBuy before initNavigationBar reads it for the title.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_business_layout);
        LogUtil.i("hxx--类名:", getClass().getSimpleName());
        EventTracker.trackEvent(getApplicationContext(), "fabumaihuo01", null, 1);
        user = UserManager.getInstance().getUser();
        initView();
        initNavigationBar();
        // The location request comes last, so a permission dialog appears over a form that is
        // already built.
        requestLocationPermission();
    }

    /**
     * If either location permission is already granted (always the case before Android 6.0), both
     * are requested straight away with code 1. Otherwise an explanation dialog comes first;
     * "cancel" does nothing, so no location is fetched and the listing goes out without
     * coordinates.
     */
    private void requestLocationPermission() {
        if (hasPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) || hasPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestPermissions2(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            new AlertDialog2(mContext).buildView()
                    .setMessage("开启定位服务，就能获取更精准的附近周边内容")
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses request code 1, which onPermissionsGranted matches to start
                            // location updates.
                            requestPermissions2(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                        }
                    }).show();
        }
    }


    /**
     * Posts a form with memberId, the type (2 for buy, 1 for sell) and an optional businessId,
     * then prefills the form from the first record in "data". The parameter shadows the isBuy
     * field.
     */
    private void loadRecentBusinessInfo(boolean isBuy) {
        // This local shadows the type field, so the field is not changed here.
        int type = isBuy ? 2 : 1;
        String businessId = getIntent().getStringExtra("businessId");
        String userId = UserManager.getInstance().getUser().getUserId();
        String url = ApiConfig.businessUrl + "Business/getRecentBusinessInfo";
        Map<String, String> params = new HashMap<>();
        params.put("memberId", userId);
        params.put("type", type + "");
        // businessId is sent only when the extra is present and non-empty.
        if (!TextUtils.isEmpty(businessId))
            params.put("businessId", businessId);
        HttpManager.createFormBuilder()
                .url(url)
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        String result = (String) response;
                        LogUtil.i("hxx", result);
                        try {
                            JSONObject root = new JSONObject(result);
                            // getBoolean throws when "suc" is missing; the catch below then
                            // swallows it and nothing is prefilled.
                            boolean isSuc = root.getBoolean("suc");
                            if (isSuc) {
                                // The first unit becomes the default label, and a record's own
                                // "unit" below overrides it.
                                if (root.has("unit_list")) {
                                    JSONArray dataArray = root.optJSONArray("unit_list");
                                    Gson gson = new Gson();
                                    unitList = gson.fromJson(dataArray.toString(), new TypeToken<List<String>>() {
                                    }.getType());
                                    if (!unitList.isEmpty()) {
                                        unitsNameText.setText(unitList.get(0));
                                    }
                                }
                                // optJSONArray returns null when "data" is absent, which the null
                                // check covers.
                                JSONArray dataArray = root.optJSONArray("data");
                                if (dataArray != null && dataArray.length() > 0) {
                                    JSONObject businessObj = dataArray.getJSONObject(0);
                                    // getString throws on any missing key, which stops the prefill
                                    // at that point; fields set earlier keep their new values.
                                    titleEdit.setText(businessObj.getString("title"));
                                    introduceEdit.setText(businessObj.getString("conts"));
                                    priceEdit.setText(businessObj.getString("price"));
                                    sumEdit.setText(businessObj.getString("sum"));
                                    if (businessObj.has("unit"))
                                        unitsNameText.setText(businessObj.getString("unit"));
                                    // "1" selects cash (payMode 1) and any other value selects 2,
                                    // so a prefilled record always leaves a payment mode chosen.
                                    if (businessObj.getString("pay_mode").equals("1")) {
                                        setPayMode(true);
                                    } else {
                                        setPayMode(false);
                                    }
                                    // "1" selects self pickup (1) and any other value selects
                                    // delivery (2).
                                    if (businessObj.getString("delivery_mode").equals("1")) {
                                        setDeliveryMode(true);
                                    } else {
                                        setDeliveryMode(false);
                                    }
                                    String kindName = businessObj.getString("kindName");
                                    String kindId = businessObj.getString("kindId");
                                    // The locals above shadow the fields, so the fields are set
                                    // through the qualified this.
                                    ReleaseBusinessActivity.this.kindName = kindName;
                                    ReleaseBusinessActivity.this.kindId = kindId;
                                    typeText.setText(ReleaseBusinessActivity.this.kindName);
                                    goodsAddress = businessObj.getString("goods_address");
                                    goodsAddressId = businessObj.getString("goods_address_id");
                                    // Region ids are copied only when the record carries
                                    // province_id; otherwise they keep their earlier values, which
                                    // are empty by default.
                                    if (businessObj.has("province_id")) {
                                        provinceId = businessObj.getString("province_id");
                                        cityId = businessObj.getString("city_id");
                                        countyId = businessObj.getString("county_id");
                                    }
                                    goodAddressText.setText(goodsAddress);

                                    // imgs is comma-separated; for example, "a.jpg,b.jpg" gives
                                    // two paths, and an empty string gives no paths instead of one
                                    // blank path.
                                    String imgStr = businessObj.getString("imgs");
                                    String[] imagePaths = TextUtils.isEmpty(imgStr) ? new String[0] : imgStr.split(",");
                                    photoAdapter.clear();
                                    photoAdapter.addPaths(imagePaths);
                                    // The add tile is appended only below the three-photo maximum
                                    // set in initView, so three images leave no add tile.
                                    if (!photoAdapter.isFull())
                                        photoAdapter.addPaths("assets://defaultRes/ic_photo.png");
                                    photoAdapter.notifyDataSetChanged();
                                }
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


    /**
     * Binds the views and the photo grid, then sets the trade type from the intent and starts the
     * two network loads. setTradeType must run after the section layouts are found, because it
     * changes their visibility.
     */
    private void initView() {
        sortLayout = findViewById(R.id.ll_choose_sort);
        sortLayout.setVisibility(View.VISIBLE);

        photoPaths = new ArrayList<>();
        photoPaths.add("assets://defaultRes/ic_photo.png");
        // Four columns, which matches the span of 4 given to SpaceItemDecoration below.
        gridLayoutManager = new FullyGridLayoutManager(this, 4);

        titleEdit = findViewById(R.id.et_title);

        typeText = findViewById(R.id.tv_type);
        typeText.setOnClickListener(this);

        goodAddressText = findViewById(R.id.tv_good_address);
        goodAddressText.setOnClickListener(this);

        buyLayout = findViewById(R.id.ll_buy);
        buyLayout.setOnClickListener(this);

        sellLayout = findViewById(R.id.ll_sell);
        sellLayout.setOnClickListener(this);

        buyIcon = findViewById(R.id.iv_buy);

        sellIcon = findViewById(R.id.iv_sell);

        circleText = findViewById(R.id.tv_circle);
        // user must already be set by onCreate, or this call fails.
        circleText.setText(user.getCHname());

        selfLayout = findViewById(R.id.ll_self);
        selfLayout.setOnClickListener(this);

        selfIcon = findViewById(R.id.iv_self);

        deliverLayout = findViewById(R.id.ll_deliver);
        deliverLayout.setOnClickListener(this);

        deliverIcon = findViewById(R.id.iv_deliver);

        cashLayout = findViewById(R.id.ll_cash);
        cashLayout.setOnClickListener(this);

        cashIcon = findViewById(R.id.iv_cash);

        afterCarLayout = findViewById(R.id.ll_after_car);
        afterCarLayout.setOnClickListener(this);

        afterCarIcon = findViewById(R.id.iv_after_car);

        sumEdit = findViewById(R.id.et_sum);

        priceEdit = findViewById(R.id.et_price);

        introduceEdit = findViewById(R.id.et_introduce);


        deliverWayLayout = findViewById(R.id.ll_deliver_way);
        payWayLayout = findViewById(R.id.ll_pay_way);
        goodAddressLayout = findViewById(R.id.ll_good_address);
        goodAddressTitle = findViewById(R.id.tv_good_address_title);




        contactLayout = findViewById(R.id.rl_contact);
        contactLayout.setOnClickListener(this);

        unitsNameText = findViewById(R.id.tv_units_name);
        unitsNameText.setOnClickListener(this);

        priceNameText = findViewById(R.id.tv_price_name);

        contactNameText = findViewById(R.id.tv_contact_name);
        contactTelText = findViewById(R.id.tv_contact_tel);
        contactAddressText = findViewById(R.id.tv_contact_address);

        releaseText = findViewById(R.id.tv_release);
        releaseText.setOnClickListener(this);

        releaseVipText = findViewById(R.id.tv_release_vip);
        releaseVipText.setOnClickListener(this);


        mRvImg = findViewById(R.id.rv_img);
        mRvImg.setLayoutManager(gridLayoutManager);
        // Spacing of 15 dp converted to pixels for the 4-column grid.
        mRvImg.addItemDecoration(new SpaceItemDecoration(4, BannerUtils.dp2px(15), 0));
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        photoAdapter = new ChoosePhotoAdapter(ReleaseBusinessActivity.this, photoPaths);
        // With a maximum of 3, the adapter's isFull check controls whether the placeholder tile is
        // added.
        photoAdapter.setMaxSelectCount(3);
        mRvImg.setAdapter(photoAdapter);

        // Read before setTradeType and the recent-listing load, both of which depend on it.
        isBuy = getIntent().getBooleanExtra("bIsBuy", true);
        setTradeType(isBuy);
        loadRecentBusinessInfo(isBuy);

        loadDefaultContact();
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        if (isBuy) {
            navigationBar.setCenterText("我要买货", true);
        } else {
            navigationBar.setCenterText("我要卖货", true);
        }
        navigationBar.setOnRightClickListener(this, new int[]{7});
    }


    /**
     * Runtime permissions do not exist below Android 6.0, so the method returns true there; on
     * later versions it asks the context.
     */
    public static boolean hasPermission(Context context, String permission) {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ||
                context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stores the fix in the static fields and MmkvCache and copies the region parts used by
     * submitRelease. A null result resets the 360 sentinel. Either way updates then stop, so only
     * one fix is taken.
     */
    public LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult != null) {
                latitude = locationResult.getLastHWLocation().getLatitude();
                longitude = locationResult.getLastHWLocation().getLongitude();
                MmkvCache.getInstance().setLocation(latitude, longitude);
                LogUtil.i("hxx", "suc location() ==" + locationResult.getLastHWLocation().getLongitude() + "," + locationResult.getLastHWLocation().getLatitude());
                locationString = locationResult.getLastHWLocation().getLongitude() + "," + locationResult.getLastHWLocation().getLatitude();
                lat = locationResult.getLastHWLocation().getLatitude();
                lng = locationResult.getLastHWLocation().getLongitude();
                // getState supplies the value sent as "province".
                province = locationResult.getLastHWLocation().getState();
                city = locationResult.getLastHWLocation().getCity();
                county = locationResult.getLastHWLocation().getCounty();
                street = locationResult.getLastHWLocation().getStreet();
                featureName = locationResult.getLastHWLocation().getFeatureName();

                LogUtil.i("hxx", "suc location.String ==" + String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
                        locationResult.getLastHWLocation().getCountryCode(),
                        locationResult.getLastHWLocation().getCountryName(),
                        locationResult.getLastHWLocation().getState(),
                        locationResult.getLastHWLocation().getCity(),
                        locationResult.getLastHWLocation().getCounty(),
                        locationResult.getLastHWLocation().getStreet(),
                        locationResult.getLastHWLocation().getFeatureName(),
                        locationResult.getLastHWLocation().getPostalCode(),
                        locationResult.getLastHWLocation().getProvider(),
                        locationResult.getLastHWLocation().getLatitude(),
                        locationResult.getLastHWLocation().getLongitude()
                ));
            } else {
                latitude = 360;//纬度
                longitude = 360;//经度
                locationString = "";
            }

            // Removing the callback after the first result turns continuous updates into a single
            // fix.
            stopLocationUpdates();
        }
    };

    /**
     * Creates the client and request once, then registers the callback on the main looper so
     * onLocationResult runs on the UI thread. A failure is only logged; lat and lng then stay 0
     * and the listing is sent without location.
     */
    private void startLocationUpdates() {
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            locationRequest = LocationRequestUtil.createLocationRequest(1);
        }

        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LogUtil.i("hxx", "--定位开启成功--");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogUtil.i("hxx", "--定位开启失败--");
                    }
                });
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        super.onPermissionsGranted(requestCode);
        // Code 1 matches the location request made in requestLocationPermission.
        if (requestCode == 1) {
            startLocationUpdates();
        }
    }

    // 停止位置更新
    private void stopLocationUpdates() {
        // The client is null when permission was never granted, so stopping is skipped. This
        // method is called from the callback and from onDestroy.
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            LogUtil.i("hxx", "停止位置更新成功");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            LogUtil.i("hxx", "停止位置更新失败");
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // Stops updates before super.onDestroy so the callback does not outlive the activity.
        stopLocationUpdates();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Drops a repeated tap on the same view, which guards every action below, including
        // release.
        if (RepeatClickUtil.isRepeatClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                // "Exit" finishes the activity. "Publish" runs submitRelease, which may only show
                // a toast and stay on the form if a field is missing.
                new AlertDialog2(ReleaseBusinessActivity.this)
                        .buildView()
                        .setTitle("确认关闭")
                        .setMessage("您尚未发布，是否退出")
                        .setPositiveButton("退出", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        })
                        .setNegativeButton("发布", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitRelease();
                            }
                        }).show();
                break;
            case R.id.tv_type:
                // Request code 100; onActivityResult reads "extra.kind_bean" from the result.
                DeviceKindSelectActivity.start(ReleaseBusinessActivity.this, "business", 100);
                break;
            case R.id.tv_good_address:
                AddressPopupWindow addressPopupWindow = new AddressPopupWindow(ReleaseBusinessActivity.this, false);
                addressPopupWindow.show();
                addressPopupWindow.setOnAddressSelectedListener(new AddressPopupWindow.OnAddressSelectedListener() {
                    @Override
                    public void onAddressSelected(String province, String provinceId, String city, String cityId, String county, String countyId) {
                        ReleaseBusinessActivity.this.provinceId = provinceId;
                        ReleaseBusinessActivity.this.cityId = cityId;
                        ReleaseBusinessActivity.this.countyId = countyId;
                        goodsAddressId = provinceId + "," + cityId + "," + countyId;
                        goodsAddress = province + " " + city + " " + county;
                        goodAddressText.setText(province + city + county);
                    }
                });
                break;
            case R.id.ll_buy:
                // Switches the type and section visibility only; the title and the prefilled data
                // stay as they were.
                setTradeType(true);
                break;
            case R.id.ll_sell:
                setTradeType(false);
                break;
            case R.id.ll_self:
                setDeliveryMode(true);
                break;
            case R.id.ll_deliver:
                setDeliveryMode(false);
                break;
            case R.id.ll_cash:
                setPayMode(true);
                break;
            case R.id.ll_after_car:
                setPayMode(false);
                break;
            case R.id.rl_contact:

                Intent contactIntent = new Intent(ReleaseBusinessActivity.this, ContactListActivity.class);
                // Request code 6; onActivityResult reads "contactVo" from the result.
                contactIntent.putExtra("type", 1);
                startActivityForResult(contactIntent, 6);
                break;
            case R.id.tv_units_name:
                hideKeyboard(v);
                // Hides the keyboard first. With an empty unit list a toast is shown and the
                // method returns, which has the same effect as break here.
                if (unitList.isEmpty()) {
                    ToastUtil.show(this, "暂无可选单位");
                    return;
                }
                new SingleListPicker(ReleaseBusinessActivity.this, new SingleListPicker.OnItemPickedListener() {
                    @Override
                    public void onItemPicked(int posi, String pickVal) {
                        // The picked label text itself is what submitRelease sends as "unit".
                        unitsNameText.setText(pickVal);
                    }
                }, unitList).show();

                break;
            case R.id.tv_release:
                submitRelease();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRightFirst() {
        super.onRightFirst();
        deliveryMode = 0;
        selfIcon.setImageResource(R.mipmap.ic_no_choose);
        deliverIcon.setImageResource(R.mipmap.ic_no_choose);
        payMode = 0;
        cashIcon.setImageResource(R.mipmap.ic_no_choose);
        afterCarIcon.setImageResource(R.mipmap.ic_no_choose);

        titleEdit.setText("");
        introduceEdit.setText("");
        priceEdit.setText("");
        sumEdit.setText("");
        kindName = "";
        kindId = "";
        typeText.setText("");
        if (!unitList.isEmpty()) {
            unitsNameText.setText(unitList.get(0));
        }

        goodsAddress = "";
        goodsAddressId = "";
        provinceId = "";
        cityId = "";
        countyId = "";
        goodAddressText.setText("");

        photoAdapter.clear();
        // After clear the list is empty, so the placeholder is added back to keep an add tile in
        // the grid.
        photoAdapter.addPath("assets://defaultRes/ic_photo.png");
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps payMode and the two icons in step: true gives 1 with the cash icon checked, false
     * gives 2 with the other icon checked.
     */
    private void setPayMode(boolean isPay) {
        if (isPay) {
            payMode = 1;
            cashIcon.setImageResource(R.mipmap.ic_has_choose);
            afterCarIcon.setImageResource(R.mipmap.ic_no_choose);
        } else {
            payMode = 2;
            cashIcon.setImageResource(R.mipmap.ic_no_choose);
            afterCarIcon.setImageResource(R.mipmap.ic_has_choose);
        }
    }

    /**
     * true gives 1 (self pickup) and false gives 2 (delivery), with exactly one of the two icons
     * checked.
     */
    private void setDeliveryMode(boolean isSelf) {
        if (isSelf) {
            deliveryMode = 1;
            selfIcon.setImageResource(R.mipmap.ic_has_choose);
            deliverIcon.setImageResource(R.mipmap.ic_no_choose);
        } else {
            deliveryMode = 2;
            selfIcon.setImageResource(R.mipmap.ic_no_choose);
            deliverIcon.setImageResource(R.mipmap.ic_has_choose);
        }
    }

    /**
     * Buy (2) hides the delivery, payment and goods-address sections, which submitRelease requires
     * only for sell (1). Modes chosen while on sell stay set and are still sent if they are
     * nonzero.
     */
    private void setTradeType(boolean isBuy) {
        type = isBuy ? 2 : 1;
        if (isBuy) {
            deliverWayLayout.setVisibility(View.GONE);
            payWayLayout.setVisibility(View.GONE);
            goodAddressLayout.setVisibility(View.GONE);
        } else {
            deliverWayLayout.setVisibility(View.VISIBLE);
            payWayLayout.setVisibility(View.VISIBLE);
            goodAddressLayout.setVisibility(View.VISIBLE);
            goodAddressTitle.setText("货所在地");
        }
    }

    /**
     * Each check shows a toast and returns on the first failure, in this order: title, kind,
     * quantity, price, description, contact, then the sell-only checks. Only after all checks pass
     * is the request posted, with a non-cancelable dialog open and the release button disabled.
     */
    private void submitRelease() {
        if (TextUtils.isEmpty(titleEdit.getText().toString())) {
            ToastUtil.show(this, "请填写标题");
            return;
        }

        // Both type values reach this check, and it reads the label text, so a kind filled in by
        // the prefill counts.
        if (type == 2 || type == 1) {
            if (TextUtils.isEmpty(typeText.getText().toString())) {
                ToastUtil.show(this, "请选择所属类别");
                return;
            }
        }

        if (TextUtils.isEmpty(sumEdit.getText().toString())) {
            ToastUtil.show(this, "请填写数量");
            return;
        }
        if (TextUtils.isEmpty(priceEdit.getText().toString())) {
            ToastUtil.show(this, "请填写价格");
            return;
        }
        if (TextUtils.isEmpty(introduceEdit.getText().toString())) {
            ToastUtil.show(this, "请填写货物介绍");
            return;
        }
        // Counts characters; for example, a 5-character description is rejected and a 6-character
        // one passes.
        if (introduceEdit.getText().length() < 6) {
            ToastUtil.show(this, "货物介绍最少填写6个字符");
            return;
        }
        if (contact == null) {
            ToastUtil.show(this, "请添加联系人");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        params.put("type", String.valueOf(type));
        params.put("title", titleEdit.getText().toString());
        params.put("num", sumEdit.getText().toString());
        params.put("unit", unitsNameText.getText().toString());
        params.put("price", priceEdit.getText().toString());
        params.put("productType", kindId);
        params.put("name", contact.getName());
        params.put("phone", contact.getPhone());
        params.put("address", contact.getAddress());
        // lat and lng stay 0 until a fix arrives, so without a fix the whole location block is
        // left out.
        if (lat > 0 && lng > 0) {
            params.put("lat", String.valueOf(lat));
            params.put("lng", String.valueOf(lng));
            params.put("province", province);
            params.put("city", city);
            params.put("district", county);
            params.put("street", street);
            params.put("describe", featureName);
        }
        // A mode of 0 is omitted, so a buy listing with no selection sends neither key.
        if (payMode != 0)
            params.put("payMode", String.valueOf(payMode));
        if (deliveryMode != 0)
            params.put("deliveryMode", String.valueOf(deliveryMode));
        if (type == 1) {
            // The sell checks run after the map is partly built; an early return simply discards
            // the map.
            if (deliveryMode == 0) {
                ToastUtil.show(this, "请选择送货方式");
                return;
            }
            if (payMode == 0) {
                ToastUtil.show(this, "请选择付款方式");
                return;
            }
            // Also rejects the literal text "null", which a prefilled record can carry when the
            // server's value was JSON null.
            if (TextUtils.isEmpty(goodsAddress) || TextUtils.isEmpty(goodsAddressId) || "null".equals(goodsAddress) || "null".equals(goodsAddressId)) {
                ToastUtil.show(this, "请选择货所在地");
                return;
            }
            params.put("goodsAddress", goodsAddress);
            params.put("goodsAddressId", goodsAddressId);
            params.put("province_id", provinceId);
            params.put("city_id", cityId);
            params.put("county_id", countyId);
        }

        String content = introduceEdit.getText().toString();
        params.put("content", content);
        String imgsString = photoAdapter.getPathsString();
        // imgArr is sent only when the adapter reports a non-empty path string.
        if (!TextUtils.isEmpty(imgsString))
            params.put("imgArr", imgsString);

        LoadingDialog releaseDialog = new LoadingDialog(ReleaseBusinessActivity.this, R.style.LoadingProgress, "正在发布，请稍后...");
        releaseDialog.setCancelable(false);
        releaseDialog.show();
        // Re-enabled in both onResponse and onError, so a finished request always makes the button
        // clickable again.
        releaseText.setClickable(false);
        HttpManager.createJsonBuilder()
                .url(ApiConfig.releaseUrl + ApiPaths.releasePath)
                .jsonParams(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        String result = (String) response;
                        LogUtil.i("hxx", "content==" + result);
                        releaseText.setClickable(true);
                        try {
                            JSONObject job = new JSONObject(result);
                            // "isSuc" is read as a number; 0 shows the server message and stays on
                            // the form, and any other value shows it and finishes.
                            byte code = Byte.parseByte(job.getString("isSuc"));
                            releaseDialog.dismiss();
                            String msg = job.getString("msg");
                            if (code == 0) {
                                ToastUtil.show(ReleaseBusinessActivity.this, msg);
                            } else {
                                ToastUtil.show(ReleaseBusinessActivity.this, msg);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            releaseDialog.dismiss();
                            ToastUtil.show(ReleaseBusinessActivity.this, "发布失败，请重试");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        releaseText.setClickable(true);
                        releaseDialog.dismiss();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6) {
            if (data != null) {
                contact = data.getParcelableExtra("contactVo");
                // The address detail is appended only when it is non-empty and not the text
                // "null".
                contactNameText.setText("姓名：" + contact.getName());
                contactTelText.setText("电话：" + contact.getPhone());
                if (TextUtils.isEmpty(contact.getAddressDetail()) || "null".equals(contact.getAddressDetail())) {
                    contactAddressText.setText("地址：" + contact.getSureAddress());
                } else {
                    contactAddressText.setText("地址：" + contact.getSureAddress() + contact.getAddressDetail());
                }
            }
        } else if (requestCode == 100) {
            if (data != null) {
                // Both fields are then overwritten from the returned bean; the id is turned into a
                // string with + "".
                if (!TextUtils.isEmpty(kindName)) {
                    kindName = "";
                }
                if (!TextUtils.isEmpty(kindId)) {
                    kindId = "";
                }

                IdNameBean idNameBean = data.getParcelableExtra("extra.kind_bean");
                kindName = idNameBean.getName();
                kindId = idNameBean.getId() + "";
                typeText.setText(kindName);
            }
        }
    }

    /**
     * Posts userId and expects a bare JSON array of contacts, taking the one marked default
     * (isDefault() == 1). If several are marked, the last one wins; if none is, contact stays null
     * and submitRelease asks for a contact.
     */
    private void loadDefaultContact() {
        String userId = UserManager.getInstance().getUser().getUserId();
        String url = ApiConfig.contactUrl + ApiPaths.contactListPath;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        HttpManager.createFormBuilder()
                .url(url)
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        String result = (String) response;
                        LogUtil.i("hxx", result);

                        // A reply that is empty or not an array is ignored before the fastjson
                        // parse, which would otherwise fail on it.
                        if (result.isEmpty() || !result.startsWith("["))
                            return;
                        ArrayList<ContactVO> contactlist = (ArrayList<ContactVO>) JSON.parseArray(result, ContactVO.class);
                        for (int i = 0; i < contactlist.size(); i++) {
                            if (contactlist.get(i).isDefault() == 1) {
                                contact = contactlist.get(i);
                                ContactVO contactVO = contactlist.get(i);
                                contactNameText.setText("姓名：" + contactVO.getName());
                                contactTelText.setText("电话：" + contactVO.getPhone());
                                if (TextUtils.isEmpty(contactVO.getAddressDetail()) || "null".equals(contactVO.getAddressDetail())) {
                                    contactAddressText.setText("地址：" + contactVO.getSureAddress());
                                } else {
                                    contactAddressText.setText("地址：" + contactVO.getSureAddress() + contactVO.getAddressDetail());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        com.huantansheng.easyphotos.utils.permission.PermissionUtil.onPermissionResult(this, permissions, grantResults, new com.huantansheng.easyphotos.utils.permission.PermissionUtil.PermissionListener() {
            @Override
            public void onSuccess() {
                openPhotoPicker();
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onShouldShow() {
            }
        });
    }

    private void openPhotoPicker() {
    }

    @Override
    public void onBackPressed() {
        new AlertDialog2(ReleaseBusinessActivity.this)
                .buildView()
                .setTitle("确认关闭")
                .setMessage("您尚未发布，是否退出")
                .setPositiveButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setNegativeButton("发布", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitRelease();
                    }
                }).show();
    }
}
