/*
 * Shows one H5 page in an X5 WebView inside a tab and backs it with native services. buildUrl puts
 * the last known location into a URL signed by RequestSigner. startLocating asks for fused updates
 * and also runs a background system-locator lookup, whose result goes to onLocated, which stores
 * the fix and reloads the page. The page calls the JsBridge registered as "getJs" to open native
 * screens, dial numbers, share, pay, pick photos and get signed params or tokens, and native code
 * answers by running AppUtil.receive in the page. EventBus events start payment polling, a
 * refresh, or a restart after login, and onDestroy unregisters and removes both location
 * callbacks.
 */
package com.milevik.qixinginfo.fragment.main;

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

import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.app.PayTask;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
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
import com.milevik.qixinginfo.activity.WebPhoneChargeActivity;
import com.milevik.qixinginfo.activity.XLWebActivity;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.auth.TokenManager;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.beans.RequireRefreshEvent;
import com.milevik.qixinginfo.beans.StringHolder;
import com.milevik.qixinginfo.bean.DataStyle;
import com.milevik.qixinginfo.bean.VideoVo;
import com.milevik.qixinginfo.dialog.ActionSheetDialog;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.builder.PostRequest2;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.manager.ActivityStack;
import com.milevik.qixinginfo.model.AdVo;
import com.milevik.qixinginfo.model.GongQiuBean;
import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.model.TitleVo;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.AesDecryptor;
import com.milevik.qixinginfo.util.AppInfoUtil;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.BackPressHandler;
import com.milevik.qixinginfo.util.BackPressListener;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.ImageSaver;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.LoginManager;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.RepeatClickUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserIdUrlBuilder;
import com.milevik.qixinginfo.util.imageloader.GlideImageLoader;
import com.milevik.qixinginfo.util.report.ErrorReporter;
import com.milevik.qixinginfo.util.location.AddressInfo;
import com.milevik.qixinginfo.util.location.SystemLocator;
import com.milevik.qixinginfo.util.permissions.PermissionCallback;
import com.milevik.qixinginfo.util.permissions.PermissionRequester;
import com.milevik.qixinginfo.view.ScrollWebView;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;
import com.milevik.qixinginfo.view.VerticalSwipeRefreshLayout;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebHistoryItem;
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
 * 商圈页面，主要是h5页面。
 */
