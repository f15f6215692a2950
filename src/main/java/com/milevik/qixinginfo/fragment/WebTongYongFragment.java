/*
 * Shows a web page in a Tencent X5 WebView inside a pull-to-refresh layout. The page address comes
 * from the fragment's "url" argument. initView runs from onActivityCreated, after onCreateView has
 * inflated rootView, so the view lookups find their views. Pulling down reloads the page, and the
 * client callbacks stop the spinner when loading finishes or fails.
 */
package com.milevik.qixinginfo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

public class WebTongYongFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


	private View rootView;
    private WebView webView;

	private SwipeRefreshLayout mSfData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_messageweb_tj_layout, container, false);
		return rootView;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);



		initView();

	}

	private void initView() {
		UserManager.getInstance().getUser().getUserId();
		// Arguments must be set with a "url" entry, since getArguments() returns null when none
		// were set and this line would then throw.
		String url = getArguments().getString("url");
		webView = (WebView) rootView.findViewById(R.id.mWbGR);
		mSfData = ((SwipeRefreshLayout)rootView.findViewById(R.id.sf_data));
		mSfData.setOnRefreshListener(this);
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient()  {
			@Override
			public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String s) {

				//在当前WebView内打开链接
				webView.loadUrl(s);
				return true;
			}


			@Override
			public void onReceivedError(WebView webView, int i, String s, String s1) {
				super.onReceivedError(webView, i, s, s1);
				// Stops the spinner only if a pull-to-refresh left it running, then tells the user
				// the load failed.
				if (mSfData != null && mSfData.isRefreshing()){
					mSfData.setRefreshing(false);
				}
				ToastUtil.show(getActivity(),"加载失败了！");
			}


			@Override
			public void onPageFinished(WebView webView, String s) {
				super.onPageFinished(webView, s);
				if (mSfData != null && mSfData.isRefreshing()){
					mSfData.setRefreshing(false);
				}
			}
		});
	}



	@Override
	public void onRefresh() {
		// The spinner shown here is cleared again by onPageFinished or onReceivedError once the
		// reload ends.
		mSfData.setRefreshing(true);
		webView.reload();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics page time is counted under this name.
		MobclickAgent.onPageStart("MessageWebTJFragment");
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MessageWebTJFragment");
	}
}
