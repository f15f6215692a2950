/*
 * Shows the city search results for the shared keyword as expandable groups. Each row is a
 * ChannelCityTitleVo for one area and product and holds its own list of price entries
 * (ChannelCityContentVo). loadData fetches four groups per page from searchAreaData and is started
 * by a swipe, by a RefreshEvent3, or by a scroll that ends on the last row. It uses the
 * stale-reply check that the paging fields describe. The follow button passes a login check and,
 * for a row already followed, a confirmation popup, before addSubscribe posts to addMySubscribe
 * and switches the follow flag on every matching row.
 */
package com.milevik.qixinginfo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.XPopup;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.SubscribeFiveSearchActivity;
import com.milevik.qixinginfo.adapter.InfoSearchChannelTitleAdapter;
import com.milevik.qixinginfo.beans.RefreshEvent3;
import com.milevik.qixinginfo.dialog.IsTianJiaGuanZhuPopup;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.ChannelCityContentVo;
import com.milevik.qixinginfo.model.ChannelCityTitleVo;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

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

public class InfoSearchTabTitleCity03Fragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private View mRootView;
    //数据
    private List<ChannelCityTitleVo> mList;
    private RecyclerView mRecyclerView;
    private InfoSearchChannelTitleAdapter mAdapter;
    private boolean mUserVisible;
    private boolean mViewCreated;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout mSfData;
    /**
     * Built up in loadData by appending product names, each followed by a space; see the i < 3
     * check there.
     */
    private String mHighlightNames = "";
    /**
     * Holds the popup of the latest follow click so its confirm listener can be attached after
     * show() is called.
     */
    private IsTianJiaGuanZhuPopup mPopup;

    public InfoSearchTabTitleCity03Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_search_subs_tab_city_layout, container, false);
        initView();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mViewCreated = true;
    }

    public static InfoSearchTabTitleCity03Fragment newInstance() {
        Bundle args = new Bundle();
        InfoSearchTabTitleCity03Fragment fragment = new InfoSearchTabTitleCity03Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the adapter on the empty mList and attaches the follow-click handler before the
     * adapter is set on the RecyclerView.
     */
    private void initView() {
        Bundle bundle = getArguments();//从activity传过来的Bundle
        mList = new ArrayList<>();
        mSfData = mRootView.findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        mAdapter = new InfoSearchChannelTitleAdapter(getActivity(), mList);
        mAdapter.setItemClickListener(new InfoSearchChannelTitleAdapter.SearchChannelTitleClickListener() {
            @Override
            public void onFollowClick(View view, final ChannelCityTitleVo cityVo, final int position) {
                // A user who is not logged in is sent to the login flow, and no request is made.
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                } else {
                    // The follow state comes from the adapter's row at position, not from cityVo;
                    // a row already at "1" sends the request only after the user confirms the
                    // popup.
                    String my_subscribe = mAdapter.getDataList().get(position).getMy_subscribe();//0是没关注
                    if ("1".equals(my_subscribe)) {
                        //我已经添加了订阅
                        //是否添加关注弹框
                        mPopup = new IsTianJiaGuanZhuPopup(getActivity(), cityVo.getArea_name() + cityVo.getProduct_name());
                        new XPopup.Builder(getActivity())
                                .asCustom(mPopup)
                                .show();
                        mPopup.setMyOnClick(new IsTianJiaGuanZhuPopup.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                addSubscribe(view, cityVo, position);
                            }
                        });
                    } else {
                        // A row not yet followed sends the request at once, with no popup.
                        addSubscribe(view, cityVo, position);
                    }
                }
            }
        });
        mRecyclerView = mRootView.findViewById(R.id.rv_changjiang_history);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addOnScrollListener(mScrollListener);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 添加关注
     */
    private void addSubscribe(final View view, final ChannelCityTitleVo cityVo, final int position) {

        Map<String, String> params = new HashMap<>();
        // Stays empty if the user lookup throws, and the request is then sent with an empty
        // userId.
        String user_id = "";
        try {
            user_id = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("userId", user_id);
        params.put("area_id", cityVo.getArea_id());
        params.put("pro_type_id", cityVo.getPro_tid());

        // This call uses the JSON body builder, while loadData posts form fields.
        HttpManager.createJsonBuilder()
                .url(ApiConfig.comApiBase + "Com/addMySubscribe")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are only logged, and every row keeps its current follow state.
                        LogUtil.info("hxx", e.toString());
                    }

                    public void parseResponse(String response, int id) {
                        try {

                            LogUtil.info("hxx", response);

                            JSONObject obj = new JSONObject(response);
                            int isSuc = obj.getInt("isSuc");
                            String msg1 = obj.getString("msg");
                            if (isSuc == 1) {
                                boolean bIsFirst = false;//true 表示已提示过添加成功
                                //切换匹配项的订阅状态
                                for (int i = 0; i < mAdapter.getDataList().size(); i++) {
                                    // Matches on the area_id and pro_tid pair, so if that pair
                                    // occurs in several rows, each of them is switched: "1"
                                    // becomes "0", and any other value becomes "1".
                                    if (cityVo.getArea_id().equals(mAdapter.getDataList().get(i).getArea_id()) && cityVo.getPro_tid().equals(mAdapter.getDataList().get(i).getPro_tid())) {
                                        String my_subscribe2 = mAdapter.getDataList().get(i).getMy_subscribe();
                                        if ("1".equals(my_subscribe2)) {
                                            //取消关注
                                            mAdapter.getDataList().get(i).setMy_subscribe("0");
                                        } else {
                                            //添加关注
                                            mAdapter.getDataList().get(i).setMy_subscribe("1");
                                            // bIsFirst limits the success toast to one per
                                            // response, even when several matching rows are
                                            // switched on.
                                            if (!bIsFirst) {
                                                ToastUtil.show(getContext(), "添加关注成功");
                                                bIsFirst = true;
                                            }
                                        }
                                    }
                                }
                                // One refresh after all matches are switched; when isSuc is not 1,
                                // no row changes.
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mUserVisible = true;
        } else {
            mUserVisible = false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent3 event) {
        // Delivered on the main thread because loadData changes the spinner and the adapter.
        LogUtil.info("hxx", "搜索页面InfoSearchRefresh02");

        loadData(1);
    }

    /**
     * Paging state for loadData. A what of 1 resets mPage to 1, and any other value increments it.
     * While a load is in flight, a what of 1 still resets mPage and any other value is skipped.
     */
    private int mPage = 1;
    /**
     * Set by each successful reply: it becomes false once a page comes back empty or isSuc is not
     * 1, which stops scroll-triggered loads until a reload returns data.
     */
    private boolean mHasMore = true;
    private boolean mIsLoading = false;

    private void loadData(final int what) {

        if (!mIsLoading) {
            mIsLoading = true;
            // The spinner is switched on only when a new load starts; a reload that arrives
            // mid-load keeps the spinner already showing.
            mSfData.setRefreshing(true);
            if (what == 1) {
                mPage = 1;
            } else {
                mPage++;
            }
        } else if (what == 1) {
            // A reload during an in-flight load sends a second request for page 1 while mIsLoading
            // stays true.
            mPage = 1;
        } else {
            return;
        }
        // Captured for the staleness check. Example: page 3 is requested, a reload then sets mPage
        // to 1, and page 3's reply or error finds 1 where it expects 3, so it returns without
        // touching any state.
        final int requestedPage = mPage;


        //调接口
        Map<String, String> params = new HashMap<>();
        String user_id = UserManager.getInstance().getUser().getUserId();
        params.put("keyword", SubscribeFiveSearchActivity.keyword);
        params.put("userId", user_id);
        params.put("type", "list");
        params.put("page", String.valueOf(mPage));//分页
        // Four groups per page, and each group carries its own nested offer array.
        params.put("limit", String.valueOf(4));
        params.put("showstyle", "2");
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));

        HttpManager.createFormBuilder()
                .url(ApiConfig.comboApiBase + "Combo/searchAreaData")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed next page that a reload has overtaken must leave mIsLoading and
                        // mPage to the reload.
                        if (what != 1 && mPage != requestedPage) {
                            return;
                        }
                        mIsLoading = false;
                        if (what != 1) {
                            // Undoes the increment made when the request was sent, so a failed
                            // fetch of page 3 leaves mPage at 2 and the next scroll asks for page
                            // 3 again.
                            mPage--;
                        }
                        if (mSfData.isRefreshing()) {
                            mSfData.setRefreshing(false);
                        }
                    }

                    public void parseResponse(String response, int id) {
                        // A next page asked for before a reload is stale once the reload reset
                        // mPage, so its reply is dropped.
                        if (what != 1 && mPage != requestedPage) {
                            return;
                        }
                        try {
                            // Cleared before parsing, so a JSON failure below still lets later
                            // loads start; a successful reply keeps the mPage it asked for.
                            mIsLoading = false;
                            if (mSfData.isRefreshing()) {
                                mSfData.setRefreshing(false);
                            }
                            JSONObject object = new JSONObject(response);
                            int isSuc = object.getInt("isSuc");
                            if (isSuc == 1) {
                                JSONArray mDataArray = object.getJSONArray("data");
                                // An empty data array on any page, page 1 included, ends scroll
                                // paging.
                                mHasMore = mDataArray.length() > 0;
                                // Old groups are dropped only after isSuc is 1, so a reload the
                                // server rejects keeps the previous list on screen.
                                if (what == 1) {
                                    if(mList!=null&&mList.size()>0){
                                        mList.clear();
                                    }
                                }
                                LogUtil.info("hxx", response);
                                for (int i = 0; i < mDataArray.length(); i++) {
                                    JSONObject itemObject = mDataArray.getJSONObject(i);
                                    // latestDate is taken from element 0 of this response, not
                                    // from the current element, so every group in the page is
                                    // compared with the first group's date; it is worked out again
                                    // on each pass through the loop.
                                    String latestDate =DateUtils.formatSlashDate(mDataArray.getJSONObject(0).getLong("offerTime"));//拿最上面的时间做比对 如果日期相同就展开
                                    List<ChannelCityContentVo> mList1 = new ArrayList<>();
                                    ChannelCityTitleVo cityTitleVo = new ChannelCityTitleVo();

                                    String areaName = itemObject.getString("areaName");

                                    long offerTime = itemObject.getLong("offerTime");
                                    String ctitle = itemObject.getString("title");
                                    String product_name = itemObject.getString("product_name");
                                    String my_subscribe = itemObject.getString("my_subscribe");
                                    String area_id = itemObject.getString("area_id");
                                    String pro_tid = itemObject.getString("pro_tid");
                                    // Only the first three groups of a page can add their product
                                    // name, and only when their date equals the first group's;
                                    // with two such matches named A and B, "A B " is appended.
                                    if (i < 3 && latestDate.equals(DateUtils.formatSlashDate(offerTime))) {
                                        mHighlightNames = mHighlightNames + product_name + " ";
                                    }
                                    cityTitleVo.setTitle(ctitle);
                                    // Two long area names are replaced with short forms before
                                    // they are stored, so the follow popup, which builds its text
                                    // from getArea_name, shows the short form.
                                    if (areaName.equals("伦敦期货")) {
                                        areaName = "伦敦";
                                    }
                                    if (areaName.equals("上海期货")) {
                                        areaName = "上海";
                                    }

                                    cityTitleVo.setProduct_name(product_name);
                                    cityTitleVo.setMy_subscribe(my_subscribe);
                                    cityTitleVo.setArea_id(area_id);
                                    cityTitleVo.setPro_tid(pro_tid);
                                    cityTitleVo.setArea_name(areaName);

                                    // On a reload, groups dated on the first group's day start
                                    // expanded and the rest start collapsed; groups from later
                                    // pages always start collapsed. Example: if groups 0 and 1
                                    // share group 0's date and group 2 is a day older, groups 0
                                    // and 1 open and group 2 stays closed.
                                    if (what==1) {
                                        if (latestDate.equals(DateUtils.formatSlashDate(offerTime))) {
                                            cityTitleVo.setbIsOpen(true);
                                        } else {
                                            cityTitleVo.setbIsOpen(false);
                                        }
                                    } else {
                                        cityTitleVo.setbIsOpen(false);
                                    }

                                    // getJSONArray throws if offer is missing or is not an array,
                                    // which stops the rest of the page after earlier groups were
                                    // already added to mList; the catch below only logs it.
                                    JSONArray contentArray1 = itemObject.getJSONArray("offer");

                                    for (int j = 0; j < contentArray1.length(); j++) {
                                        JSONObject itemObject1 = contentArray1.getJSONObject(j);

                                        ChannelCityContentVo cityContentVo = new ChannelCityContentVo();

                                        int id1 = itemObject1.getInt("id");
                                        String kind_name = itemObject1.getString("kind_name");
                                        String price = itemObject1.getString("price");
                                        String up_down = itemObject1.getString("up_down");
                                        long add_time = itemObject1.getLong("add_time");
                                        String unit = itemObject1.getString("unit");
                                        String need_login = itemObject1.getString("need_login");

                                        cityContentVo.setId(id1);
                                        cityContentVo.setUnit(unit);
                                        cityContentVo.setKind_name(kind_name);
                                        cityContentVo.setPrice(price);
                                        cityContentVo.setChange(up_down);
                                        cityContentVo.setAdd_time(add_time);
                                        cityContentVo.setNeed_login(need_login);

                                        // The group's offerTime is set only when its offer array
                                        // has at least one entry; a group with an empty array does
                                        // not get one here.
                                        if (j == 0) {
                                            cityTitleVo.setOfferTime(offerTime);
                                        }

                                        mList1.add(cityContentVo);
                                    }
                                    cityTitleVo.setmList(mList1);
                                    //所有的数据
                                    mList.add(cityTitleVo);

                                }
                                // The whole accumulated mList is passed to addData after each
                                // page, not just this page's groups.
                                mAdapter.addData(mList);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // A non-success reply ends paging; only a reload switches the
                                // adapter to its empty state, and a failed next page leaves the
                                // current rows in place.
                                mHasMore = false;
                                //加载空布局
                                if (what == 1) {
                                    mAdapter.setEmpty();
                                    mAdapter.notifyDataSetChanged();
                                }

                                String msg = object.getString("msg");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        loadData(1);
    }

    private boolean isLastItemVisible() {
        final RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        final int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // True when the final group is on screen; with an empty list this compares against -1,
        // which findLastVisibleItemPosition returns when no row is visible.
        return lastVisibleItemPosition == mList.size() - 1;

    }

    private boolean isScrolled = false;
    RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // A next page is requested only after real movement that comes to rest with the last
            // group visible, no spinner showing and mHasMore still true.
            if (!mSfData.isRefreshing() && isScrolled && (newState == RecyclerView.SCROLL_STATE_IDLE
                    && isLastItemVisible()) && mHasMore) {
                isScrolled = false;
                loadData(2);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewCreated = false;
        mUserVisible = false;
        // Guarded to match the guarded registration in onActivityCreated, so it is skipped if this
        // fragment is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