public class ShangQuanFragment extends FragmentMainBase implements View.OnClickListener, BackPressListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Pull-to-refresh container around the page. The scroll listener in initView toggles whether
     * it is enabled, so a pull only refreshes when the page is at its top.
     */
    private VerticalSwipeRefreshLayout refreshLayout;
    /**
     * The single WebView that shows the H5 page. Every reload, bridge reply and error page goes
     * through it.
     */
    private ScrollWebView webView;
    private View rootView;
    /**
     * Report dialog created once in initView and reused. Each showReportDialog call gives it a new
     * content view.
     */
    private Dialog reportDialog;

    private ProgressBar progressBar;
    /**
     * Popup closed by onClick when the view with the pop-cancel id is tapped.
     */
    private Dialog popupDialog;
    /**
     * Signed page URL produced by buildUrl. It is rebuilt before each fresh load, so it carries
     * the newest location fields.
     */
    private String url;
    /**
     * Receives the Alipay result message (what = 1) that the payment thread in payByAlipay sends.
     */
    private Handler mHandler;
    /**
     * Latest photo source sheet. showPhotoPicker builds a new one on every call.
     */
    private ActionSheetDialog sheetDialog;
    /**
     * Maps a tapped sheet row to a picker. The switch key is forced to 2 when the type field, last
     * set by a choose_photo bridge action, equals 2, so only the album opens then. Otherwise
     * position 1 opens the camera and every other position opens the album. Both pickers report to
     * photoSelectListener.
     */
    ActionSheetDialog.OnItemClickListener sheetListener = new ActionSheetDialog.OnItemClickListener() {
        @Override
        public void onClick(int position) {
            switch (type == 2 ? 2 : position) {
                case 1:
                    EasyPhotos.createCamera(ShangQuanFragment.this).setGif(true).start(photoSelectListener);
                    break;
                default:
                    EasyPhotos.createAlbum(ShangQuanFragment.this, true, GlideImageLoader.getInstance()).setGif(true).start(photoSelectListener);
                    break;
            }
        }
    };

    /**
     * Single-file upload callback from the legacy openFileChooser hook. onActivityResult answers
     * it once and then clears it.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Multi-file upload callback from onShowFileChooser. handleFileChooserResult answers it and
     * then clears it.
     */
    private ValueCallback<Uri[]> filePathsCallback;

    /**
     * City name from the last system fix. While it is empty, buildUrl sends the current user's CH
     * name as loc.
     */
    private String locName;
    /**
     * Longitude and latitude joined as "lng,lat", written by onLocated.
     */
    private String lngLatText;
    /**
     * Attempt counter for pollPaymentResult. A successful answer sets it to 1 and each
     * unsuccessful one adds 1. Retries are scheduled only while it stays at 3 or below.
     */
    private int time;
    /**
     * describe and street are null before the first fix. onLocated sets both to empty strings.
     */
    private String describe;
    private String street;
    private String city;
    private String district;
    private String province;
    /**
     * Coordinates as text for the URL query. They stay null until onLocated runs, so the buildUrl
     * call made in onActivityCreated puts null values for them into the parameter map.
     */
    private String lng;
    private String lat;
    /**
     * Continuous request, built on the first startLocating call and reused on later calls.
     */
    private LocationRequest locationRequest;
    /**
     * Fused location client, created by whichever of startLocating or startSingleLocation runs
     * first.
     */
    private FusedLocationProviderClient locationClient;

    /**
     * Progress dialog driven by onProgressChanged. It is dismissed when a page finishes or fails,
     * or when the tab is hidden.
     */
    private LoadingDialog loadingDialog;
    /**
     * Callback passed with the continuous updates requested in startLocating and removed in
     * stopLocation.
     */
    public LocationCallback locationCallback;
    /**
     * Callback for the one-shot request made by the get_loc bridge action. stopLocation removes it
     * as well.
     */
    public LocationCallback singleLocationCallback;
    /**
     * Handler on which pollPaymentResult schedules retries three seconds apart.
     */
    private Handler retryHandler;
    private Runnable retryRunnable;
    /**
     * Type value from the params of the last get_loc bridge action.
     */
    private String locType;
    /**
     * While true, page console messages also appear as long toasts. The debug_status bridge action
     * switches it.
     */
    private boolean debugMode;
    /**
     * URL passed to the last onPageStarted. encodeParams and getAuthToken read it from bridge
     * calls, while the WebView client writes it, so the field is volatile to make the newest value
     * visible across threads.
     */
    private volatile String loadedPageUrl;

    /**
     * Static, so the last fix is shared by every instance. The starting value 360.0 lies outside
     * the valid range of either coordinate until onLocated stores a real fix.
     */
    private static double latitude = 360.0;
    private static double longitude = 360.0;
    /**
     * Photo picker mode from the choose_photo action: 1 offers only the camera row, 2 only the
     * album row, anything else both rows.
     */
    private int type;
    /**
     * Limits read from choose_photo params. Each keeps its earlier value when the params leave it
     * out.
     */
    private int maxSize;
    private int maxWidth;
    private int maxHeight;
    /**
     * 拍摄或选择图片
     */
    private String[] optionNames = new String[]{"拍照", "从相册选择"};

    /**
     * System locator created once in initLocator. It needs a Context, so it is not created while
     * the fragment has none.
     */
    private SystemLocator locator;

    public ShangQuanFragment() {
        super(false);
    }

    /**
     * Only inflates the layout. initView, called from onActivityCreated, looks up the views inside
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shangquan_layout, container, false);

        return rootView;
    }

    /**
     * Order matters here. buildUrl must run before initView because initView loads url.
     * startLocating runs last because its results call webView.loadUrl, which needs the WebView
     * set up by initView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers the LoginEvent, StringHolder and RequireRefreshEvent handlers below; onDestroy
        // unregisters them.
        EventBus.getDefault().register(this);
        buildUrl();
        initView();

        startLocating();
    }

    /**
     * Gives the host activity light status-bar mode on API 23 and up, and the main gray status bar
     * color on every version. Nothing happens when AppUtils reports the activity as no longer
     * alive.
     */
    @Override
    public void applyStatusBar(Activity activity) {
        boolean activityOK = AppUtils.isActivityAlive(activity);
        LogUtil.debug("ShiChangFragment", "updateStatusBar activityOK:" + activityOK);
        if (activityOK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                com.leaf.library.StatusBarUtil.setLightMode(activity);
            }
            com.leaf.library.StatusBarUtil.setColor(activity, activity.getResources().getColor(R.color.main_gray));
        }
    }

    /**
     * Collects location and app fields into a map, then lets RequestSigner append them, signed, to
     * the circle detail path. Example: after onLocated reports a city, loc holds that city. Before
     * any fix, loc is the current user's CH name and the coordinate fields are null.
     */
    private void buildUrl() {
        Map<String, String> paramsMap = new HashMap<>();
        String loc = locName;
        if (TextUtils.isEmpty(loc)) {
            loc = UserSession.getCurrentUserOrFallback().getCHname();
        }
        paramsMap.put("loc", loc);
        // type and repair are fixed at "1" on every build.
        paramsMap.put("type", "1");
        paramsMap.put("lng", lng);
        paramsMap.put("lat", lat);
        paramsMap.put("province", province);
        paramsMap.put("city", city);
        paramsMap.put("district", district);
        paramsMap.put("street", street);
        paramsMap.put("describe", describe);
        paramsMap.put("repair", "1");
        // The version parameter carries the app version code as decimal text.
        paramsMap.put("version", String.valueOf(AppInfoUtil.getVersionCode(getActivity())));
        url = ApiConfig.h5BaseUrl + "/ffv2/Circle/circleDetail";

        // The unsigned path is overwritten, so url always holds the signed form after this method.
        url = RequestSigner.buildSignedUrl(url, paramsMap);
        LogUtil.debug("ShiChangFragment", "buildH5 :" + url);
    }

    /**
     * Asks for continuous high-accuracy fused updates, delivered to locationCallback on the main
     * looper. Through initLocator it also runs a system-locator lookup whose result reaches
     * onLocated.
     */
    private void startLocating() {
        LogUtil.debug("ShiChangFragment", "startPositionHW()" + System.currentTimeMillis());
        // The request is built only once. Later calls reuse it and only register the callback
        // again.
        if (locationClient == null) {
            locationClient = LocationServices.getFusedLocationProviderClient(getActivity());
            locationRequest = new LocationRequest();
            //设置定位类型
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            //设置发起定位请求的时间间隔
            locationRequest.setInterval(500);

            // At 500 ms per update, the cap of 100 updates spans about 50 seconds if updates
            // arrive at that pace.
            locationRequest.setNumUpdates(100);

            //判断是否需要位置描述
            locationRequest.setNeedAddress(true);

            // Coordinate type 1 is passed as given; startSingleLocation uses the same value.
            locationRequest.setCoordinateType(1);
        }

        // Starts the system-locator lookup on its own thread before the fused request is made.
        initLocator();
        //调用位置更新接口
        Task<Void> task = locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        // Success only means the update request was accepted, not that a fix arrived. Both
        // outcomes are only logged.
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Sets the processing when the API call is successful.
                LogUtil.info("ShiChangFragment", "--定位开启成功--" + System.currentTimeMillis());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Sets the logic when the API call fails.
                LogUtil.info("ShiChangFragment", "--定位开启失败--");
            }
        });
    }

    /**
     * Creates and initializes the SystemLocator on first use, then resolves an address on a worker
     * thread and hands any non-null result to onLocated. With no Context it returns at once and no
     * lookup runs.
     */
    private void initLocator() {
        if(locator == null){
            Context context = getContext();
            if(context == null){
                return;
            }
            locator = new SystemLocator(context);
            locator.init();
        }
        //这个值肯定不为空
        if(locator != null){
            // getAddress runs on a new thread so the main thread is not held while it resolves.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AddressInfo addressInfo = locator.getAddress(true);
                    // A null address ends the thread with nothing posted, so the page keeps its
                    // current URL.
                    if(addressInfo != null) {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        // onLocated calls webView.loadUrl, so it is posted to the main looper
                        // instead of running on the worker thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onLocated(addressInfo);
                            }
                        });
                    }
                }
            }).start();

        }
    }

    /**
     * Copies a fix into the shared fields, caches it through MmkvCache, rebuilds the signed URL
     * and reloads the page for the new area. Example: latitude 30.5 and longitude 114.3 give
     * lngLatText "114.3,30.5", lng "114.3" and lat "30.5".
     */
    private void onLocated(AddressInfo addressInfo) {
        LogUtil.debug("ShiChangFragment", "onNativeLocator " + System.currentTimeMillis());

        // Writes the static pair, so other instances see this fix too.
        latitude = addressInfo.getLatitude();
        longitude = addressInfo.getLongitude();

        MmkvCache.getInstance().setLocation(latitude, longitude);
        lngLatText = longitude + "," + latitude;
        lng = longitude + "";
        lat = latitude + "";
        province = addressInfo.getAdminArea();
        city = addressInfo.getCity();
        district = addressInfo.getArea();
        // Street and description are reset to empty strings on every fix, so values from an
        // earlier fix are not sent.
        street = "";
        describe = "";
        // locName takes the city, and buildUrl sends it as loc.
        locName = addressInfo.getCity();

        buildUrl();
        webView.loadUrl(url);
    }

    /**
     * One-shot fused request for the get_loc bridge action. A fresh request with a single update
     * reports to singleLocationCallback on the main looper. It reuses the client that
     * startLocating made when one exists.
     */
    private void startSingleLocation() {
        if (locationClient == null) {
            locationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        }
        LocationRequest singleRequest = new LocationRequest();
        //设置定位类型
        singleRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        //设置坐标系类型
        singleRequest.setCoordinateType(1);
        //设置更新一次位置
        singleRequest.setNumUpdates(1);
        //判断是否需要位置描述
        singleRequest.setNeedAddress(true);
        //调用位置更新接口
        Task<Void> task = locationClient.requestLocationUpdates(singleRequest, singleLocationCallback, Looper.getMainLooper());
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Sets the processing when the API call is successful.
                LogUtil.info("ShiChangFragment", "--定位开启成功--");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Sets the logic when the API call fails.
                LogUtil.info("ShiChangFragment", "--定位开启失败--");
            }
        });

    }
    /**
     * 开始轮询 付款结果
     */
    private void pollPaymentResult(String orderId) {

        // Asks the server whether orderId is paid. On success, the data name chooses what happens
        // next. Otherwise a retry follows after 3 seconds while the counter is 3 or below. Example
        // from a fresh counter of 0: failures raise it to 1, 2 and 3, each scheduling a retry, and
        // the fourth failure (4) stops. After an earlier success the counter starts at 1, so only
        // two retries follow.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderId", orderId);
        ((PostRequest2) HttpManager.createJsonBuilder().url(ApiConfig.apiBaseUrl + "Urlapi/getPaymentResult")).bodyParams(paramsMap).build().execute(new ResultCallback<String>() {
            @Override
            public void onResponse(String content, int id) {
                LogUtil.info("hxx", "content==" + content);
                try {
                    JSONObject object = new JSONObject(content);
                    // A missing suc, data or name key throws JSONException. It is only printed,
                    // and no retry is scheduled.
                    boolean suc = object.getBoolean("suc");
                    if (suc) {
                        time = 1;
                        JSONObject jsonObject = object.getJSONObject("data");
                        String name = jsonObject.getString("name");
                        // "self" matches but takes no action.
                        if (name.equals("self")) {

                        } else if (name.equals("varietySetting")) {
                            Intent intent = new Intent(getActivity(), InforPriceChannelSelectActivity.class);
                            startActivity(intent);
                        } else if (name.equals("officialofferInfo")) {
                            // "officialofferInfo" checks the free state again. That can update the
                            // cached style and then opens the subscribe screen.
                            checkFreeState();
                        } else if (name.equals("back")) {
                            // "back" reloads the page through the normal refresh path.
                            onRefresh();
                        }

                        retryHandler.removeCallbacks(retryRunnable); // 清除之前的重试任务
                    } else {
                        time++;
                        if (time <= 3) {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    pollPaymentResult(orderId);
                                }
                            };
                            // Each retry posts a new runnable that calls pollPaymentResult again
                            // with the same order id.
                            retryHandler.postDelayed(runnable, 3 * 1000); // 3秒后重试
                        } else {
                            retryHandler.removeCallbacks(retryRunnable); // 清除之前的重试任务
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                retryHandler.removeCallbacks(retryRunnable); // 清除之前的重试任务
            }
        });
    }

    /**
     * Gets the member's free state and syncs it into the cached DataStyle before opening the
     * subscribe screen. If DataStyle.valueFrom cannot map the isFree value, it is sent to
     * ErrorReporter with the request params and no screen opens. A false suc or a network error
     * does nothing.
     */
    private void checkFreeState() {

        String userId = UserSession.getUserId();

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("memberId", userId);
        ((PostRequest) HttpManager.createFormBuilder().url(ApiConfig.apiBaseUrl + "Urlapi/getIsFreeState")).params(paramsMap).build().execute(new ResultCallback<String>() {
            @Override
            public void onResponse(String content, int id) {
                try {
                    LogUtil.info("hxx", "getIsFree---" + content);
                    JSONObject object = new JSONObject(content);
                    boolean suc = object.getBoolean("suc");
                    if (suc) {
                        DataStyle newStyle = MmkvCache.getInstance().getStyle();

                        int isFree = object.getInt("isFree");
                        DataStyle queryStyle = DataStyle.valueFrom(isFree);
                        if (queryStyle == null) {
                            ErrorReporter.report(ApiConfig.apiBaseUrl + "Urlapi/getIsFreeState", paramsMap, new Exception("isFree 不是预定义的值：" + isFree));
                        } else {
                            // The cache is written only when the server value differs from the
                            // cached one.
                            if (newStyle != queryStyle) {
                                MmkvCache.getInstance().setStyle(queryStyle);
                            }
                            // The subscribe screen opens whether or not the cached style changed.
                            Intent intent = new Intent(getActivity(), SubscribeFiveActivity.class);
                            startActivity(intent);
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
     * After a login, if this tab is visible, the host activity and every activity in ActivityStack
     * are finished and MainActivity restarts on page 3. A hidden tab only clears statusBarDark.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // Cleared before the visibility check, so onRefresh stops redirecting to login even when
        // the tab is hidden.
        statusBarDark = false;
        if (!isHidden()) {
            try {
                // A failure to finish is printed and ignored, so the stack clear and the restart
                // still run.
                getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ActivityStack.getInstance().finishAll();
            // finish does not detach the fragment at once, so getActivity still returns the
            // finishing activity here. That activity serves as the Context for the restart.
            MainActivity.startWithPage(getActivity(),3);
        }
    }

    /**
     * Builds the dialogs, wires the refresh layout, configures the WebView settings and loads url.
     * It also registers the "getJs" bridge and installs the WebView, Chrome and scroll listeners.
     * It needs rootView from onCreateView and url from buildUrl.
     */
    private void initView() {

        // A dialog with no title bar, reused by showReportDialog.
        reportDialog = new Dialog(getActivity());
        reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog = new LoadingDialog(getActivity(), R.style.LoadingProgress, "正在拼命加载，请稍后...");
        loadingDialog.setCancelable(true);//返回键取消进度条
        progressBar = rootView.findViewById(R.id.myProgressBar);
        webView = rootView.findViewById(R.id.mWb);
        refreshLayout = rootView.findViewById(R.id.sf_data);

        refreshLayout.setOnRefreshListener(this);
        WebSettings webSettings = webView.getSettings();
        // The app token is appended rather than replacing the string, so the engine's own
        // user-agent tokens stay in place.
        String userAgentString = webSettings.getUserAgentString();
        //for Native identify.
        userAgentString = userAgentString + " feifeiapp/" + AppInfoUtil.getVersionName(getActivity());
        webSettings.setUserAgentString(userAgentString);
        //对WebView进行控制：放大，缩小
        webSettings.setBuiltInZoomControls(true);
        // 支持内容重新布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Wide viewport together with overview mode fits the page width to the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        //支持保存表单信息
        webSettings.setSaveFormData(true);
        //支持定位
        webSettings.setGeolocationEnabled(true);
        //启用支持DOM storage API
        webSettings.setDomStorageEnabled(true);
        //启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        //设置是否支持缩放
        webSettings.setSupportZoom(false);
        //不允许使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Together with LOAD_NO_CACHE, this makes each load fetch the page from the network.
        webSettings.setAppCacheEnabled(false);

        WebSettings localSetting = webView.getSettings();

        localSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Fixed at 100 percent, so the system font-size setting does not rescale the page text.
        localSetting.setTextZoom(100);

        // The settings extension can be null, so it is checked first. Any Throwable from enabling
        // the content cache is only printed, and setup goes on.
        if (webView.getSettingsExtension() != null) {
            //DOM Cache
            try {
                webView.getSettingsExtension().setContentCacheEnable(true);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }
        WebSettings.ZoomDensity zoomDensity;

        // Picks the default zoom from the screen density. DENSITY_LOW (120 dpi) gives CLOSE and
        // DENSITY_HIGH (240 dpi) gives FAR. Any other density, such as 320 or 480 dpi, gives
        // MEDIUM: the default label sits between the cases but only catches unmatched values.
        switch (getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;

            default:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;

            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
        }

        webSettings.setDefaultZoom(zoomDensity);

        // Focus lets inputs on the page receive keyboard events.
        webView.requestFocus();

        webView.setmGroup(refreshLayout);

        webView.loadUrl(url);

        // Pages reach the JsBridge methods as window.getJs. Only methods marked
        // @JavascriptInterface are exposed.
        webView.addJavascriptInterface(new JsBridge(), "getJs");

        // Keeps navigation inside the WebView and records each started URL for the bridge checks.
        // It also closes the loading UI when a page ends and replaces failed main-frame loads with
        // local error pages.
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 防止加载网页时调起系统浏览器
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                // Every URL, whatever its scheme, is loaded in this WebView and true is returned,
                // so no link opens outside it.
                view.loadUrl(s);
                LogUtil.info("hxx", "shouldOverrideUrlLoading....." + s);
                System.out.println("shangquan shouldOverrideUrlLoading : " + s);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                LogUtil.info("ShiChangFragment", "onPageStarted:" + s);
                // Stored so encodeParams and getAuthToken can check which page is calling them.
                loadedPageUrl = s;
                super.onPageStarted(webView, s, bitmap);

            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Finishing a page closes the loading dialog and stops any running refresh
                // indicator.
                if (loadingDialog != null) loadingDialog.dismiss();
                LogUtil.info("ShiChangFragment", "onPageFinished:" + s);

                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError webResourceError) {
                super.onReceivedError(view, request, webResourceError);
                LogUtil.info("ShiChangFragment", "onReceivedError:" + webResourceError);

                if (loadingDialog != null) loadingDialog.dismiss();

                if (refreshLayout != null && refreshLayout.isRefreshing()) {

                    refreshLayout.setRefreshing(false);
                }
                // Only main-frame failures load a local page. Failed images or scripts leave the
                // page as it is but are still logged below. Example: the description
                // net::ERR_CONNECTION_RESET loads error_reset.html, and any description other than
                // refused or reset loads error.html.
                if (request.isForMainFrame()) {
                    if (webResourceError.getDescription().equals("net::ERR_CONNECTION_REFUSED")) {
                        webView.loadUrl("file:///android_asset/error_refused.html");
                    } else if (webResourceError.getDescription().equals("net::ERR_CONNECTION_RESET")) {
                        webView.loadUrl("file:///android_asset/error_reset.html");
                    } else {
                        webView.loadUrl("file:///android_asset/error.html");
                    }
                }
                // Every error, main frame or not, is sent to the log service.
                logError(webResourceError.getErrorCode(), webResourceError.getDescription().toString());
            }
        });

        // Copies console output to the log and, in debug mode, to toasts. It also drives the
        // progress bar and dialog, and sends page file inputs to the system chooser.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtil.info("ShiChangFragment", "onConsoleMessage:" + consoleMessage.message() + "---" + consoleMessage.lineNumber() + "--" +
                        consoleMessage.sourceId() + "---" + consoleMessage.messageLevel());
                // Called before super so debug toasts show for every console message.
                logConsoleMessage(consoleMessage);
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides and the dialog closes. Below 100 both show the current
                // value. The alive check stops the dialog from being shown or dismissed on an
                // activity that has ended.
                if (newProgress == 100) {
                    //加载完毕
                    LogUtil.info("hxx", "newProgress =finish=" + newProgress);
                    progressBar.setVisibility(View.GONE);
                    FragmentActivity activity = getActivity();
                    if (loadingDialog != null && AppUtils.isActivityAlive(activity)) {
                        loadingDialog.dismiss();
                    }
                } else {
                    if (loadingDialog != null && AppUtils.isActivityAlive(getActivity())) {
                        loadingDialog.setProgress(newProgress);
                        loadingDialog.show();
                    }
                    //加载中
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                    LogUtil.info("hxx", "newProgress =start=" + newProgress);
                }
            }

            // Older engines call this single-file hook. The callback is kept until
            // onActivityResult answers it.
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                filePathCallback = uploadMsg;
                openFileChooser2();
            }

            // Returning true tells the engine that the chooser is handled here and the callback
            // will be answered later.
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                ShangQuanFragment.this.filePathsCallback = filePathCallback;
                openFileChooser2();
                return true;
            }

        });

        // The refresh gesture is enabled only when the page is scrolled to the very top (t == 0).
        // At any other offset the pull scrolls the page instead.
        webView.setOnScrollListener(new ScrollWebView.OnWebScrollListener() {
            @Override
            public void onScroll(int t) {
                LogUtil.debug("ShiChangFragment", "onScrollChanged:" + t);
                if (t == 0) {
                    // top
                    // 解决webview上下滑动冲突问题
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);

                }
            }
        });
    }

    /**
     * Posts a WebView load error to the log service with the user id and a fixed source tag. The
     * response is only logged, and failures are ignored.
     */
    private void logError(int errorCode, String description) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", UserSession.getUserId());
        paramsMap.put("from", "商圈");
        paramsMap.put("errorCode", String.valueOf(errorCode));
        paramsMap.put("description", description);
        HttpManager.createJsonBuilder().url(ApiConfig.serviceBaseUrl + "Log/add").bodyParams(paramsMap).build().execute(new ResultCallback<String>() {
            @Override
            public void onResponse(String content, int id) {
                LogUtil.info("hxx", "content==" + content);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Opens the system chooser for openable image content. The result comes back to
     * onActivityResult under request code 10000.
     */
    private void openFileChooser2() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // The same request code 10000 is checked in onActivityResult and handleFileChooserResult.
        startActivityForResult(Intent.createChooser(intent, "选择图片"), 10000);
    }

    /**
     * Sends the chooser result to whichever upload callback is waiting. A cancelled pick or a
     * missing intent gives null, which is still delivered, so the page's pending file request
     * ends.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtil.info("hxx", "requestCode" + requestCode);
        if (requestCode == 10000) {
            // Results for code 10000 with no waiting callback are dropped.
            if (filePathCallback == null && filePathsCallback == null) {
                return;
            }

            // result is used only for the single-file callback. The multi-file path reads the
            // intent itself.
            Uri result = intent == null || resultCode != getActivity().RESULT_OK ? null : intent.getData();

            // When both callbacks are set, the multi-file one is answered and the single-file one
            // is left as it is.
            if (filePathsCallback != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            }
        }
    }

    /**
     * Turns the chooser intent into a Uri array for the multi-file callback. Example: three
     * ClipData items and no data string give three URIs. When a data string is present, it gives a
     * one-element array that replaces any ClipData result. A cancel or a missing intent delivers
     * null.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10000 && filePathsCallback != null) {
            Uri[] results = null;
            if (resultCode == getActivity().RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            // The callback is cleared after answering, so a later result does not reach an old
            // request.
            filePathsCallback.onReceiveValue(results);
            filePathsCallback = null;
        }
    }

    /**
     * In debug mode, each console line shows as level, "---->", message, "--" and line number in a
     * long toast.
     */
    private void logConsoleMessage(ConsoleMessage consoleMessage) {
        if (debugMode) {
            String message = consoleMessage.messageLevel() + "---->" + consoleMessage.message() + "--" + consoleMessage.lineNumber();
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the popup cancel id is handled; any other view id is ignored.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_pop_cancel) {
            if (popupDialog != null) {
                popupDialog.dismiss();
            }
        }
    }

    /**
     * When statusBarDark is set, a pull starts login and stops the spinner instead of refreshing.
     * Otherwise, with at most one history entry the signed URL is rebuilt and loaded. On a local
     * asset page the WebView goes back one entry, and any other page is reloaded in place.
     */
    @Override
    public void onRefresh() {
        if (statusBarDark) {
            CommonUtil.startLoginByType(getActivity());
            refreshLayout.setRefreshing(false);
            return;
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }

        WebBackForwardList copyBackForwardList = webView.copyBackForwardList();
        // Example: right after the first load the list holds one entry, so a pull rebuilds the URL
        // with the newest location fields rather than reloading the old one.
        if (copyBackForwardList == null || copyBackForwardList.getSize() <= 1) {
            buildUrl();
            webView.loadUrl(url);
        } else {
            WebHistoryItem currentItem = copyBackForwardList.getCurrentItem();
            LogUtil.debug("ShiChangFragment", "onPageRefresh url:" + currentItem.getUrl());
            LogUtil.debug("ShiChangFragment", "onPageRefresh org url:" + currentItem.getOriginalUrl());
            //当前是本地错误页时返回上一页
            if (copyBackForwardList.getCurrentItem().getUrl().contains("android_asset")) {
                // The current entry is one of the android_asset error pages loaded by
                // onReceivedError, so stepping back leaves it.
                webView.goBack();
            } else {
                webView.reload();
            }
        }
    }

    /**
     * Unregisters from EventBus and removes both the continuous and the one-shot location
     * callbacks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        stopLocation();
    }

    /**
     * 页面显示状态发生变化
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding closes the loading dialog. Showing rebuilds the URL and reloads, so each return
        // to the tab shows the page for the latest location fields.
        super.onHiddenChanged(hidden);

        if (hidden) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        if (!hidden) {
            // userVO is read here only for the log line below.
            UserVO userVO = UserSession.getCurrentUserOrFallback();
            buildUrl();
            webView.loadUrl(url);

            LogUtil.info("hxx", "userId---" + userVO.getUserId());
        }
    }

    /**
     * Steps back through web history first and reports the press as handled. Only when there is no
     * history left does BackPressHandler decide.
     */
    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return BackPressHandler.handle(this);
    }

    /**
     * type:2 买卖货源；5二手
     */
    private void showReportDialog(String name, String content, final String br_id, final String type, final String br_member_id) {
        // Fills and shows the shared report dialog. The heading depends on type: "2" is a trade
        // listing, "5" a second-hand listing, and anything else a remark. The report button opens
        // ReportActivity with the id, member id and type; cancel only closes the dialog.
        View reportView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_report_layout, null);
        TextView tv_name = reportView.findViewById(R.id.tv_name);
        TextView tv_desc = reportView.findViewById(R.id.tv_desc);
        if (type.equals("2")) {
            tv_name.setText("对“" + name + "”的买卖货源信息");
        } else if (type.equals("5")) {
            tv_name.setText("对“" + name + "”的二手货源信息");
        } else {
            tv_name.setText("对“" + name + "”的言论");
        }
        tv_desc.setText(content);
        TextView tv_report_cancel = reportView.findViewById(R.id.tv_report_cancel);
        // These listeners pointing at the fragment are replaced by the anonymous listeners set
        // below.
        tv_report_cancel.setOnClickListener(this);
        TextView tv_report = reportView.findViewById(R.id.tv_report);
        tv_report.setOnClickListener(this);
        tv_report_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reportDialog != null && reportDialog.isShowing()) {
                    reportDialog.dismiss();
                }
            }
        });

        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reportDialog != null && reportDialog.isShowing()) {
                    reportDialog.dismiss();
                }
                Intent intent = new Intent(getActivity(), ReportActivity.class);
                intent.putExtra("br_id", br_id);
                intent.putExtra("br_member_id", br_member_id);
                intent.putExtra("br_type", type);
                startActivity(intent);
            }
        });

        Window window = reportDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        // An empty BitmapDrawable gives the window a blank background, so only the inflated layout
        // shows.
        window.setBackgroundDrawable(new BitmapDrawable());
        // Taps outside the dialog do not close it.
        reportDialog.setCanceledOnTouchOutside(false);
        if (!reportDialog.isShowing()) {
            reportDialog.show();
        }
        // The content is set on the window after show, replacing any view from an earlier report.
        window.setContentView(reportView);

    }

    /**
     * Confirm dialog that dials phone through callPhone when OK is tapped; cancel only closes it.
     */
    private void showCallDialog(String title, String message, String phone) {
        new AlertDialog2(getActivity())
                .buildView()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callPhone(phone);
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
     * Fetches the ads and play URL for a live room, copies them and the room fields into extras,
     * and opens PlayVideoActivity only when the room status is "1". A missing or "null" play URL,
     * or a false suc, shows a toast instead. An empty response or a network error does nothing.
     */
    private void openLiveRoom(final VideoVo video) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("homeId", String.valueOf(video.getId()));
        HttpManager.createFormBuilder().url(ApiConfig.apiBaseUrl + "Live/homeOtherInfo").params(paramsMap).build().execute(new ResultCallback<String>() {
            @Override
            public void onResponse(String content, int id) {
                try {
                    if (!TextUtils.isEmpty(content)) {
                        LogUtil.info("hxx", content);
                        Intent intent = new Intent();
                        JSONObject jsonObject = new JSONObject(content);
                        boolean suc = jsonObject.getBoolean("suc");
                        if (suc) {
                            if (!jsonObject.isNull("data")) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                // Each ad entry must have ad_url, link_url and mutual. A missing
                                // key aborts the whole parse, and nothing opens.
                                if (!dataObject.isNull("addList")) {
                                    JSONArray array = dataObject.getJSONArray("addList");
                                    ArrayList<AdVo> list = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {

                                        JSONObject obj = array.getJSONObject(i);
                                        String ad_url = obj.getString("ad_url");
                                        String link_url = obj.getString("link_url");
                                        String mutual = obj.getString("mutual");
                                        AdVo ad = new AdVo();
                                        ad.setMutual(mutual);
                                        ad.setUrl(ad_url);
                                        ad.setContent(link_url);

                                        list.add(ad);

                                    }
                                    video.setList(list);

                                }
                                // Writes the server's play URL into the VideoVo that was passed
                                // in.
                                if (!dataObject.isNull("playUrl")) {
                                    String url = dataObject.getString("playUrl");
                                    video.setPlayUrl(url);
                                }

                            }
                            intent.putExtra("camera_id", video.getId() + "");
                            intent.putExtra("camera_name", video.getName());
                            intent.putExtra("camera_bg", video.getTop_img());
                            intent.putExtra("camera_address", video.getAddress());
                            intent.putExtra("camera_desc", video.getDesc());
                            intent.putExtra("camera_head_img", video.getHead_img());
                            // The ad list and both timing extras are added only when an ad list
                            // came back.
                            if (video.getList() != null) {
                                intent.putExtra("video_ad_list", video.getList());
                                intent.putExtra("video_interval_time", video.getAd_play_time());
                                intent.putExtra("video_ad_interval_time", video.getAd_interval_time());
                            }
                            LogUtil.info("hxx", "ACESUtil.decrypt(video.getPlayUrl())--" + AesDecryptor.decrypt(video.getPlayUrl()));
                            String uId = UserSession.getUserId();
                            // The play URL goes through AesDecryptor.decrypt and then gets the
                            // user id appended before it goes into the intent.
                            if (!TextUtils.isEmpty(video.getPlayUrl()) && !"null".equals(video.getPlayUrl())) {
                                intent.putExtra("camera_live_url", UserIdUrlBuilder.appendUserId(AesDecryptor.decrypt(video.getPlayUrl()), uId));
                                // A status other than "1" keeps the player closed and shows the
                                // paused toast.
                                if (video.getStatus().equals("1")){
                                    intent.setClass(getActivity(), PlayVideoActivity.class);
                                    startActivity(intent);
                                }else{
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
                    LogUtil.info("hxx", "JSONException----" + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });

    }

    /**
     * Loads the payment options for a product type and opens FollowPayActivity with them. On
     * success, the server's good id, name, order type and seller id overwrite the matching TitleVo
     * fields, and each paylist entry becomes a PriceVo.
     */
    private void fetchPayInfo(final TitleVo vo) {

        String userId = UserSession.getUserId();

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("fpt", vo.getFollow_product_type());
        paramsMap.put("memberId", userId);
        paramsMap.put("display_mode", vo.getDisplay_mode());
        HttpManager.createFormBuilder().url(ApiConfig.serviceBaseUrl + "Product/getProductPayInfo").params(paramsMap).build().execute(new ResultCallback<String>() {
            @Override
            public void onResponse(String content, int id) {
                try {
                    // An empty or literal "null" response is skipped with no message to the user.
                    if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
                        LogUtil.info("hxx", "content==" + content);
                        JSONObject jsonObject = new JSONObject(content);
                        boolean suc = jsonObject.getBoolean("suc");
                        List<PriceVo> list = new ArrayList<>();
                        if (suc) {
                            JSONObject object = jsonObject.getJSONObject("data");
                            String goodId = object.getString("goodId");
                            String goodName = object.getString("goodName");
                            String orderType = object.getString("orderType");
                            String sellerId = object.getString("sellerId");
                            vo.setPrice_id(goodId);
                            vo.setTitle(goodName);
                            vo.setFollow_product_type(orderType);
                            vo.setMid(sellerId);
                            JSONArray array = object.getJSONArray("paylist");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                String name = obj.getString("name");
                                String number = obj.getString("number");
                                String amount = obj.getString("amount");
                                String goodPrice = obj.getString("goodPrice");
                                PriceVo priceVo = new PriceVo();
                                priceVo.setName(name);
                                priceVo.setNumber(number);
                                priceVo.setAmount(amount);
                                priceVo.setGoodPrice(goodPrice);
                                // Only the first price entry starts selected. Example: a paylist
                                // of three gives select flags true, false, false.
                                if (i == 0) {
                                    priceVo.setSelect(true);
                                } else {
                                    priceVo.setSelect(false);
                                }
                                list.add(priceVo);
                            }
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), FollowPayActivity.class);
                            intent.putExtra("vo", vo);
                            // The list goes in as a Serializable extra, so each PriceVo in it must
                            // be serializable when the intent is sent.
                            intent.putExtra("list", (Serializable) list);
                            startActivity(intent);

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
     * Builds the title, body and link for sharing a business card and hands them to
     * CommonUtil.shareWebLink.
     */
    private void shareCard(int whoSeenMeNum, String name, String title, String fmtTitle,
                           String urlArr, String sId, String type, String userId, String location) {
        String[] textArr = {"来发布信息吧，让5万回收商找到您", "点击发布信息，高价卖掉您的货物",
                "点击发布信息，卖货的人正等着您"};

        String shareTitle = "";
        // With no card title, one of three fixed invitation lines is picked at random. With a
        // title, zero views gives "<name>的名片"; otherwise the count comes first, so 5 views and
        // name A give "5个同行看了      A的名片".
        if (TextUtils.isEmpty(title)) {
            shareTitle = textArr[new Random().nextInt(textArr.length)];
        } else {
            if (whoSeenMeNum == 0) {
                shareTitle = name + "的名片";
            } else {
                shareTitle = whoSeenMeNum + "个同行看了      " + name + "的名片";
            }
        }

        // The body is title, formatted title and location on three lines.
        String shareContent = title + "\n" + fmtTitle + "\n" + location;
        // The share link carries userId, sId and type as path segments.
        String path = "http://app.vendor.example/f/wap.php/home/Card/myCardShow/userId/"
                + userId + "/sdId/" + sId + "/type/" + type;
        LogUtil.info("hxx", "shareUrl == " + path);

        CommonUtil.shareWebLink(getActivity(), null, shareTitle,
                shareContent, title, fmtTitle, location, urlArr, path);
    }

    /**
     * Sends a WeChat payment request built from server-signed order fields. If the WeChat app is
     * not installed it shows a toast and stops; otherwise it registers appId and sends the PayReq.
     * The payment outcome does not come back to this method.
     */
    private void sendWeChatPay(String appId, String partnerId, String prepayId,
                               String packages, String sign, String nonceStr, String timeStamp) {

        com.tencent.mm.opensdk.openapi.IWXAPI api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(getActivity(), "请安装微信客户端");
            return;
        }
        api.registerApp(appId);
        com.tencent.mm.opensdk.modelpay.PayReq request = new com.tencent.mm.opensdk.modelpay.PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.packageValue = packages;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;

        api.sendReq(request);
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map
     * is sent to mHandler as a message with what = 1, to be handled on that handler's thread.
     */
    public void payByAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtil.info("msp", result.toString());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Opens XLWebActivity with a fixed order bundle: name, order id, create time, price,
     * description, card action and type. Nothing from the server call is passed in.
     */
    public void openXLWebPay() {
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
    }

    /**
     * Entry point for the choose_photo action; shows the sheet for the given mode.
     */
    public void choosePhoto(int photoType) {
        showPhotoPicker(photoType);
    }


    /**
     * Methods the H5 page calls on window.getJs. Most post their work to webView, so it runs on
     * the UI thread, and many first call RepeatClickUtil.isRepeatTap to drop a repeated tap. JSON
     * arguments are read with getString or getInt, so a missing key throws, is printed, and the
     * action is dropped.
     */
    public class JsBridge {
        /**
         * JS中调用Android方法
         */
        @JavascriptInterface
        public void toPublicSearch(String s, int type, boolean includeObraNix) {
            // With no Context, because the fragment is not attached, the search is skipped.
            Context context = getContext();
            if(context == null) return;
            AppUtils.openPublicSearch(context,s, type,includeObraNix);
        }

        /**
         * Steps back in web history when possible; otherwise nothing happens.
         */
        @JavascriptInterface
        public void GoBack() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            });
        }

        /**
         * Loads whatever URL the page passes in place of the current page.
         */
        @JavascriptInterface
        public void ForceGoBack(final String url) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.info("hxx", "url===" + url);
                    webView.loadUrl(url);
                }
            });

        }

        /**
         * Opens the circle publishing screen.
         */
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

        /**
         * Login is checked before the repeat-tap guard, so every logged-out tap opens login. A
         * logged-in tap opens precision publishing for factoryId.
         */
        @JavascriptInterface
        public void SellToFactory(String factoryId) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    boolean userLogin = CommonUtil.isUserLogin();
                    if (!userLogin) {
                        CommonUtil.startLoginByType(getActivity());
                        return;
                    }
                    if (RepeatClickUtil.isRepeatTap()) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ReleaseBusinessPrecisionActivity.class);
                    intent.putExtra("fId", factoryId);
                    startActivity(intent);
                }
            });

        }

        /**
         * Users without the has_main_info flag in MMKV, which defaults to false, are told to
         * complete their main business first and sent to SetCompanyActivity with from = 1.
         * Everyone else goes to BaojiaAuthActivity.
         */
        @JavascriptInterface
        public void ApplyFactory() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (RepeatClickUtil.isRepeatTap()) {
                        return;
                    }
                    boolean hasMainInfo = MmkvCache.getInstance().getBoolean("has_main_info", false);
                    if (!hasMainInfo) {
                        ToastUtil.show(getActivity(), "请先完善主营");
                        Intent intent = new Intent(getActivity(), SetCompanyActivity.class);
                        intent.putExtra("from", 1);
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), BaojiaAuthActivity.class);
                        startActivity(intent);
                    }

                }
            });

        }

        /**
         * Builds a GongQiuBean from the JSON and opens its detail screen. Every key except webUrl
         * is required.
         */
        @JavascriptInterface
        public void GongQiuDetail(final String data) {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.info("hxx", "data===" + data);
                    try {
                        JSONObject object = new JSONObject(data);
                        GongQiuBean bean = new GongQiuBean();
                        bean.setsId(object.getString("sId"));
                        // type goes both into the bean and into a separate int extra.
                        int type = object.getInt("type");
                        bean.setType(type);
                        bean.setUserId(object.getString("userId"));
                        bean.setTitle(object.getString("title"));
                        bean.setName(object.getString("name"));
                        bean.setPhone(object.getString("phone"));
                        bean.setAddress(object.getString("address"));
                        bean.setNum(object.getString("num"));
                        String company = object.getString("company");
                        // An empty or literal "null" company falls back to the per-kilogram unit
                        // text.
                        if (TextUtils.isEmpty(company) || company.equals("null")) {
                            bean.setCompany("元/kg");
                        } else {
                            bean.setCompany(company);
                        }
                        bean.setImgUrl(object.getString("imgUrl"));
                        bean.setPrice(object.getString("price"));
                        bean.setContent(object.getString("content"));
                        bean.setmTime(object.getString("mTime"));
                        bean.setCoordinate(object.getString("coordinate"));
                        bean.setWhoSeenMeNum(object.getInt("whoSeenMeNum"));
                        if (object.has("webUrl")) {
                            bean.setWebUrl(object.getString("webUrl"));
                        }
                        Intent intent = new Intent(getActivity(), GongQiuDetailActivity.class);
                        intent.putExtra("vo", bean);
                        intent.putExtra("type", type);
                        startActivity(intent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        }

        /**
         * Opens ScannerActivity with the given user id in its bundle.
         */
        @JavascriptInterface
        public void PhoneList(final String userId) {
            LogUtil.info("hxx", "userId===" + userId);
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

        /**
         * Shows the number with a contact prompt; OK dials it through callPhone.
         */
        @JavascriptInterface
        public void Call(final String tel) {
            LogUtil.debug("ShiChangFragment", "Call:" + tel);
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog2(getActivity()).buildView().setTitle("联系商家").setMessage(tel + "\n\n" + "欢迎合作洽谈").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callPhone(tel);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).show();

                }
            });

        }

        /**
         * The same dialog as Call, with the title for adding a business circle.
         */
        @JavascriptInterface
        public void ContactCustomerService(final String tel) {

            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog2(getActivity()).buildView().setTitle("添加商圈请联系客服").setMessage(tel + "\n\n" + "欢迎合作洽谈").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callPhone(tel);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).show();

                }
            });


        }

        /**
         * Opens a map marker page for the given position string in WebH5Activity; the position is
         * inserted into the query as given.
         */
        @JavascriptInterface
        public void OpenMap(final String position) {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("url", "http://uri.amap.com/marker?position=" + position + "&src=mypage&coordinate=gaode&callnative=0");
                    intent.setClass(getActivity(), WebH5Activity.class);
                    startActivity(intent);
                }
            });

        }

        /**
         * Opens SetCompanyActivity without the from extra that ApplyFactory sets.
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

        /**
         * Opens the release type chooser.
         */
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

        /**
         * Reads title and PhoneNumber from the JSON and shows the call dialog with that title. Any
         * exception is printed, and no dialog shows.
         */
        @JavascriptInterface
        public void CallWithTitle(final String data) {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject(data);
                        String title = object.getString("title");
                        final String tel = object.getString("PhoneNumber");
                        new AlertDialog2(getActivity()).buildView().setTitle(title).setMessage(tel + "\n\n" + "欢迎合作洽谈").setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                callPhone(tel);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        /**
         * Shares an offer page for userInfo.user_id with the given title and content. The logo is
         * the user's head_img unless it is empty or "null", in which case a fixed app logo is
         * used.
         */
        @JavascriptInterface
        public void ShareOffer(final String data) {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.info("hxx", "content=" + data);
                    try {
                        JSONObject object = new JSONObject(data);
                        String title = object.getString("title");
                        String logo = "";
                        String content = object.getString("content");
                        JSONObject obj = object.getJSONObject("userInfo");
                        String userId = obj.getString("user_id");
                        String head_img = obj.getString("head_img");

                        if (!TextUtils.isEmpty(head_img) && !"null".equals(head_img)) {
                            logo = head_img;
                        } else {
                            logo = "http://img.vendor.example/app/logo.jpg";
                        }
                        String url = "http://service.vendor.example/SView/Share/offer.html?u=" + userId;
                        CommonUtil.shareOffer(getActivity(), null, title, content, logo, url);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });


        }

        /**
         * Starts the payment screen for a product type. display_mode defaults to "1" because
         * optString returns an empty string when the key is absent. This method has no repeat-tap
         * guard.
         */
        @JavascriptInterface
        public void PaymentOne(final String data) {
            LogUtil.info("hxx", "content222222=" + data);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.info("hxx", "content=" + data);
                    try {
                        JSONObject object = new JSONObject(data);
                        String follow_product_type = object.getString("follow_product_type");
                        String display_mode = object.optString("display_mode");
                        if (TextUtils.isEmpty(display_mode)) {
                            display_mode = "1";
                        }
                        TitleVo vo = new TitleVo();
                        vo.setFollow_product_type(follow_product_type);
                        vo.setDisplay_mode(display_mode);

                        fetchPayInfo(vo);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });


        }

        /**
         * Creates an order on the server from the page's fields and starts the payment channel the
         * server chooses: 1 is WeChat with the fields of obj, 2 is Alipay with obj as the order
         * string, and 3 is XLWebActivity. Any other payType does nothing. A false suc shows the
         * server's msg, and a network error shows a failure toast.
         */
        @JavascriptInterface
        public void PayMoney(final String data) {

            LogUtil.info("hxx", "fuck = " + data);
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }

            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogUtil.info("hxx", "content == " + data);
                        JSONObject object = new JSONObject(data);


                        String memberId = object.getString("memberId");
                        String amount = object.getString("amount");
                        String payType = object.getString("payType");
                        String orderType = object.getString("orderType");
                        String remark = object.getString("remark");

                        Map<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("memberId", memberId);
                        paramsMap.put("amount", amount);
                        paramsMap.put("payType", payType);
                        paramsMap.put("orderType", orderType);
                        paramsMap.put("remark", remark);
                        HttpManager.createJsonBuilder().url(ApiConfig.apiBaseUrl + "Urlapi/setOrderInfo").bodyParams(paramsMap).build().execute(new ResultCallback<String>() {
                            @Override
                            public void onResponse(String content, int id) {
                                LogUtil.info("hxx", "con==" + content);
                                try {
                                    JSONObject object = new JSONObject(content);
                                    boolean suc = object.getBoolean("suc");
                                    if (suc) {

                                        // The payType in the server reply, not the one the page
                                        // sent, decides the channel.
                                        int pay = Integer.parseInt(object.getString("payType"));   //支付方式
                                        switch (pay) {

                                            case 1:
                                                JSONObject obj = object.getJSONObject("obj");
                                                String appid = obj.getString("appid");
                                                String partnerid = obj.getString("partnerid");
                                                String prepayid = obj.getString("prepayid");
                                                String packages = obj.getString("package");
                                                String sign = obj.getString("sign");
                                                String noncestr = obj.getString("noncestr");
                                                // timestamp is read as a long and turned into text
                                                // because PayReq holds it as a string.
                                                String timestamp = String.valueOf(obj.getLong("timestamp"));

                                                sendWeChatPay(appid, partnerid, prepayid, packages, sign, noncestr, timestamp);
                                                break;
                                            case 2:
                                                // For Alipay, obj is a plain string, not an object,
                                                // and is passed on as the order info.
                                                String info = object.getString("obj");
                                                payByAlipay(info);
                                                break;
                                            case 3:
                                                openXLWebPay();
                                                break;
                                        }


                                    } else {
                                        String msg = object.getString("msg");
                                        ToastUtil.show(getActivity(), msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.show(getActivity(), "下单失败，请稍后重试");
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


        }

        /**
         * Like PaymentOne, but also sets fname as the title and mid. A successful fetchPayInfo
         * then overwrites both with the server's good name and seller id.
         */
        @JavascriptInterface
        public void OfferFee(final String data) {
            LogUtil.info("hxx", "content == " + data);
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }

            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject(data);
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
                        fetchPayInfo(vo);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            });


        }

        /**
         * Builds a VideoVo from the page JSON (homeId, name, content, images, address, ad timing
         * and status) and hands it to openLiveRoom, which decides whether the player opens.
         */
        @JavascriptInterface
        public void liveRoom(final String data) {
            LogUtil.info("hxx", "id== " + data);

            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject(data);
                        VideoVo video = new VideoVo();
                        video.setId(object.getInt("homeId"));
                        video.setName(object.getString("name"));
                        video.setDesc(object.getString("content"));
                        video.setTop_img(object.getString("topImg"));
                        video.setAddress(object.getString("address"));
                        video.setHead_img(object.getString("headImg"));
                        video.setAd_play_time(object.getString("playTime"));
                        video.setAd_interval_time(object.getString("intervalTime"));
                        video.setStatus(object.getString("status"));
                        openLiveRoom(video);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        /**
         * Saves the image at the given URL; saveImage handles the permission checks first.
         */
        @JavascriptInterface
        public void saveImg(final String imageUrl) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    saveImage(imageUrl);
                }
            });
        }

        /**
         * Starts PaperActivity directly, without posting to webView.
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
         * Opens the paper history screen for the given area, also without posting.
         */
        @JavascriptInterface
        public void PaperFutureHistory(final String area) {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }

            LogUtil.info("hxx", "area== " + area);
            Intent intent = new Intent();
            intent.putExtra("area", area);
            intent.setClass(getActivity(), PaperHistoryActivity.class);
            startActivity(intent);
        }

        /**
         * Opens SelectChannelActivity.
         */
        @JavascriptInterface
        public void Bottomless(String s) {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(getActivity(), SelectChannelActivity.class);
            startActivity(intent);
        }

        /**
         * Reads the card fields and passes them to shareCard. The view count is read from the
         * whoSeenMeSum key.
         */
        @JavascriptInterface
        public void sharePersonalWeb(final String data) {
            LogUtil.info("hxx", "content==" + data);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject(data);
                        int whoSeenMeNum = object.getInt("whoSeenMeSum");
                        String name = object.getString("name");
                        String title = object.getString("title");
                        String content = object.getString("content");
                        String urlArr = object.getString("urlArr");
                        String sId = object.getString("sId");
                        String type = object.getString("type");
                        String userId = object.getString("userId");
                        String address = object.getString("address");
                        shareCard(whoSeenMeNum, name, title, content,
                                urlArr, sId, type, userId, address);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        /**
         * Generic action channel. It parses {action, params} and dispatches on action. JSON
         * without an action key is ignored, and any exception inside a branch is printed and ends
         * that branch.
         */
        @JavascriptInterface
        public void receive(final String message) {
            LogUtil.info("hxx", message);
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        JSONObject sendObject = new JSONObject();
                        if (jsonObject.has("action")) {
                            String action = jsonObject.getString("action");
                            // get_loc stores params.type in locType and starts a one-shot location
                            // request. Without params, no request is made.
                            if (action.equals("get_loc")) {
                                if (!jsonObject.isNull("params")) {
                                    JSONObject params = jsonObject.getJSONObject("params");
                                    if (!params.isNull("type")) {
                                        locType = params.getString("type");
                                    }
                                    startSingleLocation();
                                }
                            } else if (action.equals("choose_photo")) {
                                if (!jsonObject.isNull("params")) {
                                    JSONObject params = jsonObject.getJSONObject("params");

                                    // Keys left out keep their values from an earlier call,
                                    // because these fields are not reset here.
                                    if (!params.isNull("maxSize")) {
                                        maxSize = params.getInt("maxSize");
                                    }
                                    if (!params.isNull("maxWidth")) {
                                        maxWidth = params.getInt("maxWidth");
                                    }
                                    if (!params.isNull("maxHeight")) {
                                        maxHeight = params.getInt("maxHeight");
                                    }
                                    if (!params.isNull("type")) {
                                        type = params.getInt("type");
                                    }
                                }
                                // Runs even without params, using the type from the last call. On
                                // first use that is 0, which shows both rows.
                                choosePhoto(type);
                            } else if (action.equals("share")) {
                                if (!jsonObject.isNull("params")) {
                                    JSONObject params = jsonObject.getJSONObject("params");

                                    String title = params.getString("title");
                                    String content = params.getString("content");
                                    String linkUrl = params.getString("linkUrl");
                                    String icon = params.getString("imageUrl");
                                    String uId = UserSession.getUserId();
                                    String url = "";
                                    // shareUser is joined with & when the link already has a
                                    // query, and with ? otherwise. Example: "page?a=1" becomes
                                    // "page?a=1&shareUser=<id>", and "page" becomes
                                    // "page?shareUser=<id>".
                                    if (linkUrl.contains("?")) {
                                        url = linkUrl + "&shareUser=" + uId;
                                    } else {
                                        url = linkUrl + "?shareUser=" + uId;
                                    }
                                    CommonUtil.shareWebPage(getActivity(), title, content, icon, url);
                                }
                            } else if (action.equals("open_page")) {
                                //适配原生跳转页面
                                if (!jsonObject.isNull("params")) {
                                    JSONObject params = jsonObject.getJSONObject("params");
                                    String name = params.getString("name");
                                    // Only the "maihuogeita" page is mapped, and other names do
                                    // nothing. A logged-out user is sent to login instead.
                                    if ("maihuogeita".equals(name)) {
                                        String fId = params.getString("fId");
                                        boolean userLogin = CommonUtil.isUserLogin();
                                        if (!userLogin) {
                                            CommonUtil.startLoginByType(getActivity());
                                            return;
                                        }
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), ReleaseBusinessPrecisionActivity.class);
                                        intent.putExtra("fId", fId);
                                        startActivity(intent);
                                    }
                                }
                            } else if (action.equals("debug_status")) {
                                //调试模式下以Toast显示网页控制台日志
                                if (!jsonObject.isNull("params")) {
                                    JSONObject params = jsonObject.getJSONObject("params");
                                    // A true status turns debug mode on and confirms by calling
                                    // AppUtil.receive with debug_status_res. A false or null
                                    // status turns it off and sends no reply.
                                    if (!params.isNull("status") && params.getBoolean("status")) {
                                        debugMode = true;
                                        try {
                                            sendObject.put("action", "debug_status_res");
                                            sendObject.put("suc", true);
                                            // The reply JSON sits inside single quotes. The JSON
                                            // built here, an action name and a boolean, contains
                                            // no single quote.
                                            webView.loadUrl("javascript:AppUtil.receive('" + sendObject.toString() + "')");
                                            LogUtil.info("hxx", jsonObject.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        debugMode = false;
                                    }
                                }
                            } else if (action.equals("call_phone")) {
                                if (!jsonObject.isNull("params")) {
                                    JSONObject params = jsonObject.getJSONObject("params");
                                    String title = params.getString("title");
                                    String content = params.getString("content");
                                    String telNum = params.getString("tel");
                                    // When both title and content are empty, the number is dialed
                                    // at once; otherwise the user confirms first.
                                    if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
                                        callPhone(telNum);
                                    } else {
                                        showCallDialog(title, content, telNum);
                                    }
                                    return;
                                }
                            } else if (action.equals("show_login_pop")) {
                                // show_login_pop opens login and reads no params.
                                CommonUtil.startLoginByType(getActivity());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }

        /**
         * Opens ReleaseBusinessActivity for businessId. An is_sd of "1" sets bIsBuy to true, and
         * any other value sets it to false.
         */
        @JavascriptInterface
        public void JumpBusiness(final String data) {

            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }

            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.info("hxx", data);
                    try {
                        JSONObject object = new JSONObject(data);
                        String businessId = object.getString("businessId");
                        String isSD = object.getString("is_sd");
                        if (isSD.equals("1")) {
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

        /**
         * Handles only mutual "phone_charge". A jump_url containing the shop host opens in
         * WebH5Activity with memberId and userId added. Any other URL opens in
         * WebPhoneChargeActivity with userId added. In both cases the parameters are joined with &
         * or ? depending on whether the URL already has a query.
         */
        @JavascriptInterface
        public void phoneCharge(final String data) {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }

            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.info("hxx", "charge--" + data);
                    try {
                        JSONObject object = new JSONObject(data);
                        String mutual = object.getString("mutual");
                        if (mutual.equals("phone_charge")) {
                            String user_id = UserSession.getUserId();
                            String jump_url = object.getString("jump_url");
                            if (jump_url.contains("shop.vendor-shop.example")) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), WebH5Activity.class);
                                intent.putExtra("url", jump_url + (jump_url.contains("?") ? "&" : "?") + "memberId=" + user_id + "&userId=" + user_id);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), WebPhoneChargeActivity.class);
                                if (jump_url.contains("?")) {
                                    intent.putExtra("url", jump_url + "&userId=" + user_id);
                                } else {
                                    intent.putExtra("url", jump_url + "?userId=" + user_id);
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
         * Parses the reported item's fields and opens the report dialog for them.
         */
        @JavascriptInterface
        public void msgReport(final String data) {

            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject(data);
                        String real_name = object.getString("real_name");
                        String type = object.getString("type");
                        String br_id = object.getString("br_id");
                        String br_member_id = object.getString("br_member_id");
                        String content = object.getString("content");
                        showReportDialog(real_name, content, br_id, type, br_member_id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        }

        /**
         * Returns signed request parameters built from the page's JSON. It returns null unless
         * isAppPage accepts loadedPageUrl, the URL of the page last started.
         */
        @JavascriptInterface
        public String encodeParams(String params){
            if (!isAppPage(loadedPageUrl)) {
                return null;
            }
            return RequestSigner.buildParamsFromH5Json(params);
        }

        /**
         * Returns the newest auth token, or null under the same loadedPageUrl check as
         * encodeParams. fiiOfficeRequest is passed through to TokenManager.
         */
        @JavascriptInterface
        public String getAuthToken(boolean fiiOfficeRequest){
            if (!isAppPage(loadedPageUrl)) {
                return null;
            }
            return TokenManager.getInstance().getNewestAuthToken(getContext(), fiiOfficeRequest);
        }

    }

    /**
     * Records a call_phone event with value 1 before handing the number to AppUtils.callPhone.
     */
    private void callPhone(String phone) {
        EventTracker.trackEvent(getActivity(), "call_phone", null, 1);
        AppUtils.callPhone(getContext(), phone);
    }

    /**
     * Shows the photo source sheet for photoType: 1 is camera only, 2 is album only, anything else
     * both. Without read-storage permission an explanation dialog comes first, and its OK button
     * builds the same sheet.
     */
    private void showPhotoPicker(final int photoType) {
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
                            sheetDialog = new ActionSheetDialog(getActivity());
                            sheetDialog.create();
                            sheetDialog.setCancelable(false);
                            sheetDialog.setCanceledOnTouchOutside(true);
                            // Both branches build the sheet the same way. sheetListener maps the
                            // tapped row back to camera or album.
                            if (photoType == 1) {
                                sheetDialog.addItem(optionNames[0], ActionSheetDialog.SheetColor.Blue, sheetListener);
                            } else if (photoType == 2) {
                                sheetDialog.addItem(optionNames[1], ActionSheetDialog.SheetColor.Blue, sheetListener);
                            } else {
                                for (int i = 0; i < optionNames.length; i++) {
                                    sheetDialog.addItem(optionNames[i], ActionSheetDialog.SheetColor.Blue, sheetListener);
                                }
                            }
                            sheetDialog.show();
                        }
                    })
                    .show();
        } else {
            sheetDialog = new ActionSheetDialog(getActivity());
            sheetDialog.create();
            sheetDialog.setCancelable(false);
            sheetDialog.setCanceledOnTouchOutside(true);
            if (photoType == 1) {
                sheetDialog.addItem(optionNames[0], ActionSheetDialog.SheetColor.Blue, sheetListener);
            } else if (photoType == 2) {
                sheetDialog.addItem(optionNames[1], ActionSheetDialog.SheetColor.Blue, sheetListener);
            } else {
                for (int i = 0; i < optionNames.length; i++) {
                    sheetDialog.addItem(optionNames[i], ActionSheetDialog.SheetColor.Blue, sheetListener);
                }
            }
            sheetDialog.show();
        }


    }

    /**
     * Receives the picked photo paths, compresses each with Luban, and sends each result to the
     * page as its own choose_photo_res message. A failed compression sends the original file, so
     * each picked path yields exactly one message.
     */
    private SelectCallback photoSelectListener = new SelectCallback() {
        @Override//返回选择的图片地址
        public void onResult(ArrayList<Photo> selectedPhotos, ArrayList<String> s_paths, boolean isOriginal) {
            // A null path list means nothing was picked, so nothing is sent.
            if (s_paths == null) return;

            for (int i = 0; i < s_paths.size(); i++) {
                File f = new File(s_paths.get(i));
                Luban.with(getActivity()).load(f).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        sendImageToWeb(file.getPath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendImageToWeb(f.getPath());
                    }
                }).launch();
            }
        }
    };

    /**
     * Wraps one image as base64, with its MIME type and file name, in a choose_photo_res message
     * and calls AppUtil.receive in the page.
     */
    private void sendImageToWeb(String imgPath) {
        try {
            JSONObject json = new JSONObject();
            json.put("action", "choose_photo_res");

            JSONObject data_json = new JSONObject();
            // The whole file is read into one base64 string in memory.
            data_json.put("imgData", WebH5Activity.encodeFileBase64(imgPath));
            data_json.put("imgType", CommonUtil.probeMimeType(imgPath));
            data_json.put("imgName", CommonUtil.getFileNameFromPath(imgPath));
            json.put("data", data_json);

            json.put("suc", true);
            // 以转义后的 JS 字符串传给 H5，避免文件名中的引号破坏脚本
            webView.loadUrl("javascript:AppUtil.receive(" + JSONObject.quote(json.toString()) + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Below API 23, permissions are granted at install time, so this returns true there without
     * checking.
     */
    public static boolean hasPermission(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Umeng page timing starts here and ends in onPause under the same page name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ShiChangFragment"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShiChangFragment");
    }

    /**
     * A StringHolder carries a paid order id, and a non-empty id starts result polling. Empty
     * values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringHolder str) {
        if (TextUtils.isEmpty(str.value)) return;

        pollPaymentResult(str.value);
    }

    /**
     * Reloads through onRefresh and then hides the spinner that onRefresh turned on, so the reload
     * runs without the pull indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RequireRefreshEvent event) {
        LogUtil.debug("FeiFeiAuthToken", "ShiChangFragment-RequireRefreshEvent");
        onRefresh();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }


    /**
     * On API 23 and up, it asks for write and read storage before saving and shows a toast on
     * denial or never-ask-again. Below API 23 it saves directly.
     */
    public void saveImage(final String url) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionRequester requester = new PermissionRequester(getActivity());
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            requester.request(permissions, new PermissionCallback() {
                @Override
                public void onAllGranted() {
                    saveImageToStorage(url);
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    ToastUtil.show(getActivity(), "保存图片需打开存储权限");
                }

                @Override
                public void onNeverAskAgain(List<String> deniedPermissions) {
                    ToastUtil.show(getActivity(), "保存图片需打开存储权限");
                }
            });
        } else {
            saveImageToStorage(url);
        }
    }

    /**
     *保存图片
     */
    public void saveImageToStorage(final String imageUrl) {
        // Does nothing unless external storage is mounted. Otherwise it loads the image
        // synchronously on a new thread, saves it under a name taken from the current time, and
        // shows a toast on the UI thread when saving worked. A failed load or save shows nothing.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                String fileName = DateUtils.formatCompactDateTime(System.currentTimeMillis());
                Bitmap bitmap = com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(imageUrl, ApiConfig.options);
                if (bitmap == null) {
                    return;
                }
                Activity activity = getActivity();
                if (ImageSaver.saveBitmap(activity, bitmap, fileName)) {
                    // The toast is posted to the UI thread because this code runs on the worker
                    // thread.
                    activity.runOnUiThread(() -> ToastUtil.showIfActive(activity, "图片保存成功"));
                }
            }
        }).start();
    }

    /**
     * Removes the continuous fused-location callback and then the one-shot callback; each outcome
     * is only logged.
     */
    private void stopLocation() {
        //移除定位请求
        if(locationClient !=null){
            Task<Void> task = locationClient.removeLocationUpdates(locationCallback);
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    LogUtil.info("hxx","停止位置更新成功");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    LogUtil.info("hxx","停止位置更新失败");
                }
            });
        }
        // The one-shot callback is removed too, so a pending get_loc request also stops.
        if(locationClient !=null){
            Task<Void> task = locationClient.removeLocationUpdates(singleLocationCallback);
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    LogUtil.info("hxx","停止位置更新成功");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    LogUtil.info("hxx","停止位置更新失败");
                }
            });
        }
    }
}
