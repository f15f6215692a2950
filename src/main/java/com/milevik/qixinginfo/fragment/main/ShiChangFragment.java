/*
 * Hosts a page in a Tencent X5 WebView and connects it to native screens and services.
 * onActivityCreated registers with EventBus, builds the signed entry URL and calls initView, which
 * configures the view, attaches JavascriptBridge as "getJs" and loads that URL. Page scripts then
 * call bridge methods, and most of them post work to the view's thread to open activities, shares,
 * calls, payments, photo picking or location lookups. Native results go back to the page by
 * loading javascript: URLs, either window.postMessage with coordinates or AppUtil.receive with
 * photo and debug replies. An Alipay success, or a StringHolder event carrying an order id, starts
 * queryPaymentResult, which retries on a three-second delay. Shared state includes the static
 * coordinates, the productId set by renew popups and read by dialog buttons, the pending
 * file-chooser callbacks and flags kept in MmkvCache.
 */
package com.milevik.qixinginfo.fragment.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.iwgang.countdownview.CountdownView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.BaojiaAuthActivity;
import com.milevik.qixinginfo.activity.ChooseReleaseTypeActivity;
import com.milevik.qixinginfo.activity.FollowPayActivity;
import com.milevik.qixinginfo.activity.GongQiuDetailActivity;
import com.milevik.qixinginfo.activity.InforPriceChannelSelectActivity;
import com.milevik.qixinginfo.activity.MainActivity;
import com.milevik.qixinginfo.activity.MultipleFollowPayActivity;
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
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.auth.TokenManager;
import com.milevik.qixinginfo.beans.BooleanFlag;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.beans.RequireRefreshEvent;
import com.milevik.qixinginfo.beans.StringHolder;
import com.milevik.qixinginfo.bean.DataStyle;
import com.milevik.qixinginfo.bean.VideoVo;
import com.milevik.qixinginfo.dialog.ActionSheetDialog;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.dialog.ButtonPopup;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.dialog.YesNoPopup;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.manager.ActivityStack;
import com.milevik.qixinginfo.model.AdVo;
import com.milevik.qixinginfo.model.GongQiuBean;
import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.model.TitleVo;
import com.milevik.qixinginfo.util.AesDecryptor;
import com.milevik.qixinginfo.util.AppInfoUtil;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.AuthResult;
import com.milevik.qixinginfo.util.BackPressHandler;
import com.milevik.qixinginfo.util.BackPressListener;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.LoginManager;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.PayResult;
import com.milevik.qixinginfo.util.RepeatClickUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserIdUrlBuilder;
import com.milevik.qixinginfo.util.imageloader.GlideImageLoader;
import com.milevik.qixinginfo.util.location.SystemLocator;
import com.milevik.qixinginfo.util.permissions.PermissionCallback;
import com.milevik.qixinginfo.util.permissions.PermissionConstants;
import com.milevik.qixinginfo.util.permissions.PermissionRequester;
import com.milevik.qixinginfo.util.report.ErrorReporter;
import com.milevik.qixinginfo.view.ScrollWebView;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;
import com.milevik.qixinginfo.view.VerticalSwipeRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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
 * The fragment is the click listener for the renew dialogs' buttons. It is also the
 * BackPressListener, so the back key can step through web history, and the refresh listener for
 * the pull-to-refresh layout that wraps the WebView.
 */
