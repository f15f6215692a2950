/*
 * Shows recommended traders' purchase-price quotes as a horizontal strip of trader titles above a
 * list of price kinds for the chosen trader. onActivityCreated registers with EventBus, builds the
 * views in initView and then calls refresh. refresh posts to getOfferRecomm and parses the
 * "recommend" array into TitleVo objects, each holding its own list of BaojiaContentVo;
 * showFirstTitle or selectTitle then copies one trader into the header views and the shared
 * content list. The shown trader is kept as the tag of followLayout, which the click handlers, the
 * dialogs and toggleFreeFollow read back. Payment, account, login and user events, a successful
 * follow and a free-view toggle all reload the data, and the recommendation count is cached under
 * "recomm_num" and announced with RecommNumChangedEvent.
 */
package com.milevik.qixinginfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonElement;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.network.callback.FollowPayCallback;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.activity.BaojiaAuthActivity;
import com.milevik.qixinginfo.activity.SetCompanyActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.adapter.BaoJiaContentRecom02Adapter;
import com.milevik.qixinginfo.adapter.BaoJiaTitleRecomAdapter;
import com.milevik.qixinginfo.beans.PaySuccessEvent;
import com.milevik.qixinginfo.beans.RecommNumChangedEvent;
import com.milevik.qixinginfo.beans.UserHolder;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.beans.AccountEvent;
import com.milevik.qixinginfo.api.FactoryApi;
import com.milevik.qixinginfo.api.ProductApi;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.FreePreviewPayInfo;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.BaojiaContentVo;
import com.milevik.qixinginfo.model.TitleVo;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.view.AutoScrollTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为你推荐
 */

public class FragmentRecommendBaojia02 extends Fragment implements View.OnClickListener {
    /**
     * Inflated in onCreateView and searched by initView, so initView can only run after
     * onCreateView has returned.
     */
    private View rootView;
    private AutoScrollTextView noticeText;
    private LinearLayout blackLayout;
    private TextView noFollowText;
    private RelativeLayout followLayout;
    private TextView blackTitleText;
    private TextView productNameText;
    private TextView circleText;
    private TextView totalNumText;
    private TextView todayNumText;
    private LinearLayout noticeLayout;
    private RelativeLayout numLayout;
    private View titleLine;
    private TextView freeButton;

    private BaoJiaTitleRecomAdapter titleAdapter;
    private RecyclerView titleRecycler;
    /**
     * The same list instance is handed to titleAdapter, so it is cleared and refilled in place;
     * assigning a new list here would leave the adapter drawing the old one.
     */
    private ArrayList<TitleVo> titleList;
    private LinearLayoutManager titleLayoutManager;

