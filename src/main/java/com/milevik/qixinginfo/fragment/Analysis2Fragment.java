/*
 * Shows a paged list of factory price-adjustment entries for one channel, filtered by a province
 * tab, with pull-to-refresh, automatic next-page loading at the bottom of the list, and a per-row
 * follow toggle. Loading starts only once the view exists and the page is visible to the user.
 * Then the first page and the province tabs are requested in parallel. Picking a tab, or a
 * province returned from the picker screen, stores its id in pro_id and reloads from page 0. The
 * fields page, loading, hasMoreData, pro_id and mListItems are shared by the scroll listener, the
 * tab listener and the network callbacks, which all run on the UI thread.
 */
package com.milevik.qixinginfo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.huawei.hms.maps.model.LatLng;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.Analysis2Adapter;
import com.milevik.qixinginfo.bean.AnalysisVo2;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.CityGcBean;
import com.milevik.qixinginfo.device.city.DeviceCityList2Activity;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.builder.PostRequest2;
import com.milevik.qixinginfo.model.ChannelCityVo;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.report.ErrorReporter;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调价分析
 */

public class Analysis2Fragment extends Fragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {
    private RelativeLayout topLayout;
    private LinearLayout emptyView;
    private ImageView moreButton;
    /**
     * The two flags below are both set only when the view is ready and the page is visible, and
     * tryInitData clears both after loading.
     */
    private boolean viewCreated;
    private boolean userVisible;

    private ChannelCityVo channelCity;
    private RecyclerView recyclerView;
    private   ArrayList<AnalysisVo2> mListItems;
    private Analysis2Adapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View rootView;
    private TabLayout tabLayout;
    /**
     * Sent to the server as is_follow and to the picker screen. It is overwritten from the
     * arguments in initData, where Bundle.getInt yields 0 if the key is absent.
     */
    private int section = 1;
    /**
     * Zero-based page number of the last page requested. Only loadFactoryList changes it: it
     * resets it on refresh, raises it for the next page and lowers it again when that request
     * fails.
     */
    int page = 0;
    /**
     * Set by any scroll movement and cleared when a next page is requested, so an idle event with
     * no new scrolling cannot request again.
     */
    private boolean isScrolled = false;
    /**
     * True from the start of a list request until its reply or failure is handled; it blocks extra
     * next-page requests but not refreshes.
     */
    private boolean loading = false;
    /**
     * True when the last reply held a full page of 12 rows.
     */
    private boolean hasMoreData;

