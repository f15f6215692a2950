/*
 * Shows a remote H5 page in a scrolling X5 web view and acts as its native side. The page URL
 * carries the user id, a city name, coordinates, address parts and the app version code, and it is
 * rebuilt and reloaded when a location fix arrives or the fragment is shown again. Page script
 * calls JsBridge, registered as getJs, to open activities, show dialogs, dial, share, pay or pick
 * photos; replies go back as JSON through javascript:AppUtil.receive. Two location callbacks share
 * one client and request. Payments go from an order request to WeChat or Alipay, and an Alipay
 * success or a StringHolder event starts polling for the payment result.
 */
package com.milevik.qixinginfo.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.PayTask;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.HWLocation;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.BaojiaAuthActivity;
import com.milevik.qixinginfo.activity.ChooseReleaseTypeActivity;
import com.milevik.qixinginfo.activity.FollowPayActivity;
import com.milevik.qixinginfo.activity.GongQiuDetailActivity;
import com.milevik.qixinginfo.activity.InforPriceChannelSelectActivity;
import com.milevik.qixinginfo.activity.MainActivity;
import com.milevik.qixinginfo.activity.PaperActivity;
import com.milevik.qixinginfo.activity.PaperHistoryActivity;
import com.milevik.qixinginfo.activity.PlayVideoActivity;
import com.milevik.qixinginfo.activity.ReleaseBusinessActivity;
import com.milevik.qixinginfo.activity.ReleaseBusinessPrecisionActivity;
import com.milevik.qixinginfo.activity.ReleaseCircleActivity;
import com.milevik.qixinginfo.activity.ReportActivity;
import com.milevik.qixinginfo.activity.ScannerActivity;
import com.milevik.qixinginfo.activity.SelectChannelActivity;
import com.milevik.qixinginfo.activity.SetCompanyActivity;
import com.milevik.qixinginfo.activity.SubscribeFiveActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.activity.WebNormalActivity;
import com.milevik.qixinginfo.activity.WebPhoneChargeActivity;
import com.milevik.qixinginfo.activity.XLWebActivity;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.bean.VideoVo;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.dialog.ActionSheetDialog;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.beans.StringHolder;
import com.milevik.qixinginfo.global.AppConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.AdVo;
import com.milevik.qixinginfo.model.GongQiuBean;
import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.model.TitleVo;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.AesDecryptor;
import com.milevik.qixinginfo.util.AppInfoUtil;
import com.milevik.qixinginfo.util.AuthResult;
import com.milevik.qixinginfo.util.BackPressListener;
import com.milevik.qixinginfo.util.BackPressHandler;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.RepeatClickUtil;
import com.milevik.qixinginfo.util.UserIdUrlBuilder;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.ImageSaver;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.PayResult;
import com.milevik.qixinginfo.util.permissions.PermissionCallback;
import com.milevik.qixinginfo.util.permissions.PermissionRequester;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.imageloader.GlideImageLoader;
import com.milevik.qixinginfo.util.location.LocationUtils;
import com.milevik.qixinginfo.view.ScrollWebView;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;
import com.milevik.qixinginfo.view.VerticalSwipeRefreshLayout;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 主页--商圈(webView).
 */