    private BaoJiaContentRecom02Adapter contentAdapter;
    private RecyclerView contentRecycler;
    /**
     * Shared with contentAdapter in the same way; selectTitle and showFirstTitle clear it before
     * fillContents appends the new trader's kinds.
     */
    private ArrayList<BaojiaContentVo> contentList;
    private LinearLayoutManager contentLayoutManager;
    private TextView contentAllText;
    /**
     * True while the content list shows every kind; fillContents resets it to false for long lists
     * and the tv_content_all click flips it.
     */
    boolean contentExpanded = false;
    /**
     * Guards follow against overlapping requests: set before sending, cleared in both onError and
     * onResponse.
     */
    private boolean requesting = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_recommend_baojia_layout02, container, false);
        return rootView;
    }

    public static FragmentRecommendBaojia02 newInstance() {
        Bundle args = new Bundle();
        FragmentRecommendBaojia02 fragment = new FragmentRecommendBaojia02();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with unregister in onDestroy; the four onEvent subscribers below only receive
        // events between these two calls.
        EventBus.getDefault().register(this);
        // Views and adapters must exist before refresh, because the response handler writes into
        // them.
        initView();
        refresh();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        followLayout = rootView.findViewById(R.id.ll_follow);
        followLayout.setOnClickListener(this);
        noFollowText = rootView.findViewById(R.id.tv_no_follow);
        noFollowText.setOnClickListener(this);
        totalNumText = rootView.findViewById(R.id.tv_totalNum);
        todayNumText = rootView.findViewById(R.id.tv_todayNum);
        freeButton = rootView.findViewById(R.id.chakan);
        freeButton.setOnClickListener(this);
        numLayout = rootView.findViewById(R.id.rl_num);
        blackTitleText = rootView.findViewById(R.id.tv_black_title);
        titleLine = rootView.findViewById(R.id.tv_title_line);
        blackLayout = rootView.findViewById(R.id.ll_black);
        productNameText = rootView.findViewById(R.id.tv_product_name);
        noticeText = rootView.findViewById(R.id.tv_notice);
        circleText = rootView.findViewById(R.id.tv_circle);
        noticeLayout = rootView.findViewById(R.id.ll_notice);
        contentAllText = rootView.findViewById(R.id.tv_content_all);
        // Hidden until fillContents sees more than eight kinds for the shown trader.
        contentAllText.setVisibility(View.GONE);
        contentAllText.setOnClickListener(this);

        //初始化recycleView
        titleList = new ArrayList<>();
        titleRecycler = rootView.findViewById(R.id.rv_baojia_title);
        titleLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        titleAdapter = new BaoJiaTitleRecomAdapter(getActivity(), titleList);
        titleRecycler.setLayoutManager(titleLayoutManager);
        titleRecycler.setAdapter(titleAdapter);
        titleAdapter.notifyDataSetChanged();

        contentRecycler = rootView.findViewById(R.id.rv_baojia_content);

        contentLayoutManager = new FullyLinearLayoutManager(getActivity());
        contentList = new ArrayList<>();
        contentAdapter = new BaoJiaContentRecom02Adapter(getActivity(), contentList);
        contentRecycler.setLayoutManager(contentLayoutManager);
        contentRecycler.setAdapter(contentAdapter);
        contentAdapter.notifyDataSetChanged();
        contentAdapter.setClickListener(new BaoJiaContentRecom02Adapter.Recom02ClickListener() {
            @Override
            public void onItemClick(View view, BaojiaContentVo data, int position) {
                // Every item click needs a logged-in user; otherwise the login screen opens and
                // nothing else happens.
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                // The tag holds the trader whose kinds are listed, as set by showFirstTitle,
                // selectTitle or toggleFreeFollow.
                TitleVo titleVo = (TitleVo) followLayout.getTag();
                // Type "0" follows the trader directly; any other type opens the member payment
                // flow unless the trader is already free to view ("1"), in which case the factory
                // list page opens.
                if (titleVo.getFollow_product_type().equals("0")) {
                    follow(titleVo);
                } else {
                    if (!"1".equals(titleVo.getIsFreeFollow())) {

                        openFollowProduct(titleVo.getFollow_product_type());
                    } else {
                        // Preset value used only when reading the current user throws.
                        String userId = "43733";
                        try {
                            userId = UserManager.getInstance().getUser().getUserId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Query built from the trader id, the clicked kind's kind_id and the user
                        // id, joined as plain strings.
                        String url = ApiConfig.interfaceHead + "/index.php/ffv2/factory/factorylist?" +
                                "fid=" + titleVo.getId() + "&" +
                                "kind_id=" + data.getKindId() + "&" +
                                "userId=" + userId;
                        EventTracker.trackEvent(getContext(), "maoyishangshougoujiaxiangqing", null, 1);
                        WebH5Activity.openUrlInFragment(FragmentRecommendBaojia02.this, url);
                    }
                }
            }
        });

        titleAdapter.setClickListener(new BaoJiaTitleRecomAdapter.RecomTitleClickListener() {
            @Override
            public void onItemClick(View view, TitleVo titleVo, int position) {
                selectTitle(titleVo, position);
            }
        });
    }

    /**
     * 选择标题
     *
     * @param titleVo
     * @param position
     */
    private void selectTitle(TitleVo titleVo, int position) {
        // Emptied first so that fillContents appends only the newly selected trader's kinds.
        if (contentList != null) {
            contentList.clear();
        }
        // Every chosen flag is cleared only when position is inside the list; an out-of-range
        // position leaves the old flags in place.
        if (titleList != null && titleList.size() > position) {
            for (int i = 0; i < titleList.size(); i++) {
                titleList.get(i).setIsChoosen(false);
            }
        }
        // The header is rewritten only when titleList contains titleVo, though the tag and content
        // list below are updated either way.
        if (titleList.contains(titleVo)) {
            titleVo.setIsChoosen(true);
            String time = DateUtils.formatSlashDate(titleVo.getAddTime());
            blackTitleText.setText(time + "收购价");
            // The last two characters of circleName are dropped before " 商圈" is appended. For
            // example, a six-character name shows its first four. A name shorter than two
            // characters shows as empty.
            String circleName = titleVo.getCircleName().substring(0, Math.max(0, titleVo.getCircleName().length() - 2));
            circleText.setText(Html.fromHtml(circleName + "<font color='#666666'> 商圈</font>"));
            productNameText.setText(titleVo.getMainProduct());
            totalNumText.setText(Html.fromHtml(titleVo.getTotalNum() + "<font color='#666666'> 粉丝</font>"));
            todayNumText.setText(Html.fromHtml(titleVo.getTodayNum() + "<font color='#666666'> 新增粉丝</font>"));
            // The button label mirrors isFreeFollow, and onClick later reads this label back to
            // pick which dialog to show.
            if ("1".equals(titleVo.getIsFreeFollow())) {
                freeButton.setText("取消免费查看");
            } else {
                freeButton.setText("设为免费查看");
            }
            noticeText.setText(titleVo.getNotice() + "");
        }
        followLayout.setTag(titleVo);
        // Tries to move the selected chip toward the middle by half the difference of two
        // children's left edges; a child index outside the attached children makes getChildAt
        // return null, and the exception is caught so no scroll happens.
        int firstVisible = titleLayoutManager.findFirstVisibleItemPosition();
        int lastVisible = titleLayoutManager.findLastVisibleItemPosition();
        try {
            int left = titleRecycler.getChildAt(position - firstVisible).getLeft();
            int right = titleRecycler.getChildAt(lastVisible - position).getLeft();
            titleRecycler.scrollBy((left - right) / 2, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Content is filled after the header, then the title adapter is notified so the new chosen
        // flag redraws.
        fillContents(titleVo.getList());
        titleAdapter.notifyDataSetChanged();
    }

    /**
     * All four subscribers run on the main thread and call refresh, which passes no selected id,
     * so after the reload the first trader is shown again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaySuccessEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountEvent event) {
        LogUtil.info("hxx", "---1");
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent loginEvent) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserHolder event) {
        refresh();
    }

    /**
     * 刷新
     */
    private void refresh() {
        // The empty id makes loadData skip its selection step, leaving the first trader selected.
        loadData("");
    }

    /**
     * Form-posts the user id, the fixed isFactory value "2" and the device token; the whole result
     * is handled in onResponse below.
     */
    private void loadData(String selectId) {
        String userId = UserSession.getUserId();
        Map<String, String> params = new HashMap();
        params.put("uid", userId);
        params.put("isFactory", "2");
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));

        HttpManager.createFormBuilder()
                .url(ApiConfig.API_URL + "Urlapi/getOfferRecomm")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    /**
                     * 成功时调用
                     */
                    @Override
                    public void onSuccess(Object response, int id) {
                        // The response body is cast to String before parsing.
                        onResponse((String) response, id);
                    }

                    /**
                     * 错误时调用
                     */
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are only logged; the views keep whatever the last successful
                        // load put there.
                        LogUtil.error("hxx", e.toString());
                    }

                    /**
                     * 请求成功时调用此方法
                     */
                    public void onResponse(String content, int id) {
                        LogUtil.info("getOfferRecomm [TABLE STYLE]:", content);
                        try {
                            // Cleared before parsing, so a JSONException partway through leaves a
                            // partly filled list, which the catch block then shows.
                            if (titleList != null) {
                                titleList.clear();
                            }
                            JSONObject object = new JSONObject(content);
                            // getJSONObject and getJSONArray throw JSONException when "data" or
                            // "recommend" is missing, which ends the parse in the catch below.
                            JSONObject data = object.getJSONObject("data");
                            JSONArray jsonArray = data.getJSONArray("recommend");

                            LogUtil.debug("FragmentRecommendBaojia02", "recommend array:" + jsonArray.length());
                            // No recommendations: the count is stored as 0, every trader panel is
                            // hidden, noFollowText is shown and both lists are emptied.
                            if (jsonArray.length() == 0) {
                                MmkvCache.getInstance().put("recomm_num", 0);
                                EventBus.getDefault().post(new RecommNumChangedEvent());
                                noticeLayout.setVisibility(View.GONE);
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
                                // The count is cached and announced before the items are parsed,
                                // so listeners see the array length even if parsing fails later.
                                MmkvCache.getInstance().put("recomm_num", jsonArray.length());
                                EventBus.getDefault().post(new RecommNumChangedEvent());
                                blackLayout.setVisibility(View.VISIBLE);
                                followLayout.setVisibility(View.VISIBLE);
                                noticeLayout.setVisibility(View.VISIBLE);
                                numLayout.setVisibility(View.VISIBLE);
                                blackTitleText.setVisibility(View.VISIBLE);
                                titleLine.setVisibility(View.VISIBLE);
                                noFollowText.setVisibility(View.GONE);

                                // Each required field is read with getString or getLong, so one
                                // missing field throws and stops the whole loop; "kinds" is
                                // optional through optJSONArray.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    TitleVo recomVO = null;
                                    JSONObject arrayObj = jsonArray.getJSONObject(i);
                                    String fid = arrayObj.getString("id");
                                    String fname = arrayObj.getString("fname");
                                    String mid = arrayObj.getString("mid");
                                    long addTime = arrayObj.getLong("add_time");
                                    String totalFollow = arrayObj.getString("totalFollow");
                                    String todayFollow = arrayObj.getString("todayFollow");
                                    String isFreeFollow = arrayObj.getString("isFreeFollow");
                                    String mainProduct = arrayObj.getString("mainProduct");
                                    String circleId = arrayObj.getString("circleId");
                                    String circleName = arrayObj.getString("circleName");
                                    String linkToCircle = arrayObj.getString("linkToCircle");
                                    String followType = arrayObj.getString("follow_product_type");
                                    String notice = arrayObj.getString("notice");
                                    recomVO = new TitleVo();
                                    recomVO.setId(fid);
                                    recomVO.setTitle(fname);
                                    recomVO.setMid(mid);
                                    recomVO.setNotice(notice);
                                    recomVO.setFollow_product_type(followType);
                                    recomVO.setMainProduct(mainProduct);
                                    recomVO.setAddTime(addTime);
                                    recomVO.setTodayNum(todayFollow);
                                    recomVO.setTotalNum(totalFollow);
                                    recomVO.setIsFreeFollow(isFreeFollow);
                                    recomVO.setCircleId(circleId);
                                    recomVO.setCircleName(circleName);
                                    recomVO.setLinkToCircle(linkToCircle);


                                    // A missing "kinds" array gives the trader an empty kind list.
                                    JSONArray jsonArray2 = arrayObj.optJSONArray("kinds");

                                    int len = 0;
                                    if (jsonArray2 == null) {
                                        len = 0;
                                    } else {
                                        len = jsonArray2.length();
                                    }

                                    // This local list hides the field of the same name; each
                                    // trader gets its own list, and the shared content list is not
                                    // touched here.
                                    ArrayList<BaojiaContentVo> contentList = new ArrayList<>();
                                    for (int j = 0; j < len; j++) {
                                        JSONObject priceObject = jsonArray2.getJSONObject(j);
                                        BaojiaContentVo contentVo = new BaojiaContentVo();
                                        String name = priceObject.getString("name");
                                        contentVo.setKindName(name);

                                        // Only the first price entry is used; a kind with no
                                        // prices is still added, carrying only its name.
                                        JSONArray jsonArray1 = priceObject.optJSONArray("price");
                                        int len1 = 0;
                                        if (jsonArray1 != null) {
                                            len1 = jsonArray1.length();
                                        }
                                        if (jsonArray1 == null || jsonArray1.length() == 0) {
                                            LogUtil.debug("FragmentRecommendBaojia02", "price[] is null:" + recomVO.getTitle() + "-" + name);
                                        }
                                        if (len1 > 0) {
                                            JSONObject priceObject1 = jsonArray1.getJSONObject(0);
                                            String price = priceObject1.getString("price");
                                            String priceTime = priceObject1.getString("add_time");
                                            String unit = priceObject1.getString("unit");
                                            // optString yields an empty string when kind_id or
                                            // up_down is missing, whereas the other price fields
                                            // throw.
                                            String kindId = priceObject1.optString("kind_id");
                                            String upDown = priceObject1.optString("up_down");
                                            contentVo.setUnit(unit);
                                            contentVo.setAddTime(priceTime);
                                            contentVo.setPrice(price);
                                            contentVo.setChange("0");
                                            contentVo.setKindId(kindId);
                                            contentVo.setChange(upDown);
                                        }
                                        contentList.add(contentVo);
                                    }
                                    recomVO.setList(contentList);
                                    titleList.add(recomVO);
                                }
                                titleAdapter.notifyDataSetChanged();
                                LogUtil.debug("FragmentRecommendBaojia02", "mFollowTitleRecomAdapter:" + titleAdapter.getItemCount());
                                // The list has at least one entry here because the empty case took
                                // the other branch.
                                showFirstTitle(titleList.get(0).getList());
                            }

                            // With a non-empty id, the first trader whose id matches is selected
                            // through selectTitle; if none matches, the first trader stays shown.
                            if (!TextUtils.isEmpty(selectId)) {
                                // 选中指定 id 的标题
                                int size = titleList == null ? 0 : titleList.size();
                                int select = -1;
                                for (int i = 0; i < size; i++) {
                                    if (TextUtils.equals(titleList.get(i).getId(), selectId)) {
                                        select = i;
                                        break;
                                    }
                                }
                                if (select >= 0) {
                                    selectTitle(titleList.get(select), select);
                                }
                            }

                        } catch (JSONException e) {
                            // On a parse failure the title adapter is still notified so the strip
                            // matches the cleared or partly filled list.
                            LogUtil.info("hxx", "e==" + e);
                            e.printStackTrace();
                            titleAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Shows entry 0 the way selectTitle shows a chosen entry, but without scrolling the strip; it
     * relies on titleList having at least one element.
     */
    private void showFirstTitle(List<BaojiaContentVo> contentVos) {
        if (titleList != null) {
            titleList.get(0).setIsChoosen(true);
            String time = DateUtils.formatSlashDate(titleList.get(0).getAddTime());
            blackTitleText.setText(time + "收购价");
            // Same trimming as in selectTitle: the last two characters of the circle name are
            // dropped.
            String circleName = titleList.get(0).getCircleName().substring(0, Math.max(0, titleList.get(0).getCircleName().length() - 2));
            circleText.setText(Html.fromHtml(circleName + "<font color='#666666'> 商圈</font>"));
            productNameText.setText(titleList.get(0).getMainProduct());
            totalNumText.setText(Html.fromHtml(titleList.get(0).getTotalNum() + "<font color='#666666'> 粉丝</font>"));
            todayNumText.setText(Html.fromHtml(titleList.get(0).getTodayNum() + "<font color='#666666'> 新增粉丝</font>"));
            if ("1".equals(titleList.get(0).getIsFreeFollow())) {
                freeButton.setText("取消免费查看");
            } else {
                freeButton.setText("设为免费查看");
            }
            noticeText.setText(titleList.get(0).getNotice() + "");
            // Makes entry 0 the trader that the follow and free-view handlers act on.
            followLayout.setTag(titleList.get(0));
        }

        if (contentList != null) {
            contentList.clear();
            fillContents(contentVos);
        }
    }

    /**
     * Adds a trader's kinds to the cleared content list. More than eight kinds start collapsed to
     * eight, with the toggle shown. Eight or fewer show in full, using -1, the same value the
     * expanded toggle sets.
     */
    private void fillContents(List<BaojiaContentVo> contentVos) {
        if (contentVos.size() > 8) {
            contentAllText.setVisibility(View.VISIBLE);
            // Resetting the flag keeps the toggle text and state in step when a new trader
            // replaces an expanded one.
            contentExpanded = false;
            contentAllText.setText("↓点击查看当前贸易商全部报价↓");
            contentAdapter.setMaxCount(8);
        } else {
            contentAllText.setVisibility(View.GONE);
            contentAdapter.setMaxCount(-1);
        }
        // Appends rather than replaces, so callers must clear the list before calling.
        contentList.addAll(contentVos);
        contentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here ends event delivery that began in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing starts here and ends in onPause under the same page name.
        MobclickAgent.onPageStart("FragmentRecommendBaojia02");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FragmentRecommendBaojia02");
    }

    @Override
    public void onClick(View view) {
        UserManager.getInstance().getUser().getUserId();
        switch (view.getId()) {
            case R.id.tv_no_follow:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                UserVO userVO = UserManager.getInstance().getUser();
                // isOffer 0 first checks the cached "has_main_info" flag; without it the company
                // settings screen opens with from=1 before the apply screen can be reached.
                if (userVO.getIsOffer() == 0) {//未申请
                    boolean hasInfo = MmkvCache.getInstance().getBoolean("has_main_info", false);
                    if (!hasInfo) {
                        ToastUtil.show(getActivity(), "请先完善主营");
                        Intent intent1 = new Intent(getActivity(), SetCompanyActivity.class);
                        intent1.putExtra("from", 1);
                        startActivity(intent1);
                        return;
                    }

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BaojiaAuthActivity.class);
                    startActivity(intent);
                } else if (userVO.getIsOffer() == 1) {//申请成功
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebH5Activity.class);
                    // Opens the signed login URL from RequestSigner in the web activity.
                    intent.putExtra("url", RequestSigner.getLoginUrl());
                    EventTracker.trackEvent(getActivity(), "baojia", null, 1);
                    startActivity(intent);
                } else {//审核中
                    ToastUtil.show(getActivity(), "申请审核中，请耐心等待 ！");
                }
                break;

            case R.id.ll_follow:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                // Follows whichever trader is currently tagged on followLayout.
                TitleVo titleVo = (TitleVo) followLayout.getTag();
                follow(titleVo);
                break;

            case R.id.chakan:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                // The decision rests on the button's label text, which selectTitle, showFirstTitle
                // and toggleFreeFollow keep in step with isFreeFollow.
                if ("设为免费查看".equals(freeButton.getText().toString().trim())) {
                    showFreeDialog();
                } else {
                    showCancelFreeDialog();
                }
                break;

            case R.id.tv_content_all:
                // Switches between a cap of eight kinds and -1, which fillContents also uses for
                // showing every kind.
                if (contentExpanded) {
                    contentExpanded = false;
                    contentAllText.setText("↓点击查看当前贸易商全部报价↓");
                    contentAdapter.setMaxCount(8);
                } else {
                    contentExpanded = true;
                    contentAllText.setText("↑点击收起当前贸易商全部报价↑");
                    contentAdapter.setMaxCount(-1);
                }
                contentAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 弹出是否设置免费查看企业
     */
    private void showFreeDialog() {

        // Only the positive button acts, by sending the toggle for the tagged trader; the negative
        // handler is empty.
        new AlertDialog2(getContext()).buildView()
                .setMessage("你是否开通该企业免费查看报价功能")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TitleVo titleVo = (TitleVo) followLayout.getTag();
                        toggleFreeFollow(titleVo);
                    }
                }).show();
    }

    /**
     * 取消免费查看
     */
    private void showCancelFreeDialog() {

        // Cancelling uses the same toggleFreeFollow call as setting, so the request only carries
        // the trader id.
        new AlertDialog2(getContext()).buildView()
                .setMessage("你是否取消该企业免费查看报价功能，取消24小时后才能设置下一家企业免费查看功能")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TitleVo titleVo = (TitleVo) followLayout.getTag();
                        toggleFreeFollow(titleVo);
                    }
                }).show();
    }

    /**
     * 切换企业免费查看
     *
     * @param titleVo
     */
    private void toggleFreeFollow(TitleVo titleVo) {
        // No trader is tagged before the first successful load, so there is nothing to toggle.
        if (titleVo == null) {
            return;
        }
        // The same request both sets and cancels free viewing, so only the trader id is sent.
        FactoryApi.setFreeFactory(null, titleVo.getId(), new BaseBeanCallback(){

            @Override
            public void onSuccess(BaseBean baseBean, JsonElement element, int id) {
                // The label and isFreeFollow flip only when the data equals "0"; refresh then runs
                // whatever the result and reloads with the first trader selected.
                String result = baseBean.getData(String.class);
                if ("0".equals(result)) {
                    String free = freeButton.getText().toString().trim();
                    if ("设为免费查看".equals(free)) {
                        freeButton.setText("取消免费查看");
                        titleVo.setIsFreeFollow("1");
                    } else {
                        freeButton.setText("设为免费查看");
                        titleVo.setIsFreeFollow("0");
                    }
                    followLayout.setTag(titleVo);
                }
                refresh();
            }

            @Override
            public void onError(BaseBean baseBean, JsonElement element, int id) {
                ToastUtil.show(getContext(), baseBean.getMsg());
                // When the error's data type is 16 and pay info comes with it, the member payment
                // flow opens for that product type.
                if (baseBean.getDataType() == 16) {
                    FreePreviewPayInfo info = baseBean.getData(FreePreviewPayInfo.class);
                    if (info != null) {
                        openFollowProduct(info.getFollow_product_type());
                    }
                }
            }
        });
    }

    private void openFollowProduct(String follow_product_type) {
        // Requests member payment info with an empty first argument; FollowPayCallback receives
        // this fragment to act on the result.
        ProductApi.getPayInfoForMember("", follow_product_type, new FollowPayCallback(this));
    }


    /**
     * 关注
     */
    private void follow(TitleVo titleVo) {
        // A second tap while a follow request is pending is ignored.
        if (requesting) {
            return;
        }
        requesting = true;
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap();
        params.put("userId", userId);
        params.put("uid", userId);
        params.put("fid", titleVo.getId());
        params.put("type", "0");

        // fastjson is used here only to log the parameters.
        LogUtil.info("hxx", "params--" + JSON.toJSONString(params));
        HttpManager.createJsonBuilder()
                .url(ApiConfig.APP_API_URL + "Factory/toFollow")
                .jsonParams(params)
                .build()
                .execute(new ResultCallback() {
                    /**
                     * 成功时调用
                     */
                    @Override
                    public void onSuccess(Object response,int id) {
                        onResponse((String)response,id);
                    }

                    /**
                     * 错误时调用
                     */
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only clears the guard, with no message to the user.
                        requesting = false;
                    }

                    /**
                     * 请求成功时调用此方法
                     */
                    public void onResponse(String content, int id) {
                        LogUtil.info("hxx", "content==" + content);
                        requesting = false;
                        try {
                            JSONObject object = new JSONObject(content);
                            int code = object.getInt("code");
                            String msg = object.getString("msg");
                            // On code 200 the cached count drops by one but not below zero, so 3
                            // becomes 2 and 0 stays 0; AccountEvent is also handled by this
                            // fragment, so refresh runs once from that event and once directly.
                            if (code == 200) {
                                int num = MmkvCache.getInstance().getInt("recomm_num", 0);
                                if (num >= 1) {
                                    MmkvCache.getInstance().put("recomm_num", num - 1);
                                }
                                EventBus.getDefault().post(new AccountEvent());
                                EventBus.getDefault().post(new RecommNumChangedEvent());
                                refresh();
                            } else if (!"登陆已过期".equals(msg)) {
                                ToastUtil.show(getActivity(), msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


}
