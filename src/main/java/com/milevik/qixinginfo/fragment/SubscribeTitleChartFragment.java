/*
 * Builds a tab strip and pager with one SubsTabCityFragment for each subscribed area and product
 * channel. On creation it shows a loading dialog and asks the server for the user's channels. A
 * successful reply rebuilds channelList, the tabs, fragmentList and a new pager adapter. Any other
 * reply sends the user to channel selection. Later choices arrive as a ChannelHolder over
 * EventBus, and onEvent rebuilds the same structure from the posted channels.
 */
package com.milevik.qixinginfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.SelectChannelActivity;
import com.milevik.qixinginfo.adapter.FragmentSubsTitleAdapter;
import com.milevik.qixinginfo.beans.ChannelHolder;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.ChannelVo;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeTitleChartFragment extends Fragment implements View.OnClickListener {

	/**
	 * Pages for the pager adapter, kept in the same order as channelList and the tabs; cleared and
	 * refilled on every rebuild.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * Holds only the last page fragment created during a rebuild.
	 */
	private Fragment currentFragment;
	private ViewPager viewPager;
	private FragmentSubsTitleAdapter pagerAdapter;
	private LoadingDialog loadingDialog;
	private ArrayList<ChannelVo> channelList;
	private TabLayout tabLayout;
	private ImageView moreButton;

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_subscribe_chat_title_layout, container, false);
		return rootView;
	}

	/**
	 * Registers with EventBus before loading, so a channel change posted during the request is
	 * still received. It is paired with unregister in onDestroy, so a view created again before
	 * that finds the subscriber registered already.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initView();
		initData();
	}

	private void initView() {
		channelList = new ArrayList<ChannelVo>();
		viewPager = (ViewPager) rootView.findViewById(R.id.id_page_vp);
		tabLayout = (TabLayout) rootView.findViewById(R.id.tl_title);
		moreButton = (ImageView) rootView.findViewById(R.id.iv_more);
		moreButton.setOnClickListener(this);
	}

    /* 请求地区 */
	private void initData() {
		loadingDialog = new LoadingDialog(getActivity(),
				R.style.LoadingProgress, "正在拼命加载，请稍后...");
		// The dialog can be cancelled by the user, but the request keeps running and its reply is
		// still handled.
		loadingDialog.setCancelable(true);
		loadingDialog.show();

		String userId = UserManager.getInstance().getUser().getUserId();
		Map<String,String> params = new HashMap<String, String>();
		params.put("userId",userId);
		// Sends the stored device token along with the user id.
		params.put("token", PreferenceStore.getUTDeviceToken(getContext()));
		HttpManager.createFormBuilder()
				.url(ApiConfig.API_BASE_URL + "showFutures")
				.params(params).build().execute(new ResultCallback() {
			@Override
			public void onResponse(Object response, int requestId) {
                handleResponse((String)response, requestId);
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				if(loadingDialog!=null){
					loadingDialog.dismiss();
				}
			}

			public void handleResponse(String response, int requestId) {
				if(loadingDialog!=null){
					loadingDialog.dismiss();
				}
				// A reply that comes after the user left the screen changes nothing else.
				if (!isAdded()) {
					return;
				}
				try {
					JSONObject json = new JSONObject(response);
					// A missing isSuc reads as 0, so it is treated like a failure and leads to
					// channel selection.
					int isSuc = json.optInt("isSuc",0);
					String msg = json.getString("msg");

					// Old channels, pages and tabs are dropped before parsing, so a reply that
					// fails to parse leaves the strip empty.
					if (channelList != null) {
						channelList.clear();
					}
					if (fragmentList != null) {
						fragmentList.clear();
					}
					if (tabLayout != null) {
						tabLayout.removeAllTabs();
					}


					if (isSuc == 1) {
						JSONArray array = json.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							ChannelVo channelVo = new ChannelVo();
							String areaName = item.getString("area_name");
							String productName = item.getString("product_name");
							int areaId = item.getInt("area_id");
							int productTypeId = item.getInt("product_type_id");
							// Tab label puts area and product on two lines, for example
							// "Area\nProduct".
							channelVo.setName(areaName + "\n" +productName);
							channelVo.setArea_id(areaId);
							channelVo.setCid(productTypeId);

							channelList.add(channelVo);
						}

						if (tabLayout != null) {
							tabLayout.removeAllTabs();
						}

						for (int i = 0; i < channelList.size(); i++) {
							TabLayout.Tab tab = tabLayout.newTab();
							tab.setTag(channelList.get(i));
							tab.setText(channelList.get(i).getName());
							tabLayout.addTab(tab);

							// Each page fragment gets the same ChannelVo that was stored as its
							// tab's tag.
							currentFragment = SubsTabCityFragment.newInstance((ChannelVo) tab.getTag());
							fragmentList.add(currentFragment);
						}

						// A new adapter is built on every rebuild because the page list it was
						// given has been replaced.
						pagerAdapter = new FragmentSubsTitleAdapter(
								getActivity().getSupportFragmentManager(), fragmentList, channelList);
						viewPager.setAdapter(pagerAdapter);
						viewPager.setCurrentItem(0);
						// Keeps up to two pages on each side of the current one alive while
						// swiping.
						viewPager.setOffscreenPageLimit(2);


						tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
						tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

						// setupWithViewPager links tab selection and page swipes and fills the tab
						// strip from the pager adapter.
						tabLayout.setupWithViewPager(viewPager);
						tabLayout.setTabsFromPagerAdapter(pagerAdapter);
					} else {
						// Any reply other than isSuc 1 opens channel selection, whose result can
						// come back through onEvent.
						Intent intent = new Intent(getActivity(), SelectChannelActivity.class);
						startActivity(intent);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}


	/**
	 * Runs on the main thread because it changes views; it assumes the views from initView exist,
	 * since it dereferences tabLayout and viewPager without a check.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ChannelHolder channelHolder) {
		if (channelList != null) {
			channelList.clear();
		}
		if (fragmentList != null) {
			fragmentList.clear();
		}
		if (tabLayout != null) {
			tabLayout.removeAllTabs();
		}
		// The posted list is copied into channelList, but the adapter below is given the posted
		// list itself.
		channelList.addAll(channelHolder.channels);

		for (int i = 0; i < channelHolder.channels.size(); i++) {
			TabLayout.Tab tab = tabLayout.newTab();
			tab.setTag(channelHolder.channels.get(i));
			tab.setText(channelHolder.channels.get(i).getName());

			currentFragment = SubsTabCityFragment.newInstance((ChannelVo) tab.getTag());

			tabLayout.addTab(tab);

			fragmentList.add(currentFragment);
		}

		pagerAdapter = new FragmentSubsTitleAdapter(getActivity().getSupportFragmentManager(),
				fragmentList, channelHolder.channels);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOffscreenPageLimit(2);

		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabsFromPagerAdapter(pagerAdapter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_more) {
			Intent intent = new Intent(getActivity(), SelectChannelActivity.class);
			// Starts channel selection with an empty extras bundle.
			intent.putExtras(new Bundle());
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the registration made in onActivityCreated, so events posted after destruction no
		// longer rebuild the tabs.
		EventBus.getDefault().unregister(this);
	}
}