public class ShangQuanFragment extends Fragment implements View.OnClickListener, BackPressListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Every reply to page script goes through this view's loadUrl with a javascript: URL, so
     * initView must have set it before any location callback or bridge method runs.
     */
    private ScrollWebView webView;
    private View rootView;
    private LoadingDialog loadingDialog;

    /**
     * Set by onShowFileChooser and answered in onActivityResult, with the picked Uris or with null
     * on cancel, then cleared so it is answered only once.
     */
    private ValueCallback<Uri[]> uploadCallbacks;
    private ProgressBar progressBar;
    private FusedLocationProviderClient locationClient;
    private LocationRequest locationRequest;

    /**
     * Current page address; first built in onActivityCreated, then rebuilt by the continuous
     * location callback and by onHiddenChanged from the location fields below.
     */
    private String url;
    /**
     * Address parts and coordinates from the latest continuous fix. They start empty, so URLs
     * built before the first fix carry empty lng, lat, province, city, district, street and
     * describe values.
     */
    private String city = "";
    private String province = "";
    private String longitudeText = "";
    private String latitudeText = "";
    /**
     * "longitude,latitude" text of the latest fix; set to an empty string when a fix cannot be
     * resolved and null until the first callback.
     */
    private String locationText;
    private String district = "";
    private String street = "";
    private String featureName = "";
    private String cityName = "";
    private Dialog reportDialog;
    /**
     * Switched by the page's debug_status action; while true, showConsoleMessage toasts every page
     * console message.
     */
    private boolean debugMode = false;
    /**
     * Label sent back in the type field of get_loc_res. A get_loc request with a type param
     * replaces it, and the new value stays for later requests.
     */
    private String locType = "gcj02";
    /**
     * Limits taken from choose_photo params. Only params that are present and not null overwrite
     * them, so each keeps its last value between requests.
     */
    private int maxSize = 500;
    private int maxWidth = 1280;
    private int maxHeight = 800;
    /**
     * Index 0 is the camera entry and index 1 the album entry; showPhotoChooser picks entries by
     * these positions.
     */
    private String[] chooseItems = new String[]{"拍照", "从相册选择"};
    private ActionSheetDialog photoPickerDialog;
    /**
     * Picker mode from choose_photo: 1 shows the camera only, 2 the album only, any other value
     * both. chooseListener also reads it to route taps.
     */
    private int type = 3;
    private Dialog popDialog;
    private VerticalSwipeRefreshLayout refreshLayout;
    /**
     * Bound to the main Looper, so the payment-result retries posted by queryPaymentResult run on
     * the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable pollRunnable;
    /**
     * Counts payment-result attempts in the current poll; reset to 1 on a successful answer and
     * when the retry limit is passed.
     */
    private int time = 1;
    /**
     * Single-Uri callback from the older openFileChooser entry point; onActivityResult answers it
     * only when uploadCallbacks is null.
     */
    private ValueCallback<Uri> uploadCallback;

    /**
     * Static, so all instances share it, and each fix is also written to MmkvCache. 360 lies
     * outside the valid latitude and longitude ranges, so it cannot be mistaken for a real fix. A
     * failed fix stores Double.MIN_VALUE, the smallest positive double, not a negative number.
     */
    private static double latitude = 360;
    private static double longitude = 360;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shangquan_layout, container, false);
        return rootView;
    }

    /**
     * The arguments bundle is empty; nothing in this fragment reads it back.
     */
    public static ShangQuanFragment newInstance() {
        Bundle args = new Bundle();
        ShangQuanFragment fragment = new ShangQuanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy, so LoginEvent and StringHolder events
        // reach this fragment only between those two calls.
        EventBus.getDefault().register(this);
        String userId = UserManager.getInstance().getUser().getUserId();
        UserVO vo = UserManager.getInstance().getUser();
        // Built before any fix, so lng, lat and the address params are still empty. loc takes
        // CHname as it stands, without the empty and "null" checks that the continuous callback
        // applies.
        url = AppConfig.h5BaseUrl + "/ffv2/Circle/circleDetail?userId=" + userId + "&loc=" + vo.getCHname() + "&type=1&lng=" + longitudeText + "&lat=" + latitudeText + "&province=" + province + "&city=" + city + "&district=" + district + "&street=" + street + "&describe=" + featureName + "&version=" + String.valueOf(AppInfoUtil.getVersionCode(getActivity())) + "&repair=1";
        // initView has to come before startLocationUpdates, because a location result calls
        // webView.loadUrl.
        initView();
        startLocationUpdates();
    }

    /**
     * Creates the client and request only on the first call, then registers
     * continuousLocationCallback on the main Looper. That callback stops updates after its first
     * resolved fix, so one good fix ends the session. Registration success or failure is only
     * logged.
     */
    private void startLocationUpdates() {
        // 如果位置请求为空，则初始化 FusedLocationProviderClient 和 LocationRequest
        if (null == locationClient) {
            // 创建 FusedLocationProviderClient
            locationClient = LocationServices.getFusedLocationProviderClient(getActivity());
            // 配置连续定位的请求参数
            locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // With a 500 ms interval and at most 100 updates, the request ends by itself after
            // about 50 seconds of updates if no fix is resolved earlier.
            locationRequest.setInterval(500); // 设置时间间隔（毫秒）
            locationRequest.setNumUpdates(100); // 连续定位
            locationRequest.setNeedAddress(true); // 返回地址
            locationRequest.setCoordinateType(1); // GCJ02 坐标系

        }
        // 开始连续定位
        locationClient.requestLocationUpdates(locationRequest, continuousLocationCallback, Looper.getMainLooper())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LogUtil.i("ShiChangFragment", "--定位开启成功--");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogUtil.i("ShiChangFragment", "--定位开启失败--");
                    }
                });
    }


    /**
     * Serves the page's get_loc action. The client and request are created here only when
     * startLocationUpdates has not created them yet; otherwise the existing request, with its 500
     * ms interval and 100-update count, is reused. singleLocationCallback ends the session after
     * its first result either way.
     */
    private void startSingleLocation() {
        // 初始化 FusedLocationProviderClient 和 LocationRequest
        if (locationClient == null) {
            locationClient = LocationServices.getFusedLocationProviderClient(getActivity());
            locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            locationRequest.setCoordinateType(1);
            // 单次定位
            locationRequest.setNumUpdates(1);

            // 返回地址
            locationRequest.setNeedAddress(true);

        }
        // 请求位置更新
        locationClient.requestLocationUpdates(locationRequest, singleLocationCallback, Looper.getMainLooper())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LogUtil.i("ShiChangFragment", "--定位开启成功--");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogUtil.i("ShiChangFragment", "--定位开启失败--");
                    }
                });
    }


    /**
     * Polls for the outcome of orderId. A successful answer lets data.name pick a follow-up page;
     * an unsuccessful one repeats the call 3 s later until three attempts in total. Trace from
     * time 1: fail → 2, retry; fail → 3, retry; fail → 4, past the limit, so time resets to 1 and
     * polling stops. A network error posts no retry, so polling ends there.
     */
    private void queryPaymentResult(final String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        HttpManager.createFormBuilder()
                .url(AppConfig.apiBaseUrl + "Urlapi/getPaymentResult")
                .params(params)
                .build()
                .enqueue(new ResultCallback() {

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mainHandler.removeCallbacks(pollRunnable);
                    }

                    public void handleResponse(String response, int id2) {
                        LogUtil.i("hxx", "content==" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            boolean suc = object.getBoolean("suc");
                            if (suc) {
                                // Reset here so the next payment starts its own poll with the full
                                // number of attempts.
                                time = 1;
                                JSONObject data = object.getJSONObject("data");
                                String str = data.getString("name");
                                // "self" and any name not listed below open nothing; only
                                // varietySetting, officialofferInfo and back lead somewhere.
                                if (!str.equals("self")) {
                                    if (str.equals("varietySetting")) {
                                        Intent intent = new Intent(getActivity(), InforPriceChannelSelectActivity.class);
                                        startActivity(intent);
                                    } else if (str.equals("officialofferInfo")) {
                                        checkFreeState();
                                    } else if (str.equals("back")) {
                                        // getActivity returns null once the fragment is detached,
                                        // and the catch keeps that from crashing this callback.
                                        try {
                                            getActivity().finish();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                mainHandler.removeCallbacks(pollRunnable);
                            } else {
                                time++;
                                if (time <= 3) {
                                    Runnable retryRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            queryPaymentResult(orderId);
                                        }
                                    };
                                    // Each retry is a new Runnable posted from the failed
                                    // response, so the 3 s delay counts from that response, not
                                    // from the first request.
                                    mainHandler.postDelayed(retryRunnable, 3000);
                                } else {
                                    time = 1;
                                    mainHandler.removeCallbacks(pollRunnable);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Fetches the member's isFree flag and, when suc is true, stores it in MmkvCache under
     * "isFree" if it differs from the cached value (default 0), then opens SubscribeFiveActivity.
     * Network errors, suc false and bad JSON open nothing.
     */
    private void checkFreeState() {
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = null;
        params = new HashMap<>();
        params.put("memberId", userId);
        HttpManager.createFormBuilder()
                .url(AppConfig.apiBaseUrl + "Urlapi/getIsFreeState")
                .params(params)
                .build()
                .enqueue(new ResultCallback() {

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void handleResponse(String response, int id2) {
                        try {
                            LogUtil.i("hxx", "getIsFree---" + response);
                            JSONObject object = new JSONObject(response);
                            boolean suc = object.getBoolean("suc");
                            if (suc) {
                                MmkvCache.getInstance();
                                int local_free = MmkvCache.getInstance().getInt("isFree", 0);
                                int isFree = object.getInt("isFree");
                                if (local_free != isFree) {
                                    MmkvCache.getInstance();
                                    MmkvCache.getInstance().put("isFree", isFree);
                                }
                                Intent intent = new Intent(getActivity(), SubscribeFiveActivity.class);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Handles one-off requests from the page's get_loc action. A resolved fix updates the static
     * coordinates and MmkvCache and is sent to the page as get_loc_res; an unresolved one sends a
     * failure reply. Unlike the continuous callback it leaves url and the address fields
     * untouched, and it always stops updates at the end.
     */
    public LocationCallback singleLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {

            // LocationUtils.resolveLocation turns the result into one HWLocation or null; null is
            // the only failure case handled here.
            HWLocation mHWLocation = LocationUtils.resolveLocation(getContext(), locationResult);
            if (mHWLocation != null) {
                latitude = mHWLocation.getLatitude();
                longitude = mHWLocation.getLongitude();

                MmkvCache.getInstance();
                MmkvCache.getInstance().put("latitude", latitude);
                MmkvCache.getInstance();
                MmkvCache.getInstance().put("longitude", longitude);
                locationText = "" + mHWLocation.getLongitude() + "," + mHWLocation.getLatitude();
                sendLocationToWeb(mHWLocation);
                LogUtil.i("ShiChangFragment", "suc location.String ==" +
                        //国家码
                        mHWLocation.getCountryCode() + "," +
                        //国家名称
                        mHWLocation.getCountryName() + "," +
                        //省份
                        mHWLocation.getState() + "," +
                        //城市
                        mHWLocation.getCity() + "," +
                        //区县
                        mHWLocation.getCounty() + "," +
                        //街道
                        mHWLocation.getStreet() + "," +
                        //街道号码
                        mHWLocation.getFeatureName() + "," +
                        //邮编（有可能为空）
                        mHWLocation.getPostalCode() + "," +
                        //获取定位源
                        mHWLocation.getProvider() + "," + mHWLocation.getLatitude() + "," + mHWLocation.getLongitude());
            } else {
                // The failure marker differs from the initial 360, so the two states can be told
                // apart in the static fields.
                latitude = Double.MIN_VALUE;
                longitude = Double.MIN_VALUE;
                locationText = "";
                sendLocationFailure();
            }
            // 关闭定位并清除相应资源
            stopLocationUpdates();
        }

    };

    /**
     * Replies {"action":"get_loc_res","suc":false} through the same AppUtil.receive call that
     * carries successful results.
     */
    private void sendLocationFailure() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", "get_loc_res");
            obj.put("suc", false);
            // The JSON goes between single quotes inside a javascript: URL, so the page function
            // receives it as a string and has to parse it itself.
            webView.loadUrl("javascript:AppUtil.receive('" + obj.toString() + "')");
            LogUtil.i("hxx", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds get_loc_res with suc true and a data object: lat and lng as strings, type from
     * locType, and country, province, city, district, street and streetNum from the fix. Example:
     * latitude 30.5 is sent as lat "30.5".
     */
    private void sendLocationToWeb(HWLocation mHWLocation) {
        try {
            JSONObject obj = new JSONObject();
            JSONObject data = new JSONObject();
            double longitude = mHWLocation.getLongitude();
            double latitude = mHWLocation.getLatitude();
            obj.put("action", "get_loc_res");
            data.put("lat", String.valueOf(latitude));
            data.put("lng", String.valueOf(longitude));
            data.put("type", locType);
            data.put("country", mHWLocation.getCountryName()); //国家
            data.put("province", mHWLocation.getState()); //省份
            // adCode and cityCode are always sent as empty strings; only the names come from the
            // fix.
            data.put("adCode", ""); //省份编码
            data.put("city", mHWLocation.getCity()); //城市
            data.put("cityCode", ""); //城市编码
            data.put("district", mHWLocation.getCounty()); //地区
            data.put("street", mHWLocation.getStreet()); //街道
            data.put("streetNum", mHWLocation.getFeatureName()); //街道号码
            obj.put("data", data);
            obj.put("suc", true);
            webView.loadUrl("javascript:AppUtil.receive('" + obj.toString() + "')");
            LogUtil.i("ShiChangFragment", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the request begun in onActivityCreated. The first resolved fix fills every location
     * field, rebuilds url, reloads the page and stops updates. An unresolved fix only resets the
     * coordinates and locationText, and updates keep running for another try.
     */
    public LocationCallback continuousLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {

            HWLocation mHWLocation = LocationUtils.resolveLocation(getContext(), locationResult);
            if (mHWLocation != null) {
                latitude = mHWLocation.getLatitude();
                longitude = mHWLocation.getLongitude();

                MmkvCache.getInstance();
                MmkvCache.getInstance().put("latitude", latitude);
                MmkvCache.getInstance();
                MmkvCache.getInstance().put("longitude", longitude);
                LogUtil.i("ShiChangFragment", "suc location() ==" + mHWLocation.getLongitude() + "," + mHWLocation.getLatitude());
                locationText = "" + mHWLocation.getLongitude() + "," + mHWLocation.getLatitude();
                longitudeText = mHWLocation.getLongitude() + "";
                latitudeText = mHWLocation.getLatitude() + "";
                province = mHWLocation.getState();
                city = mHWLocation.getCity();
                district = mHWLocation.getCounty();
                street = mHWLocation.getStreet();
                featureName = mHWLocation.getFeatureName();
                cityName = mHWLocation.getCity();
                UserVO vo = UserManager.getInstance().getUser();
                // loc uses the fix city, or CHname when the city is empty and CHname is neither
                // empty nor "null". Example: city "" and CHname "X" give loc=X; city "" and CHname
                // "null" leave loc empty.
                if (TextUtils.isEmpty(cityName) && (!TextUtils.isEmpty(vo.getCHname()) && (!vo.getCHname().equals("null")))) {
                    cityName = vo.getCHname();
                }
                String userId = UserManager.getInstance().getUser().getUserId();
                url = AppConfig.h5BaseUrl + "/ffv2/Circle/circleDetail?userId=" + userId + "&type=1&loc=" + cityName + "&lng=" + longitudeText + "&lat=" + latitudeText + "&province=" + province + "&city=" + city + "&district=" + district + "&street=" + street + "&describe=" + featureName + "&version=" + String.valueOf(AppInfoUtil.getVersionCode(getActivity())) + "&repair=1";
                // The page is replaced by one carrying the fix; this is the only place the
                // location parameters first reach the page URL.
                webView.loadUrl(url);
                LogUtil.i("ShiChangFragment", "suc location.String ==" +
                        //国家码
                        "\nCountryCode:" + mHWLocation.getCountryCode() + "," +
                        //国家名称
                        "\nCountryName:" + mHWLocation.getCountryName() + "," +
                        //省份
                        "\nState:" + mHWLocation.getState() + "," +
                        //城市
                        "\nCity:" + mHWLocation.getCity() + "," +
                        //区县
                        "\nCounty:" + mHWLocation.getCounty() + "," +
                        //街道
                        "\nStreet:" + mHWLocation.getStreet() + "," +
                        //街道号码
                        "\nFeatureName:" + mHWLocation.getFeatureName() + "," +
                        //邮编（有可能为空）
                        "\nPostalCode:" + mHWLocation.getPostalCode() + "," +
                        //获取定位源
                        "\nProvider:" + mHWLocation.getProvider() + "," +
                        "\nLatitude:" + mHWLocation.getLatitude() + "," +
                        "\nLongitude:" + mHWLocation.getLongitude());
                // Only onActivityCreated starts this request, so the URL's location is filled once
                // per creation and later movement does not change it.
                stopLocationUpdates();
            } else {
                latitude = Double.MIN_VALUE;
                longitude = Double.MIN_VALUE;
                locationText = "";
            }
        }
    };

    /**
     * Delivered on the main thread. Only a visible instance reacts: it finishes the host activity,
     * clears the stored user and starts MainActivity with index 2. Because the catch wraps only
     * finish, clearUser and the restart run even when finish throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        if (!isHidden()) {
            try {
                getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // finish only schedules the activity to close, so getActivity still supplies a context
            // for the intent below.
            UserManager.getInstance().clearUser();
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("index", 2);
            startActivity(intent);
        }
    }

    /**
     * Creates the dialogs, configures the web view, loads url and installs the bridge, clients and
     * scroll listener. It needs rootView from onCreateView and url from onActivityCreated.
     */
    private void initView() {
        // Created once here and reused by every showReportDialog call, which replaces its content
        // view each time.
        reportDialog = new Dialog(getActivity());
        reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable so the back key can close it while a page is still loading.
        loadingDialog = new LoadingDialog(getActivity(), R.style.LoadingProgress, "正在拼命加载，请稍后...");
        loadingDialog.setCancelable(true);
        progressBar = (ProgressBar) rootView.findViewById(R.id.myProgressBar);
        webView = (ScrollWebView) rootView.findViewById(R.id.mWb);
        refreshLayout = (VerticalSwipeRefreshLayout) rootView.findViewById(R.id.sf_data);
        refreshLayout.setOnRefreshListener(this);
        WebSettings webSettings = webView.getSettings();
        // Appends " feifeiapp/" and the version code to the default user agent, so every request
        // made by the page carries the app version.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " feifeiapp/" + AppInfoUtil.getVersionCode(getActivity()));
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false); //设置是否支持缩放
        // Text zoom 100 keeps page text at its authored size whatever the system font scale.
        webView.getSettings().setTextZoom(100);
        // The settings extension is used only when present; any Throwable from it is printed and
        // ignored so setup continues.
        if (webView.getSettingsExtension() != null) {
            try {
                webView.getSettingsExtension().setContentCacheEnable(true);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        // MEDIUM stays for any density the switch does not list; high maps to FAR and low to
        // CLOSE.
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;

            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
        }
        webSettings.setDefaultZoom(zoomDensity);
        webView.requestFocus();
        webView.setmGroup(refreshLayout);
        webView.loadUrl(url);

        // Page script reaches JsBridge as getJs. The web view calls its methods on a background
        // thread, which is why most of them post their work to webView.
        webView.addJavascriptInterface(new JsBridge(), "getJs");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link, whatever its host, is loaded inside this web view; returning true
                // tells the web view the load has been handled here.
                view.loadUrl(url);
                LogUtil.i("hxx", "shouldOverrideUrlLoading....." + url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading dialog and the refresh spinner are cleared both here and in
                // onReceivedError, so a failed load leaves neither showing.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                LogUtil.i("hxx", "onPageFinished....." + url);
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                LogUtil.i("hxx", "error....." + webResourceError);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // Only main-frame failures with one of three exact descriptions swap in a bundled
                // error page; other errors leave the current page. onRefresh recognises the asset
                // URL and rebuilds the real address.
                if (webResourceRequest.isForMainFrame() && webResourceError.getDescription().equals("net::ERR_INTERNET_DISCONNECTED")) {
                    ShangQuanFragment.this.webView.loadUrl("file:///android_asset/error.html");
                } else if (webResourceRequest.isForMainFrame() && webResourceError.getDescription().equals("net::ERR_CONNECTION_REFUSED")) {
                    ShangQuanFragment.this.webView.loadUrl("file:///android_asset/error_refused.html");
                } else if (webResourceRequest.isForMainFrame() && webResourceError.getDescription().equals("net::ERR_CONNECTION_RESET")) {
                    ShangQuanFragment.this.webView.loadUrl("file:///android_asset/error_reset.html");
                }
                // Every error, main frame or not, is reported once through reportWebError.
                reportWebError(webResourceError.getErrorCode(), webResourceError.getDescription().toString());
            }

        });

        // Logs console output, drives the progress bar and loading dialog, and routes file inputs
        // to openImagePicker.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtil.i("hxx", consoleMessage.message() + "---" + consoleMessage.lineNumber() + "--" + consoleMessage.sourceId() + "---" + consoleMessage.messageLevel());
                showConsoleMessage(consoleMessage);
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides and the dialog closes. Below 100 the bar shows the
                // percentage, and the dialog shows too unless the host activity is finishing.
                if (newProgress == 100) {
                    LogUtil.i("hxx", "newProgress =finish=" + newProgress);
                    progressBar.setVisibility(View.GONE);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                } else {
                    if (loadingDialog != null && !getActivity().isFinishing()) {
                        loadingDialog.setProgress(newProgress);
                        loadingDialog.show();
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                    LogUtil.i("hxx", "newProgress =start=" + newProgress);
                }
            }

            // Older single-file entry point; the chosen Uri comes back through uploadCallback in
            // onActivityResult.
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadCallback = uploadMsg;
                openImagePicker();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadCallbacks = filePathCallback;
                openImagePicker();
                // Returning true commits to answering uploadCallbacks, which onActivityResult does
                // with the picked Uris or null.
                return true;
            }

        });

        // Pull-to-refresh is enabled only with the page scrolled to the top, so a downward swipe
        // in a scrolled page scrolls it instead of refreshing.
        webView.setOnScrollListener(new ScrollWebView.OnScrollListener() {
            @Override
            public void onScrollChanged(int scrollY) {
                if (scrollY == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });

    }

    /**
     * Posts the error code and description, the user id and a fixed from label to the log
     * endpoint. The response is only logged and failures are ignored.
     */
    private void reportWebError(final int errorCode, String description) {
        Map<String, String> params = null;
        String userId = UserManager.getInstance().getUser().getUserId();
        params = new HashMap<>();
        params.put("userId", userId);
        params.put("from", "商圈");
        params.put("errorCode", String.valueOf(errorCode));
        params.put("description", description);
        HttpManager.createFormBuilder()
                .url(AppConfig.appBaseUrl + "Log/add")
                .params(params)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void handleResponse(String response, int id2) {
                        LogUtil.i("hxx", "content==" + response);
                    }

                });
    }


    /**
     * Opens the system chooser for any image type under request code 10000, the code
     * onActivityResult checks.
     */
    private void openImagePicker() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "选择图片"), 10000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("hxx", "requestCode" + requestCode);
        if (requestCode == 10000) {
            // Returns when neither callback is waiting, so a stray result with this code does
            // nothing.
            if (uploadCallback == null && this.uploadCallbacks == null) {
                return;
            }

            Uri result = null;

            // A cancelled pick or missing data leaves result null, which still answers the
            // callback so the page's file input can reset.
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }

            // The multi-Uri callback takes precedence when both are set; only one callback is
            // answered per result.
            if (uploadCallbacks != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (uploadCallback != null) {
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            }
        }
    }

    /**
     * Builds the Uri array for uploadCallbacks: ClipData items when present, then a single Uri
     * from the data string, which replaces the ClipData array when both exist. Example: two
     * ClipData items plus a data string give an array of one. A cancel or missing intent gives
     * null.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 10000 && uploadCallbacks != null) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
            // Cleared after answering so a later result cannot answer the same callback twice.
            uploadCallbacks.onReceiveValue(results);
            uploadCallbacks = null;
        }
    }

    private void showConsoleMessage(ConsoleMessage consoleMessage) {
        // Shows level, message and line number as a long toast, only while the page has debug mode
        // on.
        if (debugMode) {
            String string = consoleMessage.messageLevel() + "---->" + consoleMessage.message() + "--" + consoleMessage.lineNumber();
            Toast.makeText(getActivity(), string, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Methods callable from page script through getJs. Each reads its string argument, usually
     * JSON; a parse error is printed and the call does nothing. Many return early when
     * RepeatClickUtil.isRepeatTap reports a repeat, some before posting and some inside the posted
     * task.
     */
    public class JsBridge {
        @JavascriptInterface
        public void GoBack() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // canGoBack is checked inside the posted task, on the UI thread where web view
                    // calls belong; with no history the call does nothing.
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            });
        }

        //强制返回到某个url
        @JavascriptInterface
        public void ForceGoBack(final String url) {
            // Loads whatever URL the page passes, in this same web view.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("hxx", "url===" + url);
                    webView.loadUrl(url);
                }
            });
        }

        @JavascriptInterface
        public void ReleaseFlash() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ReleaseCircleActivity.class);
                    startActivity(intent);
                }
            });
        }

        //跳转到工厂信息发布页（精准营销）
        @JavascriptInterface
        public void SellToFactory(final String fId) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Login is checked before the repeat guard, so a logged-out tap opens login
                    // even when it would count as a repeat.
                    if (!CommonUtil.isUserLogin()) {
                        CommonUtil.startLoginByType(getActivity());
                        return;
                    }
                    if (RepeatClickUtil.isRepeatTap()) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ReleaseBusinessPrecisionActivity.class);
                    intent.putExtra("fId", fId);
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void ApplyFactory() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (RepeatClickUtil.isRepeatTap()) {
                        return;
                    }
                    MmkvCache.getInstance();
                    // BaojiaAuthActivity opens only when MmkvCache has has_main_info true;
                    // otherwise a toast appears and SetCompanyActivity opens with from=1.
                    if (!MmkvCache.getInstance().getBoolean("has_main_info", false)) {
                        ToastUtil.show(getActivity(), "请先完善主营");
                        Intent intent = new Intent(getActivity(), SetCompanyActivity.class);
                        intent.putExtra("from", 1);
                        startActivity(intent);
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BaojiaAuthActivity.class);
                    startActivity(intent);
                }
            });
        }

        //首页跳转到供求详情页
        @JavascriptInterface
        public void GongQiuDetail(final String data) {
            // The repeat guard runs on the bridge thread before posting; parsing happens later on
            // the UI thread.
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("hxx", "data===" + data);
                    try {
                        // Every key but webUrl is read with getString or getInt, so any missing
                        // key throws and no activity opens.
                        JSONObject object = new JSONObject(data);
                        GongQiuBean vo = new GongQiuBean();
                        vo.setsId(object.getString("sId"));
                        int type = object.getInt("type");
                        vo.setType(type);
                        vo.setUserId(object.getString("userId"));
                        vo.setTitle(object.getString("title"));
                        vo.setName(object.getString("name"));
                        vo.setPhone(object.getString("phone"));
                        vo.setAddress(object.getString("address"));
                        vo.setNum(object.getString("num"));
                        String company = object.getString("company");
                        // An empty company or the text "null" becomes "元/kg" before the bean is
                        // passed on.
                        if (TextUtils.isEmpty(company) || company.equals("null")) {
                            vo.setCompany("元/kg");
                        } else {
                            vo.setCompany(company);
                        }
                        vo.setImgUrl(object.getString("imgUrl"));
                        vo.setPrice(object.getString("price"));
                        vo.setContent(object.getString("content"));
                        vo.setmTime(object.getString("mTime"));

                        vo.setCoordinate(object.getString("coordinate"));

                        vo.setWhoSeenMeNum(object.getInt("whoSeenMeNum"));
                        if (object.has("webUrl")) {
                            vo.setWebUrl(object.getString("webUrl"));
                        }
                        Intent intent = new Intent(getActivity(), GongQiuDetailActivity.class);
                        intent.putExtra("vo", vo);
                        // type travels both inside vo and as its own extra.
                        intent.putExtra("type", type);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }


        /**
         * Opens ScannerActivity with the page's userId in its extras.
         */
        @JavascriptInterface
        public void PhoneList(final String userId) {
            LogUtil.i("hxx", "userId===" + userId);
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getActivity(), ScannerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", userId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void Call(final String phone) {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Only the positive button dials, through dialPhone, which also records a
                    // call_phone event; the negative button just closes the dialog.
                    new AlertDialog2(getActivity())
                            .buildView()
                            .setTitle("联系商家")
                            .setMessage(phone + "\n\n欢迎合作洽谈")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialPhone(phone);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            })
                            .show();
                }
            });
        }

        //h5页面添加商圈号时，点击联系客服调用此方法
        @JavascriptInterface
        public void ContactCustomerService(final String phone) {
            // Same flow as Call, with a different dialog title.
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog2(getActivity())
                            .buildView()
                            .setTitle("添加商圈请联系客服")
                            .setMessage(phone + "\n\n欢迎合作洽谈")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialPhone(phone);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            })
                            .show();
                }
            });
        }

        /**
         * Inserts the page's location text, as it stands, into the position param of a fixed map
         * marker URL and opens it in WebH5Activity.
         */
        @JavascriptInterface
        public void OpenMap(final String location) {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("url", "http://uri.amap.com/marker?position=" + location + "&src=mypage&coordinate=gaode&callnative=0");
                    intent.setClass(getActivity(), WebH5Activity.class);
                    startActivity(intent);
                }
            });
        }

        /**
         * Opens SetCompanyActivity with no extras, unlike ApplyFactory, which passes from=1.
         */
        @JavascriptInterface
        public void EditZhuYing() {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SetCompanyActivity.class);
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void ReleaseMm() {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ChooseReleaseTypeActivity.class);
                    startActivity(intent);
                }

            });
        }

        //自定义title、phoneNumber，用来拨打电话
        @JavascriptInterface
        public void CallWithTitle(final String title_j) {
            // The JSON must hold title and PhoneNumber, with a capital P; the broad catch absorbs
            // any error, and then no dialog appears.
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject(title_j);
                        String title = object.getString("title");
                        final String phoneNumber = object.getString("PhoneNumber");
                        new AlertDialog2(getActivity())
                                .buildView()
                                .setTitle(title)
                                .setMessage(phoneNumber + "\n\n欢迎合作洽谈")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialPhone(phoneNumber);
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                })
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Shares an offer: title and content from the JSON, user_id and head_img from its userInfo
         * object; the share link is built from user_id.
         */
        @JavascriptInterface
        public void ShareOffer(final String content) {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("hxx", "content=" + content);
                    try {
                        JSONObject object = new JSONObject(content);
                        String title = object.getString("title");
                        String desc = object.getString("content");
                        JSONObject object1 = object.getJSONObject("userInfo");
                        String userId = object1.getString("user_id");
                        String imageUrl = object1.getString("head_img");
                        // An empty or "null" head image falls back to a fixed logo URL, so the
                        // share always has an image.
                        if (TextUtils.isEmpty(imageUrl) || "null".equals(imageUrl)) {
                            imageUrl = "http://img.app.example/app/ff_logo.jpg";
                        }
                        String shareUrl = "http://service.app.example/SView/Share/offer.html?u=" + userId;
                        CommonUtil.shareOffer(getActivity(), null, title, desc, imageUrl, shareUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * No repeat guard here; follow_product_type and an optional display_mode go to
         * openPayPage.
         */
        @JavascriptInterface
        public void PaymentOne(final String content) {
            LogUtil.i("hxx", "content222222=" + content);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("hxx", "content=" + content);
                    try {
                        JSONObject object = new JSONObject(content);
                        String follow_product_type = object.getString("follow_product_type");
                        // optString returns an empty string for an absent key, so a missing
                        // display_mode becomes "1".
                        String display_mode = object.optString("display_mode");
                        if (TextUtils.isEmpty(display_mode)) {
                            display_mode = "1";
                        }
                        TitleVo vo = new TitleVo();
                        vo.setFollow_product_type(follow_product_type);
                        vo.setDisplay_mode(display_mode);
                        openPayPage(vo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Creates an order from the page's memberId, amount, payType, orderType and remark, then
         * starts the payment that the server's reply selects.
         */
        @JavascriptInterface
        public void PayMoney(final String content) {
            LogUtil.i("hxx", "fuck = " + content);
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogUtil.i("hxx", "content == " + content);
                        JSONObject object = new JSONObject(content);
                        Map<String, String> params = null;
                        params = new HashMap<>();
                        // All five keys are read with getString, so a missing one throws before
                        // any request is sent.
                        params.put("memberId", object.getString("memberId"));
                        params.put("amount", object.getString("amount"));
                        params.put("payType", object.getString("payType"));
                        params.put("orderType", object.getString("orderType"));
                        params.put("remark", object.getString("remark"));

                        HttpManager.createFormBuilder()
                                .url(AppConfig.apiBaseUrl + "Urlapi/setOrderInfo")
                                .params(params)
                                .build()
                                .enqueue(new ResultCallback() {
                                    @Override
                                    public void onResponse(Object response, int id) {
                                        handleResponse((String) response, id);
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {

                                    }

                                    public void handleResponse(String response, int id2) {
                                        LogUtil.i("hxx", "con==" + response);
                                        try {
                                            JSONObject object = new JSONObject(response);
                                            boolean suc = object.getBoolean("suc");
                                            if (suc) {
                                                // The reply's own payType, not the one the page
                                                // sent, chooses the path; values other than 1, 2 and
                                                // 3 match no case and do nothing.
                                                int payType = Integer.parseInt(object.getString("payType"));
                                                switch (payType) {
                                                    case 1://微信
                                                        // WeChat needs appid, partnerid, prepayid, package,
                                                        // sign and noncestr from obj, with timestamp read as
                                                        // a long and turned into text. Example: 12345
                                                        // becomes "12345".
                                                        JSONObject object1 = object.getJSONObject("obj");
                                                        String appId = object1.getString("appid");
                                                        String partnerId = object1.getString("partnerid");
                                                        String prepayId = object1.getString("prepayid");
                                                        String packageValue = object1.getString("package");
                                                        String sign = object1.getString("sign");
                                                        String nonceStr = object1.getString("noncestr");
                                                        String timeStamp = String.valueOf(object1.getLong("timestamp"));
                                                        sendWeChatPay(appId, partnerId, prepayId, packageValue, sign, nonceStr, timeStamp);
                                                        break;
                                                    case 2://支付宝
                                                        // For Alipay, obj is the order string itself rather
                                                        // than an object.
                                                        String payInfo = object.getString("obj");
                                                        payWithAlipay(payInfo);
                                                        break;
                                                    // openXLWebOrder uses none of the reply's fields.
                                                    case 3:
                                                        openXLWebOrder();
                                                        break;
                                                }
                                            } else {
                                                // On failure the server's msg is shown as a toast.
                                                String msg = object.getString("msg");
                                                ToastUtil.show(getActivity(), msg);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Like PaymentOne, but fname and mid are also required and set the TitleVo's title and
         * mid; openPayPage overwrites both from the server when its request succeeds.
         */
        @JavascriptInterface
        public void OfferFee(final String content) {
            LogUtil.i("hxx", "content == " + content);
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject(content);
                        String follow_product_type = object.getString("follow_product_type");
                        String display_mode = object.optString("display_mode");
                        if (TextUtils.isEmpty(display_mode)) {
                            display_mode = "1";
                        }
                        String fname = object.getString("fname");
                        String mid = object.getString("mid");
                        TitleVo vo = new TitleVo();
                        vo.setTitle(fname);
                        vo.setFollow_product_type(follow_product_type);
                        vo.setDisplay_mode(display_mode);
                        vo.setMid(mid);
                        openPayPage(vo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }


        /**
         * Builds a VideoVo from homeId, name, content, topImg, address, headImg, playTime,
         * intervalTime and status; openLiveRoom fetches the ads and play URL.
         */
        @JavascriptInterface
        public void liveRoom(final String content) {
            LogUtil.i("hxx", "id== " + content);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject(content);
                        VideoVo vo = new VideoVo();
                        vo.setId(object.getInt("homeId"));
                        vo.setName(object.getString("name"));
                        vo.setDesc(object.getString("content"));
                        vo.setTop_img(object.getString("topImg"));
                        vo.setAddress(object.getString("address"));
                        vo.setHead_img(object.getString("headImg"));
                        vo.setAd_play_time(object.getString("playTime"));
                        vo.setAd_interval_time(object.getString("intervalTime"));
                        vo.setStatus(object.getString("status"));
                        openLiveRoom(vo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        /**
         * Posted to the UI thread because saving begins with a permission request.
         */
        @JavascriptInterface
        public void saveImg(final String imgUrl) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    saveImageWithPermission(imgUrl);
                }
            });
        }

        /**
         * Unlike most bridge methods it starts the activity straight from the bridge thread,
         * without posting to webView.
         */
        @JavascriptInterface
        public void PaperFuture() {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(getActivity(), PaperActivity.class);
            startActivity(intent);
        }

        /**
         * Passes the page's value on as the area extra of PaperHistoryActivity.
         */
        @JavascriptInterface
        public void PaperFutureHistory(String type) {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            LogUtil.i("hxx", "area== " + type);
            Intent intent = new Intent();
            intent.putExtra("area", type);
            intent.setClass(getActivity(), PaperHistoryActivity.class);
            startActivity(intent);
        }

        /**
         * Opens SelectChannelActivity straight from the bridge thread.
         */
        @JavascriptInterface
        public void Bottomless(final String content) {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(getActivity(), SelectChannelActivity.class);
            startActivity(intent);
        }


        /**
         * No repeat guard. whoSeenMeSum is read as an int and the other fields as strings; urlArr
         * goes into shareCard's image slot.
         */
        @JavascriptInterface
        public void sharePersonalWeb(String content_j) {
            LogUtil.i("hxx", "content==" + content_j);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        JSONObject object = new JSONObject(content_j);
                        int type = object.getInt("whoSeenMeSum");
                        String name = object.getString("name");
                        String title = object.getString("title");
                        String desc = object.getString("content");
                        String urlArr = object.getString("urlArr");
                        String sId = object.getString("sId");
                        String user_id = object.getString("userId");
                        String address = object.getString("address");
                        String sType = object.getString("type");
                        shareCard(type, name, title, desc, urlArr, sId, sType, user_id, address);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Single entry point for action messages. The JSON needs an action and usually a params
         * object; replies, when any, return through AppUtil.receive with an action ending in _res.
         * Messages without action and unknown actions are ignored, and the broad catch absorbs any
         * error in the handler.
         */
        @JavascriptInterface
        public void receive(final String json) {
            LogUtil.i("hxx", json);
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject obj = new JSONObject(json);
                        JSONObject replyObj = new JSONObject();
                        if(obj.has("action")) { //检测是否包含 action
                            String action = obj.getString("action");
                            // get_loc without params does nothing; with params, an optional type
                            // updates locType before the request starts.
                            if(action.equals("get_loc")) { //获取定位
                                if (!obj.isNull("params")) {
                                    JSONObject paramsObj = obj.getJSONObject("params");
                                    if (!paramsObj.isNull("type")) {
                                        locType = paramsObj.getString("type");
                                    }
                                    startSingleLocation();
                                }
                            } else if(action.equals("choose_photo")) { //选取图片
                                // choose_photo without params still opens the picker, using the
                                // limits and type left from earlier calls.
                                if (!obj.isNull("params")) {
                                    JSONObject paramsObj = obj.getJSONObject("params");
                                    if (!paramsObj.isNull("maxSize")) {
                                        maxSize=paramsObj.getInt("maxSize");
                                    }
                                    if (!paramsObj.isNull("maxWidth")) {
                                        maxWidth = paramsObj.getInt("maxWidth");
                                    }
                                    if (!paramsObj.isNull("maxHeight")) {
                                        maxHeight = paramsObj.getInt("maxHeight");
                                    }
                                    if (!paramsObj.isNull("type")) {
                                        type = paramsObj.getInt("type");
                                    }
                                }
                                requestPhotoPicker(type);
                            } else if(action.equals("share")) { //分享
                                if (!obj.isNull("params")) {
                                    JSONObject paramsObj = obj.getJSONObject("params");
                                    String title = paramsObj.getString("title");
                                    String desc = paramsObj.getString("content");
                                    String shareLink = paramsObj.getString("linkUrl");
                                    String imgUrl = paramsObj.getString("imageUrl");
                                    String shareUserId = UserManager.getInstance().getUser().getUserId();
                                    // Example: linkUrl "p?a=1" and user 7 give
                                    // "p?a=1&shareUser=7"; "p" gives "p?shareUser=7".
                                    if(shareLink.contains("?")){
                                        shareLink = shareLink + "&shareUser=" + shareUserId;
                                    } else {
                                        shareLink = shareLink + "?shareUser=" + shareUserId;
                                    }
                                    CommonUtil.shareWebPage(getActivity(),title,desc,imgUrl,shareLink);
                                }
                            } else if (action.equals("open_page")) {
                                if (!obj.isNull("params")) {
                                    JSONObject paramsObj = obj.getJSONObject("params");
                                    String name = paramsObj.getString("name");
                                    // Only the name maihuogeita is handled. fId is read before the
                                    // login check, so a missing fId throws and login is not
                                    // opened.
                                    switch (name){
                                        case "maihuogeita":
                                            String fId = paramsObj.getString("fId");
                                            if(!CommonUtil.isUserLogin()) {
                                                CommonUtil.startLoginByType(getActivity());
                                                return;
                                            }
                                            Intent intent = new Intent();
                                            intent.setClass(getActivity(), ReleaseBusinessPrecisionActivity.class);
                                            intent.putExtra("fId", fId);
                                            startActivity(intent);
                                            break;
                                    }
                                }
                            }  else if (action.equals("debug_status")){
                                if (!obj.isNull("params")) {
                                    JSONObject paramsObj = obj.getJSONObject("params");
                                    // Only status true turns debug on and is answered with
                                    // debug_status_res; false or a missing status turns it off
                                    // with no reply.
                                    if(!paramsObj.isNull("status") &&  paramsObj.getBoolean("status")){
                                        debugMode=true;
                                        try {
                                            replyObj.put("action", "debug_status_res");
                                            replyObj.put("suc", true);
                                            webView.loadUrl("javascript:AppUtil.receive('" + replyObj.toString() + "')");
                                            LogUtil.i("hxx", obj.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        debugMode=false;
                                    }
                                }
                            }
                            else if (action.equals("call_phone")){
                                if (!obj.isNull("params")) {
                                    JSONObject paramsObj = obj.getJSONObject("params");
                                    String title = paramsObj.getString("title");
                                    String content = paramsObj.getString("content");
                                    String tel = paramsObj.getString("tel");
                                    // With both title and content empty the number is dialed at
                                    // once; otherwise a confirm dialog shows. title, content and
                                    // tel must all be present, since getString throws on a missing
                                    // key.
                                    if(TextUtils.isEmpty(title) && TextUtils.isEmpty(content)){
                                        dialPhone(tel);
                                    } else {
                                        showCallDialog(title,content,tel);
                                    }
                                }
                            } else if (action.equals("show_login_pop")) {
                                // Opens login without checking whether a user is already logged
                                // in.
                                CommonUtil.startLoginByType(getActivity());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void JumpBusiness(final String json) {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("hxx", json);
                    try {
                        JSONObject object = new JSONObject(json);
                        String businessId = object.getString("businessId");
                        // is_sd "1" opens ReleaseBusinessActivity with bIsBuy true; any other
                        // value opens it with bIsBuy false. Both pass businessId.
                        if (object.getString("is_sd").equals("1")) {
                            Intent intent = new Intent(getActivity(), ReleaseBusinessActivity.class);
                            intent.putExtra("bIsBuy", true);
                            intent.putExtra("businessId", businessId);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), ReleaseBusinessActivity.class);
                            intent.putExtra("bIsBuy", false);
                            intent.putExtra("businessId", businessId);
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });


        }

        @JavascriptInterface
        public void phoneCharge(String json) {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("hxx","charge--"+json);
                    try {
                        JSONObject object = new JSONObject(json);
                        String mutual = object.getString("mutual");
                        // Only mutual "phone_charge" is handled; any other value does nothing.
                        if (mutual.equals("phone_charge")) {
                            String userId = UserManager.getInstance().getUser().getUserId();
                            String jump_url = object.getString("jump_url");
                            // For the shop host, memberId and userId are appended after "?" and
                            // WebNormalActivity opens. Other URLs get userId with "&" when a "?"
                            // is present and "?" otherwise, and open in WebPhoneChargeActivity.
                            if(jump_url.contains("shop.app.example")) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), WebNormalActivity.class);
                                intent.putExtra("url", jump_url + "?memberId=" + userId + "&userId=" + userId);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), WebPhoneChargeActivity.class);
                                if (jump_url.contains("?")) {
                                    intent.putExtra("url", jump_url + "&userId=" + userId);
                                } else {
                                    intent.putExtra("url", jump_url + "?userId=" + userId);
                                }
                                startActivity(intent);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Reads real_name, type, br_id, br_member_id and content and hands them to
         * showReportDialog.
         */
        @JavascriptInterface
        public void msgReport(String json) {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject(json);
                        String realName = object.getString("real_name");
                        String reportType = object.getString("type");
                        String brId = object.getString("br_id");
                        String brMemberId = object.getString("br_member_id");
                        String content = object.getString("content");
                        showReportDialog(realName, content, brId, reportType, brMemberId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The location callbacks are anonymous classes holding this fragment, so updates are
        // removed here to stop them from running after destroy.
        stopLocationUpdates();
    }

    /**
     * Hiding closes the loading dialog. Showing rebuilds url from the current user and location
     * fields and reloads the page, so a change of user shows when the tab reappears.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
        if (!hidden) {
            String userId = UserManager.getInstance().getUser().getUserId();
            UserVO vo = UserManager.getInstance().getUser();
            url = AppConfig.h5BaseUrl + "/ffv2/Circle/circleDetail?userId=" + userId + "&loc=" + vo.getCHname() + "&type=1&lng=" + longitudeText + "&lat=" + latitudeText + "&province=" + province + "&city=" + city + "&district=" + district + "&street=" + street + "&describe=" + featureName + "&version=" + String.valueOf(AppInfoUtil.getVersionCode(getActivity())) + "&repair=1";
            webView.loadUrl(url);
            LogUtil.i("hxx", "userId---" + UserManager.getInstance().getUser().getUserId());
        }
    }

    /**
     * 用户对返回键点击事件的处理
     *
     * @return true表示fragment已经处理此事件,activity无需处理
     *     返回 false时则由此事件有activity进行处理
     */
    @Override
    public boolean onBackPressed() {
        // 如果网页能够后退, 则让网页后退.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // With no page history, BackPressHandler.handle decides whether the fragment consumes the
        // key.
        return BackPressHandler.handle(this);
    }

    @Override
    public void onClick(View view) {
        // Only iv_pop_cancel does anything, dismissing popDialog when it exists.
        switch (view.getId()) {
            case R.id.iv_pop_cancel: {
                if (popDialog != null) popDialog.dismiss();
            }
            break;
            default: {
            }
        }
    }

    /**
     * Fills the report layout, worded by reportType: "2" and "5" get their own wording, any other
     * type is shown as remarks. The shared reportDialog is shown first, then its window content is
     * set to the new view.
     */
    private void showReportDialog(final String name, String content, final String brId, final String reportType, final String brMemberId) {
        View reportView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_report_layout, null);
        TextView tv_name = (TextView) reportView.findViewById(R.id.tv_name);
        TextView tv_desc = (TextView) reportView.findViewById(R.id.tv_desc);
        if (reportType.equals("2")) {
            tv_name.setText("对“" + name + "”的买卖货源信息");
        } else if (reportType.equals("5")) {
            tv_name.setText("对“" + name + "”的二手货源信息");
        } else {
            tv_name.setText("对“" + name + "”的言论");
        }
        tv_desc.setText(content);
        TextView tv_report_cancel = (TextView) reportView.findViewById(R.id.tv_report_cancel);
        tv_report_cancel.setOnClickListener(ShangQuanFragment.this);
        TextView tv_report = (TextView) reportView.findViewById(R.id.tv_report);
        tv_report.setOnClickListener(ShangQuanFragment.this);
        // These listeners replace the fragment listener set just above, so cancel and report
        // clicks are handled here rather than in onClick.
        tv_report_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportDialog != null && reportDialog.isShowing()) {
                    reportDialog.dismiss();
                }
            }
        });
        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportDialog != null && reportDialog.isShowing()) {
                    reportDialog.dismiss();
                }
                // Report closes the dialog and opens ReportActivity with br_id, br_member_id and
                // br_type.
                Intent intent = new Intent(getActivity(), ReportActivity.class);
                intent.putExtra("br_id", brId);
                intent.putExtra("br_member_id", brMemberId);
                intent.putExtra("br_type", reportType);
                startActivity(intent);
            }
        });
        Window mWindow = reportDialog.getWindow();
        WindowManager.LayoutParams wl = mWindow.getAttributes();
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setAttributes(wl);
        // An empty BitmapDrawable gives the window no visible background of its own, so only the
        // layout's background shows.
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        reportDialog.setCanceledOnTouchOutside(false);
        if (!reportDialog.isShowing()) {
            reportDialog.show();
        }
        // Setting the content after show replaces whatever an earlier report left in the reused
        // dialog.
        mWindow.setContentView(reportView);
    }

    /**
     * Confirm dialog for the call_phone action when a title or content is given; only the positive
     * button dials.
     */
    private void showCallDialog(String tilte, String content, final String phone) {
        new AlertDialog2(getActivity())
                .buildView()
                .setTitle(tilte)
                .setMessage(content)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialPhone(phone);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .show();
    }

    /**
     * Fetches the room's ad list and play URL, copies them into vo, then opens PlayVideoActivity
     * when a play URL exists and status is "1". A status other than "1" shows a paused toast; a
     * missing or "null" play URL, or suc false, shows a problem toast. An empty response and
     * network errors do nothing.
     */
    private void openLiveRoom(final VideoVo vo) {
        Map<String, String> params = null;
        params = new HashMap<>();
        params.put("homeId", String.valueOf(vo.getId()));
        HttpManager.createFormBuilder()
                .url(AppConfig.apiBaseUrl + "Live/homeOtherInfo")
                .params(params)
                .build()
                .enqueue(new ResultCallback() {

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void handleResponse(String result, int id2) {
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                LogUtil.i("hxx", result);
                                Intent intent = new Intent();
                                JSONObject objectJson = new JSONObject(result);
                                if (objectJson.getBoolean("suc")) {
                                    if (!objectJson.isNull("data")) {
                                        JSONObject object = objectJson.getJSONObject("data");
                                        // Each ad needs ad_url, link_url and mutual; link_url is
                                        // stored as the AdVo content.
                                        if (!object.isNull("addList")) {
                                            JSONArray array = object.getJSONArray("addList");
                                            ArrayList<AdVo> ll = new ArrayList<>();
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject object1 = array.getJSONObject(i);
                                                String ad_url = object1.getString("ad_url");
                                                String link_url = object1.getString("link_url");
                                                String mutual = object1.getString("mutual");
                                                AdVo adVo = new AdVo();
                                                adVo.setMutual(mutual);
                                                adVo.setUrl(ad_url);
                                                adVo.setContent(link_url);
                                                ll.add(adVo);
                                            }
                                            vo.setList(ll);
                                        }
                                        if (!object.isNull("playUrl")) {
                                            String playUrl = object.getString("playUrl");
                                            vo.setPlayUrl(playUrl);
                                        }
                                    }
                                    intent.putExtra("camera_id", "" + vo.getId());
                                    intent.putExtra("camera_name", vo.getName());
                                    intent.putExtra("camera_bg", vo.getTop_img());
                                    intent.putExtra("camera_address", vo.getAddress());
                                    intent.putExtra("camera_desc", vo.getDesc());
                                    intent.putExtra("camera_head_img", vo.getHead_img());
                                    // The ad extras are added only when an ad list came back.
                                    if (vo.getList() != null) {
                                        intent.putExtra("video_ad_list", vo.getList());
                                        intent.putExtra("video_interval_time", vo.getAd_play_time());
                                        intent.putExtra("video_ad_interval_time", vo.getAd_interval_time());
                                    }
                                    LogUtil.i("hxx", "ACESUtil.decrypt(video.getPlayUrl())--" + AesDecryptor.decrypt(vo.getPlayUrl()));
                                    String userId = UserManager.getInstance().getUser().getUserId();
                                    // The stored play URL goes through AesDecryptor.decrypt, and
                                    // UserIdUrlBuilder.appendUserId adds the current user id to
                                    // the result before it is passed as camera_live_url.
                                    if (!TextUtils.isEmpty(vo.getPlayUrl()) && (!"null".equals(vo.getPlayUrl()))) {
                                        String url = UserIdUrlBuilder.appendUserId(AesDecryptor.decrypt(vo.getPlayUrl()), userId);
                                        intent.putExtra("camera_live_url", url);
                                        if(vo.getStatus().equals("1")) {
                                            intent.setClass(getActivity(), PlayVideoActivity.class);
                                            startActivity(intent);
                                        } else {
                                            ToastUtil.show(getActivity(),"直播已暂停，暂时无法观看");
                                        }
                                    } else {
                                        ToastUtil.show(getActivity(), "直播有点问题，暂时无法观看");
                                    }

                                } else {
                                    ToastUtil.show(getActivity(), "直播有点问题，暂时无法观看");
                                }
                            }
                        } catch (JSONException e) {
                            LogUtil.i("hxx", "JSONException----" + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Requests pay info by fpt, memberId and display_mode, copies goodId, goodName, orderType and
     * sellerId into vo, turns paylist into PriceVo items and opens FollowPayActivity with both.
     * Empty, "null", unsuccessful or malformed replies open nothing.
     */
    private void openPayPage(TitleVo vo) {
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("fpt", vo.getFollow_product_type());
        params.put("memberId", userId);
        params.put("display_mode", vo.getDisplay_mode());

        HttpManager.createFormBuilder()
                .url(AppConfig.appBaseUrl + "Product/getProductPayInfo")
                .params(params)
                .build()
                .enqueue(new ResultCallback() {

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void handleResponse(String result, int id2) {
                        try {
                            if (!TextUtils.isEmpty(result) && (!"null".equals(result))) {
                                LogUtil.i("hxx", "content==" + result);
                                JSONObject object = new JSONObject(result);
                                boolean suc = object.getBoolean("suc");
                                List<PriceVo> ll = new ArrayList<>();
                                if (suc) {
                                    JSONObject object1 = object.getJSONObject("data");
                                    String goodId = object1.getString("goodId");
                                    String goodName = object1.getString("goodName");
                                    String orderType = object1.getString("orderType");
                                    String sellerId = object1.getString("sellerId");
                                    vo.setPrice_id(goodId);
                                    vo.setTitle(goodName);
                                    vo.setFollow_product_type(orderType);
                                    vo.setMid(sellerId);

                                    JSONArray array = object1.getJSONArray("paylist");
                                    for (int i = 0; i < array.length(); i++) {

                                        JSONObject fakeObject = array.getJSONObject(i);
                                        String name = fakeObject.getString("name");
                                        String number = fakeObject.getString("number");
                                        String amount = fakeObject.getString("amount");
                                        String goodPrice = fakeObject.getString("goodPrice");
                                        PriceVo priceVo = new PriceVo();
                                        priceVo.setName(name);
                                        priceVo.setNumber(number);
                                        priceVo.setAmount(amount);
                                        priceVo.setGoodPrice(goodPrice);
                                        // Only the first option starts selected; an empty paylist
                                        // still opens the page, with an empty list.
                                        if (i == 0) {
                                            priceVo.setSelect(true);
                                        } else {
                                            priceVo.setSelect(false);
                                        }
                                        ll.add(priceVo);
                                    }
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), FollowPayActivity.class);
                                    intent.putExtra("vo", vo);
                                    // ArrayList is Serializable, so the whole list travels as one
                                    // extra.
                                    intent.putExtra("list", (Serializable) ll);
                                    startActivity(intent);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds a card share. An empty title picks one of three fixed prompts at random; otherwise
     * whoSeenMeSum 0 gives name plus 的名片, and a positive count is put in front. Example: count 5
     * and name A give "5个同行看了      A的名片". The body joins title, desc and address on separate
     * lines.
     */
    private void shareCard(int whoSeenMeSum, String name, String title, String desc, String user_head, String sId, String type, final String userId, final String address) {
        String[] array = {"来发布信息吧，让5万回收商找到您", "点击发布信息，高价卖掉您的货物", "点击发布信息，卖货的人正等着您"};
        // nextInt(3) yields 0 to 2, exactly the indexes of the three prompts.
        String title_f = TextUtils.isEmpty(title) ? array[new Random().nextInt(3)] : whoSeenMeSum == 0 ? name + "的名片" : whoSeenMeSum + "个同行看了      " + name + "的名片";
        String content = title + "\n" + desc + "\n" + address;
        String imageUrl = user_head;
        // The link embeds userId, sId and type as path segments.
        final String desc_url = "http://share.app.example/f/wap.php/home/Card/myCardShow/userId/" + userId + "/sdId/" + sId + "/type/" + type;
        LogUtil.i("hxx", "shareUrl == " + desc_url);
        CommonUtil.shareCard(getActivity(),null,title_f, content, title, desc, address, imageUrl, desc_url);
    }

    /**
     * Stops with a toast when the WeChat app is not installed; otherwise it registers the appId
     * from the server reply and sends a PayReq built from the signed fields. No result comes back
     * through this method.
     */
    private void sendWeChatPay(String appId, String partnerId, String prepayId, String packageValue, String sign, String nonceStr, String timeStamp) {
        com.tencent.mm.opensdk.openapi.IWXAPI wxapi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID"); //初始化微信api
        boolean isPaySupported = wxapi.isWXAppInstalled();
        if (!isPaySupported) {
            ToastUtil.show(getActivity(), "请安装微信客户端");
            return;
        }
        wxapi.registerApp(appId);
        com.tencent.mm.opensdk.modelpay.PayReq request = new com.tencent.mm.opensdk.modelpay.PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.packageValue = packageValue;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;
        wxapi.sendReq(request);
    }


    public void payWithAlipay(final String payInfo) {
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the user finishes, which is why it runs on the new thread;
                // the result map reaches mHandler as message 1.
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(payInfo, true);
                LogUtil.i("msp", result.toString());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Opens XLWebActivity with a bundle of literal order values, none taken from the order reply,
     * then finishes the host activity. The finish call is wrapped because getActivity can return
     * null.
     */
    public void openXLWebOrder() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), XLWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("name", "收道复合订单");
        bundle.putString("payOrderId", "SD14546411646431564");
        bundle.putString("payCreatTime", "1513905647");
        bundle.putString("price", "0.01");
        bundle.putString("desc", "test");
        bundle.putString("card_action", "sharing_pay");
        bundle.putString("type", "01");
        intent.putExtras(bundle);
        startActivity(intent);
        try{
            getActivity().finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Uses the Looper of the thread that created the fragment. Message 1 carries an Alipay payment
     * result and message 2 an auth result; both only toast, except that a payment with status 9000
     * starts polling.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 同步返回需要验证的信息
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.show(getActivity(), "支付完成");
                        try {
                            // The result text is JSON, and
                            // alipay_trade_app_pay_response.out_trade_no is the order id polled
                            // for.
                            JSONObject object = new JSONObject(resultInfo);
                            JSONObject object1 = object.getJSONObject("alipay_trade_app_pay_response");
                            final String orderId = object1.getString("out_trade_no");
                            queryPaymentResult(orderId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.show(getActivity(), "支付失败");
                    }
                    break;
                }
                case 2: {

                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtil.show(getActivity(), "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtil.show(getActivity(), "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Sends one picked image to the page as choose_photo_res: the file as Base64, its MIME type
     * and its file name. Each picked file sends its own message.
     */
    private void sendChosenPhoto(String fileName) {
        try {
            JSONObject obj = new JSONObject();
            JSONObject data = new JSONObject();
            obj.put("action", "choose_photo_res");
            data.put("imgData", WebH5Activity.encodeFileBase64(fileName));
            data.put("imgType", CommonUtil.probeMimeType(fileName)); //文件类型
            data.put("imgName", CommonUtil.getFileNameFromPath(fileName)); //文件名称
            obj.put("data", data);
            obj.put("suc", true);
            // The whole Base64 text travels inside this javascript: URL, so message size grows
            // with the image.
            webView.loadUrl("javascript:AppUtil.receive('" + obj.toString() + "')");
            LogUtil.i("hxx", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i("hxx", WebView.getCrashExtraMessage(getActivity()));
    }

    public void requestPhotoPicker(int type) {
        /*
            展示拍照图标
            @params type = 1
            展示相册图标
            @params type = 2
            同时展示拍照与相册
            @params type = 3   默认
         */
        showPhotoChooser(type);
    }

    /**
     * Without READ_EXTERNAL_STORAGE an explanation dialog comes first and the sheet opens only
     * after 确定; with it the sheet opens at once. Both branches build the same sheet: type 1 shows
     * only the camera entry, 2 only the album entry, any other value both.
     */
    private void showPhotoChooser(final int type) {
        if (!hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            new AlertDialog2(getActivity())
                    .buildView()
                    .setMessage("开启存储相机录音权限，使您可以使用上传图片等功能")
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            photoPickerDialog = new ActionSheetDialog(getActivity());
                            photoPickerDialog.create();
                            photoPickerDialog.setCancelable(false);
                            photoPickerDialog.setCanceledOnTouchOutside(true);
                            if(type == 1) {
                                photoPickerDialog.addItem(chooseItems[0], ActionSheetDialog.SheetColor.Blue, chooseListener);
                            } else if(type == 2) {
                                photoPickerDialog.addItem(chooseItems[1], ActionSheetDialog.SheetColor.Blue, chooseListener);
                            } else {
                                for (int i = 0; i < chooseItems.length; i++) {
                                    photoPickerDialog.addItem(chooseItems[i], ActionSheetDialog.SheetColor.Blue, chooseListener);
                                }
                            }
                            photoPickerDialog.show();
                        }
                    })
                    .show();
        } else {
            photoPickerDialog = new ActionSheetDialog(getActivity());
            photoPickerDialog.create();
            photoPickerDialog.setCancelable(false);
            photoPickerDialog.setCanceledOnTouchOutside(true);
            if(type == 1) {
                photoPickerDialog.addItem(chooseItems[0], ActionSheetDialog.SheetColor.Blue, chooseListener);
            } else if(type == 2) {
                photoPickerDialog.addItem(chooseItems[1], ActionSheetDialog.SheetColor.Blue, chooseListener);
            } else {
                for (int i = 0; i < chooseItems.length; i++) {
                    photoPickerDialog.addItem(chooseItems[i], ActionSheetDialog.SheetColor.Blue, chooseListener);
                }
            }
            photoPickerDialog.show();
        }
    }

    /**
     * Type 2 shows only the album entry, so the type check sends every tap in that mode to the
     * album. In other modes which equal to 1 opens the camera and any other value the album; both
     * allow GIFs and report to photoSelectListener.
     */
    ActionSheetDialog.OnItemClickListener chooseListener = new ActionSheetDialog.OnItemClickListener() {
        @Override
        public void onClick(int which) {
            if (which == 1 && type != 2) {//照相
                EasyPhotos.createCamera(ShangQuanFragment.this)
                        .setGif(true)
                        .start(photoSelectListener);

            } else {
                EasyPhotos.createAlbum(ShangQuanFragment.this,
                        true, GlideImageLoader.getInstance())
                        .setGif(true)
                        .start(photoSelectListener);
            }
        }
    };
    /**
     * 处理图片选择结果，压缩后回传给网页
     */
    private com.huantansheng.easyphotos.callback.SelectCallback photoSelectListener = new com.huantansheng.easyphotos.callback.SelectCallback() {

        @Override
        public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal) {
            // A null list means nothing to send; an empty list just runs no iterations.
            if (paths == null) {
                return;
            }

            // Each path is compressed separately, and compressions finish independently, so
            // several images may reach the page in any order.
            for(int i = 0;i < paths.size();i++){
                final File file = new File(paths.get(i));
                LogUtil.i("hxx", "大小：" + paths.get(i));
                Luban.with(getActivity())
                        .load(file)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File fileC) {
                                sendChosenPhoto(fileC.getPath());
                            }

                            // If compression fails the original file is sent instead, so the page
                            // gets an image either way.
                            @Override
                            public void onError(Throwable e) {
                                sendChosenPhoto(file.getPath());
                            }
                        }).launch();
            }
        }
    };
    /**
     * Runtime permissions exist from API 23 (M); below it every declared permission counts as
     * granted, so true is returned.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Records a call_phone event before handing the number to AppUtils.callPhone.
     */
    private void dialPhone(String phone) {
        EventTracker.trackEvent(getActivity(), "call_phone", null, 1);
        AppUtils.callPhone(this,phone);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The same page name is used in onResume and onPause, so start and end calls pair up.
        MobclickAgent.onPageStart("ShiChangFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShiChangFragment");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringHolder event) {
        // StringHolder carries an order id; a non-empty one starts the same polling as an Alipay
        // success.
        String orderId = event.value;
        if(!TextUtils.isEmpty(orderId)) {
            queryPaymentResult(orderId);
        }
    }

    @Override
    public void onRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        // On the bundled error page, reload would only reload the asset, so the real address is
        // rebuilt from the current fields and loaded; any other page is just reloaded. The spinner
        // is cleared in onPageFinished or onReceivedError.
        if (webView.getUrl() != null && webView.getUrl().contains("android_asset")) {
            String userId = UserManager.getInstance().getUser().getUserId();
            UserVO vo = UserManager.getInstance().getUser();
            webView.loadUrl(AppConfig.h5BaseUrl + "/ffv2/Circle/circleDetail?userId=" + userId + "&loc=" + vo.getCHname() + "&type=1&lng=" + longitudeText + "&lat=" + latitudeText + "&province=" + province + "&city=" + city + "&district=" + district + "&street=" + street + "&describe=" + featureName + "&version=" + String.valueOf(AppInfoUtil.getVersionCode(getActivity())) + "&repair=1");
        } else {
            webView.reload();
        }
        LogUtil.i("hxx","url==="+url);
    }

    public void saveImageWithPermission(final String imgUrl) {
        // On API 23 and later both storage permissions are requested first; denial and
        // never-ask-again show the same toast and save nothing.
        if (Build.VERSION.SDK_INT >= 23) {
            PermissionRequester requester = new PermissionRequester(getActivity());
            requester.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            downloadAndSaveImage(imgUrl);
                        }

                        @Override
                        public void onDenied(List<String> grantPermissions) {
                            ToastUtil.show(getActivity(), "保存图片需打开存储权限");
                        }

                        @Override
                        public void onNeverAskAgain(List<String> deniedPermissions) {
                            ToastUtil.show(getActivity(), "保存图片需打开存储权限");
                        }
                    });
        } else {
            downloadAndSaveImage(imgUrl);
        }
    }

    public void downloadAndSaveImage(final String imgUrl) {
        // Saves only when external storage is mounted. The image loads synchronously on a new
        // thread and is saved under a name from the current time; a failed load or save shows
        // nothing.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String date = DateUtils.format(System.currentTimeMillis());
                Bitmap bitmap = com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(imgUrl, AppConfig.options);
                Activity activity = ShangQuanFragment.this.getActivity();
                if (bitmap != null && ImageSaver.saveBitmap(activity, bitmap, date)) {
                    // The toast has to run on the UI thread, so it is posted through the activity.
                    activity.runOnUiThread(() -> ToastUtil.showIfActive(activity, "图片保存成功"));
                }
            }
        }).start();
    }

    /**
     * Removes both callbacks, whichever one is registered; each removal's outcome is only logged.
     * Nothing happens before the client exists.
     */
    private void stopLocationUpdates() {
        FusedLocationProviderClient locationClients = locationClient;
        if (null != locationClients) {
            locationClients.removeLocationUpdates(continuousLocationCallback)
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
        FusedLocationProviderClient locationClientS = locationClient;
        if (null != locationClientS) {
            locationClientS.removeLocationUpdates(singleLocationCallback)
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
}
