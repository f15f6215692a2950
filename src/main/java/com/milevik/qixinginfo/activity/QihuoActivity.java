/*
 * Shows a futures-quotes web page in an embedded WebView under a title bar with a back icon. Both
 * the back icon and the hardware back key step back through the WebView history first, and close
 * the screen only when there is no earlier page. onCreate sets the layout before init, because
 * init looks up its views in that layout.
 */
package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.util.LogUtil;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class QihuoActivity extends MPermissionsActivity implements View.OnClickListener {

    private WebView webView;
    private ImageView backIcon;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qihuo);
        LogUtil.info("hxx--类名:", this.getClass().getSimpleName());
        init();
    }

    /**
     * Looks up the views, sets the title, loads the fixed quotes page and then adjusts the WebView
     * settings. It also installs a client that keeps link navigation inside this view.
     */
    private void init() {
        webView = (WebView) findViewById(R.id.mWb);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        mTvTitle.setText("期货行情");
        String url="http://203.0.113.10:808/index.html#quotations/";
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
//        设置开启webview的代码

        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Loading the URL into the same view and returning true keeps every followed link inside
        // this WebView. Each link then adds to the history that canGoBack and goBack use below.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if(webView!=null && webView.canGoBack() ){
                    webView.goBack();
                }else{
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down (repeat count 0) is handled, so holding the key does not unwind
        // several pages at once. Returning true consumes the event, so the superclass does not
        // also close the activity.
        if( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ){
            //点击返回按钮的时候，判断有没有上一页
            if(webView!=null && webView.canGoBack() ){
                webView.goBack();
            }else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
