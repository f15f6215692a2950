/*
 * Wraps a WebView with a loading indicator chosen by XML attributes: either a horizontal bar of a
 * set height along the top, or a full-size circular overlay inflated from a layout. The
 * constructor reads the style and height, then builds the WebView and only the chosen indicator. A
 * chrome client shows the indicator while progress is below 100 and hides it at 100. A view client
 * loads every navigated URL into the same WebView.
 */
package com.milevik.qixinginfo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.milevik.qixinginfo.R;

public class WebViewWithProgress extends RelativeLayout {

    public static enum ProgressStyle {Horizontal, Circle}

    private WebView webView = null;
    private ProgressBar progressBar = null;
    private RelativeLayout circleProgress = null;
    /**
     * Style is held as an enum ordinal (Horizontal 0, Circle 1) so it compares directly with the
     * integer attribute.
     */
    private int progressStyle = ProgressStyle.Horizontal.ordinal();
    private int progressHeight = defaultProgressHeight;
    /**
     * Fallback height in pixels when no height attribute is set; it is static, so progressHeight's
     * initializer can read it before the constructor overrides it.
     */
    public static int defaultProgressHeight = 12;
    private Context context;

    public WebViewWithProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WebViewWithProgress);
        // attribute 1: progress style, attribute 0: progress height
        progressStyle = a.getInt(1, ProgressStyle.Horizontal.ordinal());
        progressHeight = a.getDimensionPixelSize(0, defaultProgressHeight);
        // The TypedArray is recycled once both values are copied out, before init uses them.
        a.recycle();
        init();
    }

    private void init() {
        webView = new WebView(context);
        // The WebView is added first so the indicator added after it draws on top.
        addView(webView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        if (progressStyle == ProgressStyle.Horizontal.ordinal()) {
            // Inflating with a null parent drops the layout root's own params; the size instead
            // comes from addView, full width by progressHeight.
            progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.progress_horizontal, null);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            addView(progressBar, RelativeLayout.LayoutParams.MATCH_PARENT, progressHeight);
        } else {
            circleProgress = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.progress_circle, null);
            addView(circleProgress, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        webView.setWebViewClient(new WebViewClient() {
            // The URL is loaded into this same WebView, and returning true marks the navigation as
            // handled here.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 both indicators are null-checked since only one exists; below 100 the
                // style picks which to show, so 40 shows the bar filled to 40 of its max of 100.
                if (newProgress == 100) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (circleProgress != null) {
                        circleProgress.setVisibility(View.GONE);
                    }
                } else {
                    if (progressStyle == ProgressStyle.Horizontal.ordinal()) {
                        progressBar.setVisibility(VISIBLE);
                        progressBar.setProgress(newProgress);
                    } else {
                        circleProgress.setVisibility(VISIBLE);
                    }
                }
            }

        });
    }

    public WebView getWebView() {
        return webView;
    }
}