    /**
     * 滑动监听，用来判断是否自动加载更多
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (swipeRefreshLayout.isRefreshing()) { return; }
            if (isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (isLastItemVisible()) {// 判断是否滚动到底部
                    if (hasMoreData) {
                        isScrolled = false;
                        //获取列表数据
                        loadFactoryList(2);
                    }
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };
    /**
     * Province filter sent with each list request. It keeps this value until the tabs arrive and
     * then takes the first tab's id, or the id of a selected tab or picker result.
     */
    private String pro_id = "-1";
    /**
     * Replaced by each tab reply; onActivityResult uses it to turn a picked province into a tab
     * index.
     */
    private List<CityGcBean> cityList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_analysis_layout, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        tryInitData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            userVisible = true;
            tryInitData();
        } else {
            userVisible = false;
        }
    }

    private void tryInitData() {
        // Both flags are cleared after loading, so later visibility changes do not reload. Another
        // load needs the view to be recreated and shown again.
        if (viewCreated && userVisible) {
            initData();
            viewCreated = false;
            userVisible = false;
        }
    }

    private void initData() {
        Bundle arguments = getArguments();
        // The channel must be read before the list request, because loadFactoryList returns at
        // once while channelCity is null.
        if (arguments!=null){
            channelCity = (ChannelCityVo) arguments.getSerializable("channel");
            section = arguments.getInt("section");
        }
        //获取列表数据
        loadFactoryList(1);
        loadProTabs();
    }

    /**
     * Arguments go in a Bundle so the fragment can be rebuilt with the same channel and section.
     */
    public static Analysis2Fragment newInstance(int section,ChannelCityVo channelCity) {
        Bundle args = new Bundle();
        args.putSerializable("channel", channelCity);
        args.putInt("section", section);
        Analysis2Fragment fragment = new Analysis2Fragment();
        fragment.setArguments(args);
        return fragment;
    }



    private void initView() {
        // The adapter holds this same list object, so rows added or cleared later only need a
        // notifyDataSetChanged.
        mListItems = new ArrayList<>();
        adapter = new Analysis2Adapter(getActivity(), mListItems);
        recyclerView = rootView.findViewById(R.id.rv_analysis);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setFollowListener(new Analysis2Adapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(TextView textView, AnalysisVo2 analysisVo, int position) {
                // Ignores clicks whose position is past the end of the list, as can happen when
                // the list was cleared by a refresh.
                if (adapter.getItemCount()<=position){
                    return;
                }
                if (!CommonUtil.isUserLogin()){
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }
                followFactory(textView,analysisVo,position);
            }
        });

        swipeRefreshLayout = rootView.findViewById(R.id.sf_data);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(scrollListener);
        tabLayout = rootView.findViewById(R.id.tl_title);
        topLayout = rootView.findViewById(R.id.ll_top);
        moreButton = rootView.findViewById(R.id.iv_more);
        emptyView = rootView.findViewById(R.id.ll_empty);
        moreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Opens the province picker with the same is_follow and type values used for the list. Its
        // result comes back to onActivityResult under request code 100.
        int id = v.getId();
        if (id == R.id.iv_more) {
            Intent intent = new Intent(getActivity(), DeviceCityList2Activity.class);
            intent.putExtra("is_follow", String.valueOf(section));
            // Type is "1" when the channel's area name equals the fixed steel-mill channel name
            // and "2" for every other channel; the list and tab requests use the same rule.
            intent.putExtra("type", "钢厂调价".equals(channelCity.getArea_name()) ? "1" : "2");
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Posts a JSON request to toggle following a factory. The request does not say whether to
     * follow or unfollow, so on success the row's flag and button text are flipped from their
     * current value. The server message is shown either way.
     */
    private void followFactory(TextView tv, AnalysisVo2 analysisVo2, int position){
        final Map<String, String> params = new HashMap<>();
        String userId = "";
        try {
            // If the user lookup throws, uid is sent as an empty string.
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("uid", userId);
        params.put("factory_id", analysisVo2.getFactory_id());

        PostRequest2 postFormBuilder2 = HttpManager.createJsonBuilder().url(ApiConfig.BASE_URL + "V2Factory/addfollowNew");
        postFormBuilder2.params(params).build().enqueue(new ResultCallback() {
            @Override
            public void onSuccess(Object response, int id) {
                handleResponse((String)response,id);
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                LogUtil.info("hxx", e.toString());
                ErrorReporter.report("V2Factory/addfollowNew", params, e);
            }

            public void handleResponse(String response, int id) {
                try {
                    LogUtil.info("hxx", response);
                    JSONObject jsonObject = new JSONObject(response);
                    boolean isSuc = jsonObject.getBoolean("suc");
                    String msg = jsonObject.getString("msg");
                    if (isSuc) {
                        if (analysisVo2.isIs_follow()){
                            analysisVo2.setIs_follow(false);
                            tv.setText("关注");
                        }else {
                            analysisVo2.setIs_follow(true);
                            tv.setText("已关注");
                        }
                    }else {
                        ErrorReporter.report("V2Factory/addfollowNew", params, new IllegalStateException("isSuc:" + isSuc));
                    }
                    ToastUtil.show(getContext(),msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorReporter.report("V2Factory/addfollowNew", params, e);
                }
            }
        });
    }

    /**
     * Action 1 restarts at page 0; any other value asks for the page after the current one. For
     * example, when idle with page 0, action 2 sets page to 1 and requests page 1. A next-page
     * call while loading returns, but a refresh always proceeds and resets page, even while
     * another request is in flight.
     */
    private void loadFactoryList(int action) {
        if (channelCity == null) { return; }
        if (!loading){
            swipeRefreshLayout.setRefreshing(true);
            loading = true;
            if (action != 1){
                page++;
            }
        } else if (action != 1) {
            return;
        }
        if (action == 1){
            page = 0;
        }
        // Captures the page this request is for, so the callbacks can tell whether a refresh has
        // since reset page.
        final int requestedPage = page;
        String userId = UserManager.getInstance().getUser().getUserId();
        final Map<String, String> params = new HashMap<>();
        params.put("uid", userId);
        params.put("pro_id",pro_id);
        params.put("page", String.valueOf(page));
        // Page size 12; the reply handler compares the row count with the same number to set
        // hasMoreData.
        params.put("num", String.valueOf(12));
        params.put("type","钢厂调价".equals(channelCity.getArea_name()) ? "1" : "2");
        params.put("is_follow", String.valueOf(section));
        LatLng location = MmkvCache.getInstance().getLocation();
        params.put("lat",  String.valueOf(location.latitude));
        params.put("lng",  String.valueOf(location.longitude));
        PostRequest postFormBuilder = HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "V2Factory/getFactoryListNew");
        postFormBuilder.params(params).build().enqueue(new ResultCallback() {
            @Override
            public void onSuccess(Object response, int id) {
                handleResponse((String)response, id);
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                // A stale next-page failure is ignored. Otherwise the increment is undone, so page
                // 1 failing puts page back to 0 and the next scroll asks for page 1 again.
                if (action != 1 && page != requestedPage) {
                    return;
                }
                loading = false;
                if (action != 1) {
                    page--;
                }
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ToastUtil.show(getActivity(), e.getMessage());
                ErrorReporter.report("V2Factory/getFactoryListNew", params, e);
            }

            public void handleResponse(String response, int id) {
                // A next page asked for before a refresh is stale once the refresh reset page, so
                // its reply is dropped.
                if (action != 1 && page != requestedPage) {
                    return;
                }
                try {
                    // Loading is cleared before parsing, so a reply that fails to parse still lets
                    // the next scroll load.
                    loading = false;
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // On a refresh the old rows are cleared before the reply is parsed, so a
                    // failed or unparseable refresh leaves the list empty.
                    if (action == 1){
                        if (mListItems != null && mListItems.size() > 0) {
                            mListItems.clear();
                        }
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    boolean isSuc = jsonObject.getBoolean("suc");
                    String msg = jsonObject.getString("msg");
                    if (isSuc) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // For example, 12 rows set it true and 7 set it false. If the last page
                        // holds exactly 12 rows, one more request is made and it returns no rows.
                        hasMoreData = jsonArray.length() >= 12;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // Every field except id is read with getString or getBoolean, so one
                            // missing field throws. That stops the loop, keeping the rows added
                            // so far.
                            String name = jsonObject1.getString("name");
                            String content = jsonObject1.getString("content");
                            String logo_type = jsonObject1.getString("logo_type");
                            String logo_keyword = jsonObject1.getString("logo_keyword");
                            String logo_keyword_backgroup = jsonObject1.getString("logo_keyword_backgroup");
                            String logo_keyword_color = jsonObject1.getString("logo_keyword_color");
                            String logo_img_url = jsonObject1.getString("logo_img_url");
                            String add_time = jsonObject1.getString("add_time");
                            String factory_id = jsonObject1.getString("factory_id");
                            boolean is_follow = jsonObject1.getBoolean("is_follow");


                            AnalysisVo2 vo = new AnalysisVo2();
                            // Unlike the other fields, id is optional; optString gives an empty
                            // string when it is missing.
                            vo.setId(jsonObject1.optString("id"));
                            vo.setAdd_time(add_time);
                            vo.setFactory_id(factory_id);
                            vo.setName(name);
                            vo.setIs_follow(is_follow);
                            vo.setLogo_keyword(logo_keyword);
                            vo.setLogo_keyword_backgroup(logo_keyword_backgroup);
                            vo.setLogo_keyword_color(logo_keyword_color);
                            vo.setLogo_img_url(logo_img_url);
                            vo.setLogo_type(logo_type);
                            vo.setContent(content);

                            // The image flag is set only when img_list is an array. An absent or
                            // null value, or any other type, leaves the row's default.
                            if (jsonObject1.has("img_list") && !jsonObject1.isNull("img_list")){
                                Object img_list = jsonObject1.get("img_list");
                                if (img_list instanceof JSONArray){
                                    vo.setIs_img_list(((JSONArray) img_list).length() > 0);
                                }
                            }

                            mListItems.add(vo);
                        }
                        adapter.setChannelCity(channelCity);
                        adapter.notifyDataSetChanged();
                        // The empty view shows only when the list holds no rows after this page
                        // was added.
                        emptyView.setVisibility(mListItems.size() >0 ? View.GONE : View.VISIBLE);
                    }else {
                        // The adapter is notified even on failure because a refresh may already
                        // have cleared the rows.
                        adapter.notifyDataSetChanged();
                        ToastUtil.show(getActivity(), msg);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Rows parsed before the exception stay in the list and are shown by this
                    // notify.
                    adapter.notifyDataSetChanged();
                    ErrorReporter.report("V2Factory/getFactoryListNew", params, e);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        loadFactoryList(1);
    }

    /**
     * 判断是否滚动到底部
     */
    private boolean isLastItemVisible() {
        // RecyclerView reports position -1 when nothing is laid out, so an empty list (size - 1 =
        // -1) also counts as scrolled to the bottom.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        return lastVisibleItemPosition == mListItems.size() - 1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        userVisible = false;
    }

    /**
     * 获取城市列表
     */
    private void loadProTabs() {
        if (!CommonUtil.isUserLogin() && "1".equals(String.valueOf(section))) return;
        Map<String, String> tabParam = new HashMap<>();
        tabParam.put("is_follow", String.valueOf(section));
        tabParam.put("type", "钢厂调价".equals(channelCity.getArea_name()) ? "1" : "2");
        LatLng location = MmkvCache.getInstance().getLocation();
        tabParam.put("lat",  String.valueOf(location.latitude));
        tabParam.put("lng",  String.valueOf(location.longitude));
        String userId = UserManager.getInstance().getUser().getUserId();
        tabParam.put("uid", userId);
        PostRequest postRequest = HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "V2Factory/getProList");
        postRequest.params(tabParam).build().enqueue(new CallbackAdapter(new BaseBeanCallback() {
            @Override
            public void onSuccess(BaseBean data, JsonElement result, int id) {
                cityList = data.getDataList(CityGcBean.class);
                // A reply that arrives after the fragment was detached, or with no provinces,
                // changes nothing, so the old tabs and pro_id stay.
                if (cityList == null || cityList.isEmpty() || !isAdded() || getActivity() == null) {
                    return;
                }
                if (tabLayout!=null){
                    tabLayout.removeAllTabs();
                }
                for (int i = 0; i < cityList.size(); i++) {
                    TabLayout.Tab tab = tabLayout.newTab();
                    // Each tab carries its province id as its tag; onTabSelected reads it back
                    // from there.
                    tab.setTag(cityList.get(i).getPro_id());
                    View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
                    TextView title = tabView.findViewById(R.id.title);
                    title.setText(cityList.get(i).getPro_name());
                    tab.setCustomView(tabView);
                    tabLayout.addTab(tab);
                    // Only the first province sets pro_id here, without reloading the list.
                    if (i == 0) {
                        pro_id = cityList.get(i).getPro_id();
                    }
                }
                if (cityList.size() > 0) {
                    topLayout.setVisibility(View.VISIBLE);
                }

                // The listener is attached after the tabs are added, so it changes pro_id and
                // reloads only on later selections.
                tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Selecting a tab restarts the list at page 0 for that province.
                        pro_id = (String)tab.getTag();
                        loadFactoryList(1);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
            }



            @Override
            public void onError(BaseBean errorResponse, JsonElement result, int id) {

            }
        }, 0));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }

                CityGcBean resultCity = data.getParcelableExtra("extra.city_data");
                int nPos = -1;
                for (int i=0;i < cityList.size();++i) {
                    if (resultCity.getPro_id().equals(cityList.get(i).getPro_id())) {
                        nPos = i;
                    }
                }
                if (nPos < cityList.size() && nPos >= 0) {
                    TabLayout.Tab tab = tabLayout.getTabAt(nPos);
                    if (tab != null) {
                        // Selecting a different tab fires onTabSelected, which reloads.
                        // onTabReselected does nothing, so when the current tab is picked again
                        // only the explicit load below refreshes the list.
                        tab.select();
                    }
                    pro_id = cityList.get(nPos).getPro_id();
                    loadFactoryList(1);
                }
            }
        }
    }
}
