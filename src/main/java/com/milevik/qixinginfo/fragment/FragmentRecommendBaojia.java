/*
 * Shows a horizontal strip of recommended trading companies and, below it, the price quotes of the
 * selected one, all loaded from the getOfferRecomm endpoint. requestRecommend parses the response
 * into TitleVo items that each carry their BaojiaContentVo quotes, refills titleList, and shows
 * the first item through showDetail. Tapping a title runs selectTitle, which repaints the header
 * views and swaps the quote list. The selected TitleVo is kept as the tag of followLayout, and the
 * follow, free-view and quote-click paths all read it from there. Payment, account, login and user
 * events, and any successful follow or free-view change, reload the whole list.
 */
package com.milevik.qixinginfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.adapter.BaoJiaContentRecomAdapter;
import com.milevik.qixinginfo.adapter.BaoJiaTitleRecomAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.api.ProductApi;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.network.callback.FollowPayCallback;
import com.milevik.qixinginfo.beans.AccountEvent;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.beans.PaySuccessEvent;
import com.milevik.qixinginfo.beans.RecommNumChangedEvent;
import com.milevik.qixinginfo.beans.UserHolder;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.BaojiaContentVo;
import com.milevik.qixinginfo.model.TitleVo;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.AutoScrollTextView;
import com.umeng.analytics.MobclickAgent;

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

/**
 * Acts as the click listener for the four views wired in initView; onClick tells them apart by
 * view id.
 */
public class FragmentRecommendBaojia extends Fragment implements OnClickListener {
	private View rootView;
	private LinearLayout followLayout;
	private TextView totalNumText;
	private TextView todayNumText;
	private TextView freeViewText;
	private RelativeLayout numLayout;
	private TextView blackTitleText;
	private LinearLayout blackLayout;
	private TextView productNameText;
	private AutoScrollTextView noticeView;
	private TextView circleText;
	private TextView contentAllText;
	private TextView noFollowText;
	
	private RecyclerView titleRecycler;
	private BaoJiaTitleRecomAdapter titleAdapter;
	private LinearLayoutManager titleLayoutManager;
	/**
	 * Shared with the title adapter and refilled in place, so it must not be replaced with a new
	 * list or the adapter would keep showing the old one.
	 */
	private ArrayList<TitleVo> titleList;
	
	private RecyclerView contentRecycler;
	private BaoJiaContentRecomAdapter contentAdapter;
	private LinearLayoutManager contentLayoutManager;
	/**
	 * Shared with the content adapter in the same way; callers clear it before fillContents
	 * appends to it.
	 */
	private ArrayList<BaojiaContentVo> contentList;
	
