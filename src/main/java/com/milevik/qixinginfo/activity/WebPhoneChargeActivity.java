package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.ScrollWebView;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

//手机充值
public class WebPhoneChargeActivity extends ThemePermissionsActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    private ScrollWebView webView;
    /**
     * Start url fixed by init, including its v suffix; onRefresh reloads exactly this value when
     * it leaves an error page.
     */
    private String url;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_charge_layout);
        LogUtil.info("dev--类名:", getClass().getSimpleName());
        init();
    }

    private void init() {
        initNavigationBar();
        // Adds the current nanoTime as the v parameter so each opening asks for a distinct url,
        // e.g. "...?id=5" becomes "...?id=5&v=1234567"; the "&" joins it to a query string the
        // extra already carries.
        url = getIntent().getStringExtra("url")+"&v="+System.nanoTime();
        LogUtil.info("dev", "sss---"+url);

        webView = findViewById(R.id.mWb);
        refreshLayout = findViewById(R.id.sf_data);
        refreshLayout.setOnRefreshListener(this);
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true); // 显示放大缩小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);// 可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);// 和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setSaveFormData(true);// 保存表单数据
        webSettings.setGeolocationEnabled(true);

        String dir = "/data/data/org.itri.html5webview/databases/";
        webSettings.setGeolocationDatabasePath(dir);

        webSettings.setDomStorageEnabled(true);
        // Focus the view
        webView.requestFocus();

        //字体默认大小
        webView.getSettings().setTextZoom(100);
        // The settings extension can be null, and its cache call is wrapped in a catch of
        // Throwable, so a failure there only prints a trace and init carries on.
        if (webView.getSettingsExtension() !=null) {
            try {
                webView.getSettingsExtension().setContentCacheEnable(true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Chooses the default zoom from screen density: low dpi gives CLOSE, medium gives MEDIUM
        // and high gives FAR. Any other density, e.g. 320 dpi, matches no case and keeps the
        // MEDIUM start value.
        int screenDensity = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (screenDensity){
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
        webSettings.setJavaScriptEnabled(true); //设置支持js
        webSettings.setSupportZoom(false); //设置页面不可缩放
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page, bundled error pages included, so the spinner
                // started in onRefresh is always turned off once loading ends.
                super.onPageFinished(view, url);
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin://wap/pay?")){
                    //  判断是否已经安装了微信客户端
                    if (!WXAPIFactory.createWXAPI(WebPhoneChargeActivity.this, "YOUR_WECHAT_APP_ID").isWXAppInstalled()){
                        ToastUtil.show(WebPhoneChargeActivity.this, "您尚未安装微信客户端，暂不能使用");
                        view.goBack();
                    } else{
                        Intent intent =new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri contentUrl =Uri.parse(url);
                        intent.setData(contentUrl);
                        startActivity(intent);
                    }
                    return true;
                } else if (url.startsWith("weixin://")){
                    //  判断是否已经安装了微信客户端
                    if (!WXAPIFactory.createWXAPI(WebPhoneChargeActivity.this, "YOUR_WECHAT_APP_ID").isWXAppInstalled()){
                        ToastUtil.show(WebPhoneChargeActivity.this, "您尚未安装微信客户端，暂不能使用");
                        view.goBack();
                    } else{
                        Intent intent =new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri contentUrl =Uri.parse(url);
                        intent.setData(contentUrl);
                        startActivity(intent);
                    }
                    return true;
                } else if (url.startsWith("alipays://platformapi/startApp?")){
                    // Same pattern for Alipay links, with the install check done by CommonUtil.
                    if (!CommonUtil.isAlipayInstalled(WebPhoneChargeActivity.this)){
                        ToastUtil.show(WebPhoneChargeActivity.this, "您尚未安装支付宝，暂不能使用");
                        view.goBack();
                    } else{
                        Intent intent =new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri contenturl =Uri.parse(url);
                        intent.setData(contenturl);
                        startActivity(intent);
                    }
                    return true;
                } else if (url.startsWith("alipays://")){
                    if (!CommonUtil.isAlipayInstalled(WebPhoneChargeActivity.this)){
                        ToastUtil.show(WebPhoneChargeActivity.this, "您尚未安装支付宝，暂不能使用");
                        view.goBack();
                    } else{
                        Intent intent =new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri contenturl =Uri.parse(url);
                        intent.setData(contenturl);
                        startActivity(intent);
                    }
                    return true;
                }
                // Ordinary http(s) and other urls fall back to the base client's default handling.
                return super.shouldOverrideUrlLoading(view,url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a main-frame failure replaces the page, so a broken image or script leaves
                // it as it is. Descriptions are matched as exact strings, so any other error text,
                // such as a DNS failure, keeps the view's own error display.
                if (request.isForMainFrame()) {
                    // 在这里显示自定义错误页
                    if(error.getDescription().equals("net::ERR_INTERNET_DISCONNECTED")){
                        view.loadUrl("file:///android_asset/error.html");
                    } else if(error.getDescription().equals("net::ERR_CONNECTION_REFUSED")){
                        view.loadUrl("file:///android_asset/error_refused.html");
                    } else if(error.getDescription().equals("net::ERR_CONNECTION_RESET")){
                        view.loadUrl("file:///android_asset/error_reset.html");
                    }
                }
            }
        });
        webView.setOnScrollListener(new ScrollWebView.OnWebScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // A pull may refresh only while the page is at its very top (scrollY 0). Any
                // scroll away from the top, e.g. scrollY 1, disables it, so a pull then scrolls
                // the page instead.
                if (scrollY==0){
                    refreshLayout.setEnabled(true);
                } else{
                    refreshLayout.setEnabled(false);
                }
            }
        });


    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        // Hooks this activity up to the bar's right-side clicks; onRightFirst below handles the
        // first right action.
        navigationBar.setOnRightClickListener(this, new int[]{7});

    }

    @Override
    public void onClick(View v) {
        // The tv_back button behaves like the back key: it goes back one page while there is
        // history, and only closes the screen when there is none.
        switch (v.getId()){
            case R.id.tv_back:
                //网页返回
                if (webView!=null && webView.canGoBack()){
                    webView.goBack();
                } else{
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a held back key counts (repeat count 0), so holding the key
        // does not walk back through several pages. The event is consumed in both branches.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //网页返回
            if (webView!=null && webView.canGoBack()){
                webView.goBack();
            } else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRightFirst() {
        super.onRightFirst();
        // Shares a fixed title, description and image. The link carries the id of UserManager's
        // current user as memberId, so a user must be present when this runs.
        CommonUtil.shareWebPage(this, "97可充100元，示例充值福利",
                "97可充100元，全国移动联通电信都可充值",
                "http://img.example/app/share/logo.jpg",
                "http://trade.example/index.php/activity/share/prepaidRefill"+"?memberId="+ UserManager.getInstance().getUser().getUserId());
    }

    @Override
    public void onRefresh() {
        // Turns on the spinner that onPageFinished turns off after the reload or load below.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        if (webView != null) {
            // The url field is the one set in init and is never changed afterwards. A local error
            // page that is showing now is replaced by that url; any other page is reloaded.
            if(webView.getUrl() != null && webView.getUrl().contains("android_asset")){
                webView.loadUrl(url);
            } else{
                webView.reload();
            }
        }
    }
}
