/*
 * Shows the page named by the "url" extra in a WebView. It picks the title from the "type" extra:
 * "1" gets the ICP filing title and any other value gets the generic details title. Links open
 * inside the same WebView, and a failed main-frame load with one of three network error
 * descriptions is replaced by a bundled error page from assets. The hardware back key steps back
 * through WebView history before it closes the screen, while the title's back button closes it at
 * once.
 */
package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.util.LogUtil;

public class WebBeiAnActivity extends ThemePermissionsActivity implements View.OnClickListener{
    private TextView backButton;
    private WebView webView;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beian_web);

        LogUtil.info("hxx--类名:",this.getClass().getSimpleName());
        init();
        initNavigationBar();
    }

    /**
     * Runs before initNavigationBar in onCreate; it sets the layout's own title TextView, and the
     * navigation bar gets the same text afterwards.
     */
    private void init() {
        String url = getIntent().getStringExtra("url");
        webView = (WebView) findViewById(R.id.mWb);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        backButton = (TextView) findViewById(R.id.tv_back);
        backButton.setOnClickListener(this);
        if("1".equals(getIntent().getStringExtra("type"))){
            mTvTitle.setText("ICP备案管理系统");
        }else {
            mTvTitle.setText("详情");
        }
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Returning true after loading the URL itself keeps every link navigation inside this
        // WebView instead of passing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.info("hxx", "error....." + error);
                // Show a local error page when the main frame fails to load
                if (request.isForMainFrame()) {
                    // Matching is on the exact description text. Any other main-frame error leaves
                    // the WebView's own error display in place, and subresource failures are only
                    // logged.
                    if (error.getDescription().equals("net::ERR_INTERNET_DISCONNECTED")) {
                        webView.loadUrl("file:///android_asset/error.html");
                    } else if (error.getDescription().equals("net::ERR_CONNECTION_REFUSED")) {
                        webView.loadUrl("file:///android_asset/error_refused.html");
                    } else if (error.getDescription().equals("net::ERR_CONNECTION_RESET")) {
                        webView.loadUrl("file:///android_asset/error_reset.html");
                    }
                }
            }
        });



    }



    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        // Uses the same type test as init, so the navigation bar title always matches the layout
        // title.
        if("1".equals(getIntent().getStringExtra("type"))){
            navigationBar.setCenterText("ICP备案管理系统", true);
        }else {
            navigationBar.setCenterText("详情", true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press is handled here; repeats from a held key fall
        // through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            // Consumes the key in both branches, so the default back behaviour never also runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