	private View titleLine;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_recommend_baojia_layout, container, false);
		return rootView;
	}

	/**
	 * Factory with an empty arguments bundle; the fragment reads no arguments.
	 */
	public static FragmentRecommendBaojia newInstance() {
		Bundle args = new Bundle();

		FragmentRecommendBaojia fragment = new FragmentRecommendBaojia();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the reload events are received for the
		// whole time in between.
		EventBus.getDefault().register(this);
		// initView must run before loadRecommend, because the response handler writes to the views
		// and adapters that initView creates.
		initView();
		loadRecommend();

	}
	
	private void initView() {
		followLayout = (LinearLayout) rootView.findViewById(R.id.ll_follow);
		followLayout.setOnClickListener(this);
		
		noFollowText = rootView.findViewById(R.id.tv_no_follow);
		noFollowText.setOnClickListener(this);
		
		totalNumText = (TextView) rootView.findViewById(R.id.tv_totalNum);
		todayNumText = (TextView) rootView.findViewById(R.id.tv_todayNum);
		
		freeViewText = (TextView) rootView.findViewById(R.id.chakan);
		freeViewText.setOnClickListener(this);
		
		numLayout = (RelativeLayout) rootView.findViewById(R.id.rl_num);
		blackTitleText = (TextView) rootView.findViewById(R.id.tv_black_title);
		titleLine = rootView.findViewById(R.id.tv_title_line);
		
		
		blackLayout = (LinearLayout) rootView.findViewById(R.id.ll_black);
		
		productNameText = (TextView) rootView.findViewById(R.id.tv_product_name);
		
		noticeView = (AutoScrollTextView) rootView.findViewById(R.id.tv_notice);
		
		circleText = (TextView) rootView.findViewById(R.id.tv_circle);
		
		contentAllText = (TextView) rootView.findViewById(R.id.tv_content_all);
		// Stays hidden until fillContents receives more than 8 quotes.
		contentAllText.setVisibility(View.GONE);
		contentAllText.setOnClickListener(this);
		
		titleList = new ArrayList<>();
		titleRecycler = rootView.findViewById(R.id.rv_baojia_title);
		// This manager's visible range is what selectTitle uses to scroll the tapped title toward
		// the middle.
		titleLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
		titleAdapter = new BaoJiaTitleRecomAdapter(getActivity(), titleList);
		titleRecycler.setLayoutManager(titleLayoutManager);
		titleRecycler.setAdapter(titleAdapter);
		titleAdapter.notifyDataSetChanged();
		
		contentRecycler = rootView.findViewById(R.id.rv_baojia_content);
		contentLayoutManager = new FullyLinearLayoutManager(getActivity());
		contentList = new ArrayList<>();
		contentAdapter = new BaoJiaContentRecomAdapter(getActivity(), contentList);
		contentRecycler.setLayoutManager(contentLayoutManager);
		contentRecycler.setAdapter(contentAdapter);
		contentAdapter.notifyDataSetChanged();
		contentAdapter.setClickListener(new BaoJiaContentRecomAdapter.RecomContentClickListener() {
			@Override
			public void onItemClick(final View view, final BaojiaContentVo baojiaContentVo, final int position) {
				if(!CommonUtil.isUserLogin()){
					CommonUtil.startLoginByType(getActivity());
					return;
				}

				// Quotes exist only after showDetail or selectTitle has set this tag, so it holds
				// the company whose quotes are on screen.
				TitleVo tag = (TitleVo) followLayout.getTag();
				String type = tag.getFollow_product_type();
				// Type "0" follows the company directly. Any other type opens the quote detail
				// page when free view is on, and otherwise starts the paid-follow flow for that
				// type.
				if (type.equals("0")) {
					follow(tag);
				} else {
					String isFreeFollow = tag.getIsFreeFollow();
					if ("1".equals(isFreeFollow)) {
						String userId;
						// If reading the current user throws, a fixed id is used so that the page
						// can still open.
						try {
							userId = UserManager.getInstance().getUser().getUserId();
						} catch (Exception e){
							e.printStackTrace();
							userId = "43733";
						}

						// The detail page is keyed by the company id, the tapped quote's kind id
						// and the user id.
						String url = ApiConfig.WEB_HOST + "/index.php/ffv2/factory/factorylist?fid=" + tag.getId() + "&kind_id=" + baojiaContentVo.getKindId() + "&userId=" + userId;
						EventTracker.trackEvent(getContext(), "maoyishangshougoujiaxiangqing", null, 1);
						WebH5Activity.openUrlInFragment(FragmentRecommendBaojia.this, url );
					} else {
						followByType(type);
					}
				}
			}
		});
		
		// Title taps only change the selection; no request is sent.
		titleAdapter.setClickListener(new BaoJiaTitleRecomAdapter.RecomTitleClickListener() {
			@Override
			public void onItemClick(final View view, final TitleVo titleVo, final int position) {
				selectTitle(titleVo, position);
			}
		});
	}
	

	/**
	 * Marks the tapped title as chosen, shows its header data and quotes, and scrolls the strip.
	 * The same header code runs for index 0 in showDetail.
	 */
	private void selectTitle(TitleVo titleVo, int position) {
		if (contentList != null) {
			contentList.clear();
		}
		
		// The flags are cleared only when position falls inside the list. For example, position 3
		// in a list of size 2 leaves every flag unchanged.
		if(!(titleList == null || titleList.size() <= position)){
			for (int i = 0; i < titleList.size(); i++) {
				titleList.get(i).setIsChoosen(false);
			}
		}
		// The header is repainted only for an item that is in the current list. The tag and the
		// quote list below still change either way.
		if (titleList.contains(titleVo)) {
			titleVo.setIsChoosen(true);
			
			
			String formatAddTime = DateUtils.formatSlashDate(titleVo.getAddTime());
			blackTitleText.setText(formatAddTime + "收购价");
			// Drops the last two characters of the circle name before adding the grey suffix, e.g.
			// "ABCD" shows as "AB". Names shorter than two characters show as empty.
			String s = titleVo.getCircleName().substring(0, Math.max(0, titleVo.getCircleName().length() - 2));
			circleText.setText(Html.fromHtml(s + "<font color='#666666'> 商圈</font>"));
			productNameText.setText(titleVo.getMainProduct());
			totalNumText.setText(Html.fromHtml(titleVo.getTotalNum() + "<font color='#666666'> 粉丝</font>"));
			todayNumText.setText(Html.fromHtml(titleVo.getTodayNum() + "<font color='#666666'> 新增粉丝</font>"));
			if ("1".equals(titleVo.getIsFreeFollow())) {
				freeViewText.setText("取消免费查看");
			} else {
				freeViewText.setText("设为免费查看");
			}
			
			noticeView.setText("公告：" + titleVo.getNotice());
		}
		
		followLayout.setTag(titleVo);
		
		// Child views are indexed from the first visible item. For first 0, last 4 and position 1,
		// the lefts of children 1 and 3 are compared; with lefts 100 and 300 the strip scrolls by
		// (100-300)/2 = -100. A missing child raises an exception that is caught, and the scroll
		// is skipped.
		int firstVisibleItemPositiion = titleLayoutManager.findFirstVisibleItemPosition();
		int lastVisibleItemPosition = titleLayoutManager.findLastVisibleItemPosition();
		
		int childLeft = 0;
		int childLeft1 = 0;
		try {
			childLeft = titleRecycler.getChildAt(position - firstVisibleItemPositiion).getLeft();
			childLeft1 = titleRecycler.getChildAt(lastVisibleItemPosition - position).getLeft();
			titleRecycler.scrollBy((childLeft - childLeft1) / 2, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		// contentList was cleared at the top, so fillContents appends to an empty list. The title
		// adapter is notified so that the chosen flags redraw.
		fillContents(titleVo.getList());
		titleAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Each of the four subscribed events simply reloads the recommendations on the main thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PaySuccessEvent event) {
		loadRecommend();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(AccountEvent event) {
		// Logs a marker before reloading for this event only.
		LogUtil.info("hxx", "---1");
		loadRecommend();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(LoginEvent event) {
		loadRecommend();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(UserHolder event) {
		loadRecommend();
	}
	
	/**
	 * An empty selectId makes requestRecommend stop after showing the first company, with no
	 * reselection.
	 */
	private void loadRecommend() {
		requestRecommend("");
	}

	private void requestRecommend(final String selectId) {
		String uid = UserManager.getInstance().getUser().getUserId();
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		// A fixed query flag and the stored device token are sent along with the user id.
		params.put("isFactory", "2");
		params.put("token", PreferenceStore.getUTDeviceToken(getContext()));
		
		
		// A form request. The callback below does all parsing and view updates, and the error
		// callback does nothing.
		HttpManager.createFormBuilder().url(ApiConfig.API_URL + "Urlapi/getOfferRecomm").params(params).build().execute(new ResultCallback(){
					@Override
					public void onResponse(Object response, int id) {
						String content = (String) response;
						LogUtil.info("getOfferRecomm [SIMPLE STYLE]:", content);
						try {
							// Cleared before parsing. If a later field is missing, the list keeps
							// the entries parsed so far, and the catch block redraws the strip
							// with them.
							if (titleList != null) {
								titleList.clear();
							}
							JSONObject obj = new JSONObject(content);
							// The companies are read from data.recommend; a missing key throws a
							// JSONException, which is caught below.
							JSONArray array = obj.getJSONObject("data").getJSONArray("recommend");
							// No companies: the count is stored as 0, listeners are told, the
							// detail views are hidden, and only the no-follow prompt stays
							// visible.
							if (array.length() == 0) {
								MmkvCache.getInstance().put("recomm_num", 0);
								EventBus.getDefault().post(new RecommNumChangedEvent());
								noticeView.setVisibility(View.GONE);
								followLayout.setVisibility(View.GONE);
								blackLayout.setVisibility(View.GONE);
								numLayout.setVisibility(View.GONE);
								blackTitleText.setVisibility(View.GONE);
								titleLine.setVisibility(View.GONE);
								noFollowText.setVisibility(View.VISIBLE);

								if (contentList != null) {
									contentList.clear();
									contentAdapter.notifyDataSetChanged();
								}
								titleAdapter.notifyDataSetChanged();
							} else {
								// The company count is cached under "recomm_num" and
								// RecommNumChangedEvent is posted so that other screens can read
								// it.
								MmkvCache.getInstance().put("recomm_num", array.length());
								EventBus.getDefault().post(new RecommNumChangedEvent());
								blackLayout.setVisibility(View.VISIBLE);
								followLayout.setVisibility(View.VISIBLE);
								noticeView.setVisibility(View.VISIBLE);
								numLayout.setVisibility(View.VISIBLE);
								blackTitleText.setVisibility(View.VISIBLE);
								titleLine.setVisibility(View.VISIBLE);
								noFollowText.setVisibility(View.GONE);
								// Every field read with getString or getLong is required; one
								// missing field ends parsing for that company and for all later
								// ones.
								for (int i = 0; i < array.length(); i++) {
									JSONObject titleObj = array.getJSONObject(i);
									String titleId = titleObj.getString("id");
									String name = titleObj.getString("fname");
									String mid = titleObj.getString("mid");
									long add_time = titleObj.getLong("add_time");
									String totalFollow = titleObj.getString("totalFollow");
									String todayFollow = titleObj.getString("todayFollow");
									String isFreeFollow = titleObj.getString("isFreeFollow");
									String mainProduct = titleObj.getString("mainProduct");
									String circleId = titleObj.getString("circleId");
									String circleName = titleObj.getString("circleName");
									String linkToCircle = titleObj.getString("linkToCircle");
									String follow_product_type = titleObj.getString("follow_product_type");
									String notice = titleObj.getString("notice");
									
									TitleVo titleVo = new TitleVo();
										titleVo.setId(titleId);
										titleVo.setTitle(name);
										titleVo.setMid(mid);
										titleVo.setNotice(notice);
										titleVo.setFollow_product_type(follow_product_type);
										titleVo.setMainProduct(mainProduct);
										titleVo.setAddTime(add_time);
										titleVo.setTodayNum(todayFollow);
										titleVo.setTotalNum(totalFollow);
										titleVo.setIsFreeFollow(isFreeFollow);
										titleVo.setCircleId(circleId);
										titleVo.setCircleName(circleName);
										titleVo.setLinkToCircle(linkToCircle);
										
										// The kinds array is optional; when it is absent the
										// company gets an empty quote list.
										JSONArray kindsArray = titleObj.optJSONArray("kinds");
										int kindsLength = kindsArray == null ? 0 : kindsArray.length();
										ArrayList<BaojiaContentVo> list = new ArrayList<>();
										for (int j = 0; j < kindsLength; j++) {
											JSONObject kindObj = kindsArray.getJSONObject(j);
											BaojiaContentVo contentVo = new BaojiaContentVo();
											contentVo.setKindName(kindObj.getString("name"));
											// A kind with no price array keeps only its name. With
											// one price the change is set to "0", and with more
											// than one it is taken from the first entry's up_down.
											JSONArray priceArray = kindObj.optJSONArray("price");
											if (priceArray != null) {
												if (priceArray.length() == 1) {
													JSONObject priceObj = priceArray.getJSONObject(0);
													String price = priceObj.getString("price");
													String addTime = priceObj.getString("add_time");
													String unit = priceObj.getString("unit");
													contentVo.setUnit(unit);
													contentVo.setAddTime(addTime);
													contentVo.setPrice(price);
													contentVo.setChange("0");
												} else {
													JSONObject priceObj = priceArray.getJSONObject(0);
													String price = priceObj.getString("price");
													contentVo.setPrice(price);
													String addTime = priceObj.getString("add_time");
													String unit = priceObj.getString("unit");
													String upDown = priceObj.getString("up_down");
													contentVo.setUnit(unit);
													contentVo.setAddTime(addTime);
													String otherPrice = priceArray.getJSONObject(1).getString("price");
													contentVo.setChange(upDown);
												}
											}
											list.add(contentVo);
										}
									titleVo.setList(list);
									titleList.add(titleVo);
								}
								titleAdapter.notifyDataSetChanged();
								// The array was non-empty here, so index 0 exists; the first
								// company is shown by default.
								showDetail(titleList.get(0).getList());
							}
							// 有选中项的定位
							if (TextUtils.isEmpty(selectId)) {
								return;
							}
							
							// The first company whose id equals selectId is reselected; if none
							// matches, the first company stays shown.
							int selectIndex = -1;
							int len = titleList == null? 0 : titleList.size();
							for (int i = 0; i < len; i++) {
								if (TextUtils.equals(titleList.get(i).getId(), selectId)) {
									selectIndex = i;
									break;
								}
							}
							
							if (selectIndex >= 0) {
								selectTitle(titleList.get(selectIndex), selectIndex);
							}
							
						} catch (JSONException e) {
							LogUtil.info("hxx", "e==" + e);
							titleAdapter.notifyDataSetChanged();
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {

					}
				});
	}

	/**
	 * Repeats selectTitle's header update for index 0 and sets the tag, but clears no other flags
	 * and does not scroll.
	 */
	private void showDetail(List<BaojiaContentVo> list) {
		if (titleList != null) {
			titleList.get(0).setIsChoosen(true);
			String formatAddTime = DateUtils.formatSlashDate(titleList.get(0).getAddTime());
			blackTitleText.setText(formatAddTime + "收购价");
			
			String s = titleList.get(0).getCircleName().substring(0, Math.max(0, titleList.get(0).getCircleName().length() - 2));
			circleText.setText(Html.fromHtml(s + "<font color='#666666'> 商圈</font>"));
			productNameText.setText(titleList.get(0).getMainProduct());
			totalNumText.setText(Html.fromHtml(titleList.get(0).getTotalNum() + "<font color='#666666'> 粉丝</font>"));
			todayNumText.setText(Html.fromHtml(titleList.get(0).getTodayNum() + "<font color='#666666'> 新增粉丝</font>"));
			if ("1".equals(titleList.get(0).getIsFreeFollow())) {
				freeViewText.setText("取消免费查看");
			} else {
				freeViewText.setText("设为免费查看");
			}
			noticeView.setText("公告：" + titleList.get(0).getNotice());
			
			followLayout.setTag(titleList.get(0));
		}

		// The list is cleared before fillContents because fillContents only appends.
		if (contentList != null) {
			contentList.clear();
			fillContents(list);
		}

	}

	/** Adds a company's quotes to the cleared content list and sets the toggle and height for them. */
	private void fillContents(List<BaojiaContentVo> list) {
		// More than 8 quotes collapses the list to a fixed 1000 px height and shows the toggle; 9
		// quotes collapse, 8 do not. Each new list also resets expanded to false, so the toggle
		// text and state match the collapsed view.
		if (list.size() > 8) {
			contentAllText.setVisibility(View.VISIBLE);
			expanded = false;
			contentAllText.setText("↓点击查看当前贸易商全部报价↓");

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.height = 1000;
			contentRecycler.setLayoutParams(params);
		} else {
			contentAllText.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			contentRecycler.setLayoutParams(params);
		}
		// Called after the list has been cleared, so only this company's quotes are shown.
		contentList.addAll(list);
		contentAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onActivityCreated.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported in pairs across onResume and onPause.
		MobclickAgent.onPageStart("FragmentRecommendBaojia");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentRecommendBaojia");
	}

	@Override
	public void onClick(View v) {
		String uid = UserManager.getInstance().getUser().getUserId();
		switch (v.getId()) {
			case R.id.ll_follow:
				if(!CommonUtil.isUserLogin()){
					CommonUtil.startLoginByType(getActivity());
					return;
				}

				// follow reads the current company from the tag set by the last selection.
				TitleVo tag = (TitleVo) followLayout.getTag();
				follow(tag);
				break;
			case R.id.tv_content_all:
				// Switches between the 1000 px cap and wrap_content; expanded records which one is
				// active.
				if (expanded) {
					expanded = false;
					contentAllText.setText("↓点击查看当前贸易商全部报价↓");

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.height = 1000;
					contentRecycler.setLayoutParams(params);
				} else {
					expanded = true;
					contentAllText.setText("↑点击收起当前贸易商全部报价↑");
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
					contentRecycler.setLayoutParams(params);
				}
				break;
			case R.id.chakan:
				if(!CommonUtil.isUserLogin()){
					CommonUtil.startLoginByType(getActivity());
					return;
				}

				// The current label decides which dialog opens. setFreeFollow flips this same
				// label on success, so the label and the choice stay in step.
				if ("设为免费查看".equals(freeViewText.getText().toString().trim())) {
					showEnableFreeDialog();
				} else {
					showDisableFreeDialog();
				}
				break;
			case R.id.tv_no_follow:
				if(!CommonUtil.isUserLogin()){
					CommonUtil.startLoginByType(getActivity());
					return;
				}
				// Opens the web page at the URL returned by RequestSigner.getLoginUrl and records
				// a tracking event.
				Intent toLogin = new Intent();
				toLogin.setClass(getActivity(), WebH5Activity.class);
				toLogin.putExtra("url", RequestSigner.getLoginUrl());
				EventTracker.trackEvent(getActivity(), "baojia", null, 1);
				startActivity(toLogin);
				break;
		}
	}

	/**
	 * Whether the quote list is currently at full height. It is reset by fillContents and flipped
	 * by the toggle.
	 */
	boolean expanded = false;

	/**
	 * Both dialogs send the same request through setFreeFollow; only the message differs. Cancel
	 * does nothing.
	 */
	private void showEnableFreeDialog() {
		AlertDialog2 dialog = new AlertDialog2(getContext()).buildView()
				.setMessage("你是否开通该企业免费查看报价功能")
				.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				})
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						TitleVo tag = (TitleVo) followLayout.getTag();
						setFreeFollow(tag);
					}
				});
		dialog.show();
	}

	/**
	 * Same request as showEnableFreeDialog; the response handler picks the direction from the
	 * label.
	 */
	private void showDisableFreeDialog() {
		AlertDialog2 dialog = new AlertDialog2(getContext()).buildView()
				.setMessage("你是否取消该企业免费查看报价功能，取消24小时后才能设置下一家企业免费查看功能")
				.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				})
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						TitleVo tag = (TitleVo) followLayout.getTag();
						setFreeFollow(tag);
					}
				});
		dialog.show();
	}

	private void setFreeFollow(final TitleVo title) {
		// A missing tag means no company has been selected yet, so no request is sent.
		if(title == null) return;

		final String uid = UserSession.getUserId();
		
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		params.put("fid", title.getId());

		// A JSON request carrying the user id and company id.
		HttpManager.createJsonBuilder().url(ApiConfig.OFFER_API_URL + "Offer/setFreeFactory").params(params).build().execute(new ResultCallback(){
					@Override
					public void onResponse(Object response, int id) {
						String content = (String) response;
						LogUtil.info("hxx", "content==" + content);
						try {
							JSONObject obj = new JSONObject(content);
							boolean suc = obj.getBoolean("suc");
							String msg = obj.getString("msg");
							String data = obj.getString("data");
							// When suc is true and data is "0", the label and the company's
							// isFreeFollow flag both flip. Any success then reloads the list from
							// the server, and a failure shows the returned message.
							if (suc) {
								if ("0".equals(data)) {
									if ("设为免费查看".equals(freeViewText.getText().toString().trim())) {
										freeViewText.setText("取消免费查看");
										title.setIsFreeFollow("1");
									} else {
										freeViewText.setText("设为免费查看");
										title.setIsFreeFollow("0");
									}
									followLayout.setTag(title);
								}
								loadRecommend();
							} else {
								ToastUtil.show(getContext(), msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						LogUtil.info("hxx", "e--" + e.getMessage());
					}
				});
	}

	private void followByType(final String type) {
		// Hands the follow type to ProductApi with an empty first argument; FollowPayCallback
		// receives the payment info for this fragment.
		ProductApi.getPayInfoForMember("", type, new FollowPayCallback(this));
	}

	/**
	 * Sends the user id under both userId and uid, with type "0".
	 */
	private void follow(final TitleVo title) {
		final String uid = UserManager.getInstance().getUser().getUserId();
		Map<String, String> params = new HashMap<>();
		params.put("userId", uid);
		params.put("uid", uid);
		params.put("fid", title.getId());
		params.put("type", "0");
		LogUtil.info("hxx", "params--" + JSON.toJSONString(params));
		
		HttpManager.createJsonBuilder().url(ApiConfig.FACTORY_API_URL + "Factory/toFollow").params(params).build().execute(new ResultCallback() {
					@Override
					public void onResponse(Object response, int id) {
						String content = (String) response;
						LogUtil.info("hxx", "content==" + content);
						try {
							JSONObject obj = new JSONObject(content);
							int code = obj.getInt("code");
							String msg = obj.getString("msg");
							// On code 200 the cached count is lowered by one but never below 0 (a
							// value of 0 stays 0). AccountEvent and RecommNumChangedEvent are then
							// posted and the list reloads. Any other code shows the message,
							// except the session-expired one.
							if (code == 200) {
								int recomm_num = MmkvCache.getInstance().getInt("recomm_num", 0);
								if (recomm_num >= 1) {
									MmkvCache.getInstance().put("recomm_num", recomm_num - 1);
								}
								EventBus.getDefault().post(new AccountEvent());
								EventBus.getDefault().post(new RecommNumChangedEvent());
								loadRecommend();
							}
							else {
								if(!"登陆已过期".equals(msg)){
									ToastUtil.show(getActivity(), msg);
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