public class ShiChangFragment extends FragmentMainBase implements View.OnClickListener, BackPressListener, SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private VerticalSwipeRefreshLayout refreshLayout;
    /**
     * Created in initView. Every method that touches it, including bridge callbacks and
     * onHiddenChanged, assumes initView has already run.
     */
    private ScrollWebView webView;
    private String url;
    private Dialog popDialog;
    private String startUrl;
    /**
     * Written on the view thread by onPageStarted and read by the token and signing bridge methods
     * on the bridge thread, hence volatile. It holds the URL of the page that last started
     * loading, which is not necessarily the one that finished.
     */
    private volatile String loadedPageUrl;
    private LoadingDialog loadingDialog;
    private ProgressBar progressBar;
    /**
     * Switched by the "debug_status" action in receive. While true, logConsoleMessage shows each
     * page console message as a long toast.
     */
    private boolean debugMode = false;

    /**
     * Replaced by the type param of a get_loc request before fetchLocation runs. The default stays
     * when that param is null or absent.
     */
    private String locType = "gcj02";
    /**
     * These three limits are overwritten by choose_photo params. Nothing resets them, so they keep
     * the new values for later requests.
     */
    private int maxSize = 500;//最大尺寸，默认500
    private int maxWidth = 1280;//最大宽度 默认1280
    private int maxHeight = 800;//最大高度 默认800
    private String[] pickOptions = new String[]{"拍照", "从相册选择"};
    /**
     * Written by the choose_photo action and read again by pickerListener, so both the sheet items
     * and the source opened depend on the last request. A value of 2 forces the album whatever
     * item is tapped.
     */
    private int type = 3; // 1: 拍照 2: 相册 其他: 拍照+相册
    /**
     * Static, so every instance of this fragment shares the last fix. Both stay 0 until
     * fetchLocation gets a location, and those zeros are what sendLocationToWeb reports when
     * permission is refused before any fix.
     */
    private static double latitude = 0, longitude = 0;
    /**
     * Set by saveBitmapToFile to the copy it last wrote. It is static so the static save helpers
     * can record it without an instance.
     */
    private static File savedImageFile;
    private Dialog reportDialog;
    private Dialog noGiftDialog;
    private Dialog giftDialog;

    /**
     * Bound to the main looper, so payment retries posted from network callbacks run on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable pollRunnable;
    /**
     * Retry counter for queryPaymentResult. It starts at 1 and is reset to 1 after a success or
     * after the last retry. Because it is a field, overlapping polls for two orders share one
     * count.
     */
    private int time = 1;
    /**
     * Filled by the show_renew_pop action and read by the buy and get buttons in onClick. While it
     * is empty those buttons do nothing.
     */
    private String productId = "";

    /**
     * The no-argument form passes true to the base, so an instance built this way behaves as a
     * main tab.
     */
    public ShiChangFragment() {
        this(true);
    }

    public ShiChangFragment(boolean mainTab) {
        super(mainTab);
    }

    /**
     * Bridge calls arrive off the main thread and the popup needs the UI thread, so the dialog is
     * posted to a main-looper handler instead of being shown directly.
     */
    public void postLocationPermissionDialog() {
        new Handler(Looper.getMainLooper()).post(() -> showLocationPermissionDialog());
    }

    /**
     * Stays false in this class, so initView disables the refresh layout and the scroll listener
     * never enables it. With true, the gesture works only when the page is scrolled to the top.
     */
    private boolean refreshEnabled = false;

    /**
     * Asks the user before the system permission prompt. Agreeing leads to the runtime request.
     * Refusing or cancelling sends whatever coordinates are cached, so the page still gets a
     * reply.
     */
    private void showLocationPermissionDialog() {
        // A finished or detached activity cannot host the popup, so the request is dropped without
        // any reply to the page.
        if (!AppUtils.isActivityAlive(getActivity())) return;

        new YesNoPopup(getActivity())
                .setTitle("权限申请")
                .setMessage("开启定位，精准匹配周边货源，找货卖货更高效！")
                .setOkText("同意授权")
                .setNoText("不同意")
                .setButtonsVisible(3)
                .setListener(new ButtonPopup.ActionListener() {
                    @Override
                    public void onOk() {
                        // 用户同意授权，请求权限
                        requestLocationPermissions();
                    }

                    @Override
                    public void onNo() {
                        // 用户拒绝授权，把已有的位置发给 H5
                        sendLocationToWeb();
                    }

                    @Override
                    public void onCancel() {
                        sendLocationToWeb();
                    }
                })
                .show();
        // The flag is stored as soon as the popup is shown, whatever the user then picks.
        // applyLocation therefore shows this popup at most once and afterwards only sends cached
        // coordinates.
        MmkvCache.getInstance().put("permissions_location", true);
    }

    /**
     * 请求定位权限
     */
    private void requestLocationPermissions() {
        // Requests coarse and fine location together. A lookup starts only when both are granted;
        // any refusal still answers the page with the stored coordinates.
        PermissionRequester requester =
                new PermissionRequester(getActivity());
        requester.request(new String[]{"android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION"}, new PermissionCallback() {
            @Override
            public void onAllGranted() {
                // 权限已允许 → 开始定位
                fetchLocation();
            }

            // Denial and permanent denial behave the same: the page gets the previous coordinates,
            // which are 0 and 0 if no fix was ever taken.
            @Override
            public void onDenied(List<String> denied) {
                sendLocationToWeb();
            }

            @Override
            public void onNeverAskAgain(List<String> neverAsk) {
                sendLocationToWeb();
            }
        });
    }

    /**
     * 获取定位信息
     */
    private SystemLocator locationHelper = null;
    /**
     * Creates and initialises the locator once, then reads the last known location on a worker
     * thread because the lookup may block. A non-null result updates the static coordinates and
     * the cache. The reply to the page is sent either way, back on the main thread.
     */
    private void fetchLocation() {

        // Lazy creation keeps one locator for the fragment's life, and init runs only with that
        // first creation.
        if (locationHelper == null) {
            locationHelper = new SystemLocator(getActivity());
            locationHelper.init();
        }

        if (locationHelper != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A null result leaves latitude and longitude unchanged, so the page receives
                    // the previous fix rather than nothing.
                    Location location = locationHelper.getLastLocation();
                    if (location != null) {

                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        // Persisting the pair in the cache keeps the fix beyond this fragment's
                        // static fields.
                        MmkvCache.getInstance().setLocation(latitude,longitude);
                    }

                    // 回到主线程
                    new Handler(Looper.getMainLooper()).post(this::onLocationFetched);
                }

                private void onLocationFetched() {
                    sendLocationToWeb();
                }
            }).start();
        }

    }

    /**
     * 将位置信息发给 H5
     */
    private void sendLocationToWeb() {
        // Serialises the static pair as lat and lng and sends it to the page through
        // window.postMessage with target origin "*". Any message-event listener on the page
        // receives it.
        try {
            JSONObject json = new JSONObject();
            json.put("lat",latitude);
            json.put("lng",longitude);

            LogUtil.error("devlog",json.toString());
            final String call = "javascript:window.postMessage("
                    + json.toString() + ", '*')";
            // Callers include the bridge thread and permission callbacks, so posting through the
            // view moves loadUrl onto the view's thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(call);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether an order was paid and routes by the "name" field of the data.
     * "varietySetting" opens channel selection, "officialofferInfo" runs goToSubscribe, "back"
     * reloads the page and "self" does nothing. An unsuccessful answer is retried after three
     * seconds until the counter passes 3.
     */
    private void queryPaymentResult(String orderId) {
        Map params = new HashMap();
        params.put("orderId", orderId);
        HttpManager.createFormBuilder().url(ApiConfig.apiBaseUrl + "Urlapi/getPaymentResult")
                .params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure ends polling; no retry is scheduled from here.
                mainHandler.removeCallbacks(pollRunnable);
            }

            public void parseResponse(String content,
                                      int id) {
                LogUtil.info("devlog", "content==" + content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    boolean suc = jsonObject.getBoolean("suc");
                    if (suc) {
                        // A success resets the counter, so the next order starts from the first
                        // attempt.
                        time = 1;

                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        String name = dataJson.getString("name");

                        // Names other than those handled fall through every branch and simply stop
                        // the poll.
                        if (name.equals("self")) {

                        } else if (name.equals("varietySetting")) {
                            Intent intent1 = new Intent(getActivity(), InforPriceChannelSelectActivity.class);
                            startActivity(intent1);
                        } else if (name.equals("officialofferInfo")) {
                            goToSubscribe();
                        } else if (name.equals("back")) {
                            onRefresh();
                        }
                        // 取消定时调用
                        mainHandler.removeCallbacks(pollRunnable);
                    } else {
                        // Trace: the first failure raises time to 2 and retries, and the retry's
                        // failure makes it 3 and retries again. A third failure makes it 4, which
                        // resets it to 1 and stops, so there are three queries in all.
                        time++;
                        if (time <= 3) {
                            Runnable retryRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    queryPaymentResult(orderId);
                                }
                            };
                            // With three seconds between attempts, polling ends about six seconds
                            // after the first query if the server never reports success.
                            mainHandler.postDelayed(retryRunnable, 3000);
                        } else {
                            time = 1;
                            // 取消定时调用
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
     * Reads the member's free state, maps isFree onto a DataStyle and opens SubscribeFiveActivity.
     * A value with no matching DataStyle is reported through ErrorReporter with the request
     * params, and no screen opens. Network errors and unsuccessful replies are ignored silently.
     */
    private void goToSubscribe() {
        String memberId = UserSession.getUserId();
        Map params = new HashMap();
        params.put("memberId", memberId);
        HttpManager.createFormBuilder().url(ApiConfig.apiBaseUrl + "Urlapi/getIsFreeState")
                .params(params).build().execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void parseResponse(String content, int id) {
                        try {
                            LogUtil.info("devlog", "getIsFree---" + content);
                            JSONObject obj = new JSONObject(content);
                            boolean suc = obj.getBoolean("suc");
                            if (suc) {
                                DataStyle style = MmkvCache.getInstance().getStyle();
                                int isFree = obj.getInt("isFree");
                                // valueFrom returns null for codes it does not know, and that null
                                // selects the reporting branch below.
                                DataStyle newStyle = DataStyle.valueFrom(obj.getInt("isFree"));
                                if (newStyle == null) {
                                    Exception errorException = new Exception("\"isFree\"：" + isFree + " 不是预定义的值！");
                                    ErrorReporter.report(ApiConfig.apiBaseUrl + "Urlapi/getIsFreeState", params, errorException);
                                    errorException.printStackTrace();
                                } else {
                                    // Writes to the cache only when the style changed, then
                                    // navigates, since the subscribe screen opens for any known
                                    // style.
                                    if (style != newStyle) {
                                        MmkvCache.getInstance().setStyle(newStyle);
                                    }
                                    Intent intent1 = new Intent(getActivity(), SubscribeFiveActivity.class);
                                    startActivity(intent1);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Delivered on the main thread, so the poll's HTTP call and any later startActivity begin from
     * the UI thread. An empty order id is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringHolder obj) {   // 收到订单号后查询支付结果
        if (!TextUtils.isEmpty(obj.value)) {
            queryPaymentResult(obj.value);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout holds the progress bar, refresh layout and WebView found in initView.
        // attachToRoot is false because the fragment manager adds the view itself.
        rootView = inflater.inflate(R.layout.fragment_shichang_layout,
                container, false);
        return rootView;
    }

    /**
     * The bundle is empty; the main flag goes through the constructor rather than through
     * arguments.
     */
    public static ShiChangFragment newInstance(boolean main) {
        Bundle args = new Bundle();
        ShiChangFragment fragment = new ShiChangFragment(main);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration happens here and is undone in onDestroy, so events reach the fragment only
        // between those two callbacks.
        EventBus.getDefault().register(this);

        // url must be built before initView, because initView loads it at the end. startUrl keeps
        // this first value.
        loadDefaultUrl();
        startUrl = url;
        initView();
    }

    /**
     * 状态栏设为亮色模式，背景为白色
     */
    @Override
    public void applyStatusBar(Activity activity) {
        // Skipped for finishing activities. On Android 6.0 and newer the status bar gets dark
        // icons so they stay visible over the white bar.
        if (!AppUtils.isActivityAlive(activity)) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setLightMode(activity);
        }
        StatusBarUtil.setColor(activity, activity.getResources().getColor(R.color.white));
    }

    /**
     * Rebuilds the signed entry URL with RequestSigner and stores it in url. onRefresh and
     * onHiddenChanged call this again rather than reusing an old value.
     */
    private void loadDefaultUrl() {
        url = RequestSigner.buildLoginUrl("4", null);
        LogUtil.error("ShiChangFragment", "自动拼接url：" + url);
    }

    /**
     * A login clears statusBarDark, which onRefresh reads to choose quick login over reload. If
     * this tab is visible, every activity in ActivityStack and the host are finished and
     * MainActivity restarts on page 2. A hidden fragment only clears the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        statusBarDark = false;
        LogUtil.info("devlog", "sc--111" + isHidden());
        if (!isHidden()) {
            ActivityStack.getInstance().finishAll();
            Activity activity = getActivity();
            if(activity!=null) {
                activity.finish();
                MainActivity.startWithPage(activity, 2);
            }
        }
    }

    /**
     * onRefresh turns the spinner on, so it is switched off right after. The result is a reload
     * with no pull indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RequireRefreshEvent event) {
        LogUtil.debug("FeiFeiAuthToken","ShiChangFragment-RequireRefreshEvent");
        onRefresh();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Builds the dialogs, configures WebView settings and clients, attaches the bridge and starts
     * loading url. It must run after onCreateView has set rootView and after url is built.
     */
    @SuppressLint({"SetJavaScriptEnabled", "WrongViewCast"})
    private void initView() {
        // One Dialog instance is created here and reused by every call to showReportDialog, which
        // swaps in a new content view.
        reportDialog = new Dialog(getActivity());
        reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Cancelable, so the user can dismiss the loading overlay with back while a slow page
        // keeps loading.
        loadingDialog = new LoadingDialog(getActivity(),
                R.style.LoadingProgress, "正在拼命加载，请稍后...");
        loadingDialog.setCancelable(true);

        progressBar = (ProgressBar) rootView.findViewById(R.id.myProgressBar);

        webView = (ScrollWebView) rootView.findViewById(R.id.mWb);

        refreshLayout = (VerticalSwipeRefreshLayout) rootView.findViewById(R.id.sf_data);
        // With the gesture disabled from the start, pulls are ignored unless the scroll listener
        // later enables them.
        if (!refreshEnabled) {
            refreshLayout.setEnabled(false);
        }
        refreshLayout.setOnRefreshListener(this);
        // Gives the WebView a reference to the refresh layout it sits in.
        webView.setmGroup(refreshLayout);
        WebSettings settings = webView.getSettings();
        // Requests and scripts from this view see the stock agent string followed by " feifeiapp/"
        // and the app's version name.
        settings.setUserAgentString(settings.getUserAgentString()
                + " feifeiapp/" + AppInfoUtil.getVersionName(getContext()));
        settings.setBuiltInZoomControls(true);
        // Narrow columns, wide viewport and overview mode together let pages lay out at their own
        // viewport width and open zoomed out to fit the screen.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        settings.setDomStorageEnabled(true);
        webView.requestFocus();
        webView.getSettings().setTextZoom(100);

        // getSettingsExtension can return null, hence the check. The call is wrapped so that any
        // throwable just leaves content caching off.
        if (null != webView.getSettingsExtension()) {
            try {
                webView.getSettingsExtension().setContentCacheEnable(true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Maps screen density to a default zoom: high density gives FAR, medium gives MEDIUM and
        // low gives CLOSE. Any other density, such as xhdpi, keeps the MEDIUM default.
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (densityDpi) {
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
        settings.setDefaultZoom(zoomDensity);
        settings.setJavaScriptEnabled(true);
        // This later call disables zooming, overriding the built-in controls switched on above.
        settings.setSupportZoom(false);
        // Page scripts reach every @JavascriptInterface method of JavascriptBridge as
        // window.getJs. JavaScript has to be enabled first, as on the line above.
        webView.addJavascriptInterface(new JavascriptBridge(), "getJs");

        // 开启 DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);

        // Every navigation is loaded inside this view and reported as handled, so links do not
        // hand off to another app or browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                LogUtil.info("devlog", "shouldOverrideUrlLoading ---url ==" + url);
                System.out.println("shouldOverrideUrlLoading ---url ==" + url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded before the page runs any script, so the bridge's token methods judge
                // the page that is starting now.
                loadedPageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                LogUtil.info("devlog", "onPageFinished ---url ==" + url);
                // The callback can arrive after the host is gone, so the overlay and spinner are
                // touched only while the activity is alive.
                if (AppUtils.isActivityAlive(getActivity())) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.info("devlog", "error ==" + error.getDescription() + "---code" + error.getErrorCode() + "request--" + JSON.toJSONString(request.getRequestHeaders()));

                // If the activity is no longer alive, the error is neither shown nor logged.
                if (!AppUtils.isActivityAlive(getActivity())) {
                    return;
                }

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

                // Only main-frame failures swap in a bundled error page, chosen by the error
                // description. Disconnected, refused and reset each have their own asset; other
                // descriptions leave the failed page as it is. onRefresh later recognises these
                // asset pages by their URL.
                if (request.isForMainFrame()) {
                    if (error.getDescription().equals("net::ERR_INTERNET_DISCONNECTED")) {
                        webView.loadUrl("file:///android_asset/error.html");
                    } else if (error.getDescription().equals("net::ERR_CONNECTION_REFUSED")) {
                        webView.loadUrl("file:///android_asset/error_refused.html");
                    } else if (error.getDescription().equals("net::ERR_CONNECTION_RESET")) {
                        webView.loadUrl("file:///android_asset/error_reset.html");
                    }
                }
                // Every received error, including those for sub-resources, is sent to the log
                // endpoint, even when no error page was shown.
                uploadErrorLog(error.getErrorCode(), error.getDescription().toString());
            }
        });

        // The chrome client drives the progress bar and the loading dialog, and routes the page's
        // file inputs to openFileChooser3.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage msg) {
                LogUtil.info("devlog", msg.message() + "---" + msg.lineNumber() + "--" + msg.sourceId() + "---" + msg.messageLevel());
                logConsoleMessage(msg);
                // Returning true marks the console message as handled by the app.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 both the bar and the overlay are hidden; any lower value shows them. A
                // page that never reaches 100 keeps the overlay up until onPageFinished or an
                // error dismisses it.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);

                    if (loadingDialog != null)
                        loadingDialog.dismiss();

                } else {
                    FragmentActivity activity = getActivity();

                    if (loadingDialog != null && AppUtils.isActivityAlive(activity))
                        loadingDialog.show();

                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                    LogUtil.info("devlog", "newProgress ==" + newProgress);
                }
            }

            // Older single-file entry point. The callback is kept in uploadMessage until
            // onActivityResult answers it.
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                openFileChooser3();
            }

            // Newer entry point with an array callback. Returning true promises the callback will
            // be answered, which onActivityResult does through handleFileChooserResult.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                openFileChooser3();
                return true;
            }
        });

        // Refresh is allowed only while the page is scrolled to the very top, so pulling down
        // mid-page scrolls the content instead.
        webView.setOnScrollListener(new ScrollWebView.OnWebScrollListener() {
            @Override
            public void onScroll(int top) {
                if (refreshEnabled) {
                    if (top == 0) {
                        refreshLayout.setEnabled(true);
                    } else {
                        refreshLayout.setEnabled(false);
                    }
                }
            }
        });

        // Starts the first load. Later loads come from onRefresh, onHiddenChanged and page
        // navigation.
        webView.loadUrl(url);

        // Both renew dialogs are created once here and given new content views each time they are
        // shown.
        noGiftDialog = new Dialog(getActivity());
        noGiftDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        giftDialog = new Dialog(getActivity());
        giftDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * With statusBarDark set, a pull starts quick login instead of reloading. Otherwise the
     * spinner shows and the page reloads. A bundled error page is not reloaded but replaced by a
     * freshly signed entry URL, because reloading the asset would show the same error.
     */
    @Override
    public void onRefresh() {
        if (statusBarDark) {
            LoginManager.quickLogin(getActivity());
            refreshLayout.setRefreshing(false);
        } else {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }
            if (webView != null) {
                // Asset pages are the error pages loaded by onReceivedError, and their URLs
                // contain "android_asset".
                if (webView.getUrl() != null && webView.getUrl().contains("android_asset")) {
                    loadDefaultUrl();
                    webView.loadUrl(url);
                } else {
                    webView.reload();
                }
            }
            LogUtil.info("devlog", "url===" + url);
        }
    }

    /**
     * Posts the error code and description to the log endpoint, tagged with the user id and a
     * fixed source label. The reply is only logged and failures are ignored.
     */
    private void uploadErrorLog(int code, String message) {
        Map params = new HashMap();
        params.put("userId", UserSession.getUserId());
        params.put("from", "货源");
        params.put("errorCode", String.valueOf(code));
        params.put("description", message);

        HttpManager.createFormBuilder().url(ApiConfig.interfaceBaseUrl + "Log/add")
                .params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            public void parseResponse(String content, int id) {
                LogUtil.info("devlog", "content==" + content);
            }
        });
    }

    /**
     * Opens the system picker limited to openable images. The result comes back to
     * onActivityResult under FILECHOOSER_RESULTCODE.
     */
    private void openFileChooser3() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "选择图片"), FILECHOOSER_RESULTCODE);
    }

    /**
     * One of these two is set per chooser request. Each is cleared after it has been answered, so
     * the next file input can register a new callback.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code that links startActivityForResult in openFileChooser3 to the check in
     * onActivityResult.
     */
    private final static int FILECHOOSER_RESULTCODE = 10000;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.info("devlog", "requestCode" + requestCode);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // With no pending callback, the result is ignored.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // A cancelled pick or missing data becomes null, which tells the page that no file was
            // chosen.
            Uri result = data == null || resultCode != getActivity().RESULT_OK ? null : data.getData();
            // The array callback is answered first. The single-Uri callback is answered only when
            // no array callback is pending.
            if (uploadMessageAboveL != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    /**
     * Builds the Uri array for the newer callback; a cancelled pick passes null. A multi-select
     * clip gives one Uri per item, but if the intent also carries a data string, that single Uri
     * replaces the array. For example, two clip items plus a data string yield one Uri.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {

            if (null == uploadMessageAboveL)
                return;

            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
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

            }

            // Clearing the field after answering lets a later file input register a new callback.
            uploadMessageAboveL.onReceiveValue(results);
            uploadMessageAboveL = null;

        }
    }

    /**
     * Pairs with the registration in onActivityCreated, so EventBus keeps no reference to a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Hiding dismisses a visible loading overlay. Showing the tab again rebuilds the signed entry
     * URL and loads it, so the page restarts from the entry page instead of where the user left
     * it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        if (!hidden) {
            loadDefaultUrl();
            webView.loadUrl(url);
        }
    }

    /**
     * Handles buttons inside the renew dialogs. The buy and get buttons need productId, which a
     * show_renew_pop request sets. They dismiss their dialog and fetch pay info through
     * startFollowPay.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pop_cancel:
                if (popDialog != null) {
                    popDialog.dismiss();
                }
                break;
            case R.id.iv_no_gift_cancel:
                if (noGiftDialog != null && noGiftDialog.isShowing()) {
                    noGiftDialog.dismiss();
                }
                break;
            case R.id.iv_cancel_with_gift:
                if (giftDialog != null && giftDialog.isShowing()) {
                    giftDialog.dismiss();
                }
                break;
            // The countdown dialog's button requests payment without a gift, passing "0" as the
            // give flag.
            case R.id.tv_buy_now:
                if (TextUtils.isEmpty(productId)) {
                    return;
                }

                if (noGiftDialog != null && noGiftDialog.isShowing()) {
                    noGiftDialog.dismiss();
                }

                TitleVo freeVo = new TitleVo();
                freeVo.setProductId(productId);
                startFollowPay(freeVo, "0");
                break;
            // The gift dialog's button passes "1" as the give flag.
            case R.id.tv_get_now:
                if (TextUtils.isEmpty(productId)) {
                    return;
                }

                if (giftDialog != null && giftDialog.isShowing()) {
                    giftDialog.dismiss();
                }
                TitleVo vo = new TitleVo();
                vo.setProductId(productId);
                startFollowPay(vo, "1");
                break;
        }
    }

    /**
     * Exposed to page scripts as window.getJs. Its methods run on the WebView's bridge thread, so
     * most of them post their work through webView.post to reach the view thread. Many drop
     * repeated taps with RepeatClickUtil before posting.
     */
    public class JavascriptBridge {

        /**
         * Runs on the bridge thread without posting. A detached fragment has no context, and then
         * the request is dropped.
         */
        @JavascriptInterface
        public void toPublicSearch(String tag, int type, boolean refresh) {
            Context context = getContext();
            if (context == null) {
                return;
            }

            AppUtils.openPublicSearch(context, tag, type, refresh);
        }

        /**
         * Steps back one history entry unless the previous entry is a login page, so page
         * navigation does not lead back into the login screen.
         */
        @JavascriptInterface
        public void GoBack() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                    // The previous entry is the one just before the current index.
                    WebHistoryItem mWebHistoryItem = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1);
                    String previousUrl = null;
                    if (mWebHistoryItem != null) {
                        previousUrl = mWebHistoryItem.getUrl();
                    }
                    if (webView != null && webView.canGoBack() && !previousUrl.contains("pages/h5Login")) {
                        webView.goBack();
                    }
                }
            });
        }

        /**
         * Loads the given address directly, replacing the current page instead of walking history.
         */
        @JavascriptInterface
        public void ForceGoBack(String address) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.info("devlog", "url===" + address);
                    webView.loadUrl(address);
                }
            });
        }

        /**
         * onBackPressed reads this flag, and while it is true the back key leaves web history
         * alone. The same value is posted as a BooleanFlag event for other subscribers.
         */
        @JavascriptInterface
        public void setMainHidden(boolean hidden) {
            mainHidden = hidden;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new BooleanFlag(hidden));
                }
            });
        }

        @JavascriptInterface
        public void ReleaseFlash() {//商圈发动态
            webView.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent1 = new Intent();
                    intent1.setClass(getActivity(), ReleaseCircleActivity.class);
                    startActivity(intent1);
                }
            });
        }

        /**
         * Debounced before posting. A logged-out user is sent to login instead of the release
         * screen; otherwise fId goes to ReleaseBusinessPrecisionActivity as an extra.
         */
        @JavascriptInterface
        public void SellToFactory(String fId) {//卖给工厂，参数 fId：工厂id
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (!CommonUtil.isUserLogin()) {
                        CommonUtil.startLoginByType(getActivity());
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ReleaseBusinessPrecisionActivity.class);
                    intent.putExtra("fId", fId);
                    startActivity(intent);
                }
            });
        }

        /**
         * Users without the cached "has_main_info" flag get a toast and go to SetCompanyActivity
         * with from set to 1. Everyone else goes to BaojiaAuthActivity.
         */
        @JavascriptInterface
        public void ApplyFactory() {//去工厂报名
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (!MmkvCache.getInstance().getBoolean("has_main_info", false)) {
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
         * Copies the page's JSON into a GongQiuBean and opens the detail screen. Every field
         * except webUrl is read with a strict getter, so one missing key throws JSONException and
         * no screen opens.
         */
        @JavascriptInterface
        public void GongQiuDetail(String data) {//打开供求详情
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.info("devlog", "data===" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        GongQiuBean vo = new GongQiuBean();
                        vo.setsId(jsonObject.getString("sId"));
                        int type = jsonObject.getInt("type");
                        vo.setType(type);
                        vo.setUserId(jsonObject.getString("userId"));
                        vo.setTitle(jsonObject.getString("title"));
                        vo.setName(jsonObject.getString("name"));
                        vo.setPhone(jsonObject.getString("phone"));
                        vo.setAddress(jsonObject.getString("address"));
                        vo.setNum(jsonObject.getString("num"));
                        vo.setImgUrl(jsonObject.getString("imgUrl"));
                        vo.setPrice(jsonObject.getString("price"));
                        vo.setContent(jsonObject.getString("content"));
                        vo.setmTime(jsonObject.getString("mTime"));
                        String company = jsonObject.getString("company");
                        // A company that is empty or the literal text "null" is replaced by a
                        // default unit text.
                        if (TextUtils.isEmpty(company) || company.equals("null")) {
                            vo.setCompany("元/kg");
                        } else {
                            vo.setCompany(company);
                        }
                        vo.setCoordinate(jsonObject.getString("coordinate"));
                        vo.setWhoSeenMeNum(jsonObject.getInt("whoSeenMeNum"));
                        // webUrl is optional; without it the bean keeps its default.
                        if (jsonObject.has("webUrl")) {
                            vo.setWebUrl(jsonObject.getString("webUrl"));
                        }
                        Intent intent1 = new Intent(getActivity(), GongQiuDetailActivity.class);
                        intent1.putExtra("vo", vo);
                        intent1.putExtra("type", type);
                        startActivity(intent1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }


        /**
         * Opens ScannerActivity with the given userId in a bundle. The id is logged before the
         * repeat-tap check.
         */
        @JavascriptInterface
        public void PhoneList(String userId) {
            LogUtil.info("devlog", "userId===" + userId);
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent1 = new Intent(getActivity(), ScannerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", userId);
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                }
            });
        }

        /**
         * Expects JSON with "title" and "PhoneNumber". The number is shown in a confirm dialog and
         * dialled only on confirm. Malformed JSON is printed and no dialog appears.
         */
        @JavascriptInterface
        public void CallWithTitle(String content) {//打电话
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String title = jsonObject.getString("title");
                        final String phone = jsonObject.getString("PhoneNumber");
                        new AlertDialog2(getActivity()).buildView().setTitle(title)
                                .setMessage(phone + "\n\n欢迎合作洽谈")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        callPhone(phone);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        /**
         * Same confirm-then-dial flow with a fixed title; here the number arrives as a plain
         * string.
         */
        @JavascriptInterface
        public void Call(String phone) {//打电话
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog2(getActivity()).buildView().setTitle("联系商家")
                            .setMessage(phone + "\n\n欢迎合作洽谈")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    callPhone(phone);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            });
        }

        /**
         * Same flow as Call, with a different fixed title.
         */
        @JavascriptInterface
        public void ContactCustomerService(String phone) {//联系客服
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog2(getActivity()).buildView().setTitle("添加商圈请联系客服")
                            .setMessage(phone + "\n\n欢迎合作洽谈")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    callPhone(phone);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
            });
        }

        /**
         * Opens WebH5Activity on a map marker page, passing the address text as the marker's
         * position parameter.
         */
        @JavascriptInterface
        public void OpenMap(String address) {//打开地图
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent1 = new Intent();
                    intent1.putExtra("url",
                            "http://uri.amap.com/marker?position="
                                    + address + "&src=mypage&coordinate=gaode&callnative=0");
                    intent1.setClass(getActivity(),
                            WebH5Activity.class);
                    startActivity(intent1);
                }
            });
        }

        /**
         * Opens SetCompanyActivity without the from extra that ApplyFactory adds.
         */
        @JavascriptInterface
        public void EditZhuYing() {//去完善主营
            if (RepeatClickUtil.isRepeatTap()) return;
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
         * Opens ChooseReleaseTypeActivity after the repeat-tap check.
         */
        @JavascriptInterface
        public void ReleaseMm() {//选择发布类型
            if (RepeatClickUtil.isRepeatTap()) return;
            LogUtil.info("devlog", "sqmm");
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
         * Reads title, content and userInfo, and falls back to the app logo when the avatar is
         * empty or "null". The share link is built from the user id with any "mm." prefix removed,
         * plus the current user's id. This method has no repeat-tap check.
         */
        @JavascriptInterface
        public void ShareOffer(String content) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.info("devlog", "content=" + content);
                    try {
                        JSONObject jsonObject1 = new JSONObject(content);
                        String title = jsonObject1.getString("title");
                        String defaultText = jsonObject1.getString("content");
                        JSONObject userInfo = jsonObject1.getJSONObject("userInfo");
                        String userId = userInfo.getString("user_id");
                        String headImg = userInfo.getString("head_img");
                        if (TextUtils.isEmpty(headImg) || "null".equals(headImg)) {
                            headImg = "http://img.recycle-app.example/app/logo.jpg";
                        }
                        String shareUrl = "https://interface.recycle-hub.example/redisface.php/v2/Share/shareminiapp?url=8&id="
                                + userId.replace("mm.", "") + "&user_id=" + UserSession.getUserId();
                        CommonUtil.shareWithImage(getActivity(), null, title, defaultText, headImg, shareUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Like ShareOffer, but the page supplies the share URL and the avatar directly.
         */
        @JavascriptInterface
        public void tradeShare(String content) {//分享交易
            if (RepeatClickUtil.isRepeatTap()) return;

            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.info("devlog", "content=" + content);
                    try {
                        JSONObject jsonObject1 = new JSONObject(content);
                        String title = jsonObject1.getString("title");
                        String defaultText = jsonObject1.getString("content");
                        String shareUrl = jsonObject1.getString("shareUrl");
                        String headImg = jsonObject1.getString("headImg");
                        LogUtil.info("devlog", "headImg" + headImg);
                        if (TextUtils.isEmpty(headImg) || "null".equals(headImg)) {
                            headImg = "http://img.recycle-app.example/app/logo.jpg";
                        }
                        CommonUtil.shareWithImage(getActivity(), null, title, defaultText, headImg, shareUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }


        /**
         * Turns the page's JSON into a VideoVo and hands it to openLiveRoom, which fetches ads and
         * the stream before opening the player. Any missing key aborts without feedback.
         */
        @JavascriptInterface
        public void liveRoom(final String content) {//打开直播间
            LogUtil.info("devlog", "id== " + content);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        VideoVo video = new VideoVo();
                        video.setId(jsonObject.getInt("homeId"));
                        video.setName(jsonObject.getString("name"));
                        video.setDesc(jsonObject.getString("content"));
                        video.setTop_img(jsonObject.getString("topImg"));
                        video.setAddress(jsonObject.getString("address"));
                        video.setHead_img(jsonObject.getString("headImg"));
                        video.setAd_play_time(jsonObject.getString("playTime"));
                        video.setAd_interval_time(jsonObject.getString("intervalTime"));
                        video.setStatus(jsonObject.getString("status"));
                        openLiveRoom(video);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }


        /**
         * Creates an order on the server from memberId, amount, payType, orderType and remark. It
         * then dispatches on the payType echoed in the reply: 1 is WeChat, 2 is Alipay, 3 is the
         * sharing page. Other values do nothing, and an unsuccessful reply shows the server's msg.
         */
        @JavascriptInterface
        public void PayMoney(final String content) {//支付 参数带json
            LogUtil.info("devlog", "fuck = " + content);
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogUtil.info("devlog", "content == " + content);

                        JSONObject jsonObject = new JSONObject(content);
                        Map params = new HashMap();
                        params.put("memberId", jsonObject.getString("memberId"));
                        params.put("amount", jsonObject.getString("amount"));
                        params.put("payType", jsonObject.getString("payType"));//微信是1，支付宝是2，分享付3
                        params.put("orderType", jsonObject.getString("orderType"));
                        params.put("remark", jsonObject.getString("remark"));

                        HttpManager.createFormBuilder().url(ApiConfig.apiBaseUrl + "Urlapi/setOrderInfo")
                                .params(params).build().execute(new ResultCallback() {
                            @Override
                            public void onResponse(Object response,
                                                   int id) {
                                parseResponse((String) response, id);
                            }

                            public void parseResponse(String content,
                                                      int id) {
                                LogUtil.info("devlog", "con==" + content);

                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(content);
                                    boolean suc = jsonObject.getBoolean("suc");
                                    if (suc) {
                                        // The reply's payType, not the request's, decides the
                                        // branch. It arrives as a string and is parsed to an int.
                                        int payType = Integer.parseInt(jsonObject.getString("payType"));
                                        switch (payType) {
                                            case 1:
                                                // WeChat needs the prepay fields from "obj".
                                                // timestamp is read as a long and turned back into a
                                                // string for PayReq.
                                                JSONObject weChatJsons = jsonObject.getJSONObject("obj");
                                                payWithWechat(weChatJsons.getString("appid"),
                                                        weChatJsons.getString("partnerid"),
                                                        weChatJsons.getString("prepayid"),
                                                        weChatJsons.getString("package"),
                                                        weChatJsons.getString("sign"),
                                                        weChatJsons.getString("noncestr"),
                                                        String.valueOf(weChatJsons.getLong("timestamp")));
                                                break;
                                            case 2:
                                                // For Alipay, "obj" is the whole order string,
                                                // handed unchanged to the SDK.
                                                String s = jsonObject.getString("obj");
                                                payWithAlipay(s);
                                                break;
                                            case 3:
                                                openSharingPayPage();
                                                break;
                                        }
                                    } else {
                                        String msg = jsonObject.getString("msg");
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
         * Posts to the view thread before saveImage, which may show a permission prompt.
         */
        @JavascriptInterface
        public void saveImg(final String addressUrl) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    saveImage(addressUrl);
                }
            });
        }

        /**
         * Packs product type, display mode, title and mid into a TitleVo and runs startPayFlow.
         * display_mode becomes "1" when it is absent or empty.
         */
        @JavascriptInterface
        public void OfferFee(final String content) {
            LogUtil.info("devlog", "content == " + content);
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject2 = new JSONObject(content);
                        String follow_product_type = jsonObject2.getString("follow_product_type");
                        // optString gives "" for a missing key, and the empty check below turns
                        // that into "1".
                        String display_mode = jsonObject2.optString("display_mode");
                        if (TextUtils.isEmpty(display_mode)) {
                            display_mode = "1";
                        }
                        String titleText = jsonObject2.getString("fname");
                        String aMId = jsonObject2.getString("mid");
                        TitleVo titleVo = new TitleVo();
                        titleVo.setTitle(titleText);
                        titleVo.setFollow_product_type(follow_product_type);
                        titleVo.setDisplay_mode(display_mode);
                        titleVo.setMid(aMId);
                        startPayFlow(titleVo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Passes the product type and the page's extra string to MultipleFollowPayActivity under
         * the key "extra". A missing key aborts.
         */
        @JavascriptInterface
        public void NewProductPay(final String content) {
            LogUtil.info("devlog", "content == " + content);
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject2 = new JSONObject(content);
                        String follow_product_type = jsonObject2.getString("follow_product_type");
                        String extra = jsonObject2.getString("extra");
                        MultipleFollowPayActivity.start(getActivity(), follow_product_type, "extra", extra);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Unlike most bridge methods, this starts the activity directly from the bridge thread
         * without posting.
         */
        @JavascriptInterface
        public void PaperFuture() {
            if (RepeatClickUtil.isRepeatTap()) return;

            Intent intent = new Intent();
            intent.setClass(getActivity(), PaperActivity.class);
            startActivity(intent);
        }

        /**
         * Passes the area string to the history screen, also started without posting.
         */
        @JavascriptInterface
        public void PaperFutureHistory(final String area) {//报价历史
            if (RepeatClickUtil.isRepeatTap()) return;

            Intent intent = new Intent();
            intent.putExtra("area", area);
            intent.setClass(getActivity(), PaperHistoryActivity.class);
            startActivity(intent);
        }

        /**
         * Opens the channel selector from the bridge thread, without posting, after the repeat-tap
         * check.
         */
        @JavascriptInterface
        public void Bottomless(String picValue) {//选择频道
            if (RepeatClickUtil.isRepeatTap()) return;

            Intent intent = new Intent();
            intent.setClass(getActivity(), SelectChannelActivity.class);
            startActivity(intent);
        }

        /**
         * Same as OfferFee, but only product type and display mode are set; startPayFlow fills
         * title and mid from the server reply.
         */
        @JavascriptInterface
        public void PaymentOne(final String content) {
            if (RepeatClickUtil.isRepeatTap()) return;

            LogUtil.info("devlog", "content222222=" + content);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.info("devlog", "content=" + content);
                    try {
                        JSONObject jsonObject2 = new JSONObject(content);
                        String follow_product_type = jsonObject2.getString("follow_product_type");
                        String display_mode = jsonObject2.optString("display_mode");
                        if (TextUtils.isEmpty(display_mode)) {
                            display_mode = "1";
                        }
                        TitleVo titleVo = new TitleVo();
                        titleVo.setFollow_product_type(follow_product_type);
                        titleVo.setDisplay_mode(display_mode);
                        startPayFlow(titleVo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Reads nine required card fields and passes them to shareCard. A missing key aborts the
         * share.
         */
        @JavascriptInterface
        public void sharePersonalWeb(String content) {//分享卡片
            LogUtil.info("devlog", "content==" + content);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        int whoSeenMeSum = jsonObject.getInt("whoSeenMeSum");
                        String name = jsonObject.getString("name");
                        String title = jsonObject.getString("title");
                        // This local shadows the method parameter, so later uses of content in
                        // this block read the JSON field.
                        String content = jsonObject.getString("content");
                        String urlArr = jsonObject.getString("urlArr");
                        String sId = jsonObject.getString("sId");
                        String type = jsonObject.getString("type");
                        String userId = jsonObject.getString("userId");
                        String address = jsonObject.getString("address");
                        shareCard(whoSeenMeSum, name, title, content, urlArr
                                , sId, type, userId, address);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * H5 申请定位
         */
        @JavascriptInterface
        public void applyLocation(String jsonValue) {

            // If the permission is already granted, a lookup starts at once. Otherwise the first
            // request shows the explanatory popup, and every later request, once the popup flag is
            // stored, just sends cached coordinates. The argument is only logged.
            LogUtil.info("devlog", "applyLocation==" + jsonValue);

            // 优先检查系统是否已授权定位权限
            if (AppUtils.hasPermissions(getContext(), PermissionConstants.locationPermissions)) {
                // 已授权，直接定位
                fetchLocation();
            } else {
                // 系统未授权，走动态权限申请流程
                boolean permissionFlag = MmkvCache.getInstance().getBoolean("permissions_location", false);
                if (!permissionFlag) {
                    // 首次申请，弹窗提示
                    postLocationPermissionDialog();
                } else {
                    // 已提示过，把已有的位置发给 H5
                    sendLocationToWeb();
                }
            }
        }

        /**
         * General dispatcher: the page sends JSON with an "action" string and an optional "params"
         * object. Handled actions are get_loc, choose_photo, share, open_page, debug_status,
         * call_phone, show_login_pop and show_renew_pop. Any other action, or a message without
         * one, does nothing. Repeat taps are dropped before posting.
         */
        @JavascriptInterface
        public void receive(final String message) {
            LogUtil.info("devlog", message);

            if (RepeatClickUtil.isRepeatTap()) return;

            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject1 = new JSONObject(message);
                        JSONObject return_json = new JSONObject();
                        if (jsonObject1.has("action")) {
                            String action = jsonObject1.getString("action");
                            // A get_loc without params starts no lookup. With params, the optional
                            // type replaces locType first.
                            if (action.equals("get_loc")) {
                                if (!jsonObject1.isNull("params")) {
                                    JSONObject jsObj = jsonObject1.getJSONObject("params");
                                    if (!jsObj.isNull("type")) {
                                        // 获取H5当中的类型参数
                                        locType = jsObj.getString("type");
                                    }
                                    // 获取经纬度
                                    fetchLocation();
                                }
                            } else if (action.equals("choose_photo")) {
                                // Each limit is replaced only when present and non-null. Missing
                                // ones keep their earlier values, which may come from a previous
                                // request rather than the defaults.
                                if (!jsonObject1.isNull("params")) {
                                    JSONObject jsObj = jsonObject1.getJSONObject("params");
                                    if (!jsObj.isNull("maxSize")) {
                                        maxSize = jsObj.getInt("maxSize");
                                    }
                                    if (!jsObj.isNull("maxWidth")) {
                                        maxWidth = jsObj.getInt("maxWidth");
                                    }
                                    if (!jsObj.isNull("maxHeight")) {
                                        maxHeight = jsObj.getInt("maxHeight");
                                    }
                                    if (!jsObj.isNull("type")) {
                                        type = jsObj.getInt("type");
                                    }
                                }
                                // 执行调用相册或者打开拍照的方法
                                // type 1: 拍照 2: 相册 其他: 拍照+相册
                                choosePhoto(type);
                            } else if (action.equals("share")) {
                                if (!jsonObject1.isNull("params")) {
                                    JSONObject jsObj = jsonObject1.getJSONObject("params");
                                    String title = jsObj.getString("title");
                                    String content = jsObj.getString("content");
                                    String url = jsObj.getString("linkUrl");
                                    String imgUrl = jsObj.getString("imageUrl");
                                    String userId = UserSession.getUserId();
                                    // Tags the shared link with the current user: "a?b=1" becomes
                                    // "a?b=1&shareUser=<id>", and "a" becomes "a?shareUser=<id>".
                                    if (url.contains("?")) {
                                        url = url + "&shareUser=" + userId;
                                    } else {
                                        url = url + "?shareUser=" + userId;
                                    }
                                    CommonUtil.shareWebPage(getActivity(), title, content, imgUrl, url);
                                }
                            } else if (action.equals("open_page")) {
                                if (!jsonObject1.isNull("params")) {
                                    JSONObject jsObj = jsonObject1.getJSONObject("params");
                                    String pageName = jsObj.getString("name");
                                    // Only the "maihuogeita" page name is handled. It uses the
                                    // same login check and screen as SellToFactory.
                                    if ("maihuogeita".equals(pageName)) {
                                        String fId = jsObj.getString("fId");
                                        if (!CommonUtil.isUserLogin()) {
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
                                if (!jsonObject1.isNull("params")) {
                                    JSONObject jsObj = jsonObject1.getJSONObject("params");
                                    // Only an explicit true status turns debug mode on and is
                                    // acknowledged. False, null or a missing status turns it off
                                    // with no reply.
                                    if (!jsObj.isNull("status") && jsObj.getBoolean("status")) {
                                        debugMode = true;
                                        try {
                                            return_json.put("action", "debug_status_res");
                                            return_json.put("suc", true);
                                            // The acknowledgement sits inside single quotes, so
                                            // AppUtil.receive gets it as a JSON string.
                                            webView.loadUrl("javascript:AppUtil.receive('" + return_json.toString() + "')");
                                            LogUtil.info("devlog", jsonObject1.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        debugMode = false;
                                    }
                                }
                            } else if (action.equals("call_phone")) {
                                if (!jsonObject1.isNull("params")) {
                                    JSONObject jsObj = jsonObject1.getJSONObject("params");
                                    String title = jsObj.getString("title");
                                    String content = jsObj.getString("content");
                                    final String phone = jsObj.getString("tel");
                                    showCallDialog(title, content, phone);
                                }
                            } else if (action.equals("show_login_pop")) {
                                // Shows login and needs no params.
                                CommonUtil.startLoginByType(getActivity());
                            } else if (action.equals("show_renew_pop")) {
                                if (!jsonObject1.isNull("params")) {
                                    JSONObject jsObj = jsonObject1.getJSONObject("params");
                                    String alertType = jsObj.getString("alertType");//1：赠送弹窗 2：倒计时弹窗
                                    String fpt = jsObj.getString("fpt");
                                    String msg = jsObj.getString("msg");
                                    String descri = jsObj.getString("descri");
                                    long nowTime = 0;
                                    long endTime = 0;
                                    // Only the countdown type carries timestamps. For the gift
                                    // type both stay 0 and go unused.
                                    if (alertType.equals("2")) {
                                        nowTime = jsObj.getLong("nowTime");
                                        endTime = jsObj.getLong("endTime");
                                    }
                                    // Stored before the display decision, so the dialog buttons
                                    // can read it even when no dialog is shown this time.
                                    productId = fpt;
                                    String from = jsObj.getString("from");
                                    // With from equal to "1", a renew dialog shows only if the
                                    // "shichang_show" flag, which both dialogs set, is still
                                    // false. Any other from value shows it every time.
                                    if (from.equals("1")) {
                                        boolean aBoolean = MmkvCache.getInstance().getBoolean("shichang_show", false);
                                        if (!aBoolean) {
                                            if (alertType.equals("1")) {
                                                showPriceWithGiftDialog(msg, descri);
                                            } else if (alertType.equals("2")) {
                                                showPriceGoOnDialog(msg, descri, nowTime, endTime);
                                            }
                                        }
                                    } else {
                                        if (alertType.equals("1")) {
                                            showPriceWithGiftDialog(msg, descri);
                                        } else if (alertType.equals("2")) {
                                            showPriceGoOnDialog(msg, descri, nowTime, endTime);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Opens ReleaseBusinessActivity for the given business. is_sd equal to "1" sets bIsBuy
         * true; any other value sets it false.
         */
        @JavascriptInterface
        public void JumpBusiness(final String content) {//打开买卖详情
            if (RepeatClickUtil.isRepeatTap()) return;

            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.info("devlog", content);
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String businessId = jsonObject.getString("businessId");
                        if (jsonObject.getString("is_sd").equals("1")) {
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
         * Acts only when mutual is "phone_charge". URLs on the shop domain open in WebH5Activity
         * with memberId and userId appended. Any other URL opens WebPhoneChargeActivity with
         * userId appended, joined by "&" or "?" depending on whether the URL already has a query.
         */
        @JavascriptInterface
        public void phoneCharge(final String content) {//话费充值
            if (RepeatClickUtil.isRepeatTap()) return;

            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.info("devlog", "charge--" + content);
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String mutual = jsonObject.getString("mutual");
                        if (mutual.equals("phone_charge")) {
                            String userId = UserSession.getUserId();
                            String url = jsonObject.getString("jump_url");
                            if (url.contains("shop.recycle-hub.example")) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), WebH5Activity.class);
                                intent.putExtra("url", url + (url.contains("?") ? "&" : "?") + "memberId=" + userId + "&userId=" + userId);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), WebPhoneChargeActivity.class);
                                if (url.contains("?")) {
                                    intent.putExtra("url", url + "&userId=" + userId);
                                } else {
                                    intent.putExtra("url", url + "?userId=" + userId);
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
         * Reads the reported user's name, the post type, the ids and the text, and passes them to
         * showReportDialog.
         */
        @JavascriptInterface
        public void msgReport(final String content) {//举报商家
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String realName = jsonObject.getString("real_name");
                        String type = jsonObject.getString("type");//2:买卖
                        String brId = jsonObject.getString("br_id");
                        String brMemberId = jsonObject.getString("br_member_id");
                        String textContent = jsonObject.getString("content");
                        showReportDialog(realName, textContent, brId, type, brMemberId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Returns null unless isAppPage accepts the page that last started loading. Otherwise
         * RequestSigner turns the page's JSON into signed parameters, and that string goes back to
         * the script as the call's return value.
         */
        @android.webkit.JavascriptInterface
        public String encodeParams(String obj) {
            if (!isAppPage(loadedPageUrl)) return null;
            return RequestSigner.buildParamsFromH5Json(obj);
        }

        /**
         * Same page check as encodeParams. The page's flag picks the formal or non-formal token
         * from TokenManager.
         */
        @android.webkit.JavascriptInterface
        public String getAuthToken(boolean isFormal){
            if (!isAppPage(loadedPageUrl)) return null;
            return TokenManager.getInstance().getNewestAuthToken(getContext(),isFormal);
        }

        /**
         * Runs synchronously on the bridge thread, so the blocking re-sign does not stall the UI
         * thread while the script waits for its return value.
         */
        @JavascriptInterface
        public String reSign(){
            if (!isAppPage(loadedPageUrl)) return null;
            return LoginManager.reSignBlocking(getContext(),UserSession.getPhone());
        }
    }


    /**
     * Silent unless the page turned debug mode on; then level, message and script line number
     * appear as a long toast.
     */
    private void logConsoleMessage(ConsoleMessage msg) {
        if (debugMode) {
            final String exceptionInfo = "" + msg.messageLevel() + "----"
                    + ">" + msg.message() + "--" + msg.lineNumber();
            Toast.makeText(getActivity(), exceptionInfo, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a report confirmation for a post. The label names a trade post for type "2", a
     * second-hand post for "5" and a remark for any other type. Confirming opens ReportActivity
     * with the post id, the poster's member id and the type.
     */
    private void showReportDialog(String name, String content, final String id, final String type
            , final String memberId) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_report_layout, null);

        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        if (type.equals("2")) {
            tv_name.setText("对“" + name + "”的买卖货源信息");
        } else if (type.equals("5")) {
            tv_name.setText("对“" + name + "”的二手货源信息");
        } else {
            tv_name.setText("对“" + name + "”的言论");
        }
        tv_desc.setText(content);
        TextView cancelTv = (TextView) view.findViewById(R.id.tv_report_cancel);
        cancelTv.setOnClickListener(this);

        TextView reportTv = (TextView) view.findViewById(R.id.tv_report);
        reportTv.setOnClickListener(this);

        cancelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (reportDialog != null && reportDialog.isShowing()) {
                    reportDialog.dismiss();
                }
            }
        });
        reportTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (reportDialog != null && reportDialog.isShowing()) {
                    reportDialog.dismiss();
                }
                Intent intent = new Intent(getActivity(), ReportActivity.class);
                intent.putExtra("br_id", id);
                intent.putExtra("br_member_id", memberId);
                intent.putExtra("br_type", type);
                startActivity(intent);
            }
        });
        // The shared dialog is shown first and its content set afterwards, so a second call while
        // it is open only replaces the content.
        Window dialogWindow = reportDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        // An empty drawable replaces the default window background, so the layout's own shape
        // shows.
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        reportDialog.setCanceledOnTouchOutside(false);
        if (!reportDialog.isShowing()) {
            reportDialog.show();
        }
        dialogWindow.setContentView(view);
    }

    /**
     * Uses a default title and message when the page sends empty ones. The number is dialled only
     * after confirm.
     */
    private void showCallDialog(String title, String content, final String phone) {
        String titleTxt = title;
        if (TextUtils.isEmpty(title)) {
            titleTxt = "温馨提示";
        }
        String contentTxt = content;
        if (TextUtils.isEmpty(content)) {
            contentTxt = "联系我时，请说明是在废废看到的，谢谢";
        }
        new AlertDialog2(getActivity()).buildView().setTitle(titleTxt)
                .setMessage(contentTxt)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callPhone(phone);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Fetches extra live-room info for the home id, then attaches the ad list and the encrypted
     * play URL to the VideoVo. It opens PlayVideoActivity with the decrypted stream URL plus the
     * user id. Empty replies and network errors do nothing; a failed reply, a missing URL or a
     * status other than "1" shows a toast instead.
     */
    private void openLiveRoom(final VideoVo video) {
        Map params = new HashMap();
        params.put("homeId", String.valueOf(video.getId()));
        HttpManager.createFormBuilder().url(ApiConfig.apiBaseUrl + "Live/homeOtherInfo").params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response,
                                   int id) {
                parseResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e,
                                int id) {

            }

            public void parseResponse(String content,
                                      int id) {
                try {
                    if (!TextUtils.isEmpty(content)) {
                        LogUtil.info("devlog", content);

                        Intent intent1 = new Intent();
                        JSONObject jsonObject = new JSONObject(content);
                        boolean suc = jsonObject.getBoolean("suc");
                        if (suc) {
                            // Missing data leaves ads and play URL unset, which leads to the
                            // "cannot watch" toast below.
                            if (!jsonObject.isNull("data")) {
                                JSONObject obj = jsonObject.getJSONObject("data");
                                if (!obj.isNull("addList")) {
                                    JSONArray jsonArray = obj.getJSONArray("addList");
                                    // Each ad maps ad_url to the VO's url and link_url to its
                                    // content, with mutual copied across.
                                    ArrayList<AdVo> adList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        String imgurl = jsonObject1.getString("ad_url");
                                        String url = jsonObject1.getString("link_url");
                                        String mutual = jsonObject1.getString("mutual");
                                        AdVo vo = new AdVo();
                                        vo.setMutual(mutual);
                                        vo.setUrl(imgurl);
                                        vo.setContent(url);
                                        adList.add(vo);
                                    }
                                    video.setList(adList);
                                }

                                if (!obj.isNull("playUrl")) {
                                    String playUrl = obj.getString("playUrl");
                                    video.setPlayUrl(playUrl);
                                }
                            }

                            intent1.putExtra("camera_id", "" + video.getId());
                            intent1.putExtra("camera_name", video.getName());
                            intent1.putExtra("camera_bg", video.getTop_img());
                            intent1.putExtra("camera_address", video.getAddress());
                            intent1.putExtra("camera_desc", video.getDesc());
                            intent1.putExtra("camera_head_img", video.getHead_img());
                            // Ad extras are added only when an ad list came back, and then the
                            // player also gets both timing values.
                            if (video.getList() != null) {
                                intent1.putExtra("video_ad_list", video.getList());
                                intent1.putExtra("video_interval_time", video.getAd_play_time());
                                intent1.putExtra("video_ad_interval_time", video.getAd_interval_time());
                            }

                            LogUtil.info("devlog", "ACESUtil.decrypt(video.getPlayUrl())--" + AesDecryptor.decrypt(video.getPlayUrl()));
                            String userId = UserSession.getUserId();

                            // A play URL that is empty or the literal "null" counts as missing.
                            if (TextUtils.isEmpty(video.getPlayUrl()) || "null".equals(video.getPlayUrl())) {
                                ToastUtil.show(getActivity(), "直播有点问题，暂时无法观看");
                            } else {
                                intent1.putExtra("camera_live_url", UserIdUrlBuilder.appendUserId(
                                        AesDecryptor.decrypt(video.getPlayUrl()),
                                        userId));

                                // Only status "1" opens the player; any other status shows the
                                // paused toast.
                                if (video.getStatus().equals("1")) {
                                    intent1.setClass(getActivity(), PlayVideoActivity.class);
                                    startActivity(intent1);
                                } else {
                                    ToastUtil.show(getActivity(), "直播已暂停，暂时无法观看");
                                }
                            }
                        } else {
                            ToastUtil.show(getActivity(), "直播有点问题，暂时无法观看");
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.info("devlog", "JSONException----" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds share text for a business card. The title depends on the card's title and view count,
     * the body joins title, content and address on separate lines, and the link is built from
     * userId, sId and type.
     */
    private void shareCard(int whoSeenMeSum, String name, String title
            , String content, String urlArr, final String sId
            , final String type, final String userId, final String address) {
        String defaultText = "来发布信息吧，让5万回收商找到您,点击发布信息，高价卖掉您的货物,点击发布信息，卖货的人正等着您";
        // Splitting on the ASCII comma gives three phrases; the full-width commas inside them do
        // not split.
        String defaultArray[] = defaultText.split(",");

        String shareTitle;
        if (TextUtils.isEmpty(title)) {
            // With no title, one of the three phrases is picked at random. nextInt(3) returns 0 to
            // 2, which matches the array size.
            shareTitle = defaultArray[new Random().nextInt(3)];
        } else if (whoSeenMeSum == 0) {
            shareTitle = name + "的名片";
        } else {
            // For example, 12 views and name "A" give "12个同行看了      A的名片". With 0 views the count
            // is left out.
            shareTitle = whoSeenMeSum + "个同行看了" + "      " + name + "的名片";
        }

        String shareContent = title + "\n" + content + "\n" + address;
        String sharePicUrl = urlArr;
        String shareUrl = "http://ff.recycle-app.example/f/wap.php/home/Card/myCardShow/userId/" + userId
                + "/sdId/" + sId + "/type/" + type;
        LogUtil.info("devlog", "shareUrl == " + shareUrl);
        CommonUtil.shareCard(getActivity(), null, shareTitle, shareContent,
                title, content, address, sharePicUrl, shareUrl);

    }

    /**
     * Fetches pay info for a product and opens FollowPayActivity. The server's goodId, goodName,
     * orderType and sellerId overwrite the TitleVo's price id, title, product type and mid. Each
     * paylist row becomes a PriceVo.
     */
    private void startPayFlow(TitleVo titleVo) {
        String memberId = UserSession.getUserId();
        Map params = new HashMap();
        params.put("fpt", titleVo.getFollow_product_type());
        params.put("memberId", memberId);
        params.put("display_mode", titleVo.getDisplay_mode());
        HttpManager.createFormBuilder().url(ApiConfig.interfaceBaseUrl + "Product/getProductPayInfo")
                .params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            public void parseResponse(String content, int id) {
                try {
                    // An empty body or the literal "null" is skipped with no message to the user;
                    // network errors are ignored too.
                    if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
                        LogUtil.info("devlog", "content==" + content);
                        JSONObject jsonObject = new JSONObject(content);
                        boolean suc = jsonObject.getBoolean("suc");
                        if (suc) {
                            List<PriceVo> priceVos = new ArrayList<PriceVo>();
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                            String goodId = jsonObject1.getString("goodId");
                            String goodName = jsonObject1.getString("goodName");
                            String orderType = jsonObject1.getString("orderType");
                            String sellerId = jsonObject1.getString("sellerId");
                            titleVo.setPrice_id(goodId);
                            titleVo.setTitle(goodName);
                            titleVo.setFollow_product_type(orderType);
                            titleVo.setMid(sellerId);

                            JSONArray jsonArray = jsonObject1.getJSONArray("paylist");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                String name = jsonObject2.getString("name");
                                String number = jsonObject2.getString("number");
                                String amount = jsonObject2.getString("amount");
                                String goodPrice = jsonObject2.getString("goodPrice");
                                PriceVo priceVo = new PriceVo();
                                priceVo.setName(name);
                                priceVo.setNumber(number);
                                priceVo.setAmount(amount);
                                priceVo.setGoodPrice(goodPrice);
                                // The first row is preselected and all others cleared, so the pay
                                // screen opens with one option chosen. An empty paylist opens it
                                // with none.
                                if (i == 0) {
                                    priceVo.setSelect(true);
                                } else {
                                    priceVo.setSelect(false);
                                }
                                priceVos.add(priceVo);
                            }
                            Intent intent1 = new Intent();
                            intent1.setClass(getActivity(), FollowPayActivity.class);
                            intent1.putExtra("vo", titleVo);
                            intent1.putExtra("list", (Serializable) priceVos);
                            startActivity(intent1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 微信app支付的实现
    private void payWithWechat(String appId, String partnerId, String prepayId,
                               String packageValue, String sign, String nonceStr, String timeStamp) {
        // check if wx client installed
        IWXAPI wxapi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");

        // Without WeChat installed, the user gets a toast and no request is sent.
        boolean isPaySupported = wxapi.isWXAppInstalled();
        if (!isPaySupported) {
            ToastUtil.show(getActivity(), "请安装微信客户端");
            return;
        }

        wxapi.registerApp(appId);

        // Every field comes from the order reply. sendReq hands the request to WeChat and returns
        // without waiting for the payment outcome.
        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.packageValue = packageValue;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;

        wxapi.sendReq(request);
    }

    // 支付宝支付的操作
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Message codes for mHandler; payWithAlipay sends its result under SDK_PAY_FLAG.
     */
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * A Handler made without a looper binds to the looper of the thread that builds the fragment.
     * The pay thread hands results to it, so toasts and the follow-up query run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult wraps the Alipay result map, and status "9000" means success.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.show(getActivity(), "支付完成");
                        try {
                            // On success the order number is read from the nested
                            // alipay_trade_app_pay_response object and passed to
                            // queryPaymentResult to confirm with the server.
                            JSONObject jsonObject = new JSONObject(resultInfo);
                            JSONObject alipay_trade_app_pay_response = jsonObject.getJSONObject("alipay_trade_app_pay_response");
                            String out_trade_no = alipay_trade_app_pay_response.getString("out_trade_no");
                            queryPaymentResult(out_trade_no);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.show(getActivity(), "支付失败");
                    }
                    break;
                }
                // Auth counts as success only with status "9000" and result code "200". The auth
                // code is shown either way.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // resultStatus 为“9000”且 result_code 为“200”时授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtil.show(getActivity(), "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtil.show(getActivity(), "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
                    }
                    break;
                }
            }
        }
    };


    /**
     * payV2 blocks until the Alipay screen returns, so it runs on a new thread. The result map
     * goes to mHandler for handling on that handler's thread.
     */
    public void payWithAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtil.info("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Opens XLWebActivity with fixed order values and the "sharing_pay" action, then finishes the
     * host activity, so leaving that page does not return here.
     */
    public void openSharingPayPage() {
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

        Activity activity = getActivity();
        if(activity!=null){
            activity.finish();
        }
    }

    /**
     * H5 设置的主页面隐藏状态，为 true 时返回键不回退网页
     * */
    private boolean mainHidden = true;
    /**
     * Goes back in web history only when there is history, the previous entry is not a login page
     * and the page has set mainHidden to false. Otherwise BackPressHandler decides, and its result
     * tells the host whether the key was consumed.
     */
    @Override
    public boolean onBackPressed() {
        WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
        WebHistoryItem mWebHistoryItem = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1);
        String previousUrl = null;
        if (mWebHistoryItem != null) {
            previousUrl = mWebHistoryItem.getUrl();
        }
        if (webView != null && webView.canGoBack() && !previousUrl.contains("pages/h5Login") && !mainHidden) {
            webView.goBack();
            return true;
        } else {
            return BackPressHandler.handleBackPressed(ShiChangFragment.this);
        }
    }

    /**
     * Dialling is delegated to AppUtils with the fragment's context.
     */
    private void callPhone(String phoneNum) {
        AppUtils.callPhone(getContext(), phoneNum);
    }


    /**
     * Page start and end are reported to Umeng in pairs around each resumed period.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ShiChangFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShiChangFragment");
    }


    // 选择本地图片的基本操作
    private ActionSheetDialog photoPickerDialog;
    /**
     * Decides what a tapped sheet item opens. When type is 2 the album opens at any position;
     * otherwise position 1 opens the camera and any other position opens the album. Both paths
     * report to photoSelectListener and allow GIFs.
     */
    ActionSheetDialog.OnItemClickListener pickerListener = new ActionSheetDialog.OnItemClickListener() {
        @Override
        public void onClick(int position) {
            switch (type == 2 ? 2 : position) {
                case 1:
                    EasyPhotos.createCamera(ShiChangFragment.this).setGif(true).start(photoSelectListener);
                    break;
                default:
                    EasyPhotos.createAlbum(ShiChangFragment.this, true, GlideImageLoader.getInstance()).setGif(true).start(photoSelectListener);
                    break;
            }
        }
    };

    /**
     * For each selected path, Luban compresses the file in the background and sendImageToWeb
     * delivers it. Each image therefore reaches the page as its own message, and their order may
     * differ from the selection order.
     */
    private SelectCallback photoSelectListener = new SelectCallback() {
        @Override//返回选择的图片地址
        public void onResult(ArrayList<Photo> selectedPhotos, ArrayList<String> s_paths, boolean isOriginal) {
            if (s_paths == null) return;

            for (int i = 0; i < s_paths.size(); i++) {
                File f = new File(s_paths.get(i));
                LogUtil.info("devlog", "大小：" + s_paths.get(i));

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
                        // If compression fails, the original file is sent instead, so the page
                        // still receives the image.
                        sendImageToWeb(f.getPath());
                    }
                }).launch();
            }
        }
    };

    public void choosePhoto(int pickerType) {
        showPhotoPicker(pickerType);
    }

    /**
     * Builds an action sheet with the camera item for type 1, the album item for type 2, or both
     * for any other type. Without read-storage permission an explanation dialog comes first, and
     * confirming it shows the same sheet.
     */
    private void showPhotoPicker(final int pickerType) {
        if (hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            photoPickerDialog = new ActionSheetDialog(getActivity());
            photoPickerDialog.create();
            // Back cannot dismiss the sheet, but a touch outside can.
            photoPickerDialog.setCancelable(false);
            photoPickerDialog.setCanceledOnTouchOutside(true);
            if (pickerType == 1) {
                photoPickerDialog.addItem(pickOptions[0],
                        ActionSheetDialog.SheetColor.Blue, pickerListener);
            } else if (pickerType == 2) {
                photoPickerDialog.addItem(pickOptions[1],
                        ActionSheetDialog.SheetColor.Blue, pickerListener);
            } else {
                for (int i = 0; i < pickOptions.length; i++) {
                    photoPickerDialog.addItem(pickOptions[i],
                            ActionSheetDialog.SheetColor.Blue, pickerListener);
                }
            }
            photoPickerDialog.show();
        } else {
            new AlertDialog2(getActivity()).buildView().setMessage("开启存储相机录音权限，使您可以使用上传图片等功能")
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoPickerDialog = new ActionSheetDialog(getActivity());
                    photoPickerDialog.create();
                    photoPickerDialog.setCancelable(false);
                    photoPickerDialog.setCanceledOnTouchOutside(true);
                    if (pickerType == 1) {
                        photoPickerDialog.addItem(pickOptions[0],
                                ActionSheetDialog.SheetColor.Blue, pickerListener);
                    } else if (pickerType == 2) {
                        photoPickerDialog.addItem(pickOptions[1],
                                ActionSheetDialog.SheetColor.Blue, pickerListener);
                    } else {
                        for (int i = 0; i < pickOptions.length; i++) {
                            photoPickerDialog.addItem(pickOptions[i],
                                    ActionSheetDialog.SheetColor.Blue, pickerListener);
                        }
                    }
                    photoPickerDialog.show();
                }
            }).show();
        }
    }

    /**
     * Runtime permissions exist only from Android 6.0, so on older versions every permission
     * counts as granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Static setter used by saveBitmapToFile to record its output.
     */
    public static void setSavedImageFile(File file) {
        savedImageFile = file;
    }

    /**
     * Writes the bitmap as name.jpg at full JPEG quality into a "feifei" folder at the external
     * storage root, creating the folder if needed, and records the file. A null bitmap leaves an
     * empty file and no record. I/O errors are only printed.
     */
    public static void saveBitmapToFile(Bitmap croppedImage, String name) {
        try {
            File f = new File(Environment.getExternalStorageDirectory(), "feifei");
            if (!f.exists()) {
                f.mkdir();
            }

            String filename = name + ".jpg";
            File imageFile = new File(f, filename);

            FileOutputStream fos = new FileOutputStream(imageFile);
            try {
                if (croppedImage != null) {
                    croppedImage.compress(Bitmap.CompressFormat.JPEG,
                            100, fos);
                    fos.flush();
                    setSavedImageFile(imageFile);
                }
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the image three ways: the folder copy from saveBitmapToFile, a JPEG at quality 90 in
     * DCIM/Camera, and a MediaStore insert titled with that path. A media scan is broadcast for
     * the DCIM file only when writing it succeeded.
     */
    public static void saveImageToAlbum(Context context, Bitmap bitmap, String name) {
        saveBitmapToFile(bitmap, name);
        String fileName = "";
        String root = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;

        File file = new File(root, name + ".jpg");

        FileOutputStream outputStream = null;
        try {
            fileName = file.toString();
            outputStream = new FileOutputStream(fileName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing file on failure is what suppresses the scan broadcast below; the MediaStore
            // insert still runs.
            file = null;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, fileName, null);
        if (file != null) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
        }
    }

    //添加长按保存图片的操作
    public void saveImage(final String imageUrl) {

        // From Android 6.0, write and read storage must be granted before downloading, and a
        // refusal only shows a toast. Older versions download at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionRequester requester =
                    new PermissionRequester(getActivity());

            requester.request(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"}, new PermissionCallback() {
                @Override
                public void onAllGranted() {
                   downloadAndSaveImage(imageUrl);
                }

                @Override
                public void onDenied(List<String> denied) {
                    ToastUtil.show(getActivity(), "保存图片需打开存储权限");
                }

                @Override
                public void onNeverAskAgain(List<String> neverAsk) {
                    ToastUtil.show(getActivity(), "保存图片需打开存储权限");
                }
            });
        } else
            {
            downloadAndSaveImage(imageUrl);
        }
    }

    // 下载图片并保存为本地文件的实现
    public void downloadAndSaveImage(String imageUrl) {
        // Without mounted external storage, or with an empty URL, nothing happens and no message
        // is shown.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return;

        if (TextUtils.isEmpty(imageUrl))
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file takes its name from the current time, formatted by DateUtils.
                String name = DateUtils.formatCompactDateTime(System.currentTimeMillis());
                LogUtil.info("devlog", "imgUrl---" + imageUrl);
                // loadImageSync blocks on download and decode, which is why this runs on its own
                // thread. A failed load ends silently.
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imageUrl, ApiConfig.options);
                if (bitmap == null)
                    return;

                saveImageToAlbum(getActivity(), bitmap, name);
                // The toast is posted to the main thread and shown only if the activity is still
                // active.
                new Handler(Looper.getMainLooper()).post(() -> ToastUtil.showIfActive(getActivity(), "图片保存成功"));
            }
        }).start();
    }

    /**
     * Encodes the image file as Base64, together with its MIME type and file name. It sends the
     * result to the page's AppUtil.receive as a choose_photo_res message with suc set to true.
     */
    private void sendImageToWeb(String imgPath) {
        try {
            JSONObject json = new JSONObject();
            json.put("action", "choose_photo_res");

            JSONObject data_json = new JSONObject();
            data_json.put("imgData", WebH5Activity.encodeFileBase64(imgPath));
            data_json.put("imgType", CommonUtil.probeMimeType(imgPath));
            data_json.put("imgName", CommonUtil.getFileNameFromPath(imgPath));
            json.put("data", data_json);

            json.put("suc", true);
            // 以转义后的 JS 字符串传给 H5，避免文件名中的引号破坏脚本
            final String call = "javascript:AppUtil.receive("
                    + JSONObject.quote(json.toString()) + ")";
            webView.loadUrl(call);
            LogUtil.info("devlog", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.info("devlog", WebView.getCrashExtraMessage(getActivity()));
    }

    /**
     * Shows the countdown renew dialog. The message texts get real line breaks, the countdown runs
     * for the seconds between now and endTime, and reaching zero closes the dialog.
     */
    private void showPriceGoOnDialog(String msg, String desc, long now, long endTime) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_price_go_on_layout, null);
        view.findViewById(R.id.iv_no_gift_cancel).setOnClickListener(this);

        TextView tv_no_msg = view.findViewById(R.id.tv_no_msg);
        // The server text contains backslash, r, backslash, n as four separate characters, and
        // they are replaced with an actual CRLF pair.
        tv_no_msg.setText(msg.replace("\\r\\n", "\r\n"));

        TextView tv_no_desc = view.findViewById(R.id.tv_no_desc);
        tv_no_desc.setText(desc.replace("\\r\\n", "\r\n"));

        view.findViewById(R.id.tv_buy_now).setOnClickListener(this);

        CountdownView countdownView = view.findViewById(R.id.cv_time);
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                if (noGiftDialog != null && noGiftDialog.isShowing()) {
                    noGiftDialog.dismiss();
                }
            }
        });
        // The times are taken as seconds: now 1000 and endTime 1060 give 60 s, started as 60000
        // ms.
        countdownView.start((endTime - now) * 1000);

        Window dialogWindow = noGiftDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.AnimationPriceDialog);   // 设置窗口弹出动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        noGiftDialog.setCanceledOnTouchOutside(false);
        // The shared flag is stored only when the dialog is actually opened, not when it is
        // already on screen.
        if (!noGiftDialog.isShowing()) {
            MmkvCache.getInstance().put("shichang_show", true);
            noGiftDialog.show();
        }
        dialogWindow.setContentView(view);
    }

    /**
     * Same window setup as the countdown dialog but with no timer, and the last 16 characters of
     * the message are bold.
     */
    private void showPriceWithGiftDialog(String msg, String desc) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_price_with_gift_layout, null);
        view.findViewById(R.id.iv_cancel_with_gift).setOnClickListener(this);

        TextView tv_msg = view.findViewById(R.id.tv_with_msg);
        String content = msg.replace("\\r\\n", "\r\n");
        SpannableString spannableString = new SpannableString(content);
        // For a 40-character message the bold span covers characters 24 to 40. For 16 characters
        // or fewer the start clamps to 0 and the whole text is bold.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), Math.max(0, content.length() - 16), content.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_msg.setText(spannableString);

        TextView tv_desc = view.findViewById(R.id.tv_with_desc);
        tv_desc.setText(desc.replace("\\r\\n", "\r\n"));

        view.findViewById(R.id.tv_get_now).setOnClickListener(this);

        Window dialogWindow = giftDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.AnimationPriceDialog);   // 设置窗口弹出动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        giftDialog.setCanceledOnTouchOutside(false);
        if (!giftDialog.isShowing()) {
            MmkvCache.getInstance().put("shichang_show", true);
            giftDialog.show();
        }
        dialogWindow.setContentView(view);
    }

    /**
     * 获取商品支付信息后打开支付页面，give 标记是否赠送
     */
    private void startFollowPay(TitleVo titleVo, String give) {
        String memberId = UserSession.getUserId();
        Map params = new HashMap();
        // Uses productId as the product type and sends no display_mode, unlike startPayFlow. The
        // rest of the parsing matches startPayFlow.
        params.put("fpt", titleVo.getProductId());
        params.put("memberId", memberId);
        HttpManager.createFormBuilder().url(ApiConfig.interfaceBaseUrl + "Product/getProductPayInfo").params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response,
                                   int id) {
                parseResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e,
                                int id) {
            }

            public void parseResponse(String content,
                                      int id) {
                try {
                    if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
                        LogUtil.info("devlog", "content==" + content);
                        JSONObject jsonObject = new JSONObject(content);
                        boolean suc = jsonObject.getBoolean("suc");
                        if (suc) {
                            List<PriceVo> priceVos = new ArrayList<>();
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                            String goodId = jsonObject1.getString("goodId");
                            String goodName = jsonObject1.getString("goodName");
                            String orderType = jsonObject1.getString("orderType");
                            String sellerId = jsonObject1.getString("sellerId");
                            titleVo.setMid(sellerId);
                            titleVo.setPrice_id(goodId);
                            titleVo.setTitle(goodName);
                            titleVo.setFollow_product_type(orderType);

                            JSONArray jsonArray = jsonObject1.getJSONArray("paylist");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                String name = jsonObject2.getString("name");
                                String number = jsonObject2.getString("number");
                                String amount = jsonObject2.getString("amount");
                                String goodPrice = jsonObject2.getString("goodPrice");
                                PriceVo priceVo = new PriceVo();
                                priceVo.setName(name);
                                priceVo.setNumber(number);
                                priceVo.setAmount(amount);
                                priceVo.setGoodPrice(goodPrice);
                                if (i == 0) {
                                    priceVo.setSelect(true);
                                } else {
                                    priceVo.setSelect(false);
                                }
                                priceVos.add(priceVo);
                            }
                            Intent intent1 = new Intent();
                            intent1.setClass(getActivity(), FollowPayActivity.class);
                            intent1.putExtra("vo", titleVo);
                            // The give flag, "0" or "1" from onClick, is the only extra this path
                            // adds beyond what startPayFlow sends.
                            intent1.putExtra("give", give);
                            intent1.putExtra("list", (Serializable) priceVos);
                            startActivity(intent1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
