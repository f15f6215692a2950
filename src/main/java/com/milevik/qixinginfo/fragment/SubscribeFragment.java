/*
 * Shows the signed-in user's subscription messages in a swipe-to-delete list, with a scrolling ad
 * banner at the top and a link to the product page when the list is empty. Both loads start once
 * the view is set up. Each page reply is parsed into Msg rows appended to mListItems, and the
 * adapter is told to redraw. mCurIndex is the paging cursor: refresh, becoming visible again and
 * clearing reset it, and every parsed page advances it by one. A successful swipe delete removes
 * the row locally and restripes the remaining rows.
 */
package com.milevik.qixinginfo.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.adapter.MsgAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.ApiPaths;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.AdVo;
import com.milevik.qixinginfo.model.Msg;
import com.milevik.qixinginfo.ui.pullrefresh.PullToRefreshSwipeMenuListView;
import com.milevik.qixinginfo.ui.pullrefresh.swipemenu.SwipeMenu;
import com.milevik.qixinginfo.ui.pullrefresh.swipemenu.SwipeMenuCreator;
import com.milevik.qixinginfo.ui.pullrefresh.swipemenu.SwipeMenuItem;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.AdClickListener;
import com.milevik.qixinginfo.view.MarqueeTextView;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;
import com.milevik.qixinginfo.view.VerticalSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshSwipeMenuListView.PullRefreshListener, SwipeRefreshLayout.OnRefreshListener {

	private TextView emptyView;
	private MsgAdapter msgAdapter;
	private PullToRefreshSwipeMenuListView msgListView;
	/**
	 * Backing list shared with msgAdapter; every add, remove or clear must be followed by
	 * notifyDataSetChanged for the list to show it.
	 */
	private ArrayList<Msg> mListItems;

	private MarqueeTextView adBanner;
	/**
	 * Created in initView, so the delayed refresh and load-more callbacks need initView to have
	 * run first.
	 */
	private Handler mHandler;

	private VerticalSwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Counts pages loaded, not rows: after one full page of 20 it is 1, and the next load-more
	 * sends curSize=1.
	 */
	private int mCurIndex = 0;
	/**
	 * Filled only by loadAd's reply and handed to the banner; entries are appended, never cleared.
	 */
	private List<AdVo> adList;//广告条

	public static SubscribeFragment newInstance() {
		Bundle args = new Bundle();
		SubscribeFragment fragment = new SubscribeFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_subscribe_layout, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}


	private void initView() {
		mListItems = new ArrayList<Msg>();
		adList = new ArrayList<>();

		// Handler created here runs its posted tasks on the thread that calls initView, which is
		// the main thread in a fragment callback.
		mHandler = new Handler();

		emptyView = (TextView) rootView.findViewById(R.id.tv_empty);
		emptyView.setOnClickListener(this);

		msgAdapter = new MsgAdapter(getActivity(), mListItems);

		msgListView = (PullToRefreshSwipeMenuListView) rootView.findViewById(R.id.pl_sub);
		swipeRefreshLayout = (VerticalSwipeRefreshLayout) rootView.findViewById(R.id.sf_layout);
		swipeRefreshLayout.setOnRefreshListener(this);

		msgListView.setEmptyView(emptyView);
		msgListView.setAdapter(msgAdapter);
		// Pull-down refresh comes from swipeRefreshLayout instead of the list header; load-more is
		// enabled later, only once a full page arrives.
		msgListView.setPullRefreshEnable(false);
		msgListView.setPullLoadEnable(false);
		// 设置监听器
		msgListView.setXListViewListener(this);
		msgListView.setOnItemClickListener(this);
		msgListView.setDividerHeight(0);

		adBanner = (MarqueeTextView) rootView.findViewById(R.id.mv_text_ad);
		adBanner.setOnClickListener(this);
		loadAd();
		loadSubscribeList(true);

		// Every row gets one red "删除" item 70dp wide; its index in the menu is 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getActivity());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(CommonUtil.dp2px(getActivity(),
						70.0F));
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		msgListView.setMenuCreator(creator);

		msgListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.SwipeMenuItemClickListener() {
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
				if (mListItems != null) {
					// A position past the last row (for example 5 in a 5-item list) is ignored, so
					// the get below stays in range.
					if (mListItems.size() - 1 < position) {
						return;
					}
				}

				final Msg msg = mListItems.get(position);

				Map<String, String> params = new HashMap<String, String>();
				// The delete request names both the user and the subscription row by its sId.
				params.put("userId", UserManager.getInstance().getUser().getUserId());
				params.put("sId", msg.getsId());
				HttpManager.createFormBuilder().url(ApiConfig.API_BASE_URL + ApiPaths.DELETE_SUBSCRIBE).params(params).build()
						.execute(new ResultCallback() {
							@Override
							public void onResponse(Object response, int requestId) {
								handleResponse((String)response, requestId);
							}

							@Override
							public void onError(Call call, Exception ex, int requestId) {
							}

							public void handleResponse(String response, int requestId) {
								try {
									JSONObject json = new JSONObject(response);
									byte isSuc = Byte.parseByte(json.getString("isSuc"));
									// An isSuc of 0 means the server refused; its own msg text is
									// shown and the list is left unchanged.
									if (isSuc == 0) {
										String msg = json.getString("msg");
										ToastUtil.show(getActivity(), msg);
									} else {
										// Removes the message captured when the swipe happened,
										// so changes to the list while the request is in flight
										// don't affect which row goes.
										if (mListItems.contains(msg)) {
											mListItems.remove(msg);
										}
										// Flags are recomputed after removal so stripes keep
										// alternating; removing the middle of three rows leaves
										// flags 0 and 1 instead of 0 and 0.
										updateItemFlags();
										ToastUtil.show(getActivity(), "删除信息成功");
										msgAdapter.notifyDataSetChanged();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		});
		msgAdapter.notifyDataSetChanged();
	}

    /*顶部广告*/
	private void loadAd() {
		Map<String,String> params = new HashMap<String, String>();
		// The tag=1 parameter selects which ad set the server returns.
		params.put("tag","1");

		HttpManager.createFormBuilder().url(ApiConfig.SERVICE_BASE_URL + "Urlapi/getAdInfo").params(params).build().execute(new ResultCallback() {
			@Override
			public void onResponse(Object response, int requestId) {
				handleResponse((String)response,requestId);
			}

			@Override
			public void onError(Call call, Exception e, int id) {

			}
			public void handleResponse(String response, int id) {
				try {
					// An empty body leaves the banner without data.
					if (response == null || TextUtils.isEmpty(response)) {

					} else {
						JSONArray array = new JSONArray(response);
						for (int j = 0;j<array.length();j++) {
							JSONObject item = array.getJSONObject(j);
							AdVo vo = new AdVo();
							// Each array element must carry type, tel, content and url; a missing
							// key throws and stops the loop, so ads already added stay in adList
							// but the banner is not set.
							int type = item.getInt("type");
							String tel = item.getString("tel");
							String content = item.getString("content");
							String url = item.getString("url");

							vo.setType(type);
							vo.setTel(tel);
							vo.setContent(content);
							vo.setUrl(url);

							adList.add(vo);
						}

						adBanner.setData("#ff0000",17,adList, new AdClickListener() {
							@Override
							public void onAdClick(View v, AdVo ad, int postion) {
								// Type 1 ads open the dialer with their number; any other type
								// opens the ad URL in the in-app web page.
								if (ad.getType() == 1) {//电话
									callPhone(ad.getTel());
								} else {//h5
									Intent intent = new Intent();
									intent.setClass(getActivity(),WebH5Activity.class);
									String userId = UserManager.getInstance().getUser().getUserId();
									// The user id is joined with & when the URL already has a
									// query string and with ? otherwise: "a.html" becomes
									// "a.html?userId=42", "a.html?x=1" becomes
									// "a.html?x=1&userId=42".
									if (ad.getUrl().contains("?")) {
										intent.putExtra("url",ad.getUrl() + "&userId=" + userId);
									} else {
										intent.putExtra("url",ad.getUrl() + "?userId=" + userId);
									}

									startActivity(intent);
								}
							}

							@Override
							public void onClick(View v) {

							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment is shown again it restarts from page 0 and replaces the whole
		// list.
		if (!hidden) {
			mCurIndex = 0;
			loadSubscribeList(true);
		}
	}

	/**
	 * Fetches one page of 20 messages at the cursor mCurIndex; clear true replaces the list with
	 * this page, false appends it.
	 */
	private void loadSubscribeList(final boolean clear) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", UserManager.getInstance().getUser()
				.getUserId());
		params.put("curSize", String.valueOf(mCurIndex));
		params.put("count", String.valueOf(20));
		HttpManager.createFormBuilder().url(ApiConfig.API_BASE_URL + ApiPaths.SUBSCRIBE_LIST)
				.params(params).build()
				.execute(new ResultCallback() {
					// Per-request flag; stays false unless this reply holds a full page.
					boolean hasMore = false;
					@Override
					public void onResponse(Object response, int requestId) {
						handleResponse((String)response, requestId);
					}

					@Override
					public void onError(Call call, Exception ex, int requestId) {
						// On failure only the spinners stop; the list, cursor and load-more state
						// are left as they were.
						if (swipeRefreshLayout != null) {
							if (swipeRefreshLayout.isRefreshing()) {
								swipeRefreshLayout.setRefreshing(false);
							}

						}
						msgListView.stopRefresh();
						msgListView.stopLoadMore();
					}

					public void handleResponse(String response, int requestId) {
						if (swipeRefreshLayout != null) {
							if (swipeRefreshLayout.isRefreshing()) {
								swipeRefreshLayout.setRefreshing(false);
							}
						}

						// An empty body sets the prompt text, then fails JSON parsing below and
						// ends in the catch branch.
						if(TextUtils.isEmpty(response)){
							emptyView.setText("你还没有订阅信息\n点我去产品中心看看");
						}
						// Clearing happens once the reply arrives, not when the request is sent,
						// so old rows stay visible during the wait.
						if (clear && null != mListItems) {
							mListItems.clear();
							mCurIndex = 0;
						}

						ArrayList<Msg> mMsgs = new ArrayList<Msg>();

						try {
							JSONArray array = new JSONArray(response);
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								Msg msg = new Msg();

								String sId = item.getString("sId");
								String mTime = item.getString("mTime");
								String package_id = item.getString("package_id");
								String content = item.getString("content");
								String msgState = item.getString("msgState");
								int type = item.getInt("type");

								msg.setsId(sId);
								msg.setMTime(mTime);
								msg.setContent(content);
								msg.setMsgState(msgState);
								msg.setType(type);

								mMsgs.add(msg);
							}
							mListItems.addAll(mMsgs);
							// Advances the cursor only after a page parses without error.
							mCurIndex++;
							// A page of exactly 20 enables load-more; 7 rows disable it, since a
							// short page is taken as the last one.
							if(mMsgs.size()>=20){
								hasMore=true;
							}
							// Recomputed over the whole list, so appended rows continue the
							// alternation from where the previous page ended.
							updateItemFlags();
							msgListView.setRefreshTime(DateUtils.formatMonthDayTime(System
									.currentTimeMillis()));
							msgListView.stopRefresh();
							msgListView.stopLoadMore();
							msgListView.setPullLoadEnable(hasMore);
							msgAdapter.notifyDataSetChanged();

						} catch (JSONException e) {
							e.printStackTrace();
							msgListView.stopRefresh();
							msgListView.stopLoadMore();
							msgAdapter.notifyDataSetChanged();
						}
					}
				});

	}

	/**
	 * Gives each row a 0/1 flag by its position (0,1,0,1,...) for the adapter's alternating look.
	 */
	private void updateItemFlags() {
		int index = 0;
		for (Msg msg : mListItems) {
			msg.setFlag(index % 2);
			index++;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	                        long id) {
	}

	@Override
	public void onClick(View view) {
		String userId = UserManager.getInstance().getUser()
				.getUserId();
		if (view.getId() == R.id.tv_empty) {
			Intent intent = new Intent();
			intent.setClass(getActivity(),WebH5Activity.class);
			// The empty view opens the user's subscription web page, after recording a tracking
			// event.
			intent.putExtra("url",ApiConfig.WEB_BASE_URL + "index.php/person/myordered?userId=" + userId);
			EventTracker.trackEvent(getActivity(), "chanpinzhongxin", null, 1);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// Resets the cursor here as well as in the reply handler so the request itself asks for
		// page 0; the reload starts after 600 ms.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mCurIndex = 0;
				loadSubscribeList(true);
			}
		}, 600);
	}



	@Override
	public void onLoadMore() {
		// Keeps the current cursor so the next page is appended; the load starts after 800 ms.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadSubscribeList(false);
			}
		}, 800);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired through onResume and onPause so analytics measures time on
		// this screen.
		MobclickAgent.onPageStart("SubscribeFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SubscribeFragment");
	}

	private void callPhone(String phone) {
		EventTracker.trackEvent(getActivity(), "call_phone", null, 1);
		// ACTION_DIAL only fills in the number in the dialer; the user still has to place the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + phone);
		intent.setData(data);
		startActivity(intent);
	}

}
