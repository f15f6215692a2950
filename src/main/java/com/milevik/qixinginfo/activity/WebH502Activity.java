/*
 * Shows a web page, given by the "url" intent extra, in a Tencent X5 WebView, with a side drawer
 * of navigation shortcuts and a pull-to-refresh layout around it. Scripts on the page reach native
 * code through the JsBridge object registered as "getJs"; its methods open other screens, show
 * dialogs, dial, copy, share, pay, and run a small action protocol whose answers go back by
 * calling the page's AppUtil.receive with a JSON string. Results return by several asynchronous
 * routes: activity results for the file chooser, EventBus events for login, user and payment
 * updates, HMS location callbacks, and main-thread handlers for Alipay results and payment-status
 * retries. The WebViewClient records each page start in loadedPageUrl, and the bridge methods that
 * return tokens or signed parameters, or that start payments, check it before acting.
 */
package com.milevik.qixinginfo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.alipay.sdk.app.PayTask;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.price.PriceMarketActivity;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.auth.TokenManager;
import com.milevik.qixinginfo.bean.DataStyle;
import com.milevik.qixinginfo.bean.VideoVo;
import com.milevik.qixinginfo.beans.CompanyInfoSavedEvent;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.beans.RequireRefreshEvent;
import com.milevik.qixinginfo.beans.StringHolder;
import com.milevik.qixinginfo.beans.UserHolder;
import com.milevik.qixinginfo.device.UsedDeviceHelper;
import com.milevik.qixinginfo.dialog.ActionSheetDialog;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.builder.PostRequest2;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.menu.DrawerPublishClickListener;
import com.milevik.qixinginfo.model.AdVo;
import com.milevik.qixinginfo.model.GongQiuBean;
import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.model.TitleVo;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.AesDecryptor;
import com.milevik.qixinginfo.util.AppInfoUtil;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.AuthResult;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.ImageLoader;
import com.milevik.qixinginfo.util.LocationRequestUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ParamUtil;
import com.milevik.qixinginfo.util.PayResult;
import com.milevik.qixinginfo.util.RepeatClickUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserIdUrlBuilder;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.imageloader.GlideImageLoader;
import com.milevik.qixinginfo.util.report.ErrorReporter;
import com.milevik.qixinginfo.view.CircleImageView;
import com.milevik.qixinginfo.view.ScrollWebView;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;
import com.milevik.qixinginfo.view.VerticalSwipeRefreshLayout;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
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
 * Acts as the click handler for the drawer entries and as the refresh listener of the swipe
 * layout, so onClick and onRefresh below are the callbacks those views call. onPageLoaded and
 * dataFromWeb are public and empty here, so a subclass can override them to react to finished
 * loads and to data the page sends.
 */
