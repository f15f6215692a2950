/*
 * Shows a per-user message page, type 2 in its URL and tab 2 of MessageVipFragment, in a WebView
 * inside a pull-to-refresh layout. onCreateView inflates the layout. onActivityCreated then builds
 * the URL from the current user's id, starts the load, enables JavaScript and DOM storage, and
 * installs a client that keeps link navigation inside the view. The refresh spinner is shared
 * state: onRefresh turns it on and reloads, and the client turns it off when a page finishes or
 * fails.
 */
package com.milevik.qixinginfo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

/**
 * description：个人消息
 */

public class MessageWebGRFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private WebView webView;
    private SwipeRefreshLayout mSfData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_messageweb_gr_layout, container, false);
        return rootView;
    }

    /**
     * The bundle is empty; the page is chosen by the fixed type in initView, not by arguments.
     */
    public static MessageWebGRFragment newInstance() {
        Bundle args = new Bundle();
        MessageWebGRFragment fragment = new MessageWebGRFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView is already inflated when initView looks up its
        // views.
        initView();
    }

    private void initView() {
        String userId = UserManager.getInstance().getUser().getUserId();
        // For example, user id 42 gives MESSAGE_URL followed by
        // "home/Message/personMsg/id/42/type/2".
        String url = ApiConfig.MESSAGE_URL + "home/Message/personMsg/id/" + userId + "/type/2";
        webView = rootView.findViewById(R.id.mWbGR);
        mSfData = rootView.findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        webView.loadUrl(url);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same view and returning true marks the navigation as
                // handled, so it stays in this WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                // Stops a pull-to-refresh spinner so a failed reload does not leave it running,
                // then tells the user the load failed.
                if (mSfData != null) {
                    if (mSfData.isRefreshing()) mSfData.setRefreshing(false);
                }
                ToastUtil.show(getActivity(), "加载失败了！");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mSfData != null) {
                    if (mSfData.isRefreshing()) mSfData.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Shows the spinner at once; onPageFinished or onReceivedError turns it off when the
        // reload ends.
        mSfData.setRefreshing(true);
        webView.reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end use the same name so the analytics agent can pair them.
        MobclickAgent.onPageStart("MessageWebGRFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessageWebGRFragment");
    }
}
