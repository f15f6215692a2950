/*
 * Hosts the market home page in a Tencent X5 WebView inside a pull-to-refresh layout, and turns
 * messages from that page into native actions: location, photo picking, sharing, phone calls,
 * reports, live rooms, renewal popups and payments. The page calls methods on the JsBridge object
 * registered as "getJs". Most of those methods post their work to the WebView's thread, and
 * answers go back as JSON handed to AppUtil.receive through javascript: URLs. Payments start with
 * a server request and then hand off to WeChat or Alipay; Alipay results and StringHolder events
 * both end in checkPaymentResult, which polls the server and opens the follow-up screen. Location,
 * photo and debug settings live in fields shared by the bridge and the callbacks, and the EventBus
 * registration made in onActivityCreated is undone in onDestroy.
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
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.iwgang.countdownview.CountdownView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.location.FusedLocationProviderClient;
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
import com.milevik.qixinginfo.beans.StringHolder;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.bean.VideoVo;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.dialog.ActionSheetDialog;
import com.milevik.qixinginfo.global.AppConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.AdVo;
import com.milevik.qixinginfo.model.GongQiuBean;
import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.model.TitleVo;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.util.AesDecryptor;
import com.milevik.qixinginfo.util.RepeatClickUtil;
import com.milevik.qixinginfo.util.PayResult;
import com.milevik.qixinginfo.util.permissions.PermissionCallback;
import com.milevik.qixinginfo.util.permissions.PermissionRequester;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.UserIdUrlBuilder;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.AuthResult;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.BackPressHandler;
import com.milevik.qixinginfo.util.BackPressListener;
import com.milevik.qixinginfo.util.LocationRequestUtil;
import com.milevik.qixinginfo.util.AppInfoUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.imageloader.GlideImageLoader;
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
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ShiChangFragment extends Fragment implements View.OnClickListener, BackPressListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Inflated in onCreateView and searched by initView for every child view, so initView may only
     * run after onCreateView has returned, which onActivityCreated guarantees.
     */
    private View rootView;

    /**
     * Switched by the page's debug_status action. When true, logConsoleMessage also shows each
     * page console message as a long toast; when false, console output only goes to the log.
     */
    private boolean debugEnabled = false;

    /**
     * Pull-to-refresh container around the page. The scroll listener enables it only while the
     * page is scrolled to the very top, and onPageFinished or onReceivedError clears its spinner
     * once a load ends.
     */
    private VerticalSwipeRefreshLayout swipeRefresh;
    /**
     * Shows load progress from onProgressChanged; it is made visible on each update below 100 and
     * hidden again at 100.
     */
    private ProgressBar progressBar;

    private ScrollWebView webView;

    /**
     * Home page address with the current user id as the userId query value. It is rebuilt in
     * onActivityCreated and again each time the fragment becomes visible, so a change of login
     * shows up on the next visit.
     */
    private String url;//首页地址

    // alert dialog
    private Dialog popDialog;
    /**
     * Created once in initView and cancelable by the user. It is shown while progress is below 100
     * and dismissed at 100, on page finish, on a load error, and when the fragment is hidden.
     */
    private LoadingDialog loadingDialog;

    /**
     * Both price dialogs are created once in initView and reused; each show method replaces the
     * window content with a freshly inflated layout whose buttons route to onClick.
     */
    private Dialog priceGoOnDialog;
    private Dialog priceWithGiftDialog;

    // Location Service
    private FusedLocationProviderClient locationClient;
    /**
     * Built together with locationClient on the first startLocation call and reused by later
     * calls.
     */
    private LocationRequest locationRequest;
    /**
     * Coordinate type echoed back as "type" in every location result; a get_loc request can
     * replace it through params.type, and the new value stays for later requests.
     */
    private String locType = "gcj02";

    /**
     * The three photo limits start at 500, 1280 and 800 and are overwritten by the matching
     * maxSize, maxWidth and maxHeight keys of a choose_photo request when those keys are present
     * and not null.
     */
    private int photoMaxSize = 500;
    private int photoMaxWidth = 1280;
    private int photoMaxHeight = 800;
    /**
     * Index 0 is the camera entry and index 1 the album entry; showPhotoSourceDialog adds one or
     * both of them depending on the requested type.
     */
    private String[] photoOptions = new String[]{"拍照", "从相册选择"};

    private ActionSheetDialog photoPickerDialog;
    private Dialog reportDialog;
    /**
     * Photo source mode from the last choose_photo request: 1 adds only the camera entry, 2 only
     * the album entry, and any other value, including the starting 3, adds both.
     * photoOptionListener reads it again when an entry is tapped.
     */
    private int type = 3;


    /**
     * Pending single-file callback from the older openFileChooser path. It is held until
     * onActivityResult delivers a Uri or null and is then cleared.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Pending multi-file callback from onShowFileChooser. handleChooserResult delivers to it and
     * clears it, and onActivityResult prefers it over the single-file callback when both are set.
     */
    private ValueCallback<Uri[]> uploadCallbacks;

    /**
     * Bound to the main looper; checkPaymentResult uses it to schedule retries 3000 ms apart.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());//主线程handler
    /**
     * Attempt counter for payment polling, shared by every polling chain. A failed check
     * increments it, and a retry is scheduled while it stays at 3 or below. Trace from 1: the
     * first failure gives 2 and a retry, the second gives 3 and a retry, the third gives 4, so the
     * counter is reset to 1 and polling stops. That makes at most three queries; a successful
     * answer also resets it to 1.
     */
    private int time = 1;//用于轮询支付结果

    /**
     * 支付宝支付成功：9000
     * <p>
     * 授权成功：9000
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Message code for Alipay authorization results; mHandler parses msg.obj under this code as an
     * AuthResult.
     */
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * 定位信息
     */
    private static double latitude = 360;//纬度
    /**
     * Static, so the last fix is shared by every instance of the fragment in the process. Both
     * start at 360, which no real fix can produce, because latitude lies within ±90 and longitude
     * within ±180. Each successful fix also writes both values to MmkvCache.
     */
    private static double longitude = 360;//经度
    /**
     * Holds "longitude,latitude" in that order, for example "116.4,39.9"; it is set to an empty
     * string when the callback gets no result.
     */
    private String locationString;
    /**
     * Product id from the last show_renew_pop request. The buy buttons of both price dialogs pass
     * it to payFollowProduct and do nothing while it is empty.
     */
    private String productId = "";

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the fragment. payWithAlipay's worker thread sends its result here, which
     * puts the toasts and the start of polling back on that thread. The message code picks how
     * msg.obj, a Map<String, String> from the SDK, is parsed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.show(getActivity(), "支付完成");
                        // On success, resultInfo is a JSON string, and out_trade_no inside
                        // alipay_trade_app_pay_response is the order id given to
                        // checkPaymentResult. If either key is missing, getJSONObject or getString
                        // throws, the exception is only printed and no polling starts, although
                        // the completion toast has already been shown.
                        String orderId = null;
                        try {
                            JSONObject json = new JSONObject(resultInfo);
                            JSONObject json1 = json.getJSONObject("alipay_trade_app_pay_response");
                            orderId = json1.getString("out_trade_no");
                            //轮询接口，获取下一步操作
                            checkPaymentResult(orderId);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.show(getActivity(), "支付失败");
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // Success requires both the status "9000" and the result code "200"; in
                        // every other case the failure toast still shows the returned auth code.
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
     * The Runnable that checkPaymentResult removes from mainHandler each time polling ends,
     * whether by success, by giving up or by a network error.
     */
    private Runnable pollRunnable;

    /**
     * 选择拍照或相册后打开图片选择
     */
    ActionSheetDialog.OnItemClickListener photoOptionListener = new ActionSheetDialog.OnItemClickListener() {
        // Opens the camera only when the tapped index is 1 and the requested type is not 2; every
        // other tap opens the multi-select album with GIFs allowed. With type 2 only the album
        // entry is added, so that mode always reaches the album. Both paths report to
        // photoSelectCallback.
        @Override
        public void onClick(int which) {
            if (which == 1 && type != 2) {
                EasyPhotos.createCamera(ShiChangFragment.this).setGif(true).start(photoSelectCallback);
            } else {
                EasyPhotos.createAlbum(ShiChangFragment.this, true, GlideImageLoader.getInstance())
                        .setGif(true).start(photoSelectCallback);
            }
        }
    };

    /**
     * 选中的图片压缩后发送给网页
     */
    private SelectCallback photoSelectCallback = new SelectCallback() {
        // A null path list sends nothing. Each selected file is compressed on its own with Luban,
        // and each finished file produces its own choose_photo_res message, so the page receives
        // one message per image rather than one batch.
        @Override
        public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal) {
            if (paths == null) {
                return;
            }
            for (int i = 0; i < paths.size(); i++) {
                File file = new File(paths.get(i));
                LogUtil.i("hxx", "大小：" + paths.get(i));
                Luban.with(getActivity()).load(file).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onSuccess(File file) {
                        // The parameter here hides the loop's file variable, so the compressed
                        // copy is what gets sent.
                        sendChosenPhoto(file.getPath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The Throwable parameter does not hide the loop's file variable, so a
                        // failed compression sends the original, uncompressed file instead of
                        // dropping the image.
                        sendChosenPhoto(file.getPath());
                    }

                    @Override
                    public void onStart() {
                    }
                }).launch();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the layout. View lookup and WebView setup wait for onActivityCreated, once
        // the url field has been built.
        rootView = inflater.inflate(R.layout.fragment_shichang_layout, container, false);
        return rootView;
    }

    public static ShiChangFragment newInstance() {
        // The arguments bundle is empty; the fragment reads everything it needs from UserManager
        // and AppConfig instead of from arguments.
        Bundle args = new Bundle();
        ShiChangFragment fragment = new ShiChangFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registers for EventBus before anything else so LoginEvent and StringHolder events reach
        // this instance; onDestroy unregisters it. Any exception while reading the user, such as
        // no user being logged in, leaves the fixed fallback id in place. The url has to be built
        // before initView, because initView loads it straight away.
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        String userId = "43733";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        url = AppConfig.H5_URL + "/ffv2/market/index?userId=" + userId;
        initView();
    }

    /**
     * 切换tab时触发的回调，当前页可见时重新打开主页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // Only the visible instance reacts, so a single LoginEvent causes one restart even when
        // several tab fragments are subscribed. It finishes the host activity, clears the stored
        // user, and starts MainActivity again with index 1. finish() only schedules the close, so
        // getActivity() is still usable for the Intent and for startActivity.
        LogUtil.i("hxx", "sc--111" + isHidden());
        if (!isHidden()) {
            getActivity().finish();
            UserManager.getInstance().clearUser();
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("index", 1);
            startActivity(intent);
        }
    }

    private void initView() {
        // Creates the dialogs that showReportDialog and the price dialogs fill in later, so none
        // of those show methods may run before initView. The report dialog's title feature must be
        // removed before any content is set.
        reportDialog = new Dialog(getActivity());
        //去掉系统自带的title
        reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Cancelable, so the user can dismiss it while a slow page is still loading;
        // onProgressChanged shows it again on the next progress update below 100.
        loadingDialog = new LoadingDialog(getActivity(), R.style.LoadingProgress, "正在拼命加载，请稍后...");
        loadingDialog.setCancelable(true);

        // Init Views
        progressBar = (ProgressBar) rootView.findViewById(R.id.myProgressBar);
        // setmGroup passes the refresh layout to the custom WebView, tying the two together before
        // any scroll events arrive.
        webView = (ScrollWebView) rootView.findViewById(R.id.mWb);
        swipeRefresh = (VerticalSwipeRefreshLayout) rootView.findViewById(R.id.sf_data);
        swipeRefresh.setOnRefreshListener(this);
        webView.setmGroup(swipeRefresh);

        // Config WebView
        webView.loadUrl(url);
        WebSettings settings = webView.getSettings();
        // Reads the default User-Agent and appends an app tag with the installed version name, so
        // requests from this page carry the app version in the User-Agent header.
        String ua = settings.getUserAgentString();

        settings.setUserAgentString(ua + " feifeiapp/" + (AppInfoUtil.getVersionName(getActivity())));

        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        settings.setDomStorageEnabled(true);
        webView.requestFocus();
        webView.getSettings().setTextZoom(100);

        // The content cache is switched on only when the settings extension object exists; any
        // Throwable thrown while setting it is printed and setup carries on.
        if (webView.getSettingsExtension() != null) {
            try {
                webView.getSettingsExtension().setContentCacheEnable(true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        //根据屏幕密度设置默认缩放
        int mDensity = getResources().getDisplayMetrics().densityDpi;
        // Maps screen density to the default zoom: low density gives CLOSE, medium gives MEDIUM,
        // high gives FAR. Any other density keeps MEDIUM, so a 320 dpi screen falls outside every
        // case and stays at MEDIUM.
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (mDensity) {
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
        }
        settings.setDefaultZoom(zoomDensity);

        // JavaScript must be on for the bridge to work. Registering JsBridge under "getJs" exposes
        // its @JavascriptInterface methods to the page as window.getJs.<method>(...).
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        webView.addJavascriptInterface(new JsBridge(), "getJs");
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Loads every navigated URL in this same WebView and returns true, so links never
            // leave the app for an external browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("hxx", "shouldOverrideUrlLoading ---url ==" + url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.i("hxx", "onPageFinished ---url ==" + url);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.i("hxx", "error ==" + error.getDescription() + "---code" + error.getErrorCode() + "request--" + JSON.toJSONString(request.getRequestHeaders()));
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);

                }

                if (error.getDescription().equals("net::ERR_INTERNET_DISCONNECTED")) {
                    webView.loadUrl("file:///android_asset/error.html");
                }
                if (error.getDescription().equals("net::ERR_CONNECTION_REFUSED")) {
                    webView.loadUrl("file:///android_asset/error_refused.html");
                }

                if (error.getDescription().equals("net::ERR_CONNECTION_RESET")) {
                    webView.loadUrl("file:///android_asset/error_reset.html");
                }

                reportError(error.getErrorCode(), error.getDescription().toString());
            }
        });

        // Webview Customization
        webView.setWebChromeClient(new WebChromeClient() {
                                       @Override
                                       public boolean onConsoleMessage(ConsoleMessage cmsg) {
                                           LogUtil.i("hxx", cmsg.message() + "---" + cmsg.lineNumber() + "--" + cmsg.sourceId()
                                                   + "---" + cmsg.messageLevel());
                                           logConsoleMessage(cmsg);
                                           return super.onConsoleMessage(cmsg);
                                       }

                                       @Override
                                       public void onProgressChanged(WebView view, int newProgress) {
                                           if (newProgress == 100) {//进度到100%的时候隐藏掉
                                               progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                                               if (loadingDialog != null) {
                                                   loadingDialog.dismiss();
                                               }
                                           } else {//开始加载
                                               if (loadingDialog != null && !getActivity().isFinishing()) {
                                                   loadingDialog.show();
                                               }
                                               progressBar.setVisibility(View.VISIBLE);//开启进度条
                                               progressBar.setProgress(newProgress);
                                               LogUtil.i("hxx", "newProgress ==" + newProgress);
                                           }
                                       }

                                       @Override
                                       public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                                           uploadCallback = valueCallback;
                                           launchFileChooser();
                                       }

                                       @Override
                                       public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                                           uploadCallbacks = filePathCallback;
                                           launchFileChooser();
                                           return true;
                                       }
                                   }
        );
        // Pull-to-refresh stays enabled only while the page is at the top (offset 0). At any other
        // offset a downward drag scrolls the page instead of starting a refresh.
        webView.setOnScrollListener(new ScrollWebView.OnScrollListener() {
            @Override
            public void onScroll(int y) {
                if (y == 0) {
                    //滑到顶部
                    swipeRefresh.setEnabled(true);
                } else {
                    swipeRefresh.setEnabled(false);
                }
            }
        });

        // The price dialogs are created bare without a title bar; their layout, animation and
        // gravity are set each time they are shown.
        priceGoOnDialog = new Dialog(getActivity());
        priceGoOnDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        priceWithGiftDialog = new Dialog(getActivity());
        priceWithGiftDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * When the WebView is showing a bundled error page, whose URL contains android_asset, reload()
     * would only reload that error page. So the home URL is rebuilt with the current user id and
     * loaded again. Any other page is simply reloaded. The refresh flag is cleared later by
     * onPageFinished or onReceivedError.
     */
    @Override

    public void onRefresh() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);

        }
        if (webView != null) {
            if (webView.getUrl() != null && webView.getUrl().contains("android_asset")) {
                String userId = "43733";
                try {
                    userId = UserManager.getInstance().getUser().getUserId();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                webView.loadUrl(AppConfig.H5_URL + "/ffv2/market/index?userId=" + userId);
            } else {
                webView.reload();
            }
        }

        LogUtil.i("hxx", "url===" + url);
    }

    /**
     * Sends the user id, a fixed source tag, the error code and the description as a form post to
     * the service's Log/add endpoint. The response is only logged, and a failed request is
     * ignored, so reporting never affects what the user sees.
     */
    private void reportError(int errorCode, String description) {
        Map<String, String> map = new HashMap<>();
        String userId = "43733";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("userId", userId);

        map.put("from", "货源");
        map.put("errorCode", String.valueOf(errorCode));
        map.put("description", description);

        HttpManager.createFormBuilder()
                .url(AppConfig.SERVICE_URL + "Log/add")
                .params(map)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onSuccess(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String msg, int sign) {
                        LogUtil.i("hxx", "content==" + msg);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }

    /**
     * Opens the system picker for openable image content. Request code 10000 is the value
     * onActivityResult and handleChooserResult check before touching any pending callback.
     */
    private void launchFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择图片"), 10000);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtil.i("hxx", "requestCode" + requestCode);
        if (requestCode != 10000) {
            return;
        }

        if (uploadCallback == null && uploadCallbacks == null) {
            return;
        }

        Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent
                .getData();

        if (uploadCallbacks != null) {
            handleChooserResult(requestCode, resultCode, intent);
        } else if (uploadCallback != null) {
            uploadCallback.onReceiveValue(result);
            uploadCallback = null;
        }
    }

    /**
     * Answers the multi-file callback once and clears it. On RESULT_OK, a single data string takes
     * priority over ClipData items. For example, an intent with a data string and two clip items
     * yields a one-element array, while one with no data string and two clip items yields both
     * clip Uris. A cancel, or an intent that is null, delivers null.
     */
    private void handleChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 10000 || uploadCallbacks == null) {
            return;
        }

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            Uri[] clipUris = null;
            if (clipData != null) {
                clipUris = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    clipUris[i] = item.getUri();
                }
            }
            // dataString 优先于多选结果
            results = dataString != null ? new Uri[]{Uri.parse(dataString)} : clipUris;
        }
        uploadCallbacks.onReceiveValue(results);
        uploadCallbacks = null;
    }


    @Override
    public void onDestroy() {
        // Location updates are removed before the fragment is torn down so the static-updating
        // callback stops firing; unregistering from EventBus pairs with the registration in
        // onActivityCreated.
        stopLocation();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When hidden, an open loading dialog is closed so it does not cover another tab. When
        // shown again, the home URL is rebuilt with the current user id and loaded, so a login
        // change since the last visit takes effect. webView must already be set up by initView at
        // this point.
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        if (!hidden) {
            String userId = "43733";
            try {
                userId = UserManager.getInstance().getUser().getUserId();
            } catch (Exception e) {
                e.printStackTrace();
            }

            url = AppConfig.H5_URL + "/ffv2/market/index?userId=" + userId;
            webView.loadUrl(url);

            LogUtil.i("hxx", "userId---shichang---" + userId);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_now:
                if (TextUtils.isEmpty(productId)) {
                    return;
                }
                if (priceWithGiftDialog != null && priceWithGiftDialog.isShowing()) {
                    priceWithGiftDialog.dismiss();
                }

                TitleVo vo = new TitleVo();
                vo.setProductId(productId);
                payFollowProduct(vo, "1");
                break;
            case R.id.iv_no_gift_cancel:
                if (priceGoOnDialog != null && priceGoOnDialog.isShowing()) {
                    priceGoOnDialog.dismiss();
                }
                break;
            case R.id.tv_buy_now:
                if (TextUtils.isEmpty(productId)) {
                    return;
                }
                if (priceGoOnDialog != null && priceGoOnDialog.isShowing()) {
                    priceGoOnDialog.dismiss();
                }

                TitleVo vo1 = new TitleVo();
                vo1.setProductId(productId);
                payFollowProduct(vo1, "0");
                break;
            case R.id.iv_cancel_with_gift:
                if (priceWithGiftDialog != null && priceWithGiftDialog.isShowing()) {
                    priceWithGiftDialog.dismiss();
                }
                break;
            case R.id.iv_pop_cancel:
                if (popDialog != null) {
                    popDialog.dismiss();
                }
                break;
        }
    }

    // 控制台界面显示
    private void logConsoleMessage(ConsoleMessage cmsg) {
        // Runs for every console message but shows a toast only when the page has turned debug
        // mode on.
        if (debugEnabled) {
            String log = cmsg.messageLevel() + "---->" + cmsg.message() + "--"
                    + cmsg.lineNumber();
            Toast.makeText(getActivity(), log, Toast.LENGTH_LONG).show();
        }
    }

    private void showReportDialog(String name, String reason, final String brId, final String brType, final String brMemberId) {
        // The heading depends on brType: "2" names a buy/sell listing, "5" a second-hand listing,
        // and any other value a comment. The reason text is shown unchanged.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_report_layout, null);

        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);

        if (brType.equals("2")) {
            //供求
            tvName.setText("对“" + name + "”的买卖货源信息");
        } else if (brType.equals("5")) {
            //二手
            tvName.setText("对“" + name + "”的二手货源信息");
        } else {
            //言论
            tvName.setText("对“" + name + "”的言论");
        }

        tvDesc.setText(reason);

        TextView tvCancel = (TextView) view.findViewById(R.id.tv_report_cancel);
        tvCancel.setOnClickListener(this);

        TextView tvReport = (TextView) view.findViewById(R.id.tv_report);
        tvReport.setOnClickListener(this);

        // These listeners replace the fragment-level onClick registered a few lines earlier, so
        // cancel only closes the dialog, and report closes it and opens ReportActivity with the
        // item id, the member id and brType.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reportDialog != null && reportDialog.isShowing()) {
                    reportDialog.dismiss();
                }
            }
        });

        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reportDialog != null && reportDialog.isShowing()) {
                    reportDialog.dismiss();
                }

                Intent intent = new Intent(getActivity(), ReportActivity.class);
                intent.putExtra("br_id", brId);
                intent.putExtra("br_member_id", brMemberId);
                intent.putExtra("br_type", brType);
                startActivity(intent);
            }
        });

        // The window is centred with a plain background and cannot be closed by an outside touch,
        // so the user has to choose cancel or report. The new content view is set after show(),
        // which replaces any content left from an earlier report.
        Window window = reportDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(attributes);
        window.setBackgroundDrawable(new BitmapDrawable());
        reportDialog.setCanceledOnTouchOutside(false);

        if (!reportDialog.isShowing()) {
            reportDialog.show();
        }

        window.setContentView(view);
    }

    private void showCallDialog(String title, String msg, final String phoneNum) {
        // Confirming dials the given number through dialPhone; the negative button only closes the
        // dialog.
        new AlertDialog2(getActivity())
                .buildView()
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialPhone(phoneNum);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).show();
    }

    private void openLiveRoom(final VideoVo video) {
        // Asks the server for the room's ad list and encrypted play URL before opening the player.
        // Each ad keeps ad_url as its image url, link_url as its content and mutual. The ad extras
        // and both interval values go on the Intent only when a list was built.
        Map<String, String> params = new HashMap<>();
        params.put("homeId", String.valueOf(video.getId()));

        HttpManager.createFormBuilder()
                .url(AppConfig.API_URL + "Live/homeOtherInfo")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onSuccess(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String msg, int sign) {
                        try {
                            if (!TextUtils.isEmpty(msg)) {
                                LogUtil.i("hxx", msg);
                                Intent intent = new Intent();

                                JSONObject jsonObject = new JSONObject(msg);
                                if (jsonObject.getBoolean("suc")) {
                                    if (!jsonObject.isNull("data")) {
                                        JSONObject jo = jsonObject.getJSONObject("data");
                                        if (!jo.isNull("addList")) {
                                            JSONArray jsonArray = jo.getJSONArray("addList");
                                            ArrayList<AdVo> list = new ArrayList<>();
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                                String adUrl = jsonObj.getString("ad_url");
                                                String linkUrl = jsonObj.getString("link_url");
                                                String mutual = jsonObj.getString("mutual");
                                                AdVo ad = new AdVo();
                                                ad.setMutual(mutual);
                                                ad.setUrl(adUrl);
                                                ad.setContent(linkUrl);

                                                list.add(ad);
                                            }
                                            video.setList(list);
                                        }

                                        if (!jo.isNull("playUrl")) {
                                            String livePlayUrl = jo.getString("playUrl");
                                            video.setPlayUrl(livePlayUrl);
                                        }
                                    }

                                    intent.putExtra("camera_id", video.getId() + "");
                                    intent.putExtra("camera_name", video.getName());
                                    intent.putExtra("camera_bg", video.getTop_img());
                                    intent.putExtra("camera_address", video.getAddress());
                                    intent.putExtra("camera_desc", video.getDesc());
                                    intent.putExtra("camera_head_img", video.getHead_img());
                                    if (video.getList() != null) {
                                        intent.putExtra("video_ad_list", video.getList());
                                        intent.putExtra("video_interval_time", video.getAd_play_time());
                                        intent.putExtra("video_ad_interval_time", video.getAd_interval_time());
                                    }

                                    // The play URL arrives encrypted; AesDecryptor turns it into
                                    // the stream address before UserIdUrlBuilder appends the user
                                    // id.
                                    LogUtil.i("hxx", "ACESUtil.decrypt(video.getPlayUrl())--" + AesDecryptor.decrypt(video.getPlayUrl()));
                                    String userId = "43733";
                                    try {
                                        userId = UserManager.getInstance().getUser().getUserId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // An empty play URL, or the literal text "null", shows the
                                    // problem toast. Otherwise the player opens only when status
                                    // is "1"; any other status shows the paused toast. A server
                                    // reply with suc false also shows the problem toast.
                                    if (TextUtils.isEmpty(video.getPlayUrl()) || "null".equals(video.getPlayUrl())) {
                                        ToastUtil.show(getActivity(), "直播有点问题，暂时无法观看");
                                    } else {
                                        intent.putExtra("camera_live_url", UserIdUrlBuilder.appendUserId(AesDecryptor.decrypt(video.getPlayUrl()), userId));

                                        if (video.getStatus().equals("1")) {
                                            // 1 在线，其余为暂停
                                            intent.setClass(getActivity(), PlayVideoActivity.class);
                                            startActivity(intent);
                                        } else {
                                            ToastUtil.show(getActivity(), "直播已暂停，暂时无法观看");
                                        }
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

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }

    private void shareBusinessCard(int businessCardNum, String userName, String companyName, String coverImageUrl, String mainBusinessName, String coverId, String mainBusinessCode, String id, String address) {
        // With no company name, the title is one of three prompts picked by Random.nextInt(3),
        // which returns 0, 1 or 2. With a company, a count of 0 gives the user's card title and
        // any other count is put in front as a viewer count; for example, 12 views of user X's
        // card gives "12个同行看了      X的名片".
        String shareTitle = "";
        String[] showSort = new String[]{"来发布信息吧，让5万回收商找到您", "点击发布信息，高价卖掉您的货物", "点击发布信息，卖货的人正等着您"};

        if (TextUtils.isEmpty(companyName)) {
            Random random = new Random();
            int nextInt = random.nextInt(3);
            shareTitle = showSort[nextInt];
        } else {
            if (businessCardNum == 0) {
                shareTitle = userName + "的名片";
            } else {
                shareTitle = businessCardNum + "个同行看了      " + userName + "的名片";
            }
        }

        // The share text joins the company name, the cover image value and the address with line
        // breaks. The share URL embeds the user id, the cover id and the business type as path
        // segments.
        String shareContent = companyName + "\n" + coverImageUrl + "\n" + address;
        String shareUrl = "http://www.company.example/f/wap.php/home/Card/myCardShow/userId/" + id + "/sdId/" + coverId + "/type/" + mainBusinessCode;

        LogUtil.i("hxx", "shareUrl == " + shareUrl);

        CommonUtil.shareCard(getActivity(), null, shareTitle, shareContent, companyName, coverImageUrl, address, mainBusinessName, shareUrl);
    }

    private void payProduct(final TitleVo vo) {
        // Fetches the pay options for a follow product, sending follow_product_type as fpt, the
        // member id and the display mode. On success the server's good id, name, order type and
        // seller id overwrite the fields of vo, and each paylist entry becomes a PriceVo. Only the
        // first entry is preselected, so with three entries only index 0 has select true. A reply
        // that is empty, the literal "null", or has suc false opens nothing.
        String userId = "43733";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        params.put("fpt", vo.getFollow_product_type());
        params.put("memberId", userId);
        params.put("display_mode", vo.getDisplay_mode());

        HttpManager.createFormBuilder()
                .url(AppConfig.SERVICE_URL + "Product/getProductPayInfo")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onSuccess(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String msg, int sign) {
                        try {
                            if (!TextUtils.isEmpty(msg) && !"null".equals(msg)) {
                                LogUtil.i("hxx", "content==" + msg);
                                JSONObject jsonObject = new JSONObject(msg);
                                boolean suc = jsonObject.getBoolean("suc");
                                List<PriceVo> list = new ArrayList<>();
                                if (suc) {
                                    JSONObject j = jsonObject.getJSONObject("data");
                                    String goodId = j.getString("goodId");
                                    String goodName = j.getString("goodName");
                                    String orderType = j.getString("orderType");
                                    String sellerId = j.getString("sellerId");

                                    vo.setPrice_id(goodId);
                                    vo.setTitle(goodName);
                                    vo.setFollow_product_type(orderType);
                                    vo.setMid(sellerId);


                                    JSONArray jsonArray = j.getJSONArray("paylist");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json = jsonArray.getJSONObject(i);
                                        String name = json.getString("name");
                                        String number = json.getString("number");
                                        String amount = json.getString("amount");
                                        String goodPrice = json.getString("goodPrice");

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
                                        list.add(priceVo);
                                    }
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), FollowPayActivity.class);
                                    intent.putExtra("vo", vo);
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

    private void launchWeChatPay(String appId, String partnerId, String prepayId, String packageValue, String sign, String nonceStr, String timeStamp) {
        // Stops with a toast when the WeChat app is not installed. Otherwise it registers the
        // server-supplied appId and sends a PayReq built entirely from the server's signed fields;
        // the outcome is delivered outside this fragment.
        final com.tencent.mm.opensdk.openapi.IWXAPI msgApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        boolean reSult = msgApi.isWXAppInstalled();
        if (!reSult) {
            ToastUtil.show(getActivity(), "请安装微信客户端");
            return;
        }

        msgApi.registerApp(appId);

        com.tencent.mm.opensdk.modelpay.PayReq request = new com.tencent.mm.opensdk.modelpay.PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.packageValue = packageValue;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;
        msgApi.sendReq(request);
    }

    /**
     * 支付宝
     */
    public void payWithAlipay(final String orderInfo) {
        // PayTask.payV2 blocks until the Alipay flow finishes, so it runs on its own thread. The
        // result map travels back through mHandler under SDK_PAY_FLAG, where a success status
        // starts order polling.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtil.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 任意缴费凭证
     */
    public void openSharingPayPage() {
        // Starts XLWebActivity with the order extras in a bundle whose card_action is
        // "sharing_pay", then finishes the host activity. Once this page is left, returning needs
        // a new launch.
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
        getActivity().finish();
    }

    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return BackPressHandler.handle(this);
    }

    private void dialPhone(String phoneNumber) {
        // Records a call_phone analytics event, then opens the dialer with the number filled in.
        // ACTION_DIAL does not place the call, so the CALL_PHONE permission is not needed.
        EventTracker.trackEvent(getActivity(), "call_phone", null, 1);

        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        startActivity(intent);
    }

    //与友盟页面统计配合使用
    @Override
    public void onResume() {
        // onPageStart here must pair with onPageEnd in onPause under the same page name for Umeng
        // page timing to be counted.
        super.onResume();
        MobclickAgent.onPageStart("ShiChangFragment");
    }

    //与友盟统计配合使用
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShiChangFragment");
    }

    /**
     * 接口回调
     */
    public LocationCallback locationCallback = new LocationCallback() {
        // One fix is handled, and location updates are then always removed, so each get_loc
        // request yields a single answer. A non-null result updates the static coordinates, the
        // cache and locationString, and sends the address fields to the page. A null result sets
        // both coordinates to Double.MIN_VALUE, clears locationString and sends a failure message.
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult != null) {
                latitude = locationResult.getLastHWLocation().getLatitude();
                longitude = locationResult.getLastHWLocation().getLongitude();

                MmkvCache.getInstance();
                MmkvCache.getInstance().put("latitude", latitude);

                MmkvCache.getInstance();
                MmkvCache.getInstance().put("longitude", longitude);

                locationString = locationResult.getLastHWLocation().getLongitude() + "," + locationResult.getLastHWLocation().getLatitude();
                sendLocationToWeb(locationResult);

                LogUtil.i("hxx", "suc location.String ==" + locationResult.getLastHWLocation().getCountryCode() + "," +
                        locationResult.getLastHWLocation().getCountryName() + "," + locationResult.getLastHWLocation().getState() +
                        "," + locationResult.getLastHWLocation().getCity() + "," + locationResult.getLastHWLocation().getCounty() +
                        "," + locationResult.getLastHWLocation().getStreet() + "," + locationResult.getLastHWLocation().getFeatureName()
                        + "," + locationResult.getLastHWLocation().getPostalCode() + "," + locationResult.getLastHWLocation().getProvider()
                        + "," + locationResult.getLastHWLocation().getLatitude() + "," + locationResult.getLastHWLocation().getLongitude());
            } else {
                latitude = Double.MIN_VALUE;
                longitude = Double.MIN_VALUE;
                locationString = "";

                sendLocationFailure();
            }

            stopLocation();
        }
    };

    private void startLocation() {
        // The HMS client and request are created on first use only; every later call reuses them
        // and registers the same callback on the main looper. The success and failure listeners
        // only log whether updates started.
        if (locationClient == null) {
            locationClient = LocationServices.getFusedLocationProviderClient(getActivity());
            locationRequest = LocationRequestUtil.createLocationRequest(1);
        }

        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper()).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void v) {
                LogUtil.i("hxx", "--定位开启成功--");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.i("hxx", "--定位开启失败--");
            }
        });
    }

    private void stopLocation() {
        // Does nothing before the first startLocation, because the client is still null; otherwise
        // it removes the shared callback and logs the outcome.
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void v) {
                            LogUtil.i("hxx", "停止位置更新成功");
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    LogUtil.i("hxx", "停止位置更新失败");
                }
            });
        }
    }

    private void sendLocationToWeb(LocationResult loc) {
        // Builds {"action":"get_loc_res","suc":true,"data":{...}}. lat and lng are sent as
        // strings, type echoes locType, adCode and cityCode are always empty, and the remaining
        // fields map the HMS address parts. The JSON goes to AppUtil.receive inside a
        // single-quoted JavaScript string literal.
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();

            double longitude = loc.getLastHWLocation().getLongitude();
            double latitude = loc.getLastHWLocation().getLatitude();

            json.put("action", "get_loc_res");
            data.put("lat", String.valueOf(latitude));
            data.put("lng", String.valueOf(longitude));
            data.put("type", locType);

            data.put("country", loc.getLastHWLocation().getCountryName());
            data.put("province", loc.getLastHWLocation().getState());
            data.put("adCode", "");
            data.put("city", loc.getLastHWLocation().getCity());
            data.put("cityCode", "");
            data.put("district", loc.getLastHWLocation().getCounty());
            data.put("street", loc.getLastHWLocation().getStreet());
            data.put("streetNum", loc.getLastHWLocation().getFeatureName());

            json.put("data", data);
            json.put("suc", true);

            webView.loadUrl("javascript:AppUtil.receive('" + json.toString() + "')");
            LogUtil.i("hxx", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendLocationFailure() {
        // The failure reply carries only the action and suc false, with no data object, so the
        // page receives the same get_loc_res action with nothing to read.
        try {
            JSONObject json = new JSONObject();
            json.put("action", "get_loc_res");
            json.put("suc", false);
            webView.loadUrl("javascript:AppUtil.receive('" + json.toString() + "')");
            LogUtil.i("hxx", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether an order has been paid. On suc true the data name picks the next
     * step: "self" does nothing, "varietySetting" opens the variety screen, "officialofferInfo"
     * goes through openSubscribePage, "back" finishes the host activity, and other names do
     * nothing. On suc false it schedules another query 3000 ms later until the counter passes 3,
     * as traced on the time field. A network error ends polling without a retry.
     */
    private void checkPaymentResult(String outTradeNo) {
        final String orderId = outTradeNo;
        final Map<String, String> params = new HashMap<>();
        params.put("orderId", outTradeNo);

        HttpManager.createFormBuilder()
                .url(AppConfig.API_URL + "Urlapi/getPaymentResult")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onSuccess(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String msg, int sign) {
                        LogUtil.i("hxx", "content==" + msg);

                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            boolean suc = jsonObject.getBoolean("suc");

                            if (suc) {
                                time = 1;//还原轮询次数
                                JSONObject j = jsonObject.getJSONObject("data");
                                String name = j.getString("name");

                                if (!name.equals("self")) {
                                    if (name.equals("varietySetting")) {
                                        //打开品种设置
                                        Intent intent = new Intent(getActivity(), InforPriceChannelSelectActivity.class);
                                        startActivity(intent);
                                    } else if (name.equals("officialofferInfo")) {
                                        openSubscribePage();
                                    } else if (name.equals("back")) {
                                        //关闭页面
                                        getActivity().finish();
                                    }
                                }
                                mainHandler.removeCallbacks(pollRunnable);

                            } else {
                                //轮询
                                time++;
                                if (time <= 3) {
                                    Runnable retryRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            checkPaymentResult(orderId);
                                        }
                                    };
                                    mainHandler.postDelayed(retryRunnable, 3000);
                                } else {
                                    time = 1;//还原轮询次数
                                    mainHandler.removeCallbacks(pollRunnable);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mainHandler.removeCallbacks(pollRunnable);
                    }
                });
    }

    /**
     * Fetches the member's free-state flag, writes it to the cache only when it differs from the
     * stored value (default 0), then opens the subscription screen. A reply with suc false, or a
     * failed request, opens nothing.
     */
    private void openSubscribePage() {
        String userId = "43733";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        params.put("memberId", userId);

        HttpManager.createFormBuilder()
                .url(AppConfig.API_URL + "Urlapi/getIsFreeState")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onSuccess(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String msg, int sign) {
                        try {
                            LogUtil.i("hxx", "getIsFree---" + msg);
                            JSONObject jsonObject = new JSONObject(msg);
                            if (jsonObject.getBoolean("suc")) {
                                MmkvCache.getInstance();
                                int currentIsFree = MmkvCache.getInstance().getInt("isFree", 0);

                                int isFree = jsonObject.getInt("isFree");
                                if (currentIsFree != isFree) {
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

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }

    /**
     * 收到支付结果后查询订单状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringHolder event) {
        // A non-empty order id carried by a StringHolder event starts the same polling that a
        // successful Alipay payment starts.
        if (!TextUtils.isEmpty(event.value)) {
            checkPaymentResult(event.value);
        }
    }

    /**
     * Methods here are called by page script under the name "getJs", so their names and parameter
     * shapes are what the page relies on. Most post their body to webView, which runs it on the
     * main thread where views, dialogs and activities may be touched. Many first drop repeated
     * taps as reported by RepeatClickUtil. JSON errors are printed and ignored, so bad input from
     * the page silently does nothing.
     */
    public class JsBridge {

        @JavascriptInterface
        public void GoBack() {
            // canGoBack is checked again inside the posted Runnable, because the history can
            // change between the call and the time the Runnable runs.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            });
        }

        @JavascriptInterface
        public void ForceGoBack(final String url) {
            // Loads whatever URL the page passes into this same WebView, replacing the current
            // page without going through history.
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

        @JavascriptInterface
        public void SellToFactory(final String fId) {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }

            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (!CommonUtil.isUserLogin()) {
                        CommonUtil.startLoginByType(getActivity());
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ReleaseBusinessPrecisionActivity.class);
                        intent.putExtra("fId", fId);
                        startActivity(intent);
                    }
                }
            });
        }

        @JavascriptInterface
        public void ApplyFactory() {

            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }

            webView.post(new Runnable() {
                @Override
                public void run() {
                    MmkvCache.getInstance();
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

        @JavascriptInterface
        public void GongQiuDetail(final String json) {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }

            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("hxx", "data===" + json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String sId = jsonObject.getString("sId");
                        int type = jsonObject.getInt("type");
                        String userId = jsonObject.getString("userId");
                        String title = jsonObject.getString("title");
                        String name = jsonObject.getString("name");
                        String phone = jsonObject.getString("phone");
                        String address = jsonObject.getString("address");
                        String num = jsonObject.getString("num");
                        String imgUrl = jsonObject.getString("imgUrl");
                        String price = jsonObject.getString("price");
                        String content = jsonObject.getString("content");
                        String mTime = jsonObject.getString("mTime");
                        String company = jsonObject.getString("company");
                        String coordinate = jsonObject.getString("coordinate");
                        int whoSeenMeNum = jsonObject.getInt("whoSeenMeNum");

                        String webUrl = "";
                        if (jsonObject.has("webUrl")) {
                            webUrl = jsonObject.getString("webUrl");
                        }

                        GongQiuBean vo = new GongQiuBean();
                        vo.setsId(sId);
                        vo.setType(type);
                        vo.setUserId(userId);
                        vo.setTitle(title);
                        vo.setName(name);
                        vo.setPhone(phone);
                        vo.setAddress(address);
                        vo.setNum(num);
                        vo.setImgUrl(imgUrl);
                        vo.setPrice(price);
                        vo.setContent(content);
                        vo.setmTime(mTime);
                        if (!TextUtils.isEmpty(company) && !company.equals("null")) {
                            vo.setCompany(company);
                        } else {
                            vo.setCompany("元/kg");
                        }
                        vo.setCoordinate(coordinate);
                        vo.setWhoSeenMeNum(whoSeenMeNum);
                        if (jsonObject.has("webUrl")) {
                            vo.setWebUrl(webUrl);
                        }


                        Intent intent = new Intent(getActivity(), GongQiuDetailActivity.class);
                        intent.putExtra("vo", vo);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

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
        public void CallWithTitle(final String json) {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }

            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject j = new JSONObject(json);
                        String title = j.getString("title");
                        final String number = j.getString("PhoneNumber");

                        new AlertDialog2(getActivity())
                                .buildView()
                                .setTitle(title)
                                .setMessage(number + "\n\n欢迎合作洽谈")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialPhone(number);
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                }).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void Call(final String number) {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }

            webView.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog2(getActivity())
                            .buildView()
                            .setTitle("联系商家")
                            .setMessage(number + "\n\n欢迎合作洽谈")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialPhone(number);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).show();

                }
            });
        }

        @JavascriptInterface
        public void ContactCustomerService(final String number) {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }

            webView.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog2(getActivity())
                            .buildView()
                            .setTitle("添加商圈请联系客服")
                            .setMessage(number + "\n\n欢迎合作洽谈")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialPhone(number);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).show();

                }
            });
        }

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

            LogUtil.i("hxx", "sqmm");
            webView.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ChooseReleaseTypeActivity.class);
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void ShareOffer(final String json) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("hxx", "content=" + json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String title = jsonObject.getString("title");
                        String content = jsonObject.getString("content");

                        JSONObject userInfo = jsonObject.getJSONObject("userInfo");
                        String user_id = userInfo.getString("user_id");
                        String head_img = userInfo.getString("head_img");

                        if (TextUtils.isEmpty(head_img) || "null".equals(head_img)) {
                            head_img = "http://img.company.example/app/feifei/ff_logo.jpg";
                        }

                        String shareUrl = "http://service.company.example/SView/Share/offer.html?u=" + user_id;
                        CommonUtil.shareOffer(getActivity(), null, title, content, head_img, shareUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void liveRoom(final String json) {
            LogUtil.i("hxx", "id== " + json);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(json);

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

        @JavascriptInterface
        public void PayMoney(final String json) {
            LogUtil.i("hxx", "fuck = " + json);
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }

            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogUtil.i("hxx", "content == " + json);
                        JSONObject jsonObject = new JSONObject(json);
                        String memberId = jsonObject.getString("memberId");
                        String amount = jsonObject.getString("amount");
                        String payType = jsonObject.getString("payType");
                        String orderType = jsonObject.getString("orderType");
                        String remark = jsonObject.getString("remark");

                        Map<String, String> params = new HashMap<>();
                        params.put("memberId", memberId);
                        params.put("amount", amount);
                        params.put("payType", payType);
                        params.put("orderType", orderType);
                        params.put("remark", remark);

                        HttpManager.createFormBuilder()
                                .url(AppConfig.API_URL + "Urlapi/setOrderInfo")
                                .params(params)
                                .build()
                                .execute(new ResultCallback() {
                                    @Override
                                    public void onSuccess(Object response, int id) {
                                        handleResponse((String) response, id);
                                    }

                                    public void handleResponse(String msg, int id) {
                                        LogUtil.i("hxx", "con==" + msg);
                                        try {
                                            JSONObject jsonObject = new JSONObject(msg);
                                            if (jsonObject.getBoolean("suc")) {
                                                int pType = Integer.parseInt(jsonObject.getString("payType"));
                                                switch (pType) {
                                                    case 1: // 微信支付
                                                        JSONObject wxBean = jsonObject.getJSONObject("obj");
                                                        String appId = wxBean.getString("appid");
                                                        String partnerId = wxBean.getString("partnerid");
                                                        String prepayId = wxBean.getString("prepayid");
                                                        String packageValue = wxBean.getString("package");
                                                        String sign = wxBean.getString("sign");
                                                        String nonceStr = wxBean.getString("noncestr");
                                                        // The timestamp is read as a long and turned back
                                                        // into the decimal string that PayReq expects.
                                                        long longTime = wxBean.getLong("timestamp");
                                                        String timeStamp = String.valueOf(longTime);

                                                        launchWeChatPay(appId, partnerId, prepayId, packageValue, sign, nonceStr, timeStamp);
                                                        break;
                                                    case 2: // 支付宝支付
                                                        String orderInfo = jsonObject.getString("obj");
                                                        payWithAlipay(orderInfo);
                                                        break;
                                                    case 3: // 任意缴费
                                                        openSharingPayPage();
                                                        break;
                                                }
                                            } else {
                                                String msg1 = jsonObject.getString("msg");
                                                ToastUtil.show(getActivity(), msg1);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                    }
                                });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void saveImg(final String imgUrl) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    saveImage(imgUrl);
                }
            });
        }

        @JavascriptInterface
        public void OfferFee(final String json) {
            LogUtil.i("hxx", "content == " + json);
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }

            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String follow_product_type = jsonObject.getString("follow_product_type");
                        String display_mode = jsonObject.optString("display_mode");
                        if (TextUtils.isEmpty(display_mode)) {
                            display_mode = "1";
                        }
                        String fname = jsonObject.getString("fname");
                        String mid = jsonObject.getString("mid");

                        TitleVo vo = new TitleVo();
                        vo.setTitle(fname);
                        vo.setFollow_product_type(follow_product_type);
                        vo.setDisplay_mode(display_mode);
                        vo.setMid(mid);

                        payProduct(vo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void PaperFuture() {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }

            Intent intent = new Intent();
            intent.setClass(getActivity(), PaperActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void PaperFutureHistory(final String area) {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("area", area);
            intent.setClass(getActivity(), PaperHistoryActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void Bottomless(String name) {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }

            Intent intent = new Intent();
            intent.setClass(getActivity(), SelectChannelActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void PaymentOne(final String json) {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }
            LogUtil.i("hxx", "content222222=" + json);

            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("hxx", "content=" + json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String follow_product_type = jsonObject.getString("follow_product_type");
                        String display_mode = jsonObject.optString("display_mode");
                        if (TextUtils.isEmpty(display_mode)) {
                            display_mode = "1";
                        }

                        TitleVo vo = new TitleVo();
                        vo.setFollow_product_type(follow_product_type);
                        vo.setDisplay_mode(display_mode);

                        payProduct(vo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void sharePersonalWeb(String content) {
            LogUtil.i("hxx", "content==" + content);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        int businessCardNum = jsonObject.getInt("whoSeenMeSum");
                        String userName = jsonObject.getString("name");
                        String companyName = jsonObject.getString("title");
                        String coverImageUrl = jsonObject.getString("content");
                        String mainBusinessName = jsonObject.getString("urlArr");
                        String coverId = jsonObject.getString("sId");
                        String mainBusinessCode = jsonObject.getString("type");
                        String id = jsonObject.getString("userId");
                        String address = jsonObject.getString("address");

                        shareBusinessCard(businessCardNum, userName, companyName, coverImageUrl, mainBusinessName, coverId, mainBusinessCode, id, address);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void receive(final String message) {
            LogUtil.i("hxx", message);

            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }

            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        JSONObject json = new JSONObject();

                        if (jsonObject.has("action")) {
                            String action = jsonObject.getString("action");

                            // get_loc optionally sets locType and then starts a single location
                            // request. Without params no request is made, so the page gets no
                            // reply at all.
                            if (action.equals("get_loc")) {
                                if (!jsonObject.isNull("params")) {
                                    JSONObject params = jsonObject.getJSONObject("params");
                                    if (!params.isNull("type")) {
                                        locType = params.getString("type");
                                    }
                                    startLocation();
                                }

                            } else if (action.equals("choose_photo")) {
                                // Each photo limit is overwritten only when its key is present and
                                // not null. The picker opens even without params, using the limits
                                // and type left from the previous request.
                                if (!jsonObject.isNull("params")) {

                                    JSONObject params = jsonObject.getJSONObject("params");
                                    if (!params.isNull("maxSize")) {
                                        photoMaxSize = params.getInt("maxSize");
                                    }

                                    if (!params.isNull("maxWidth")) {
                                        photoMaxWidth = params.getInt("maxWidth");
                                    }

                                    if (!params.isNull("maxHeight")) {
                                        photoMaxHeight = params.getInt("maxHeight");
                                    }

                                    if (!params.isNull("type")) {
                                        type = params.getInt("type");
                                    }
                                }

                                showPhotoChooser(type);

                            } else if (action.equals("share")) {
                                if (!jsonObject.isNull("params")) {
                                    JSONObject params = jsonObject.getJSONObject("params");
                                    String ttl = params.getString("title");
                                    String ctt = params.getString("content");
                                    String lkUrl = params.getString("linkUrl");
                                    String imgUrl = params.getString("imageUrl");
                                    String userId = "43733";
                                    try {
                                        userId = UserManager.getInstance().getUser().getUserId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    String linkUrl = "";
                                    // The sharing user's id is appended with "&" when the link
                                    // already has a query, and with "?" otherwise; for example
                                    // "a/b?x=1" becomes "a/b?x=1&shareUser=<id>".
                                    if (lkUrl.contains("?")) {
                                        linkUrl = lkUrl + "&shareUser=" + userId;
                                    } else {
                                        linkUrl = lkUrl + "?shareUser=" + userId;
                                    }


                                    CommonUtil.shareWebPage(getActivity(), ttl, ctt, imgUrl, linkUrl);
                                }

                            } else if (action.equals("open_page")) {
                                if (!jsonObject.isNull("params")) {
                                    JSONObject params = jsonObject.getJSONObject("params");
                                    String type = params.getString("name");

                                    // Only the page name "maihuogeita" is handled: after a login
                                    // check it opens the precise-release screen with fId, the same
                                    // route as SellToFactory. Other names are ignored.
                                    if ("maihuogeita".equals(type)) {
                                        String fId = params.getString("fId");

                                        if (!CommonUtil.isUserLogin()) {
                                            CommonUtil.startLoginByType(getActivity());
                                        } else {
                                            Intent intent = new Intent();
                                            intent.setClass(getActivity(), ReleaseBusinessPrecisionActivity.class);
                                            intent.putExtra("fId", fId);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            } else if (action.equals("debug_status")) {

                                if (!jsonObject.isNull("params")) {
                                    JSONObject params = jsonObject.getJSONObject("params");
                                    // A status that is true turns debug mode on and confirms with
                                    // debug_status_res; a false or null status turns it off and
                                    // sends no reply. The JSON object built at the top of this
                                    // method is used only for that confirmation.
                                    if (!params.isNull("status") && params.getBoolean("status")) {
                                        debugEnabled = true;

                                        try {
                                            json.put("action", "debug_status_res");
                                            json.put("suc", true);
                                            webView.loadUrl("javascript:AppUtil.receive('" + json.toString() + "')");
                                            LogUtil.i("hxx", jsonObject.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        debugEnabled = false;
                                    }
                                }
                            } else if (action.equals("call_phone")) {
                                if (!jsonObject.isNull("params")) {
                                    JSONObject params = jsonObject.getJSONObject("params");
                                    String title = params.getString("title");
                                    String msg = params.getString("content");
                                    String phoneNum = params.getString("tel");


                                    // Dials straight away only when both title and content are
                                    // empty; if either one has text, a confirmation dialog with
                                    // those texts comes first.
                                    if (TextUtils.isEmpty(title) && TextUtils.isEmpty(msg)) {
                                        dialPhone(phoneNum);
                                    } else {
                                        showCallDialog(title, msg, phoneNum);
                                    }
                                }
                            } else if (action.equals("show_login_pop")) {
                                //打开登录界面
                                CommonUtil.startLoginByType(getActivity());

                            } else if (action.equals("show_renew_pop")) {
                                if (!jsonObject.isNull("params")) {
                                    JSONObject params = jsonObject.getJSONObject("params");
                                    // alertType "1" shows the gift dialog and "2" the countdown
                                    // renewal dialog; only type "2" reads nowTime and endTime, so
                                    // for type "1" both stay 0. The product id is saved for the
                                    // dialog's buy button before anything is shown. Other alert
                                    // types show nothing.
                                    String alertType = params.getString("alertType");
                                    String fpt = params.getString("fpt");
                                    String num = params.getString("msg");
                                    String msg = params.getString("descri");
                                    long nowTime = 0;
                                    long endTime = 0;
                                    if (alertType.equals("2")) {
                                        nowTime = params.getLong("nowTime");
                                        endTime = params.getLong("endTime");
                                    }

                                    productId = fpt;

                                    String from = params.getString("from");

                                    if ("1".equals(from)) {
                                        // 已弹出过则不再弹出
                                        MmkvCache.getInstance();
                                        // For requests with from "1", the flag shichang_show
                                        // (default false) limits the popup to one showing, because
                                        // both dialog methods set it to true when they show.
                                        // Requests from anywhere else always show the dialog.
                                        boolean show = MmkvCache.getInstance().getBoolean("shichang_show", false);
                                        if (!show) {
                                            if (alertType.equals("1")) {
                                                showPriceWithGiftDialog(num, msg);
                                            } else if (alertType.equals("2")) {
                                                showPriceGoOnDialog(num, msg, nowTime, endTime);
                                            }
                                        }
                                    } else {
                                        if (alertType.equals("1")) {
                                            showPriceWithGiftDialog(num, msg);
                                        } else if (alertType.equals("2")) {
                                            showPriceGoOnDialog(num, msg, nowTime, endTime);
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
         * 跳转到买卖页面
         */
        @JavascriptInterface
        public void JumpBusiness(final String s) {
            // is_sd equal to "1" opens ReleaseBusinessActivity in buy mode (bIsBuy true); any
            // other value opens it in sell mode. The business id is passed either way.
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }

            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("hxx", s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String businessId = jsonObject.getString("businessId");
                        String isSd = jsonObject.getString("is_sd");
                        if (isSd.equals("1")) {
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
        public void phoneCharge(final String json) {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }

            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("hxx", "charge--" + json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String mutual = jsonObject.getString("mutual");

                        if (mutual.equals("phone_charge")) {
                            String userId = "43733";
                            try {
                                userId = UserManager.getInstance().getUser().getUserId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String webUrl = jsonObject.getString("jump_url");
                            if (webUrl.contains("shop.store.example")) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), WebNormalActivity.class);
                                intent.putExtra("url", webUrl + "?memberId=" + userId + "&userId=" + userId);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), WebPhoneChargeActivity.class);

                                if (webUrl.contains("?")) {
                                    intent.putExtra("url", webUrl + "&userId=" + userId);
                                } else {
                                    intent.putExtra("url", webUrl + "?userId=" + userId);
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

        @JavascriptInterface
        public void msgReport(final String json) {
            if (RepeatClickUtil.isRepeatTap()) {
                return;
            }

            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String realName = jsonObject.getString("real_name");
                        String type = jsonObject.getString("type");
                        String id = jsonObject.getString("br_id");
                        String brMemberId = jsonObject.getString("br_member_id");
                        String content = jsonObject.getString("content");

                        showReportDialog(realName, content, id, type, brMemberId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    ///////////////// 图片 ///////////////

    private static File lastSavedFile;

    /**
     * Static and shared across instances; saveBitmapToFeifei sets it only after a bitmap has
     * actually been written.
     */
    public static void setLastSavedFile(File lastSavedFile) {
        ShiChangFragment.lastSavedFile = lastSavedFile;
    }

    /**
     * 存储图片到外部存储的 feifei 目录
     */
    public static void saveBitmapToFeifei(Bitmap bitmap, String bitName) {
        // Writes bitName + ".jpg" at JPEG quality 100 into a "feifei" folder at the external
        // storage root; mkdir creates only that one level. A null bitmap leaves an empty file
        // behind and does not update lastSavedFile. Open or write errors are printed and
        // swallowed.
        String fileName;
        File file;
        File appDir = new File(Environment.getExternalStorageDirectory(), "feifei");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        fileName = bitName + ".jpg";
        file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    ShiChangFragment.setLastSavedFile(file);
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
     * 存储图片到相册
     *
     * @param context
     * @param bmp
     * @param bitName 文件名（不含扩展名）
     */
    public static void saveBitmapToGallery(Context context, Bitmap bmp,
                                           String bitName) {
        // Stores the same bitmap several times: first into the feifei folder, then as a quality-90
        // JPEG in DCIM/Camera, then through MediaStore.insertImage. A failed DCIM write sets file
        // to null, which skips the media scanner broadcast, but the MediaStore insert still runs.
        saveBitmapToFeifei(bmp, bitName);
        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + "Camera" + File.separator;
        File file = null;
        String fileName = bitName + ".jpg";
        FileOutputStream fos = null;
        String filePath = null;
        try {
            file = new File(storePath, fileName);
            filePath = file.toString();
            fos = new FileOutputStream(filePath);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 其次把文件插入到系统图库
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp,
                filePath, null);
        // 最后通知图库更新
        if (file != null) {
            // The scan broadcast points at the DCIM copy so the gallery picks up the file that was
            // just written.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
        }
    }


    /**
     * 保存图片到本地
     */
    public void saveImage(final String imgUrl) {
        // On Android 6.0 and later, both storage permissions must be granted before downloading; a
        // denial, whether once or permanent, only shows a toast. Older versions grant these at
        // install time, so the download starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionRequester permissionRequester = new PermissionRequester(getActivity());
            permissionRequester
                    .request(new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            new PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    downloadAndSaveImage(imgUrl);
                                }

                                @Override
                                public void onDenied(List<String> deniedList) {
                                    ToastUtil.show(getActivity(), "保存图片需打开存储权限");
                                }

                                @Override
                                public void onPermanentlyDenied(List<String> deniedList) {
                                    ToastUtil.show(getActivity(), "保存图片需打开存储权限");
                                }
                            });
        } else {
            downloadAndSaveImage(imgUrl);
        }
    }

    public void downloadAndSaveImage(final String imgUrl) {
        // Returns quietly when external storage is not mounted or the URL is empty. The
        // synchronous image load runs on a new thread so the main thread never blocks on the
        // network. The file name comes from the current time, a failed download saves nothing, and
        // the success toast is posted back to the main looper.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                String bitName = DateUtils.formatTime(System.currentTimeMillis());
                LogUtil.i("hxx", "imgUrl---" + imgUrl);
                Bitmap bitmap = com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(imgUrl, AppConfig.options);
                if (bitmap == null) {
                    return;
                }
                saveBitmapToGallery(getActivity(), bitmap, bitName);
                new Handler(Looper.getMainLooper()).post(() -> ToastUtil.showIfActive(getActivity(), "图片保存成功"));
            }
        });
        t.start();
    }

    /**
     * 发送选择的图片
     */
    private void sendChosenPhoto(String path) {
        // Each image is base64-encoded in full, together with its MIME type and file name, and
        // handed to AppUtil.receive as choose_photo_res. The whole file therefore passes through a
        // javascript: URL, so large images make long URLs.
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();

            json.put("action", "choose_photo_res");
            data.put("imgData", WebH5Activity.encodeFileBase64(path));
            data.put("imgType", CommonUtil.probeMimeType(path));
            data.put("imgName", CommonUtil.getFileNameFromPath(path));

            json.put("data", data);
            json.put("suc", true);

            webView.loadUrl("javascript:AppUtil.receive('" + json.toString() + "')");
            LogUtil.i("hxx", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs any extra crash information the X5 WebView has collected after each image send.
        LogUtil.i("hxx", webView.getCrashExtraMessage(getActivity()));
    }

    public void showPhotoChooser(int type) {
        // Public entry point for choose_photo; it only forwards the type to showPhotoSourceDialog.
        showPhotoSourceDialog(type);
    }

    private void showPhotoSourceDialog(final int type) {
        // Without read-storage permission, an explanation dialog comes first, and only its confirm
        // button builds the sheet; this dialog does not request the permission itself. In both
        // branches a new action sheet is built each time: type 1 adds only the camera entry, type
        // 2 only the album entry, and any other type adds both in array order.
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
                            if (type == 1) {
                                photoPickerDialog.addItem(photoOptions[0], ActionSheetDialog.SheetColor.Blue, photoOptionListener);
                            } else if (type == 2) {
                                photoPickerDialog.addItem(photoOptions[1], ActionSheetDialog.SheetColor.Blue, photoOptionListener);
                            } else {
                                for (int i = 0; i < photoOptions.length; i++) {
                                    photoPickerDialog.addItem(photoOptions[i], ActionSheetDialog.SheetColor.Blue, photoOptionListener);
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
            if (type == 1) {
                photoPickerDialog.addItem(photoOptions[0], ActionSheetDialog.SheetColor.Blue, photoOptionListener);
            } else if (type == 2) {
                photoPickerDialog.addItem(photoOptions[1], ActionSheetDialog.SheetColor.Blue, photoOptionListener);
            } else {
                for (int i = 0; i < photoOptions.length; i++) {
                    photoPickerDialog.addItem(photoOptions[i], ActionSheetDialog.SheetColor.Blue, photoOptionListener);
                }
            }
            photoPickerDialog.show();
        }
    }

    /**
     * Runtime permissions exist only from Android 6.0 on, so earlier versions always report true.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * 倒计时续费弹窗
     *
     * @param nowTime   现在时间
     * @param expiresAt 到期时间
     */
    private void showPriceGoOnDialog(String num, String msg, long nowTime, long expiresAt) {
        // The server's num and msg texts may contain literal backslash-r-backslash-n sequences;
        // replace turns each one into a real line break, so "A\\r\\nB" shows as two lines.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_price_go_on_layout, null);
        ImageView ivCancel = (ImageView) view.findViewById(R.id.iv_no_gift_cancel);
        ivCancel.setOnClickListener(this);

        TextView tvNo = (TextView) view.findViewById(R.id.tv_no_msg);
        num = num.replace("\\r\\n", "\r\n");
        tvNo.setText(num);

        TextView tvMsg = (TextView) view.findViewById(R.id.tv_no_desc);
        msg = msg.replace("\\r\\n", "\r\n");
        tvMsg.setText(msg);

        TextView tvBuyNow = (TextView) view.findViewById(R.id.tv_buy_now);
        tvBuyNow.setOnClickListener(this);

        CountdownView mCvCountdownView = (CountdownView) view.findViewById(R.id.cv_time);
        mCvCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                if (priceGoOnDialog != null && priceGoOnDialog.isShowing()) {
                    priceGoOnDialog.dismiss();
                }
            }
        });

        // The two times are treated as seconds and converted to milliseconds for the countdown;
        // for example, nowTime 1000 and endTime 1600 give 600 s, that is 600000 ms. When the
        // countdown ends, the dialog closes itself if it is still showing.
        mCvCountdownView.start((expiresAt - nowTime) * 1000);


        Window window = priceGoOnDialog.getWindow();
        window.setWindowAnimations(R.style.AnimationPriceDialog);

        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(attributes);
        window.setBackgroundDrawable(new BitmapDrawable());
        priceGoOnDialog.setCanceledOnTouchOutside(false);

        // The once-only flag is set at the moment the dialog appears, so later requests with from
        // "1" skip it. The content view is set after show so a reused dialog always shows the
        // newly inflated layout.
        if (!priceGoOnDialog.isShowing()) {
            MmkvCache.getInstance();
            MmkvCache.getInstance().put("shichang_show", true);
            priceGoOnDialog.show();
        }

        window.setContentView(view);
    }

    /**
     * 带有赠送
     */
    private void showPriceWithGiftDialog(String num, String msg) {
        // Same structure as the renewal dialog but without a countdown; its buy button sends give
        // "1" through onClick.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_price_with_gift_layout, null);
        ImageView ivCancel = (ImageView) view.findViewById(R.id.iv_cancel_with_gift);
        ivCancel.setOnClickListener(this);

        TextView tvNo = (TextView) view.findViewById(R.id.tv_with_msg);
        num = num.replace("\\r\\n", "\r\n");

        // 末尾 16 个字符加粗
        SpannableString spanStr = new SpannableString(num);
        // Bolds the last 16 characters after line breaks are converted. For a 20-character text
        // that is characters 4 to 20; for a 10-character text Math.max clamps the start to 0, so
        // the whole text is bold.
        spanStr.setSpan(new StyleSpan(Typeface.BOLD), Math.max(0, num.length() - 16), num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNo.setText(spanStr);

        TextView tvMsg = (TextView) view.findViewById(R.id.tv_with_desc);
        msg = msg.replace("\\r\\n", "\r\n");
        tvMsg.setText(msg);

        TextView tvBuyNow = (TextView) view.findViewById(R.id.tv_get_now);
        tvBuyNow.setOnClickListener(this);

        Window window = priceWithGiftDialog.getWindow();
        window.setWindowAnimations(R.style.AnimationPriceDialog);

        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(attributes);
        window.setBackgroundDrawable(new BitmapDrawable());
        priceWithGiftDialog.setCanceledOnTouchOutside(false);

        if (!priceWithGiftDialog.isShowing()) {
            MmkvCache.getInstance();
            MmkvCache.getInstance().put("shichang_show", true);
            priceWithGiftDialog.show();
        }

        window.setContentView(view);
    }

    /**
     * Works like payProduct, but sends the stored product id as fpt and no display mode, and adds
     * give to the Intent so FollowPayActivity knows which dialog started the purchase. The
     * server's fields overwrite vo, the first pay option is preselected, and an empty, "null" or
     * suc false reply opens nothing.
     */
    private void payFollowProduct(final TitleVo vo, final String give) {
        String userId = "43733";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        params.put("fpt", vo.getProductId());
        params.put("memberId", userId);

        HttpManager.createFormBuilder()
                .url(AppConfig.SERVICE_URL + "Product/getProductPayInfo")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onSuccess(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String msg, int sign) {
                        try {
                            if (!TextUtils.isEmpty(msg) && !"null".equals(msg)) {
                                LogUtil.i("hxx", "content==" + msg);
                                JSONObject jsonObject = new JSONObject(msg);
                                boolean suc = jsonObject.getBoolean("suc");
                                List<PriceVo> list = new ArrayList<>();
                                if (suc) {
                                    JSONObject j = jsonObject.getJSONObject("data");
                                    String goodId = j.getString("goodId");
                                    String goodName = j.getString("goodName");
                                    String orderType = j.getString("orderType");
                                    String sellerId = j.getString("sellerId");

                                    vo.setMid(sellerId);
                                    vo.setPrice_id(goodId);
                                    vo.setTitle(goodName);
                                    vo.setFollow_product_type(orderType);

                                    JSONArray jsonArray = j.getJSONArray("paylist");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json = jsonArray.getJSONObject(i);
                                        String name = json.getString("name");
                                        String number = json.getString("number");
                                        String amount = json.getString("amount");
                                        String goodPrice = json.getString("goodPrice");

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
                                        list.add(priceVo);
                                    }
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), FollowPayActivity.class);
                                    intent.putExtra("vo", vo);
                                    intent.putExtra("give", give);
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
}