public class WebH502Activity extends MPermissionsActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Protected so subclasses reach the same view; most bridge methods post their work onto it to
     * get back to the UI thread.
     */
    protected ScrollWebView webView;
    private VerticalSwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private LoadingDialog loadingDialog;
    /**
     * The current page address as this class tracks it. It starts as the intent extra, is replaced
     * on in-page navigations and by drawer entries, and is checked for "isToMainActivity=1" and
     * "myordered" when the screen closes.
     */
    private String url;
    /** The main frame's page, as its load started; only pages of the app's own web host get credentials. */
    private volatile String loadedPageUrl;
    /**
     * Callback for the older single-file chooser path; it is answered once in onActivityResult and
     * then cleared.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Callback for onShowFileChooser; handleChooserResult answers it once and clears it, and while
     * it is set it takes precedence over the single-file callback.
     */
    private ValueCallback<Uri[]> uploadCallbacks;
    private ActionSheetDialog photoDialog;
    /**
     * Last number confirmed through the bridge's Call dialog; the permission callbacks dial this
     * stored value again once permission comes back.
     */
    private String phone;
    /**
     * Built once in init with no title bar; showReportDialog replaces its content on every report.
     */
    private Dialog reportDialog;
    private DrawerLayout drawerLayout;
    private CircleImageView userHeadView;
    private RelativeLayout shangquanLayout;
    private RelativeLayout jiaoyiLayout;
    private RelativeLayout quanguoPriceLayout;
    private RelativeLayout homeLayout;
    private RelativeLayout baojiaLayout;
    private RelativeLayout shopLayout;
    private RelativeLayout userCenterLayout;
    private RelativeLayout whoLookMeLayout;
    private RelativeLayout sellLayout;
    private ImageView drawerOpenIcon;
    private DrawerPublishClickListener sideMenuHelper;
    private TextView baojiaText;
    private TextView mTvUserName;
    private TextView mTvCHName;

    /**
     * title, shareLink, shareImage and desc are filled from the PayPin response before the WeChat
     * payment starts.
     */
    private String title = "";
    private String shareLink = "";
    private String shareImage = "";
    private String desc = "";
    /**
     * The intent's address, kept unchanged while url moves on; onRefresh reloads it when a bundled
     * error page is showing, and the LoginEvent handler rebuilds it with fresh credentials.
     */
    private String originalUrl;
    /**
     * Labels for the photo action sheet; showPhotoSheet adds only the first for type 1, only the
     * second for type 2, and both otherwise.
     */
    private String[] photoOptions = {"\u62cd\u7167", "\u4ece\u76f8\u518c\u9009\u62e9"};
    /**
     * maxSize, maxWidth and maxHeight start at these defaults and are overwritten by the
     * choose_photo action whenever the page sends them; a value set once stays for later calls.
     */
    private int maxSize = 500;
    private int maxWidth = 1280;
    private int maxHeight = 800;
    // 1: camera only, 2: album only, otherwise both options
    private int type = 3;
    /**
     * Coordinate type label echoed back in every get_loc_res message; a get_loc call that names a
     * type replaces it for later calls as well.
     */
    private String locType = "gcj02";

    /**
     * Switched by the debug_status action and read by logConsoleMessage.
     */
    private boolean debugEnabled = false;
    /**
     * Bound to the main looper, so the delayed payment-status retries run on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    private UserVO userVo;
    // number of payment result queries
    private int time = 1;

    /**
     * Master switch for pull-to-refresh; onScroll, onRefresh and setAllowRefresh all read it, and
     * the page flips it through contentScroll, toRefresh and noRefresh.
     */
    private boolean allowRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_layout);
        LogUtil.i("hxx--\u7c7b\u540d:", getClass().getSimpleName());

        com.leaf.library.StatusBarUtil.setLightMode(this);
        com.leaf.library.StatusBarUtil.setColor(this, getResources().getColor(R.color.main_gray));

        userVo = UserManager.getInstance().getUser();

        // Set before init so the scroll listener allows refresh at the top of the very first page.
        allowRefresh = true;
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        // Created without content; showReportDialog gives it a window layout each time it is used.
        reportDialog = new Dialog(this);
        reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);

        // Cancelable so the user can close it with back; onProgressChanged shows it while a page
        // loads and the client callbacks dismiss it.
        loadingDialog = new LoadingDialog(this, R.style.LoadingProgress, "\u6b63\u5728\u62fc\u547d\u52a0\u8f7d\uff0c\u8bf7\u7a0d\u540e...");
        loadingDialog.setCancelable(true);
        url = getIntent().getStringExtra("url");
        // Copied before any navigation so later code still has the address the screen was opened
        // with.
        originalUrl = url;
        shangquanLayout = (RelativeLayout) findViewById(R.id.rl_shangquan_c);
        shangquanLayout.setOnClickListener(this);
        jiaoyiLayout = (RelativeLayout) findViewById(R.id.rl_jiaoyishichang_c);
        jiaoyiLayout.setOnClickListener(this);
        quanguoPriceLayout = (RelativeLayout) findViewById(R.id.rl_quanguojiage_c);
        quanguoPriceLayout.setOnClickListener(this);
        homeLayout = (RelativeLayout) findViewById(R.id.rl_shouye_c);
        homeLayout.setOnClickListener(this);
        baojiaLayout = (RelativeLayout) findViewById(R.id.rl_baojia_c);
        baojiaLayout.setOnClickListener(this);
        shopLayout = (RelativeLayout) findViewById(R.id.rl_shop_c);
        shopLayout.setOnClickListener(this);
        userCenterLayout = (RelativeLayout) findViewById(R.id.rl_usercenter_c);
        userCenterLayout.setOnClickListener(this);
        whoLookMeLayout = (RelativeLayout) findViewById(R.id.rl_wholookme_c);
        whoLookMeLayout.setOnClickListener(this);
        sellLayout = (RelativeLayout) findViewById(R.id.rl_sell_c);
        sellLayout.setOnClickListener(this);

        drawerOpenIcon = (ImageView) findViewById(R.id.iv_open_drawer);
        drawerOpenIcon.setOnClickListener(this);
        userHeadView = (CircleImageView) findViewById(R.id.iv_user_head);
        userHeadView.setOnClickListener(this);

        mTvUserName = (TextView) findViewById(R.id.tv_user_name);
        mTvCHName = (TextView) findViewById(R.id.tv_shangquan_name);
        // A logged-in user gets their name and circle name, with the literal text "null" treated
        // like an empty value; a guest gets two fixed prompts. The same logic is repeated in the
        // UserHolder event handler and both must change together.
        if (CommonUtil.isUserLogin()) {
            if (!TextUtils.isEmpty(userVo.getReal_name()) && !userVo.getReal_name().equals("null")) {
                mTvUserName.setText(userVo.getReal_name());
            } else {
                mTvUserName.setText("\u533f\u540d");
            }

            if (!TextUtils.isEmpty(userVo.getCHname()) && !userVo.getCHname().equals("null")) {
                mTvCHName.setText("\u6211\u7684\u5546\u5708\uff1a" + userVo.getCHname());
            } else {
                mTvCHName.setText("\u60a8\u8fd8\u672a\u52a0\u5165\u5708\u5b50");
            }
        } else {
            mTvUserName.setText("\u70b9\u51fb\u767b\u5f55");
            mTvCHName.setText("\u767b\u5f55\u540e\u663e\u793a\u5546\u5708");
        }

        // Any exception in this block, for example from a missing user object, is printed and the
        // avatar and offer label keep their layout defaults. An isOffer of 0 picks one label for
        // the offer entry and any other value picks the other.
        try {
            ImageLoader.loadImage(this, userVo.getHeadImg(), userHeadView, R.mipmap.ic_user_no_login_head);
            baojiaText = (TextView) findViewById(R.id.tv_my_baojia);
            if (userVo.getIsOffer() == 0) {
                baojiaText.setText("\u7533\u8bf7\u62a5\u4ef7");
            } else {
                baojiaText.setText("\u6211\u7684\u62a5\u4ef7");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        drawerLayout = (DrawerLayout) findViewById(R.id.dl_data);
        // Handles the sell entry; onClick forwards rl_sell_c clicks to it, and it gets the drawer
        // so it can work with the drawer itself.
        sideMenuHelper = new DrawerPublishClickListener(this, drawerLayout);

        webView = (ScrollWebView) findViewById(R.id.mWb);
        refreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.sf_data);
        refreshLayout.setOnRefreshListener(this);
        webView.setmGroup(refreshLayout);
        webView.loadUrl(url);
        LogUtil.i("hxx", "url:" + url);

        WebSettings webSettings = webView.getSettings();

        String ua = webSettings.getUserAgentString();
        String versionName = AppInfoUtil.getVersionName(this);
        // Appends " feifeiapp/" and the app version to the existing user agent, so a page can read
        // from navigator.userAgent that it runs inside this app and in which version.
        webSettings.setUserAgentString(ua + " feifeiapp/" + versionName);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        webSettings.setDomStorageEnabled(true);
        webView.requestFocus();

        // A text zoom of 100 percent keeps page font sizes fixed regardless of the system font
        // scale setting.
        webView.getSettings().setTextZoom(100);
        // The settings extension can be null, so it is checked first, and any Throwable from it is
        // caught so a failure here does not stop the rest of the setup.
        if (webView.getSettingsExtension() != null) {
            try {
                webView.getSettingsExtension().setContentCacheEnable(true);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        // Maps screen density to a default zoom: a low-density screen gets CLOSE, medium keeps
        // MEDIUM and high gets FAR. Any other density, for example 320 dpi, matches no case and
        // keeps the MEDIUM set before the switch.
        int mDensityDpi = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (mDensityDpi) {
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
        webSettings.setDefaultZoom(zoomDensity);
        // JavaScript must be on for the bridge below to be callable at all.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        // Pages call the bridge as window.getJs.methodName(...). Bridge methods are invoked off
        // the UI thread, which is why most of them post their work to the web view or to
        // runOnUiThread before touching views.
        webView.addJavascriptInterface(new JsBridge(), "getJs");

        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    return false;
                }
                view.loadUrl(url);
                WebH502Activity.this.url = url;
                LogUtil.i("hxx", "shouldOverrideUrlLoading==" + WebH502Activity.this.url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs on the UI thread while bridge methods read the field from other threads;
                // the field is volatile so the newest value is visible there.
                super.onPageStarted(view, url, favicon);
                loadedPageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends both loading indicators before calling the onPageLoaded hook, so a subclass
                // hook always runs with the spinner already stopped.
                super.onPageFinished(view, url);
                LogUtil.i("hxx", "11url===" + url);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                onPageLoaded(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                LogUtil.i("hxx", "error==" + error);
                super.onReceivedError(view, request, error);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // Limits the error-page swap to the main document, so a failing image or script on
                // a page that otherwise loaded does not replace it.
                if (request.isForMainFrame()) {
                    if (error.getDescription().equals("net::ERR_INTERNET_DISCONNECTED")) {
                        webView.loadUrl("file:///android_asset/error.html");
                    } else if (error.getDescription().equals("net::ERR_CONNECTION_REFUSED")) {
                        webView.loadUrl("file:///android_asset/error_refused.html");
                    } else if (error.getDescription().equals("net::ERR_CONNECTION_RESET")) {
                        webView.loadUrl("file:///android_asset/error_reset.html");
                    }
                }
                // Runs for subresource errors too, so one page with several broken resources
                // produces several log requests.
                reportLoadError(error.getErrorCode(), error.getDescription().toString());
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            // Holds the full-screen view between onShowCustomView and onHideCustomView; null means
            // the web view is in its normal place.
            private View customView = null;

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtil.i("hxx", consoleMessage.message() + "---11111---" + consoleMessage.lineNumber() + "--" + consoleMessage.sourceId() + "---" + consoleMessage.messageLevel());
                logConsoleMessage(consoleMessage);
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                } else {
                    if (loadingDialog != null) {
                        Activity activity = loadingDialog.getOwnerActivity();
                        if (loadingDialog != null && activity != null && !activity.isFinishing()) {
                            loadingDialog.setProgress(newProgress);
                            loadingDialog.show();
                        }
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
                uploadCallback = callback;
                openImagePicker();
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadCallbacks = callback;
                openImagePicker();
                return true;
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                super.onShowCustomView(view, customViewCallback);
                ViewGroup mParentView = (ViewGroup) webView.getParent();
                mParentView.removeView(webView);
                view.setBackgroundColor(getResources().getColor(R.color.black));
                mParentView.addView(view);
                customView = view;

                enterFullScreen();
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                if (customView != null) {
                    ViewGroup viewGroup = (ViewGroup) customView.getParent();
                    viewGroup.removeView(customView);
                    viewGroup.addView(webView);
                    customView = null;
                    exitFullScreen();
                }
            }
        });

        webView.setOnScrollListener(new ScrollWebView.OnWebScrollListener() {
            // Refresh is enabled only when the page is scrolled to the very top and the page
            // allows it; anywhere else a downward drag scrolls the page instead of starting a
            // reload.
            @Override
            public void onScroll(int mTop) {
                if (allowRefresh) {
                    if (mTop == 0) {
                        refreshLayout.setEnabled(true);
                    } else {
                        refreshLayout.setEnabled(false);
                    }
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sends a WebView load error to the server log.
     *
     * @param errorCode
     * @param description
     */
    private void reportLoadError(int errorCode, String description) {
        Map params = new HashMap();

        String userId;
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
            userId = "";
        }
        params.put("userId", userId);
        params.put("from", "\u5176\u4ed6");
        params.put("errorCode", String.valueOf(errorCode));
        params.put("description", description);

        HttpManager.createJsonBuilder().url(ApiConfig.SERVICE_API_URL + "Log/add").addParams(params).build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseResponse((String) response, id);
                    }

                    public void parseResponse(String content, int id) {
                        LogUtil.i("hxx", "content==" + content);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }

    /**
     * Called by onPageFinished after the loading indicators stop; empty here, so a subclass can
     * react to finished loads.
     */
    public void onPageLoaded(WebView view, String url) {
    }

    /**
     * Asks for any openable image through the system chooser; the request code 10000 must match
     * the case in onActivityResult that answers the pending web callback.
     */
    private void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "\u9009\u62e9\u56fe\u7247"), 10000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserHolder userHolder) {
        LogUtil.i("hxx", "onEvent UpdateUserEvent");
        try {
            userVo = UserManager.getInstance().getUser();
            if (userVo.getIsOffer() == 0) {
                baojiaText.setText("\u7533\u8bf7\u62a5\u4ef7");
            } else {
                baojiaText.setText("\u6211\u7684\u62a5\u4ef7");
            }
            if (CommonUtil.isUserLogin()) {
                if (!TextUtils.isEmpty(userVo.getReal_name()) && !userVo.getReal_name().equals("null")) {
                    mTvUserName.setText(userVo.getReal_name());
                } else {
                    mTvUserName.setText("\u533f\u540d");
                }
                if (!TextUtils.isEmpty(userVo.getCHname()) && !userVo.getCHname().equals("null")) {
                    mTvCHName.setText("\u6211\u7684\u5546\u5708\uff1a" + userVo.getCHname());
                } else {
                    mTvCHName.setText("\u60a8\u8fd8\u672a\u52a0\u5165\u5708\u5b50");
                }
            } else {
                mTvUserName.setText("\u70b9\u51fb\u767b\u5f55");
                mTvCHName.setText("\u767b\u5f55\u540e\u663e\u793a\u5546\u5708");
            }
            ImageLoader.loadImage(this, userVo.getHeadImg(), userHeadView, R.mipmap.ic_user_no_login_head);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringHolder stringHolder) {
        if (!TextUtils.isEmpty(stringHolder.value)) {
            queryPayResult(stringHolder.value);
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if ((i == KeyEvent.KEYCODE_BACK) && keyEvent.getRepeatCount() == 0) {
            if (webView.getUrl() != null && !webView.getUrl().isEmpty()) {
                String currentUrl = webView.getUrl();
                LogUtil.i("hxx", "currentUrl:" + currentUrl);
                if (currentUrl.contains("pages/factoryAdjustPric/index")) {
                    finish();
                    return true;
                }
            }
            if (null != webView && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
                // Checks the tracked url, not originalUrl, so the flag must be on the latest
                // recorded address.
                if (url.contains("isToMainActivity=1")) {
                    Intent intent = new Intent();
                    intent.setClass(this, MainActivity.class);
                    startActivity(intent);
                }
            }
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && data == null) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("hxx", "requestCode" + requestCode);

        switch (requestCode) {
            case 10000:
                if (uploadCallback == null && uploadCallbacks == null) {
                    return;
                }
                // A cancelled pick or one with no data yields null, which tells the page no file
                // was chosen.
                Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
                if (uploadCallbacks != null) {
                    handleChooserResult(requestCode, resultCode, data);
                } else if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(result);
                    uploadCallback = null;
                }
                break;
            default:
        }
    }

    private void handleChooserResult(int requestCode, int resultCode, Intent intent) {
        // Builds the answer for the array callback: every clip-data item when several files were
        // picked, then a non-null data string replaces that with a single Uri. For example, three
        // clip items plus a data string give one Uri, three clip items alone give three, and a
        // cancel gives null. The callback is always answered and then cleared.
        if (requestCode == 10000 && uploadCallbacks != null) {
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
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            uploadCallbacks.onReceiveValue(results);
            uploadCallbacks = null;
        }
    }

    @Override
    public void onRefresh() {
        if (allowRefresh) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }
            if (webView != null) {
                if (webView.getUrl() != null && webView.getUrl().contains("android_asset")) {
                    webView.loadUrl(originalUrl);
                } else {
                    LogUtil.d("WebH502Activity", "webView.reload();");
                    webView.reload();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {

        String userId;
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
            userId = "";
        }
        switch (view.getId()) {
            case R.id.iv_open_drawer:
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                break;
            case R.id.iv_pop_cancel:
                if (popDialog != null) {
                    popDialog.dismiss();
                }
                break;
            case R.id.rl_shangquan_c:
                // Stored in url so the back key and GoBack treat this drawer page as the current
                // address.
                url = ApiConfig.WEB_HOST + "/index.php/ffv2/shangquan/index?userId=" + userId + "&type=2&flag=ffv2";
                webView.loadUrl(url);
                if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
                break;
            case R.id.rl_jiaoyishichang_c:
                MainActivity.startWithPage(this, MainActivity.PAGE_MARKET);
                if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
                break;
            case R.id.rl_quanguojiage_c:
                Intent intent = new Intent();
                intent.setClass(this, PriceMarketActivity.class);
                startActivity(intent);
                if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
                break;
            case R.id.rl_shouye_c:
                MainActivity.startWithPage(this, MainActivity.PAGE_HOME);
                if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
                break;
            case R.id.rl_baojia_c:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                } else {
                    // The offer page's address comes from RequestSigner rather than being built
                    // here.
                    url = RequestSigner.getLoginUrl();
                    webView.loadUrl(url);
                    if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        drawerLayout.closeDrawer(Gravity.LEFT);
                    }
                }
                break;
            // The avatar and the shop entry share one branch, so both open the personal page.
            case R.id.iv_user_head:
            case R.id.rl_shop_c:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                } else {
                    url = ApiConfig.H5_URL + "index.php/person?userId=" + userId;
                    webView.loadUrl(url);

                    if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        drawerLayout.closeDrawer(Gravity.LEFT);
                    }
                }
                break;
            case R.id.rl_usercenter_c:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                } else {
                    intent = new Intent();
                    intent.setClass(WebH502Activity.this, UserCenterActivity.class);
                    startActivity(intent);
                    if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        drawerLayout.closeDrawer(Gravity.LEFT);
                    }
                }
                break;
            case R.id.rl_wholookme_c:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                } else {
                    intent = new Intent(this, ScannerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", userId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        drawerLayout.closeDrawer(Gravity.LEFT);
                    }
                }
                break;
            case R.id.rl_sell_c:
                // The sell entry is handled entirely by the drawer helper created in init.
                sideMenuHelper.onClick(view);
                break;
            default:
                break;
        }
    }

    /**
     * Sends one picked photo to the page as
     * {"action":"choose_photo_res","data":{"imgData":base64,"imgType":mime,"imgName":name},"suc":true}.
     * JSONObject.quote turns the whole JSON into a JavaScript string literal, so the page receives
     * a string it must parse. If the file cannot be read, encodeFileBase64 returns null and
     * org.json's put with a null value leaves imgData out of data.
     */
    private void sendPhotoToWeb(String path) {

        try {
            JSONObject action = new JSONObject();
            JSONObject params = new JSONObject();
            action.put("action", "choose_photo_res");
            params.put("imgData", encodeFileBase64(path));
            params.put("imgType", CommonUtil.probeMimeType(path));
            params.put("imgName", CommonUtil.getFileNameFromPath(path));
            action.put("data", params);
            action.put("suc", true);
            webView.loadUrl("javascript:AppUtil.receive(" + JSONObject.quote(action.toString()) + ")");
            LogUtil.i("hxx", action.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i("hxx", WebView.getCrashExtraMessage(this));
    }

    /**
     * Shows the dialog for reporting a post or comment.
     */
    private void showReportDialog(final String name, String desc, final String brId, final String type, final String brMemberId) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_report_layout, null);
        TextView nameText = (TextView) contentView.findViewById(R.id.tv_name);
        TextView descText = (TextView) contentView.findViewById(R.id.tv_desc);
        if (type.equals("2")) {
            nameText.setText("\u5bf9\u201c" + name + "\u201d\u7684\u4e70\u5356\u8d27\u6e90\u4fe1\u606f");
        } else if (type.equals("5")) {
            nameText.setText("\u5bf9\u201c" + name + "\u201d\u7684\u4e8c\u624b\u8d27\u6e90\u4fe1\u606f");
        } else {
            nameText.setText("\u5bf9\u201c" + name + "\u201d\u7684\u8a00\u8bba");
        }
        descText.setText(desc);

        TextView cancelText = (TextView) contentView.findViewById(R.id.tv_report_cancel);
        cancelText.setOnClickListener(this);
        TextView reportText = (TextView) contentView.findViewById(R.id.tv_report);
        reportText.setOnClickListener(this);

        // These listeners replace the ones set to this activity just above, so the activity's
        // onClick never receives clicks from these two views.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reportDialog != null && reportDialog.isShowing()) {
                    reportDialog.dismiss();
                }
            }
        });

        reportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportDialog != null && reportDialog.isShowing()) {
                    reportDialog.dismiss();
                }
                Intent intent = new Intent(WebH502Activity.this, ReportActivity.class);
                intent.putExtra("br_id", brId);
                intent.putExtra("br_member_id", brMemberId);
                intent.putExtra("br_type", type);
                startActivity(intent);
            }
        });


        // The window is centred, given an empty drawable as background and kept open on outside
        // touches.
        Window dialogWindow = reportDialog.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        reportDialog.setCanceledOnTouchOutside(false);

        if (!reportDialog.isShowing()) {
            reportDialog.show();
        }

        // The freshly inflated layout is put into the window after show, replacing whatever the
        // reused dialog held from an earlier report.
        dialogWindow.setContentView(contentView);

    }

    /**
     * Asks for confirmation before dialing a number.
     */
    private void showCallDialog(String title, String desc, final String phone) {
        new AlertDialog2(WebH502Activity.this).buildView().setTitle(title).setMessage(desc).setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialPhone(phone);
            }
        }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Sends {"action":"get_loc_res","data":{...},"suc":true} with latitude and longitude as
     * strings, the current locType and the address parts of the last location. streetNum and
     * describe both carry the feature name, and adCode and cityCode are always empty strings. An
     * address part that is null is left out of data, since org.json's put removes the key for a
     * null value.
     */
    private void sendLocationToWeb(LocationResult location) {
        try {
            JSONObject action = new JSONObject();
            JSONObject params = new JSONObject();
            double longitude = location.getLastHWLocation().getLongitude();
            double latitude = location.getLastHWLocation().getLatitude();
            action.put("action", "get_loc_res");
            params.put("lat", String.valueOf(latitude));
            params.put("lng", String.valueOf(longitude));
            params.put("type", locType);
            params.put("country", location.getLastHWLocation().getCountryName());
            params.put("province", location.getLastHWLocation().getState());
            params.put("city", location.getLastHWLocation().getCity());
            params.put("district", location.getLastHWLocation().getCounty());
            params.put("street", location.getLastHWLocation().getStreet());
            params.put("streetNum", location.getLastHWLocation().getFeatureName());
            params.put("describe", location.getLastHWLocation().getFeatureName());
            params.put("adCode", "");
            params.put("cityCode", "");
            action.put("data", params);
            action.put("suc", true);
            webView.loadUrl("javascript:AppUtil.receive(" + JSONObject.quote(action.toString()) + ")");
            LogUtil.i("hxx", action.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        LogUtil.i("hxx", "wy--111");
        String userId;
        try {
            // When no user can be read, a fixed id is used instead so the rebuilt address still
            // has a value.
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
            userId = "43733";
        }

        Uri uri = Uri.parse(originalUrl);
        String scheme = uri.getScheme();
        String auth = uri.getAuthority();
        String query = uri.getEncodedQuery();
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(query)) {
            String[] pairs = query.split("&");
            LogUtil.i("hxx", "path-------" + scheme + "---" + auth + uri.getPath());
            String timeStamp = "";
            for (String p : pairs) {
                String[] keyValue = p.split("=");
                if (keyValue != null && keyValue.length == 2) {
                    if (!keyValue[0].equals("appToken")) {
                        if (keyValue[0].equals("userId") || keyValue[0].equals("memberId")) {
                            params.put(keyValue[0], userId);
                        } else if (keyValue[0].equals("timeStamp")) {
                            // Only a timeStamp pair present in the original query sets this;
                            // without one, the token below is signed over an empty string.
                            timeStamp = System.currentTimeMillis() + "";
                            params.put(keyValue[0], timeStamp);
                        } else {
                            params.put(keyValue[0], keyValue[1]);
                        }
                    }
                }
            }
            LogUtil.i("hxx", "par2-------" + ParamUtil.toQueryString(params));
            // For example, ?userId=0&timeStamp=1&a=b becomes the copied pairs with userId set to
            // the current id and timeStamp to the current time, then &appToken= and the value
            // signed over that same time. The pairs come from a HashMap, so their order can differ
            // from the original.
            url = scheme + "://" + auth + uri.getPath() + "?" + ParamUtil.toQueryString(params) + "&appToken=" + CommonUtil.signUserString(timeStamp);

            // getClass() restarts whichever class is running, so a subclass reopens itself with
            // the new address.
            finish();
            Intent intent = new Intent(WebH502Activity.this, getClass());
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RequireRefreshEvent event) {
        LogUtil.d("FeiFeiAuthToken", "WebH502Activity-RequireRefreshEvent");
        onRefresh();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Asks Live/homeOtherInfo for the room's ads and play address, copies them into the VideoVo
     * and builds the extras for PlayVideoActivity. The play address is decrypted and gets the user
     * id appended; the player opens only when that address is present and the status is "1", and
     * every other outcome shows a toast. A JSONException, for example from an ad without link_url,
     * ends the handling without any message.
     */
    private void openLiveRoom(final VideoVo video) {
        Map params = new HashMap();
        params.put("homeId", String.valueOf(video.getId()));
        HttpManager.createFormBuilder().url(ApiConfig.BASE_API_URL + "Live/homeOtherInfo").addParams(params).build().enqueue(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseResponse((String) response, id);
            }

            public void parseResponse(String content, int id) {
                try {
                    if (!TextUtils.isEmpty(content)) {
                        LogUtil.i("hxx", content);
                        Intent intent = new Intent();
                        JSONObject jb = new JSONObject(content);
                        if (jb.getBoolean("suc")) {
                            if (!jb.isNull("data")) {
                                JSONObject liveData = jb.getJSONObject("data");
                                if (!liveData.isNull("addList")) {
                                    JSONArray jsonArray = liveData.getJSONArray("addList");
                                    ArrayList<AdVo> list = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject ad = jsonArray.getJSONObject(i);
                                        String ad_url = ad.getString("ad_url");
                                        String link_url = ad.getString("link_url");
                                        String mutual = ad.getString("mutual");
                                        AdVo vo = new AdVo();
                                        vo.setMutual(mutual);
                                        vo.setUrl(ad_url);
                                        vo.setContent(link_url);
                                        list.add(vo);
                                    }
                                    video.setList(list);
                                }
                                if (!liveData.isNull("playUrl")) {
                                    String playUrl = liveData.getString("playUrl");
                                    video.setPlayUrl(playUrl);
                                }
                            }
                            // Ad extras are added only when this response supplied an ad list,
                            // since liveRoom builds the VideoVo without one.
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
                            LogUtil.i("hxx", "ACESUtil.decrypt(video.getPlayUrl())--" + AesDecryptor.decrypt(video.getPlayUrl()));

                            String userId;
                            try {
                                userId = UserManager.getInstance().getUser().getUserId();
                            } catch (Exception e) {
                                e.printStackTrace();
                                userId = "43733";
                            }

                            // An empty play address or the literal text "null" counts as no
                            // stream.
                            if (TextUtils.isEmpty(video.getPlayUrl()) || "null".equals(video.getPlayUrl())) {
                                ToastUtil.show(WebH502Activity.this, "\u76f4\u64ad\u6709\u70b9\u95ee\u9898\uff0c\u6682\u65f6\u65e0\u6cd5\u89c2\u770b");
                            } else {
                                intent.putExtra("camera_live_url", UserIdUrlBuilder.appendUserId(AesDecryptor.decrypt(video.getPlayUrl()), userId));
                                if (video.getStatus().equals("1")) {
                                    intent.setClass(WebH502Activity.this, PlayVideoActivity.class);
                                    startActivity(intent);
                                } else {
                                    ToastUtil.show(WebH502Activity.this, "\u76f4\u64ad\u5df2\u6682\u505c\uff0c\u6682\u65f6\u65e0\u6cd5\u89c2\u770b");
                                }
                            }
                        } else {
                            ToastUtil.show(WebH502Activity.this, "\u76f4\u64ad\u6709\u70b9\u95ee\u9898\uff0c\u6682\u65f6\u65e0\u6cd5\u89c2\u770b");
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

    /**
     * When departments is empty, the title is one of three fixed slogans picked by nextInt(3),
     * index 0 to 2. Otherwise a count of 0 gives a title of the name alone, and a count such as 12
     * puts 12 and a fixed phrase before the name. desc puts departments, position and address on
     * three lines, and the link carries shareUser, shareId and sType as path segments.
     */
    private void shareBusinessCard(int whoSeenMeNum, String userName, String departments, String position, String imageUrl, String shareId, String sType, String shareUser, String address) {
        String[] titles = {"\u6765\u53d1\u5e03\u4fe1\u606f\u5427\uff0c\u8ba95\u4e07\u56de\u6536\u5546\u627e\u5230\u60a8",
                "\u70b9\u51fb\u53d1\u5e03\u4fe1\u606f\uff0c\u9ad8\u4ef7\u5356\u6389\u60a8\u7684\u8d27\u7269",
                "\u70b9\u51fb\u53d1\u5e03\u4fe1\u606f\uff0c\u5356\u8d27\u7684\u4eba\u6b63\u7b49\u7740\u60a8"};
        String title = "", desc = "", link = "";
        if (TextUtils.isEmpty(departments)) {
            title = titles[new Random().nextInt(3)];
        } else {
            if (whoSeenMeNum == 0) {
                title = userName + "\u7684\u540d\u7247";
            } else {
                title = whoSeenMeNum + "\u4e2a\u540c\u884c\u770b\u4e86" + "      " + userName + "\u7684\u540d\u7247";
            }
        }
        desc = departments + "\n" + position + "\n" + address;
        link = "http://card.example/f/wap.php/home/Card/myCardShow/userId/" + shareUser + "/sdId/" + shareId + "/type/" + sType;
        LogUtil.i("hxx", "shareUrl == " + link);
        CommonUtil.shareWebLink(this, null, title, desc, departments, position, address, imageUrl, link);
    }

    /**
     * Stops with a toast when the WeChat client is not installed. The API object is registered
     * with the appId from the server response, not the one it was created with, and the request
     * carries the server's prepay fields unchanged, with the order id riding along in extData.
     */
    private void sendWeChatPay(String appId, String partnerId, String prepayId, String packageValue, String sign, String nonceStr, String timeStamp, String orderId) {
        com.tencent.mm.opensdk.openapi.IWXAPI wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.show(this, "\u8bf7\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
            return;
        }
        wxApi.registerApp(appId);

        com.tencent.mm.opensdk.modelpay.PayReq mWXPayReq = new com.tencent.mm.opensdk.modelpay.PayReq();
        mWXPayReq.appId = appId;
        mWXPayReq.partnerId = partnerId;
        mWXPayReq.prepayId = prepayId;
        mWXPayReq.packageValue = packageValue;
        mWXPayReq.nonceStr = nonceStr;
        mWXPayReq.timeStamp = timeStamp;
        mWXPayReq.sign = sign;
        mWXPayReq.extData = orderId;
        wxApi.sendReq(mWXPayReq);

    }

    /**
     * The true argument to payV2 asks the SDK to show its own loading indicator. The result map is
     * handed to mHandler as message 1, because the toasts and the status polling it leads to must
     * run on the main thread.
     */
    public void payByAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(WebH502Activity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtil.i("hxx", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // PayTask blocks, so it must run off the main thread
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created while the activity object is built on the main thread, so without an explicit looper
     * it still dispatches on the main looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Alipay payment result
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Status 9000 takes the success path; TextUtils.equals also accepts a null
                    // status and then simply fails the comparison.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.show(WebH502Activity.this, "\u652f\u4ed8\u5b8c\u6210");
                        try {
                            // The out_trade_no inside alipay_trade_app_pay_response becomes the
                            // order id to poll. If the result text lacks these keys, the success
                            // toast has already shown but no polling starts.
                            JSONObject jb = new JSONObject(resultInfo);
                            JSONObject jo = jb.getJSONObject("alipay_trade_app_pay_response");
                            String orderId = jo.getString("out_trade_no");
                            queryPayResult(orderId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.show(WebH502Activity.this, "\u652f\u4ed8\u5931\u8d25");
                    }
                    break;
                }
                case 2: {
                    // Alipay auth result
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // The success toast needs both status 9000 and result code 200; both toasts
                    // include the auth code.
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtil.show(WebH502Activity.this, "\u6388\u6743\u6210\u529f\n" + String.format("authCode:%s", authResult.getAuthCode()));
                    } else {
                        ToastUtil.show(WebH502Activity.this, "\u6388\u6743\u5931\u8d25" + String.format("authCode:%s", authResult.getAuthCode()));

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Opens XLWebActivity with a fixed order name, id, creation time, price, description, card
     * action and type, then closes this screen; payType 3 in the payment responses leads here.
     */
    public void openDemoPay() {
        Intent intent = new Intent();
        intent.setClass(this, XLWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("name", "\u6536\u9053\u590d\u5408\u8ba2\u5355");
        bundle.putString("payOrderId", "SD14546411646431564");
        bundle.putString("payCreatTime", "1513905647");
        bundle.putString("price", "0.01");
        bundle.putString("desc", "test");
        bundle.putString("card_action", "sharing_pay");
        bundle.putString("type", "01");
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dialPhone(phone);
                } else {
                    ToastUtil.show(this, "\u672a\u83b7\u53d6\u5230\u62e8\u6253\u7535\u8bdd\u6743\u9650");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }



    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so the user still places the
     * call and no call permission is needed. Each call also records one call_phone event.
     */
    private void dialPhone(String phone) {
        EventTracker.trackEvent(this, "call_phone", null, 1);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Posts fpt, memberId and display_mode to Product/getProductPayInfo. On success the response
     * overwrites the product id, title, order type and seller on vo and builds one PriceVo per
     * paylist entry, with only the first selected, before opening FollowPayActivity. For a paylist
     * of three entries the first is selected and the other two are not. A response with suc false,
     * or a network error, does nothing.
     */
    private void payForProduct(final TitleVo vo) {
        String userId;
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
            userId = "43733";
        }
        Map params = new HashMap();
        params.put("fpt", vo.getFollow_product_type());
        params.put("memberId", userId);
        params.put("display_mode", vo.getDisplay_mode());
        HttpManager.createFormBuilder().url(ApiConfig.SERVICE_API_URL + "Product/getProductPayInfo").addParams(params).build().enqueue(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseResponse((String) response, id);
            }

            public void parseResponse(String content, int id) {
                try {
                    if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
                        LogUtil.i("hxx", "content==" + content);
                        JSONObject jb = new JSONObject(content);
                        boolean state = jb.getBoolean("suc");

                        List<PriceVo> list = new ArrayList<>();
                        if (state) {
                            JSONObject object = jb.getJSONObject("data");
                            String goodId = object.getString("goodId");
                            String goodName = object.getString("goodName");
                            String orderType = object.getString("orderType");
                            String sellerId = object.getString("sellerId");

                            vo.setPrice_id(goodId);
                            vo.setTitle(goodName);
                            vo.setFollow_product_type(orderType);
                            vo.setMid(sellerId);

                            JSONArray jsonArray = object.getJSONArray("paylist");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                String name = jo.getString("name");
                                String number = jo.getString("number");
                                String amount = jo.getString("amount");
                                String goodPrice = jo.getString("goodPrice");

                                PriceVo pv = new PriceVo();
                                pv.setName(name);
                                pv.setNumber(number);
                                pv.setAmount(amount);
                                pv.setGoodPrice(goodPrice);
                                if (i == 0) {
                                    pv.setSelect(true);
                                } else {
                                    pv.setSelect(false);
                                }
                                list.add(pv);
                            }

                            Intent intent = new Intent();
                            intent.setClass(WebH502Activity.this, FollowPayActivity.class);
                            intent.putExtra("vo", vo);
                            // The list is an ArrayList, so the Serializable cast holds at run
                            // time.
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

    @Override
    public void onPermissionsGranted(int requestCode) {
        super.onPermissionsGranted(requestCode);

        if (requestCode == 1) {
            dialPhone(phone);
        }
        LogUtil.i("hxx", requestCode + "");
    }


    /** Whether the page now loaded is on the app's own web host, as HuaWeiPushMessageActivity tells it. */
    private boolean isAppPage() {
        return loadedPageUrl != null && HuaWeiPushMessageActivity.isAppWebUrl(loadedPageUrl);
    }

    /**
     * Methods exposed to the page's JavaScript as "getJs".
     */
    public final class JsBridge {

        @JavascriptInterface
        public String encodeParams(String params) {
            if (!isAppPage()) return null;
            return RequestSigner.buildParamsFromH5Json(params);
        }

        @JavascriptInterface
        public String getAuthToken(boolean renewal) {
            if (!isAppPage()) return null;
            return TokenManager.getInstance().getNewestAuthToken(getApplicationContext(), renewal);
        }

        @JavascriptInterface
        public void JumpBusiness(final String json) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("hxx", json);
                    try {
                        JSONObject object = new JSONObject(json);
                        String id = object.getString("businessId");
                        String is_sd = object.getString("is_sd");
                        if (is_sd.equals("1")) {
                            Intent intent = new Intent(WebH502Activity.this, ReleaseBusinessActivity.class);
                            intent.putExtra("bIsBuy", false);
                            intent.putExtra("businessId", id);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(WebH502Activity.this, ReleaseBusinessActivity.class);
                            intent.putExtra("bIsBuy", true);
                            intent.putExtra("businessId", id);
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void toNavigation(String address, double latitude, double longitude) {
            LogUtil.d("WebH502Activity", "poiName:" + address + " lat:" + latitude + " lng:" + longitude);
            AppUtils.showNavigationDialog(WebH502Activity.this, address, latitude, longitude);
        }

        @JavascriptInterface
        public void toDeviceDetail(String deviceId) {
            UsedDeviceHelper.openDetail(WebH502Activity.this, deviceId);
        }

        @JavascriptInterface
        public void publishDeviceAgain(boolean isBuy) {
            UsedDeviceHelper.openPublishByType(WebH502Activity.this, isBuy);
        }

        @JavascriptInterface
        public void publishDeviceAgain(String deviceId, int isBuy) {
            UsedDeviceHelper.loadDetailAndEdit(WebH502Activity.this, deviceId, isBuy);
        }

        @JavascriptInterface
        public void toPublicSearch(String keyword, int type, boolean publish) {
            AppUtils.openPublicSearch(WebH502Activity.this, keyword, type, publish);
        }

        @JavascriptInterface
        public void dataFromWeb(String data) {
            WebH502Activity.this.dataFromWeb(data);
        }

        @JavascriptInterface
        public void Terminate() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void contentScroll(String state) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("WebH502Activity", "contentScroll(" + state + ")");
                    setAllowRefresh("1".equals(state));
                }
            });
        }

        @JavascriptInterface
        public void initBarColor(String barColor, String isLight) {
            if ("1".equals(isLight)) {
                com.leaf.library.StatusBarUtil.setDarkMode(WebH502Activity.this);
                com.leaf.library.StatusBarUtil.setColor(WebH502Activity.this, Color.parseColor(barColor));
            } else if ("2".equals(isLight)) {
                com.leaf.library.StatusBarUtil.setDarkMode(WebH502Activity.this);
                com.leaf.library.StatusBarUtil.setLightMode(WebH502Activity.this);
                com.leaf.library.StatusBarUtil.setColor(WebH502Activity.this, Color.parseColor(barColor));

            }
        }

        @JavascriptInterface
        public void GoBack() {

            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (null != webView && webView.canGoBack()) {
                        webView.goBack();
                        LogUtil.i("hxx", "canGoBack ---url---" + url);
                        LogUtil.i("hxx", "canGoBack");
                    } else {
                        LogUtil.i("hxx", "noCanGoback ---url---" + url);

                        if (url.contains("myordered")) {
                            LogUtil.i("hxx", "IsFreeEvent---\u8c03\u7528");
                            EventBus.getDefault().post(new CompanyInfoSavedEvent());
                        }
                        finish();
                        if (url.contains("isToMainActivity=1")) {
                            Intent intent = new Intent();
                            intent.setClass(WebH502Activity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void ForceGoBack(final String url) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("hxx", "22url===" + url);
                    webView.loadUrl(url);
                }
            });
        }

        @JavascriptInterface
        public void Finish() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (url.contains("isToMainActivity=1")) {
                        Intent intent = new Intent();
                        intent.setClass(WebH502Activity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    finish();

                }
            });
        }

        @JavascriptInterface
        public void PayPin(final String param) {
            if (!isAppPage()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jb = new JSONObject(param);
                        Map params = new HashMap();
                        params.put("recordId", String.valueOf(jb.getInt("recordId")));
                        params.put("productId", String.valueOf(jb.getInt("productId")));
                        params.put("userId", jb.getString("userId"));
                        params.put("month", String.valueOf(jb.getInt("month")));
                        HttpManager.createJsonBuilder().url(ApiConfig.PAY_API_URL + "api/ptaunified").addParams(params).build()
                                .enqueue(new ResultCallback() {
                                    @Override
                                    public void onResponse(Object response, int id) {
                                        parseResponse((String) response, id);
                                    }

                                    public void parseResponse(String content, int id) {
                                        LogUtil.i("hxx", "content------" + content);
                                        try {
                                            JSONObject jsonObject = new JSONObject(content);
                                            if (jsonObject.getInt("code") == 0) {
                                                JSONObject data = jsonObject.getJSONObject("data");
                                                WebH502Activity.this.title = jsonObject.getString("title");
                                                WebH502Activity.this.desc = jsonObject.getString("desc");
                                                WebH502Activity.this.shareLink = jsonObject.getString("link");
                                                WebH502Activity.this.shareImage = jsonObject.getString("img");
                                                sendWeChatPay(data.getString("appid"), data.getString("partnerid"),
                                                        data.getString("prepayid"), data.getString("package"),
                                                        data.getString("sign"), data.getString("noncestr"),
                                                        String.valueOf(data.getLong("timestamp")), data.getString("orderId"));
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
        public void ContactCustomerService(final String phoneNumber) {
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog2(WebH502Activity.this).buildView().setTitle("\u6dfb\u52a0\u5546\u5708\u8bf7\u8054\u7cfb\u5ba2\u670d").setMessage(phoneNumber + "\n\n\u6b22\u8fce\u5408\u4f5c\u6d3d\u8c08").setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialPhone(phoneNumber);
                        }
                    }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            });
        }

        @JavascriptInterface
        public void CallWithTitle(final String param) {
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jb = new JSONObject(param);
                        String title = jb.getString("title");
                        final String phoneNumber = jb.getString("PhoneNumber");
                        new AlertDialog2(WebH502Activity.this).buildView().setTitle(title).setMessage(phoneNumber + "\n\n\u6b22\u8fce\u5408\u4f5c\u6d3d\u8c08").setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialPhone(phoneNumber);
                            }
                        }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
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

        @JavascriptInterface
        public void OpenMap(String param) {
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("url", "http://uri.amap.com/marker?position=" + param + "&src=mypage&coordinate=gaode&callnative=0");
                    intent.setClass(WebH502Activity.this, WebH502Activity.class);
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void ApplyFactory() {
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (!MmkvCache.getInstance().getBoolean("has_main_info", false)) {
                        ToastUtil.show(WebH502Activity.this, "\u8bf7\u5148\u5b8c\u5584\u4e3b\u8425");
                        Intent intent = new Intent(WebH502Activity.this, SetCompanyActivity.class);
                        intent.putExtra("from", 1);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(WebH502Activity.this, BaojiaAuthActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }

        @JavascriptInterface
        public void GongQiuDetail(final String param) {
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("hxx", "data===" + param);
                    try {
                        JSONObject jb = new JSONObject(param);
                        GongQiuBean bean = new GongQiuBean();
                        bean.setsId(jb.getString("sId"));
                        int type = jb.getInt("type");
                        bean.setType(type);
                        bean.setUserId(jb.getString("userId"));
                        bean.setTitle(jb.getString("title"));
                        bean.setName(jb.getString("name"));
                        bean.setPhone(jb.getString("phone"));
                        bean.setAddress(jb.getString("address"));
                        bean.setNum(jb.getString("num"));
                        bean.setImgUrl(jb.getString("imgUrl"));
                        bean.setPrice(jb.getString("price"));
                        bean.setContent(jb.getString("content"));
                        String company = jb.getString("company");
                        if (!TextUtils.isEmpty(company) && !company.equals("null")) {
                            bean.setCompany(company);
                        } else {
                            bean.setCompany("\u5143/kg");
                        }
                        bean.setmTime(jb.getString("mTime"));
                        bean.setCoordinate(jb.getString("coordinate"));
                        bean.setWhoSeenMeNum(jb.getInt("whoSeenMeNum"));
                        if (jb.has("webUrl")) {
                            bean.setWebUrl(jb.getString("webUrl"));
                        }
                        Intent intent = new Intent(WebH502Activity.this, GongQiuDetailActivity.class);
                        intent.putExtra("vo", bean);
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
            if (RepeatClickUtil.isRepeatTap()) return;
            LogUtil.i("hxx", "userId===" + userId);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(WebH502Activity.this, ScannerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", userId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void EditZhuYing() {
            if (RepeatClickUtil.isRepeatTap()) return;
            LogUtil.i("hxx", "\u8df3\u8f6c===");
            webView.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(WebH502Activity.this, SetCompanyActivity.class);
                    startActivity(intent);
                }
            });
        }


        @JavascriptInterface
        public void Call(final String phoneNumber) {
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog2(WebH502Activity.this).buildView().setMessage(phoneNumber).setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            phone = phoneNumber;
                            dialPhone(phone);
                        }
                    }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            });
        }


        @JavascriptInterface
        public void CopyText(final String text, final String toastText) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(text)) {
                        ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        copy.setText(text);
                    }
                    if (!TextUtils.isEmpty(toastText)) {
                        ToastUtil.show(WebH502Activity.this, toastText);
                    }
                }
            });
        }

        @JavascriptInterface
        public void Copy(String text) {
            ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            copy.setPrimaryClip(ClipData.newPlainText("text", text));
            ToastUtil.show(WebH502Activity.this, "\u590d\u5236\u6210\u529f");
        }

        @JavascriptInterface
        public void toRefresh() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setAllowRefresh(true);
                }
            });
        }

        @JavascriptInterface
        public void noRefresh() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setAllowRefresh(false);
                }
            });
        }

        @JavascriptInterface
        public void ShareOffer(final String param) {
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("hxx", "content=" + param);
                    try {
                        JSONObject jb = new JSONObject(param);
                        String title, content, type;
                        String userId;
                        title = jb.getString("title");
                        type = jb.optString("type");
                        if (type == null) type = "";
                        content = jb.getString("content");
                        JSONObject userInfo = jb.getJSONObject("userInfo");
                        userId = userInfo.getString("user_id");
                        String head_img = userInfo.getString("head_img");

                        LogUtil.i("hxx", "headImg" + head_img);

                        if (TextUtils.isEmpty(head_img) || "null".equals(head_img)) {
                            head_img = "http://img.example/app/logo.jpg";
                        }
                        String href = "http://service.example/SView/Share/offer.html?u=" + userId;
                        CommonUtil.shareWithCallback(WebH502Activity.this, null, title, content, head_img, href, type, userId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void tradeShare(final String param) {
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("hxx", "content=" + param);
                    try {
                        JSONObject jb = new JSONObject(param);
                        String title, content, shareUrl, headImg;
                        title = jb.getString("title");
                        content = jb.getString("content");
                        shareUrl = jb.getString("shareUrl");
                        headImg = jb.getString("headImg");
                        LogUtil.i("hxx", "headImg" + headImg);
                        if (TextUtils.isEmpty(headImg) || "null".equals(headImg)) {
                            headImg = "http://img.example/app/logo.jpg";
                        }
                        CommonUtil.shareOffer(WebH502Activity.this, null, title, content, headImg, shareUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void PaymentOne(final String param) {
            if (!isAppPage()) return;
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("hxx", "content=" + param);
                    try {
                        JSONObject jb = new JSONObject(param);
                        String follow_product_type = jb.getString("follow_product_type");
                        String display_mode = jb.optString("display_mode");
                        if (TextUtils.isEmpty(display_mode)) display_mode = "1";
                        TitleVo vo = new TitleVo();
                        vo.setFollow_product_type(follow_product_type);
                        vo.setDisplay_mode(display_mode);
                        payForProduct(vo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * @param url image address
         */
        @JavascriptInterface
        public void saveImg(final String url) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    saveImage(url);
                }
            });
        }

        @JavascriptInterface
        public void ReleaseMm() {
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(WebH502Activity.this, ChooseReleaseTypeActivity.class);
                    startActivity(intent);
                }
            });
        }

        /**
         * @param param { "memberId", "amount", "payType" (1 WeChat, 2 Alipay, 3 UnionPay), "orderType", "remark" }
         */
        @JavascriptInterface
        public void PayMoney(final String param) {
            if (!isAppPage()) return;
            LogUtil.i("hxx", "fuck = " + param);
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogUtil.i("hxx", "content == " + param);
                        JSONObject jb = new JSONObject(param);
                        Map<String, String> params = new HashMap<>();
                        params.put("memberId", jb.getString("memberId"));
                        params.put("amount", jb.getString("amount"));
                        params.put("payType", jb.getString("payType"));
                        params.put("orderType", jb.getString("orderType"));
                        params.put("remark", jb.getString("remark"));

                        HttpManager.createJsonBuilder().url(ApiConfig.BASE_API_URL + "Urlapi/setOrderInfo").addParams(params).build()
                                .enqueue(new ResultCallback() {
                                    @Override
                                    public void onResponse(Object response, int id) {
                                        parseResponse((String) response, id);
                                    }

                                    // The payment method comes from the response's payType, not
                                    // from the request: 1 starts WeChat payment with the fields in
                                    // obj, 2 passes obj as the Alipay order string, 3 opens the
                                    // fixed order screen, and any other number does nothing. For
                                    // example, {"suc":true,"payType":"2","obj":"..."} leads to
                                    // payByAlipay with that string. A non-numeric payType throws
                                    // NumberFormatException, which the JSONException handler does
                                    // not catch.
                                    public void parseResponse(String content, int id) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(content);
                                            if (jsonObject.getBoolean("suc")) {
                                                JSONObject jb = new JSONObject(content);
                                                String pay_type = jb.getString("payType");
                                                int typt = Integer.parseInt(pay_type);
                                                switch (typt) {
                                                    case 1:// WeChat Pay
                                                        jb = jb.getJSONObject("obj");
                                                        String package_value = jb.getString("package");
                                                        String appid = jb.getString("appid");
                                                        String nonce_str = jb.getString("noncestr");
                                                        String partner_id = jb.getString("partnerid");
                                                        String sign = jb.getString("sign");
                                                        long timestamp = jb.getLong("timestamp");
                                                        String prepay_id = jb.getString("prepayid");
                                                        String orderID = jb.getString("orderId");
                                                        sendWeChatPay(appid, partner_id, prepay_id, package_value, sign, nonce_str, String.valueOf(timestamp), orderID);
                                                        break;
                                                    case 2:// Alipay
                                                        String alipayInfoList = jb.getString("obj");
                                                        payByAlipay(alipayInfoList);

                                                        break;
                                                    case 3:// UnionPay
                                                        openDemoPay();
                                                        break;
                                                }
                                            } else {
                                                // When suc is false the server's msg is shown as it
                                                // is; a network error shows a fixed failure toast
                                                // instead.
                                                String msg = jsonObject.getString("msg");
                                                ToastUtil.show(WebH502Activity.this, msg);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        ToastUtil.show(WebH502Activity.this, "\u652f\u4ed8\u5931\u8d25");
                                    }
                                });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * @param param { "memberId", "orderType", "amount", "payType" (1 WeChat, 2 Alipay, 3 UnionPay),
         *              "goodId", "goodName", "goodPrice", "number", "sellerId", "remark" }
         */
        @JavascriptInterface
        public void Payment(final String param) {
            if (!isAppPage()) return;
            if (RepeatClickUtil.isRepeatTap()) return;
            LogUtil.i("hxx", "fuck = " + param);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogUtil.i("hxx", "content == " + param);
                        JSONObject jb = new JSONObject(param);
                        Map<String, String> params = new HashMap<>();
                        params.put("memberId", jb.getString("memberId"));
                        params.put("orderType", jb.getString("orderType"));
                        params.put("amount", jb.getString("amount"));
                        params.put("goodId", jb.getString("goodId"));
                        params.put("goodName", jb.getString("goodName"));
                        params.put("goodPrice", jb.getString("goodPrice"));
                        params.put("number", jb.getString("number"));
                        params.put("sellerId", jb.getString("sellerId"));
                        params.put("payType", jb.getString("payType"));
                        params.put("remark", jb.getString("remark"));
                        HttpManager.createJsonBuilder().url(ApiConfig.BASE_API_URL + "Urlapi/setOrderInfo").addParams(params).build()
                                .enqueue(new ResultCallback() {
                                    @Override
                                    public void onResponse(Object response, int id) {
                                        parseResponse((String) response, id);
                                    }

                                    public void parseResponse(String content, int id) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(content);
                                            if (jsonObject.getBoolean("suc")) {
                                                JSONObject jb = new JSONObject(content);
                                                String pay_type = jb.getString("payType");
                                                int typt = Integer.parseInt(pay_type);
                                                switch (typt) {
                                                    case 1:// WeChat Pay
                                                        jb = jb.getJSONObject("obj");
                                                        String package_value = jb.getString("package");
                                                        String appid = jb.getString("appid");
                                                        String nonce_str = jb.getString("noncestr");
                                                        String partner_id = jb.getString("partnerid");
                                                        String sign = jb.getString("sign");
                                                        long timestamp = jb.getLong("timestamp");
                                                        String prepay_id = jb.getString("prepayid");
                                                        String orderID = jb.getString("orderId");
                                                        sendWeChatPay(appid, partner_id, prepay_id, package_value, sign, nonce_str, String.valueOf(timestamp), orderID);
                                                        break;
                                                    case 2:// Alipay
                                                        String alipayInfoList = jb.getString("obj");
                                                        payByAlipay(alipayInfoList);

                                                        break;
                                                    case 3:// UnionPay
                                                        openDemoPay();
                                                        break;
                                                }
                                            } else {
                                                String msg = jsonObject.getString("msg");
                                                ToastUtil.show(WebH502Activity.this, msg);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        ToastUtil.show(WebH502Activity.this, "\u652f\u4ed8\u5931\u8d25");
                                    }
                                });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * @param param { "fname", "mid", "follow_product_type", "display_mode" }
         */
        @JavascriptInterface
        public void OfferFee(final String param) {
            if (!isAppPage()) return;
            LogUtil.i("hxx", "content == " + param);
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogUtil.i("hxx", "content==" + param);
                        JSONObject jb = new JSONObject(param);
                        String follow_product_type = jb.getString("follow_product_type");
                        String fname = jb.getString("fname");
                        String mid = jb.getString("mid");
                        String display_mode = jb.optString("display_mode");
                        if (TextUtils.isEmpty(display_mode)) display_mode = "1";
                        TitleVo vo = new TitleVo();
                        vo.setTitle(fname);
                        vo.setFollow_product_type(follow_product_type);
                        vo.setDisplay_mode(display_mode);
                        vo.setMid(mid);
                        payForProduct(vo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void PaperFuture() {
            if (RepeatClickUtil.isRepeatTap()) return;
            Intent intent = new Intent();
            intent.setClass(WebH502Activity.this, PaperActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void PaperFutureHistory(String param) {
            if (RepeatClickUtil.isRepeatTap()) return;
            Intent intent = new Intent();
            intent.putExtra("area", param);
            intent.setClass(WebH502Activity.this, PaperHistoryActivity.class);
            startActivity(intent);
        }


        @JavascriptInterface
        public void Bottomless(String param) {
            if (RepeatClickUtil.isRepeatTap()) return;
            Intent intent = new Intent();
            intent.setClass(WebH502Activity.this, SelectChannelActivity.class);
            startActivity(intent);
        }


        @JavascriptInterface
        public void DefinePay(String param) {
            LogUtil.i("hxx", "--------DefinePay----");
            if (RepeatClickUtil.isRepeatTap()) return;
            Intent intent = new Intent();
            intent.setClass(WebH502Activity.this, SelectChannelSelfActivity.class);
            startActivity(intent);
        }

        /**
         * Opens a live room.
         *
         * @param param
         */
        @JavascriptInterface
        public void liveRoom(final String param) {
            LogUtil.i("hxx", "id== " + param);
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(param);
                        int homeId = jsonObject.getInt("homeId");
                        VideoVo vo = new VideoVo();
                        vo.setId(homeId);
                        vo.setName(jsonObject.getString("name"));
                        vo.setDesc(jsonObject.getString("content"));
                        vo.setTop_img(jsonObject.getString("topImg"));
                        vo.setAddress(jsonObject.getString("address"));
                        vo.setHead_img(jsonObject.getString("headImg"));
                        vo.setAd_play_time(jsonObject.getString("playTime"));
                        vo.setAd_interval_time(jsonObject.getString("intervalTime"));
                        vo.setStatus(jsonObject.getString("status"));
                        openLiveRoom(vo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void ReleaseFlash() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(WebH502Activity.this, ReleaseCircleActivity.class);
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void SellToFactory(final String fId) {
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (!CommonUtil.isUserLogin()) {
                        CommonUtil.startLoginByType(WebH502Activity.this);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(WebH502Activity.this, ReleaseBusinessPrecisionActivity.class);
                        intent.putExtra("fId", fId);
                        startActivity(intent);
                    }
                }
            });
        }

        @JavascriptInterface
        public void sharePersonalWeb(String data) {
            LogUtil.i("hxx", "content==" + data);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(data);

                        int whoSeenMeNum = jsonObject.getInt("whoSeenMeSum");
                        String userName = jsonObject.getString("name");
                        String title = jsonObject.getString("title");
                        String content = jsonObject.getString("content");
                        String imageUrl = jsonObject.getString("urlArr");
                        String shareId = jsonObject.getString("sId");
                        String sType = jsonObject.getString("type");
                        String shareUser = jsonObject.getString("userId");
                        String address = jsonObject.getString("address");
                        shareBusinessCard(whoSeenMeNum, userName, title, content, imageUrl, shareId, sType, shareUser, address);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        /**
         * Dispatches an action requested by the page; results are sent back through the page's AppUtil.receive.
         *
         * @param param action JSON
         */
        @JavascriptInterface
        public void receive(final String param) {
            LogUtil.i("hxx", param);
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject action = new JSONObject(param);
                        JSONObject res = new JSONObject();
                        if (action.has("action")) {
                            String act = action.getString("action");
                            if (act.equals("get_loc")) {
                                if (!action.isNull("params")) {
                                    JSONObject param = action.getJSONObject("params");
                                    if (!param.isNull("type")) {
                                        locType = param.getString("type");
                                    }
                                    // The answer arrives later through locationCallback or
                                    // sendLocationFailure, not here.
                                    startLocationUpdates();
                                }
                            } else if (act.equals("choose_photo")) {
                                if (!action.isNull("params")) {
                                    JSONObject param = action.getJSONObject("params");
                                    if (!param.isNull("maxSize")) {
                                        maxSize = param.getInt("maxSize");
                                    }
                                    if (!param.isNull("maxWidth")) {
                                        maxWidth = param.getInt("maxWidth");
                                    }
                                    if (!param.isNull("maxHeight")) {
                                        maxHeight = param.getInt("maxHeight");
                                    }
                                    if (!param.isNull("type")) {
                                        type = param.getInt("type");
                                    }
                                }
                                // Uses the stored type, so a call without a type reuses the one
                                // from the previous call, starting at 3.
                                pickPhoto(type);
                            } else if (act.equals("share")) {
                                if (!action.isNull("params")) {
                                    JSONObject param = action.getJSONObject("params");
                                    String title = param.getString("title");
                                    String content = param.getString("content");
                                    String linkUrl = param.getString("linkUrl");
                                    String imageUrl = param.getString("imageUrl");
                                    String userId;
                                    try {
                                        userId = UserManager.getInstance().getUser().getUserId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        userId = "43733";
                                    }
                                    if (linkUrl.contains("?")) {
                                        linkUrl += "&shareUser=" + userId;
                                    } else {
                                        linkUrl += "?shareUser=" + userId;
                                    }
                                    CommonUtil.shareLink(WebH502Activity.this, title, content, imageUrl, linkUrl);
                                }
                            } else if (act.equals("open_page")) {
                                if (!action.isNull("params")) {
                                    JSONObject param = action.getJSONObject("params");
                                    if ("maihuogeita".equals(param.getString("name"))) {
                                        String fId = param.getString("fId");
                                        if (!CommonUtil.isUserLogin()) {
                                            CommonUtil.startLoginByType(WebH502Activity.this);
                                        } else {
                                            Intent intent = new Intent();
                                            intent.setClass(WebH502Activity.this, ReleaseBusinessPrecisionActivity.class);
                                            intent.putExtra("fId", fId);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            } else if (act.equals("debug_status")) {
                                LogUtil.i("hxx", "----debug_status----");
                                if (!action.isNull("params")) {
                                    JSONObject param = action.getJSONObject("params");
                                    // Only a present, true status sets the flag and answers the
                                    // page; a false status clears it, and an absent status or
                                    // absent params leave it as it was.
                                    if (!param.isNull("status") && param.getBoolean("status")) {
                                        debugEnabled = true;
                                        try {
                                            res.put("action", "debug_status_res");
                                            res.put("suc", true);
                                            // Wrapped in single quotes rather than
                                            // JSONObject.quote; the reply holds only an action
                                            // name and a boolean, so it contains no quote that
                                            // could end the literal.
                                            webView.loadUrl("javascript:AppUtil.receive('" + res.toString() + "')");
                                            LogUtil.i("hxx", action.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        debugEnabled = false;
                                    }
                                }
                            } else if (act.equals("call_phone")) {
                                if (!action.isNull("params")) {
                                    JSONObject param = action.getJSONObject("params");
                                    String title = param.getString("title");
                                    String content = param.getString("content");
                                    String phoneNo = param.getString("tel");
                                    // With both title and content empty the dialer opens at once;
                                    // otherwise the confirmation dialog comes first.
                                    if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
                                        dialPhone(phoneNo);
                                    } else {
                                        showCallDialog(title, content, phoneNo);
                                    }
                                }
                            } else if (act.equals("show_login_pop")) {
                                CommonUtil.startLoginByType(WebH502Activity.this);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Opens the phone top-up page.
         *
         * @param params
         */
        @JavascriptInterface
        public void phoneCharge(final String params) {
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("hxx", "charge--" + params);
                    try {
                        JSONObject jb = new JSONObject(params);
                        String mutual = jb.getString("mutual");
                        if (mutual.equals("phone_charge")) {
                            String userId;
                            try {
                                userId = UserManager.getInstance().getUser().getUserId();
                            } catch (Exception e) {
                                e.printStackTrace();
                                userId = "43733";
                            }
                            String path = jb.getString("jump_url");
                            Intent intent = new Intent();
                            intent.setClass(WebH502Activity.this, WebPhoneChargeActivity.class);
                            if (path.contains("?")) {
                                intent.putExtra("url", path + "&userId=" + userId);
                            } else {
                                intent.putExtra("url", path + "?userId=" + userId);
                            }
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void msgReport(final String param) {
            if (RepeatClickUtil.isRepeatTap()) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jb = new JSONObject(param);
                        String realName = jb.getString("real_name");
                        String type = jb.getString("type");
                        String brId = jb.getString("br_id");
                        String brMemberId = jb.getString("br_member_id");
                        String content = jb.getString("content");
                        showReportDialog(realName, content, brId, type, brMemberId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Tells the page the location request failed: the same action name as a success, with suc
     * false and no data.
     */
    private void sendLocationFailure() {
        try {
            JSONObject action = new JSONObject();
            action.put("action", "get_loc_res");
            action.put("suc", false);
            webView.loadUrl("javascript:AppUtil.receive(" + JSONObject.quote(action.toString()) + ")");
            LogUtil.i("hxx", action.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void logConsoleMessage(ConsoleMessage consoleMessage) {
        if (debugEnabled) {
            String msg = consoleMessage.messageLevel() + "---->" + consoleMessage.message() + "--" + consoleMessage.lineNumber();
        }
    }

    /**
     * Created on the first get_loc request, together with its request settings, and reused after
     * that.
     */
    private FusedLocationProviderClient fusedLocationClient;
    private LocationRequest locationRequest;
    private String locationText;
    /**
     * Static, so every instance shares the last fix. 360.0 lies outside any valid latitude or
     * longitude, so it cannot be mistaken for a real fix.
     */
    private static double latitude = 360.0;
    private static double longitude = 360.0;

    /**
     * Updates are delivered on the main looper to locationCallback, which stops them after the
     * first result. If the request cannot start, the page is told at once through
     * sendLocationFailure.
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
                        LogUtil.i("hxx", "--\u5b9a\u4f4d\u5f00\u542f\u6210\u529f--");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogUtil.i("hxx", "--\u5b9a\u4f4d\u5f00\u542f\u5931\u8d25--");
                        sendLocationFailure();
                    }
                });
    }

    /**
     * One-shot: the first callback, with or without a result, ends the updates. A fix is stored in
     * MMKV, kept as "longitude,latitude" text such as "120.1,30.2", and sent to the page.
     */
    public LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult != null) {
                latitude = locationResult.getLastHWLocation().getLatitude();
                longitude = locationResult.getLastHWLocation().getLongitude();
                MmkvCache.getInstance().setLocation(latitude, longitude);
                locationText = locationResult.getLastHWLocation().getLongitude() + "," + locationResult.getLastHWLocation().getLatitude();
                sendLocationToWeb(locationResult);
                LogUtil.i("hxx", "suc location.String ==" + locationResult.getLastHWLocation().getCountryCode() + ","
                        + locationResult.getLastHWLocation().getCountryName() + ","
                        + locationResult.getLastHWLocation().getState() + ","
                        + locationResult.getLastHWLocation().getCity() + ","
                        + locationResult.getLastHWLocation().getCounty() + ","
                        + locationResult.getLastHWLocation().getStreet() + ","
                        + locationResult.getLastHWLocation().getFeatureName() + ","
                        + locationResult.getLastHWLocation().getPostalCode() + ","
                        + locationResult.getLastHWLocation().getProvider() + ","
                        + locationResult.getLastHWLocation().getLatitude() + ","
                        + locationResult.getLastHWLocation().getLongitude());

            } else {
                // Double.MIN_VALUE is the smallest positive double, not a negative number, so
                // these fields hold about 4.9e-324 after a failed update.
                latitude = Double.MIN_VALUE;
                longitude = Double.MIN_VALUE;
                locationText = "";
                sendLocationFailure();
            }
            stopLocationUpdates();
        }
    };


    private Runnable timeoutTask;

    /**
     * Posts the order id to Urlapi/getPaymentResult. On suc true the counter resets and data.name
     * routes: varietySetting opens channel selection, officialofferInfo checks the free state,
     * back closes the screen, and self or any other name does nothing. A network error ends
     * polling without a retry.
     */
    private void queryPayResult(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);

        ((PostRequest2) HttpManager.createJsonBuilder().url(ApiConfig.BASE_API_URL + "Urlapi/getPaymentResult")).addParams(params).build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        uiHandler.removeCallbacks(timeoutTask);
                    }

                    public void parseResponse(String content, int id) {
                        LogUtil.i("hxx", "content==" + content);
                        try {
                            JSONObject jb = new JSONObject(content);

                            if (jb.getBoolean("suc")) {
                                // Reset on success so the next order starts with a fresh count.
                                time = 1;
                                JSONObject data = jb.getJSONObject("data");
                                String status = data.getString("name");
                                if (!status.equals("self")) {
                                    if (status.equals("varietySetting")) {
                                        Intent intent = new Intent(WebH502Activity.this, InforPriceChannelSelectActivity.class);
                                        startActivity(intent);
                                    } else if (status.equals("officialofferInfo")) {
                                        checkFreeAndSubscribe();
                                    } else if (status.equals("back")) {
                                        finish();
                                    }
                                }
                                uiHandler.removeCallbacks(timeoutTask);
                            } else {
                                // The counter is a field shared by every order. Starting at 1, the
                                // first unfinished answer makes it 2 and schedules a retry, the
                                // second makes it 3 and retries again, and the third makes it 4,
                                // which resets it to 1 and stops: three queries in all, three
                                // seconds apart.
                                time++;
                                if (time <= 3) {
                                    // retry the query after a delay
                                    Runnable retryTask = new Runnable() {
                                        @Override
                                        public void run() {
                                            queryPayResult(orderId);
                                        }
                                    };
                                    uiHandler.postDelayed(retryTask, 3000L);
                                } else {
                                    time = 1;
                                    uiHandler.removeCallbacks(timeoutTask);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Posts the member id to Urlapi/getIsFreeState. A known isFree value is saved in MMKV when it
     * differs from the stored style, then SubscribeFiveActivity opens. An unknown value is
     * reported through ErrorReporter with the address and parameters, and nothing opens.
     */
    private void checkFreeAndSubscribe() {
        String userId;
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
            userId = "";
        }
        Map<String, String> params = new HashMap<>();
        params.put("memberId", userId);

        ((PostRequest) HttpManager.createFormBuilder().url(ApiConfig.BASE_API_URL + "Urlapi/getIsFreeState")).addParams(params).build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    public void parseResponse(String content, int id) {
                        try {
                            LogUtil.i("hxx", "getIsFree---" + content);
                            JSONObject jb = new JSONObject(content);
                            if (jb.getBoolean("suc")) {
                                DataStyle savedStyle = MmkvCache.getInstance().getStyle();
                                int free = jb.getInt("isFree");
                                DataStyle netStyle = DataStyle.valueFrom(free);
                                if (netStyle == null) {
                                    ErrorReporter.report(ApiConfig.BASE_API_URL + "Urlapi/getIsFreeState", params,
                                            new Exception("isFree \u4e0d\u662f\u9884\u5b9a\u4e49\u7684\u503c\uff1a" + free));
                                } else {
                                    if (savedStyle != netStyle) {
                                        MmkvCache.getInstance().setStyle(netStyle);
                                    }
                                    Intent intent = new Intent(WebH502Activity.this, SubscribeFiveActivity.class);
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
     * Dismissed from onClick when the iv_pop_cancel view is clicked.
     */
    private Dialog popDialog;

    /**
     * Hides the status bar for the custom full-screen view.
     */
    private void enterFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Removes the full-screen flag from the window attributes, then also clears LAYOUT_NO_LIMITS,
     * so the window goes back to its normal layout.
     */
    private void exitFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Static and shared across instances: the last file saveBitmap wrote, set even when that write
     * failed.
     */
    private static File photoFile;

    public static void setPhotoFile(File file) {
        photoFile = file;
    }


    /**
     * Writes the bitmap as a quality-100 JPEG named imageName plus ".jpg" into a "feifei" folder
     * at the root of external storage. mkdir creates only that one level, and any write error is
     * printed and then ignored.
     */
    public static void saveBitmap(Bitmap bitmap, String imageName) {
        File file = new File(Environment.getExternalStorageDirectory(), "feifei");
        if (!file.exists()) {
            file.mkdir();
        }
        imageName += ".jpg";
        File photoFile = new File(file, imageName);
        try {
            FileOutputStream out = new FileOutputStream(photoFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        setPhotoFile(photoFile);
    }

    /**
     * Saves the bitmap to the camera folder and adds it to the gallery.
     *
     * @param context
     * @param bm
     * @param name
     */
    public static void insertImageToGallery(Context context, Bitmap bm, String name) {

        saveBitmap(bm, name);

        String localPath = Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + "Camera" + File.separator;

        FileOutputStream out = null;
        String path = null;
        File file = null;
        try {
            file = new File(localPath, name + ".jpg");
            path = file.toString();
            out = new FileOutputStream(path);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        MediaStore.Images.Media.insertImage(context.getContentResolver(),
                bm, path, null);
        // notify the media scanner
        if (file != null) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
        }
    }



    /**
     * Does nothing unless external storage is mounted. The download runs on a new thread because
     * loadImageSync blocks, and the file name is the current time in a compact date format. A
     * failed download ends the thread silently; a saved image gives a toast on the UI thread.
     */
    public void saveImage(final String url) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String imageName = DateUtils.formatCompactDateTime(System.currentTimeMillis());
                    Bitmap bitmap = com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(url, ApiConfig.options);
                    if (bitmap == null) return;

                    insertImageToGallery(WebH502Activity.this, bitmap, imageName);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(WebH502Activity.this, "\u56fe\u7247\u4fdd\u5b58\u6210\u529f");
                        }
                    });
                }
            }).start();
        }
    }



    @Override
    protected void onDestroy() {
        stopLocationUpdates();
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Returns at once when no location request was ever made; it runs after every location result
     * and again when the screen is destroyed.
     */
    private void stopLocationUpdates() {
        if (fusedLocationClient == null) {
            return;
        }
        fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LogUtil.i("hxx", "\u505c\u6b62\u4f4d\u7f6e\u66f4\u65b0\u6210\u529f");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogUtil.i("hxx", "\u505c\u6b62\u4f4d\u7f6e\u66f4\u65b0\u5931\u8d25");
                    }
                });
    }

    /**
     * Opens the camera when the sheet reports position 1 and the stored type is not 2; every other
     * case opens the album. Both routes report back to easyPhotosCallback.
     */
    ActionSheetDialog.OnItemClickListener photoPickListener = new ActionSheetDialog.OnItemClickListener() {
        @Override
        public void onClick(int pos) {
            if (pos == 1 && type != 2) {
                EasyPhotos.createCamera(WebH502Activity.this)
                        .setGif(true)
                        .start(easyPhotosCallback);

            } else {
                EasyPhotos.createAlbum(WebH502Activity.this, true, GlideImageLoader.getInstance())
                        .setGif(true)
                        .start(easyPhotosCallback);
            }
        }
    };


    /**
     * Compresses each chosen photo and passes it to the page.
     */
    private com.huantansheng.easyphotos.callback.SelectCallback easyPhotosCallback = new com.huantansheng.easyphotos.callback.SelectCallback() {
        @Override
        public void onResult(ArrayList<Photo> resultPhotos, ArrayList<String> resultPaths, boolean isOriginal) {
            if (resultPaths == null) return;
            for (int i = 0; i < resultPaths.size(); i++) {
                File file = new File(resultPaths.get(i));
                LogUtil.i("hxx", "\u5927\u5c0f\uff1a" + resultPaths.get(i));

                Luban.with(WebH502Activity.this).load(file)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                sendPhotoToWeb(file.getPath());
                            }

                            @Override
                            public void onSuccess(File file) {
                                sendPhotoToWeb(file.getPath());
                            }
                        })
                        .launch();
            }
        }
    };

    /**
     * Public entry point for the sheet; the choose_photo action calls it with the stored type.
     */
    public void pickPhoto(int type) {
        showPhotoSheet(type);
    }

    /**
     * Without storage read permission, an explanation dialog appears first, and confirming it goes
     * on to the same sheet; this method does not request the permission itself. Type 1 offers only
     * the first option, type 2 only the second, and any other value both.
     */
    private void showPhotoSheet(final int type) {
        if (!hasPermission(mContext, "android.permission.READ_EXTERNAL_STORAGE")) {
            new AlertDialog2(mContext).buildView().setMessage("\u5f00\u542f\u5b58\u50a8\u76f8\u673a\u5f55\u97f3\u6743\u9650\uff0c\u4f7f\u60a8\u53ef\u4ee5\u4f7f\u7528\u4e0a\u4f20\u56fe\u7247\u7b49\u529f\u80fd")
                    .setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoDialog = new ActionSheetDialog(WebH502Activity.this);
                    photoDialog.create();
                    photoDialog.setCancelable(false);
                    photoDialog.setCanceledOnTouchOutside(true);
                    if (type == 1) {
                        photoDialog.addItem(photoOptions[0], ActionSheetDialog.SheetColor.Blue, photoPickListener);
                    } else if (type == 2) {
                        photoDialog.addItem(photoOptions[1], ActionSheetDialog.SheetColor.Blue, photoPickListener);
                    } else {
                        for (int i = 0; i < photoOptions.length; i++) {
                            photoDialog.addItem(photoOptions[i], ActionSheetDialog.SheetColor.Blue, photoPickListener);
                        }
                    }
                    photoDialog.show();
                }
            }).show();
            return;
        }
        photoDialog = new ActionSheetDialog(this);
        photoDialog.create();
        photoDialog.setCancelable(false);
        photoDialog.setCanceledOnTouchOutside(true);
        if (type == 1) {
            photoDialog.addItem(photoOptions[0], ActionSheetDialog.SheetColor.Blue, photoPickListener);
        } else if (type == 2) {
            photoDialog.addItem(photoOptions[1], ActionSheetDialog.SheetColor.Blue, photoPickListener);
        } else {
            for (int i = 0; i < photoOptions.length; i++) {
                photoDialog.addItem(photoOptions[i], ActionSheetDialog.SheetColor.Blue, photoPickListener);
            }
        }
        photoDialog.show();
    }

    /**
     * Applies the switch immediately as well as storing it, so a page that disallows refresh
     * disables the layout without waiting for a scroll.
     */
    public void setAllowRefresh(boolean allowRefresh) {
        this.allowRefresh = allowRefresh;
        refreshLayout.setEnabled(allowRefresh);
    }

    /**
     * Before API 23 permissions are granted at install time, so this returns true there; from 23
     * on it asks the context.
     */
    public static boolean hasPermission(Context context, String psmStr) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return context.checkSelfPermission(psmStr) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Reads the whole file into a buffer sized by available() and encodes it without line breaks,
     * so the result fits inside one JSON string; a 3-byte file gives 4 characters. An empty path,
     * or any read failure, returns null.
     */
    public static String encodeFileBase64(String filePath) {
        if (TextUtils.isEmpty(filePath)) return null;
        FileInputStream inputStream = null;
        String encode = null;
        try {
            inputStream = new FileInputStream(filePath);
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            encode = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return encode;
    }

    /**
     * Receives whatever the page passes to the bridge's dataFromWeb; empty here so a subclass can
     * handle it.
     */
    public void dataFromWeb(String data) {
    }
}
