/*
 * Shows a two-column grid of mill price entries, filtered by a row of region tags, a search box
 * and an optional type_cate extra, with pull-to-refresh and scroll-to-load-more. Startup runs
 * initView, then initData, which wires the adapters and starts the location-permission flow; every
 * branch of that flow ends in loadProvinces, which builds the tags and then calls loadSteelMills.
 * loadSteelMills shares page, firstPage, hasMore and provinceId with the scroll, tag, search and
 * refresh handlers. The tag id "-1" swaps the grid for a list grouped by area. Follow toggles from
 * either list go to followSteelMill.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.adapter.SteelPriceListAdapter;
import com.milevik.qixinginfo.adapter.SteelPriceListFollowAdapter;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.bean.AnalysisVo2;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.CityBean;
import com.milevik.qixinginfo.dialog.ButtonPopup;
import com.milevik.qixinginfo.dialog.YesNoPopup;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.builder.PostRequest2;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.location.AddressInfo;
import com.milevik.qixinginfo.util.location.SystemLocator;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.permissions.PermissionCallback;
import com.milevik.qixinginfo.util.permissions.PermissionConstants;
import com.milevik.qixinginfo.util.permissions.PermissionRequester;
import com.milevik.qixinginfo.view.ClearEditText;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SteelPriceActivity extends ThemePermissionsFragmentActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TextView tvTitle,addressText,searchButton;
    private RecyclerView priceRecycler;
    private RecyclerView followRecycler;
    private ClearEditText searchEdit;
    private TagFlowLayout typeTagLayout;
    private LinearLayout noDataLayout;
    private SwipeRefreshLayout refreshLayout;
    private ScrollView scrollView;
    /**
     * Labels handed to the TagAdapter; must stay the same length and order as cityList, because
     * getView reads cityList by the same position.
     */
    private List<String> cityNames =new ArrayList<>();
    /**
     * Tags currently shown: index 0 is the "-1" follow entry, index 1 the "0" nationwide entry,
     * then provinces, and possibly a trailing "-100" expand/collapse entry.
     */
    private List<CityBean> cityList =new ArrayList<>();
    /**
     * Full province list from the server; the collapsed tag row shows only its first six entries.
     */
    private List<CityBean> allCityList =new ArrayList<>();
    private SteelPriceListAdapter priceAdapter;
    private SteelPriceListFollowAdapter followAdapter;
    /**
     * Follow-view data grouped by area; LinkedHashMap keeps areas in the order they first arrive,
     * so later pages add to existing groups without reordering them.
     */
    private Map<String, List<AnalysisVo2>> followAreaMap = new LinkedHashMap<>();
    private List<AnalysisVo2> mList =new ArrayList<>();
    private boolean cityListExpanded = false;
    /**
     * Index 1 is the "0" nationwide tag that loadProvinces inserts, which matches the default
     * provinceId of "0".
     */
    private int selectedPosition =1;
    private int page=1;
    private String provinceId ="0";
    /**
     * True when the next response replaces the lists, false when it is appended as a further page.
     */
    private boolean firstPage = true;
    /**
     * Blocks scroll-triggered loading until a response shows that more rows remain on the server.
     */
    private boolean hasMore=false;
    private String typeCate="";


    private SystemLocator locationHelper = null;
    /**
     * A value of 0 means no fix was obtained; loadProvinces then sends "0" for both coordinates.
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Set by either dialog button so that the deferred dismiss check does not load provinces a
     * second time.
     */
    private boolean rationaleAnswered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gangchang_price);
        initView();
        initData();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        priceRecycler = (RecyclerView) findViewById(R.id.rv_list);
        followRecycler = (RecyclerView) findViewById(R.id.rv_list2);
        addressText = (TextView) findViewById(R.id.tv_address);
        searchEdit = (ClearEditText) findViewById(R.id.et_name);
        searchButton = (TextView) findViewById(R.id.btn_search);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sf_data);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_nodata);
        refreshLayout.setOnRefreshListener(this);
        // Starting in the refreshing state keeps isAtBottom false during the first load and makes
        // the first loadSteelMills call skip its page bookkeeping, so page stays 1.
        refreshLayout.setRefreshing(true);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Runs on every scroll change; isAtBottom keeps this from firing more than one request at
        // a time.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(()->{
            loadMoreIfAtBottom();
        });

        typeTagLayout = (TagFlowLayout) findViewById(R.id.tf_type);

    }

    private void loadMoreIfAtBottom() {
        if (isAtBottom()){
            // Clearing firstPage makes loadSteelMills increment page and append the results
            // instead of replacing them.
            firstPage =false;
            loadSteelMills();
        }
    }

    private void initData() {
        Intent intent =getIntent();
        if (intent!=null){
             typeCate =intent.getStringExtra("type_cate");
            // With a type_cate extra, the title changes and the province to preselect comes from
            // the intent; loadProvinces later looks for that id among the tags.
            if (!TextUtils.isEmpty(typeCate)){
                tvTitle.setText("纸厂价格");
                provinceId = intent.getStringExtra("provinceId");
            }
        }

        typeTagLayout.setAdapter(new TagAdapter<String>(cityNames) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View view = LayoutInflater.from(SteelPriceActivity.this).inflate(R.layout.item_steel_price_type, typeTagLayout, false);
                TextView tvTag = view.findViewById(R.id.tv_name);
                LinearLayout linearLayout = view.findViewById(R.id.linear);
                ImageView imageView = view.findViewById(R.id.iv_jiantou);
                // Reads the name from cityList rather than from the s argument, which is
                // equivalent only while cityNames mirrors cityList.
                tvTag.setText(cityList.get(position).getName());
                //如果当前的item是选中的就去设置背景
                tvTag.setSelected(selectedPosition ==position);
                linearLayout.setBackgroundResource(selectedPosition ==position ? R.drawable.border_tab_t : R.drawable.shape_gray_f2_bg);

                // Only the "-100" tag gets an arrow, and its label decides which icon shows: the
                // collapsed label gets one icon and the expanded label the other.
                if ("-100".equals(cityList.get(position).getId())) {
                    imageView.setVisibility(View.VISIBLE);
                    if ("全部".equals(cityList.get(position).getName())){
                        imageView.setImageResource(R.mipmap.steel_price_zhankai);
                    }else {
                        imageView.setImageResource(R.mipmap.steel_price_shouqi);
                    }
                } else {
                    imageView.setVisibility(View.GONE);
                }

                return view;
            }
        });

        typeTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The "-100" tag only switches between the collapsed and expanded rows and never
                // changes selectedPosition or reloads data.
                if ("-100".equals(cityList.get(position).getId())){
                    if (!cityListExpanded) {
                        // 从全省列表中移除当前项（例如 "全部"）
                        cityList.remove(cityList.size() - 1);

                        // 添加全省列表中剩余的项
                        cityList.addAll(allCityList.subList(6, allCityList.size()));

                        // 添加一项表示已展开
                        CityBean bean =new CityBean();
                        bean.setId("-100");
                        bean.setName("收起");
                        cityList.add(bean);

                        cityListExpanded = true;
                    } else {
                        // 折叠全省列表，只保留前八项
                        cityList.subList(8,cityList.size()).clear();

                        // 重新添加一项表示全部
                        CityBean bean =new CityBean();
                        bean.setId("-100");
                        bean.setName("全部");
                        cityList.add(bean);

                        cityListExpanded = false;
                    }
                    // Rebuilt from cityList so the adapter's label list matches the new tag count.
                    cityNames.clear();
                    for (int i=0;i<cityList.size();i++){
                        cityNames.add(cityList.get(i).getName());
                    }

                    typeTagLayout.getAdapter().notifyDataChanged();
                }else {
                    // The follow view needs a logged-in user; a guest is sent to login and the
                    // current selection stays as it was.
                    if ("-1".equals(cityList.get(position).getId()) && !CommonUtil.isUserLogin()) {
                        CommonUtil.startLoginByType(SteelPriceActivity.this);
                        return true;
                    }
                    // Clearing the search makes loadSteelMills send the province filter again
                    // rather than doing a nationwide name search.
                    searchEdit.setText("");
                    selectedPosition =position;
                    typeTagLayout.getAdapter().notifyDataChanged();
                    addressText.setText(cityList.get(position).getName());
                    provinceId = cityList.get(position).getId();
                    refreshData();
                }
                return true;
            }
        });


        priceRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        // Positions from the grid index directly into mList, which this adapter displays.
        priceAdapter = new SteelPriceListAdapter(this, mList, new SteelPriceListAdapter.SteelPriceListListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent =new Intent(SteelPriceActivity.this, SteelPriceDetailActivity.class);
                intent.putExtra("id",mList.get(position).getId());
                if (!TextUtils.isEmpty(typeCate)){
                    intent.putExtra("type_cate",typeCate);
                }
                startActivity(intent);
            }

            @Override
            public void onFollowChanged(String id, boolean isFollowed) {
                // Follow toggles from both adapters go through the same request, and neither list
                // is reloaded afterward.
                followSteelMill(id,isFollowed);
            }
        });
        priceRecycler.setAdapter(priceAdapter);
        // The grid sits inside the outer ScrollView, whose scroll events drive paging, so the
        // grid's own nested scrolling is turned off.
        priceRecycler.setNestedScrollingEnabled(false);//解决recycerView嵌套卡滑动问题

        // mContext is inherited from the parent activity class.
        followRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        followAdapter = new SteelPriceListFollowAdapter(this, followAreaMap, new SteelPriceListFollowAdapter.FollowGroupListener() {
            @Override
            public void onChildItemClick(String id) {
                Intent intent = new Intent(SteelPriceActivity.this, SteelPriceDetailActivity.class);
                intent.putExtra("id", id);
                if (!TextUtils.isEmpty(typeCate)){
                    intent.putExtra("type_cate",typeCate);
                }
                startActivity(intent);
            }

            @Override
            public void onFollowChanged(String id, boolean isFollowed) {
                followSteelMill(id, isFollowed);
            }
        });
        followRecycler.setAdapter(followAdapter);
        followRecycler.setNestedScrollingEnabled(false);


        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query; other editor actions are
                // passed back to the system.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    hideKeyboard(v);
                    refreshData();
                    return true;
                }
                return false;
            }
        });

        searchButton.setOnClickListener(v->{
            hideKeyboard(v);
            refreshData();
        });

        // With the permission already granted, location is fetched straight away. Otherwise the
        // cached flag decides whether the rationale dialog is shown, which happens at most once
        // because showLocationRationaleDialog sets the flag.
        if (AppUtils.hasPermissions(this, PermissionConstants.locationPermissions)){
            onLocationPermitted();
        } else {
            boolean permissionsLocation = MmkvCache.getInstance().getBoolean("permissions_location", false);
            if (!permissionsLocation) {
                postLocationRationale();
            } else {
                loadProvinces();
            }
        }

        
    }

    private void loadProvinces() {
        Map<String, String> params = new HashMap<>();

        // String.valueOf on a double is never empty, so it is the "0.0" checks that turn the
        // default 0 coordinates into "0".
        String latitude1 = String.valueOf(latitude);
        String longitude1 = String.valueOf(longitude);
        if (TextUtils.isEmpty(latitude1) || "0.0".equals(latitude1) || TextUtils.isEmpty(longitude1) || "0.0".equals(longitude1)) {
            latitude1 = "0";
            longitude1 = "0";
        }
        if (!TextUtils.isEmpty(typeCate)){
            params.put("type_cate",typeCate);
        }
        params.put("lat", latitude1);
        params.put("lng", longitude1);
        // The uid goes with the request so the server can build the tag list for the current user.
        params.put("uid", UserSession.getUserId());

        PostRequest request = HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "SteelMill/getProvinceList");
        request.params(params).build()
                .execute(new CallbackAdapter(new BaseBeanCallback() {
                    @Override
                    public void onSuccess(BaseBean t, JsonElement originResponse, int id) {
                        // The whole tag row is rebuilt on each success, so a repeated call does
                        // not duplicate the two fixed entries.
                        allCityList =t.getDataList(CityBean.class);
                        cityList.clear();
                        cityNames.clear();

                        CityBean myCity =new CityBean();
                        myCity.setId("-1");
                        myCity.setName("我的关注");
                        cityList.add(myCity);


                        CityBean bean =new CityBean();
                        bean.setId("0");
                        bean.setName("全国");
                        cityList.add(bean);

                        // Exactly 7 provinces are all shown with no expand tag. With 8 or more,
                        // six are shown followed by the "-100" tag, and the rest appear only after
                        // expanding.
                        if (allCityList.size()>7){
                            cityList.addAll(allCityList.subList(0,6));
                            CityBean bean1 =new CityBean();
                            bean1.setId("-100");
                            bean1.setName("全部");
                            cityList.add(bean1);
                        }else {
                            cityList.addAll(allCityList);
                        }
                        for (int i=0;i<cityList.size();i++){
                            cityNames.add(cityList.get(i).getName());
                        }
                        // A preselected province from the intent is searched for among the visible
                        // tags first; if several match, the last match wins.
                        if (!TextUtils.isEmpty(provinceId) && !"0".equals(provinceId)){
                            //如果传递过来的省份不在前窜七条内，将全部展开，遍历出那条展示的
                            int index = -1;
                            for (int i = 0; i < cityList.size(); i++) {
                                if (provinceId.equals(cityList.get(i).getId())) {
                                    index = i;
                                }
                            }
                            // When the id is not found and the list cannot be expanded,
                            // selectedPosition stays at its previous value, 1 on first load.
                            if (index != -1){
                                selectedPosition =index;
                                addressText.setText(cityList.get(index).getName());
                            }else if (allCityList.size()>7) {
                                // 如果没有找到匹配的 ID，展开列表后再设置 selectedPosition
                                cityList.remove(cityList.size() - 1);

                                cityList.addAll(allCityList.subList(6, allCityList.size()));

                                CityBean bean1 =new CityBean();
                                bean1.setId("-100");
                                bean1.setName("收起");
                                cityList.add(bean1);

                                cityListExpanded = true;

                                cityNames.clear();
                                for (int i = 0; i < cityList.size(); i++) {
                                    cityNames.add(cityList.get(i).getName());
                                    if (provinceId.equals(cityList.get(i).getId())) {
                                        selectedPosition = i;
                                        addressText.setText(cityList.get(i).getName());
                                    }
                                }

                            }
                        }




                        typeTagLayout.getAdapter().notifyDataChanged();



                        // The price list loads only after the tags and provinceId are settled;
                        // when this request fails, no list request is sent.
                        loadSteelMills();

                    }

                    @Override
                    public void onError(BaseBean t, JsonElement originResponse, int id) {
                        ToastUtil.show(SteelPriceActivity.this,t.getMsg());
                    }
                },0));

    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    private boolean isAtBottom() {
        // Measures the gap between the bottom of the scroll content, padding included, and the
        // bottom of the viewport. With a content bottom of 3000, padding 0, scrollY 1950 and
        // height 1000, the gap is 3000 - 2950 = 50, which is within 100, so the next page loads.
        return !refreshLayout.isRefreshing() && hasMore &&
                scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom()
                        + scrollView.getPaddingBottom()
                        - (scrollView.getScrollY() + scrollView.getHeight()) <= 100;
    }

    public void refreshData() {
        // Resetting page here matters when the layout is already refreshing, because
        // loadSteelMills then skips its own page handling.
        page =1;
        firstPage =true;
        loadSteelMills();
    }

    private void loadSteelMills() {
        // Page changes only when this call starts the refresh state. A call that arrives while a
        // load is already showing keeps the current page number.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
            if (firstPage) {
                page = 1;
            } else {
                page++;
            }
        }

        Map<String,String> params = new HashMap<>();
        params.put("uid", UserSession.getUserId());
        params.put("page", page + "");
        params.put("limit", String.valueOf(20));
        String search = this.searchEdit.getText().toString().trim();
        // A non-empty search leaves out the province filter, so results come from all regions and
        // the label shows the nationwide name. search_name is sent either way, possibly empty.
        if (TextUtils.isEmpty(search)) {
            params.put("province", this.provinceId);
        }else {
            this.addressText.setText("全国");
        }
        if (!TextUtils.isEmpty(typeCate)){
            params.put("type_cate",typeCate);
        }
        params.put("search_name", search);

        String url =ApiConfig.BASE_URL+"SteelMill/getSteelMillList" ;
        PostRequest request = HttpManager.createFormBuilder().url(url);
        request.params(params).build()
                .execute(new CallbackAdapter(new BaseBeanCallback() {
                    @Override
                    public void onSuccess(BaseBean t, JsonElement originResponse, int id) {
                        refreshLayout.setRefreshing(false);
                        LogUtil.error("hxx",originResponse.toString());
                        // Reads the list under the "data" key; the total used for paging is parsed
                        // separately from the raw response below.
                        List<AnalysisVo2> datas = t.getDataList("data", AnalysisVo2.class);

                        // provinceId "-1" is the follow tag. Its rows go into area groups in
                        // followAreaMap and are shown in the second list, while every other id
                        // fills mList for the grid.
                        if ("-1".equals(provinceId)) {
                            followRecycler.setVisibility(View.VISIBLE);
                            priceRecycler.setVisibility(View.GONE);

                            // 数据按城市分组
                            if (firstPage) {
                                followAreaMap.clear();
                            }
                            for (AnalysisVo2 item : datas) {
                                // Rows with the same area value join one group; a new area starts
                                // a new group at the end of the map.
                                String city = item.getArea();
                                if (followAreaMap.containsKey(city)) {
                                    followAreaMap.get(city).add(item);
                                } else {
                                    List<AnalysisVo2> list = new ArrayList<>();
                                    list.add(item);
                                    followAreaMap.put(city, list);
                                }
                            }

                            followAdapter.notifyDataSetChanged();
                        } else {
                            priceRecycler.setVisibility(View.VISIBLE);
                            followRecycler.setVisibility(View.GONE);

                            if (firstPage) {
                                mList.clear();
                            }
                            mList.addAll(datas);

                            priceAdapter.notifyDataSetChanged();
                        }

                        try {
                            JSONObject jsonObject =new JSONObject(originResponse.toString());
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            int total =dataObj.getInt("total");

                            // 计算分组数据总数
                            int followTotalCount = followAreaMap.values().stream()
                                    .mapToInt(List::size)
                                    .sum();

                            if ("-1".equals(provinceId)) {
                                // More pages remain only if fewer rows are loaded than total and
                                // the last page was full. With total 45 and pages of 20, 20 and 5,
                                // hasMore is true after 40 rows and false after 45.
                                hasMore =followTotalCount < total && datas.size()>=20;
                            }else {
                                hasMore = mList.size() < total && datas.size()>=20;
                            }

                            LogUtil.info("hxx--",mList.size()+"=="+total);
                            // The no-data layout appears whenever hasMore is false, so it shows
                            // both for an empty result and after the last page.
                            noDataLayout.setVisibility(hasMore ? View.GONE:View.VISIBLE);

                        } catch (JSONException e) {
                            // When total cannot be read, hasMore and the no-data layout keep their
                            // previous state.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(BaseBean t, JsonElement originResponse, int id) {
                        refreshLayout.setRefreshing(false);
                        if (!firstPage) {
                            // Undoing the increment means the next scroll to the bottom asks for
                            // the same page again. firstPage stays false.
                            page--;
                        }
                        ToastUtil.show(SteelPriceActivity.this,t.getMsg());
                    }
                },1));



    }

    private void followSteelMill(String id, boolean checked) {
        Map<String,String> params =new HashMap<>();
        params.put("uid",UserSession.getUserId());
        params.put("id",id);
        // A checked toggle sends type "2" and an unchecked one sends type "1", both as a JSON body
        // rather than form fields.
        if (checked){
            params.put("type","2");
        }else {
            params.put("type","1");
        }
        if (!TextUtils.isEmpty(typeCate)){
            params.put("type_cate",typeCate);
        }

        String url =ApiConfig.BASE_URL+"SteelMill/steelMillFollow";
        PostRequest2 request = HttpManager.createJsonBuilder().url(url);
        request.jsonParams(params).build().execute(new ResultCallback(){

            @Override
            public void onResponse(Object response, int id) {
                // Only the server's msg is toasted, and local list data is left unchanged.
                handleResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure is only logged, so the user gets no message.
                LogUtil.info("hxx",e.toString());
            }

            public void handleResponse(String response, int id) {
                try {
                    LogUtil.info("hxx",response);
                    JSONObject jsonObject =new JSONObject(response);
                    String msg =jsonObject.getString("msg");
                    ToastUtil.show(SteelPriceActivity.this,msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent ev) {
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops LoginEvent delivery once the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }

    public void postLocationRationale() {
        // Posting delays the dialog until the current main-thread message, which includes
        // onCreate, has finished.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(()->{
            showLocationRationaleDialog();
        });
    }

    private void showLocationRationaleDialog() {
        // The post may run after the activity has closed, and a popup needs a live activity
        // window.
        if (!AppUtils.isActivityAlive(this)) return;

        new YesNoPopup(this)
                .setTitle("权限申请")
                .setMessage("开启定位，系统将自动为您匹配所在地区的工厂名单和今日报价，买卖更便捷。")
                .setOkText("同意授权")
                .setNoText("不同意")
                .setButtonsVisible(3)
                .setListener(new ButtonPopup.ActionListener(){

                    @Override
                    public void onOk() {
                        rationaleAnswered = true;
                        // Loading provinces waits for the permission result: after a grant it
                        // happens once location is known, and after a refusal it happens without
                        // coordinates.
                        requestLocationPermission();
                    }

                    @Override
                    public void onNo() {
                        rationaleAnswered = true;
                        loadProvinces();
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                // Back closes the popup with no answer: provinces then load without location. The
                // buttons close it before their answer runs, so the check waits for the next turn.
                .setOnDismissListener(() -> new Handler(Looper.getMainLooper()).post(() -> {
                    // Without this deferred check, closing the dialog with Back would leave the
                    // tags unloaded, because neither button listener runs.
                    if (!rationaleAnswered) loadProvinces();
                }))
                .show();

        // Stored as soon as the dialog opens, so on later visits without the permission the dialog
        // is skipped and provinces load without location.
        MmkvCache.getInstance().put("permissions_location", true);
    }

    private void requestLocationPermission() {
        new PermissionRequester(this)
                .request(new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, new PermissionCallback() {
                    @Override
                    public void onAllGranted() {
                        onLocationPermitted();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        loadProvinces();
                    }

                    @Override
                    public void onNeverAskAgain(List<String> permanentlyDeniedPermissions) {
                        loadProvinces();
                    }
                });
    }

    private void onLocationPermitted() {
        requestLocation();
    }

    private void requestLocation() {
        // The locator is created and initialised once and reused on later calls.
        if (locationHelper == null) {
            locationHelper = new SystemLocator(this);
            locationHelper.init();
        }
        if (locationHelper != null) {
            // getAddress is called off the main thread. The result is posted back to the main
            // thread because onLocationReceived goes on to update views. When no address comes
            // back, provinces are loaded without location.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final AddressInfo addressInfo = locationHelper.getAddress(true);
                    if (addressInfo != null) {
                        Handler handler = new Handler(Looper.getMainLooper()); // 获取主线程的 Handler 对象
                        handler.post(new Runnable() { // 使用 post 方法来更新 UI
                            @Override
                            public void run() {
                                onLocationReceived(addressInfo);
                            }
                        });
                    } else {
                        new Handler(Looper.getMainLooper()).post(() -> loadProvinces());
                    }
                }
            }).start();
        }
    }

    private void onLocationReceived(AddressInfo addressInfo) {
        // These values are read by loadProvinces, which must run after they are set so the tag
        // request carries the position.
        latitude = addressInfo.getLatitude();
        longitude = addressInfo.getLongitude();

        // The position is also cached through MmkvCache for use outside this activity.
        MmkvCache.getInstance().setLocation(latitude, longitude);
        loadProvinces();
    }

}
