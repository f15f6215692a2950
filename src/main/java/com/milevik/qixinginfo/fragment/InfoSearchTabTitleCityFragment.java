/*
 * Shows a paged list of area and product rows that match the search keyword held in
 * SubscribeFiveSearchActivity.keyword, with each row carrying its own list of price offers.
 * Loading runs through loadData: pull-to-refresh and a RefreshEvent3 on the EventBus call it with
 * type 1 to reload from page one, and the scroll listener calls it with type 2 to append the next
 * page once the last row is shown after a scroll. The fragment and its adapter share mList, page,
 * isLoading and hasMore, and stale or failed replies are sorted out against those fields. A row's
 * follow button goes through addSubscribe, which flips my_subscribe on every matching row when the
 * server reports success, and asks for confirmation first when the row is already followed.
 */
package com.milevik.qixinginfo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.XPopup;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.SubscribeFiveSearchActivity;
import com.milevik.qixinginfo.adapter.InfoSearchChannelTitle02Adapter;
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

public class InfoSearchTabTitleCityFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Confirmation popup, created anew each time the follow button is pressed on a row whose
     * my_subscribe is "1".
     */
    private IsTianJiaGuanZhuPopup subscribePopup;
    private LinearLayoutManager layoutManager;
    /**
     * Rows built from server replies, handed to the adapter's constructor and to addData; a reload
     * clears it and a next page appends to it, and isLastItemVisible measures the list's end by
     * its size.
     */
    private List<ChannelCityTitleVo> mList;
    private boolean visibleToUser;
    private boolean activityCreated;
    private RecyclerView recyclerView;
    private InfoSearchChannelTitle02Adapter adapter;
    private SwipeRefreshLayout mSfData;
    private View rootView;
    RecyclerView.OnScrollListener scrollListener;
    /**
     * Product names of up to the first three rows per reply whose offer day matches the first
     * row's day; the shown code only appends to it, so names pile up across loads.
     */
    private String hotProductNames="";
    /**
     * Set by any scroll movement and cleared when a next page is requested, so an idle state with
     * no scroll since the last request does not load again.
     */
    private boolean isScrolled = false;
    /**
     * Cleared when a reply has an empty data array or an isSuc other than 1, and set again by any
     * reply with data, which stops or resumes scroll paging.
     */
    private boolean hasMore = true;
    /**
     * True from the start of a request until its reply or error is handled; while it is set, only
     * a reload may go ahead.
     */
    private boolean isLoading = false;
    /**
     * One-based page number sent to the server; a reload sets it to 1, a next page raises it, and
     * a failed next page lowers it again.
     */
    private int page = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_subs_tab_city_layout, container, false);
        // Must run after rootView is assigned, since initView looks up every view through it.
        initView();
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guard stops a second registration when this runs again for a fragment that is
        // already registered; EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        activityCreated = true;
    }

    public static InfoSearchTabTitleCityFragment newInstance() {
        // An empty Bundle is attached so getArguments returns a non-null value.
        Bundle bundle = new Bundle();
        InfoSearchTabTitleCityFragment fragment = new InfoSearchTabTitleCityFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView() {
        getArguments();
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当不滚动时
                if (!mSfData.isRefreshing() && isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //最后一个可见的item是列表末尾时
                    if (isLastItemVisible() ) {
                        if (hasMore) {
                            // 滚动到底部
                            isScrolled = false;

                            loadData(2);

                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                isScrolled = true;//监听过滚动事件
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        mList = new ArrayList<>();
        mSfData = rootView.findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        // The adapter gets the same mList instance that loadData fills.
        adapter = new InfoSearchChannelTitle02Adapter(getActivity(), mList);
        adapter.setItemClickListener(new InfoSearchChannelTitle02Adapter.SearchChannelTitle02ClickListener() {
            @Override
            public void onFollowClick(View view, ChannelCityTitleVo channel, int position) {
                // A logged-out user is sent to login and nothing is sent to the server.
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(InfoSearchTabTitleCityFragment.this.getActivity());
                    return;
                }
                // The state is read from the adapter's list at the clicked position; an already
                // followed row ("1") needs confirmation, because addSubscribe will switch it off.
                if ("1".equals(adapter.getDataList().get(position).getMy_subscribe())) {
                    subscribePopup = new IsTianJiaGuanZhuPopup(InfoSearchTabTitleCityFragment.this.getActivity(),
                            channel.getArea_name() + channel.getProduct_name());
                    new XPopup.Builder(InfoSearchTabTitleCityFragment.this.getActivity())
                            .asCustom(subscribePopup).show();
                    subscribePopup.setMyOnClick(new IsTianJiaGuanZhuPopup.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            addSubscribe(view, channel, position);
                        }
                    });
                } else {
                    addSubscribe(view, channel, position);
                }
            }
        });
        recyclerView = rootView.findViewById(R.id.rv_changjiang_history);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // With nested scrolling off, the list leaves nested scroll handling to its parent layout.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(scrollListener);
        adapter.notifyDataSetChanged();

    }
    /**
     * Posts userId, area_id and pro_type_id to addMySubscribe; the same call serves to follow and
     * to unfollow, and the direction is chosen only on success, from each row's current
     * my_subscribe value.
     */
    private void addSubscribe(View view, final ChannelCityTitleVo channel, final int position){
        Map<String, String> params = new HashMap<>();
        // Falls back to an empty userId when reading the current user throws.
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("userId", userId);
        params.put("area_id", channel.getArea_id());
        params.put("pro_type_id", channel.getPro_tid());
        HttpManager.createJsonBuilder().url(ApiConfig.comBaseUrl+"Com/addMySubscribe").params(params)
                .build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseResponse((String) response, id);
            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                LogUtil.info("hxx", e.toString());
            }

            public void parseResponse(String response, int id) {
                try {
                    LogUtil.info("hxx", response);
                    JSONObject object = new JSONObject(response);
                    int isSuc = object.getInt("isSuc");
                    object.getString("msg");
                    // Any isSuc other than 1 leaves every row unchanged and shows nothing.
                    if (isSuc == 1) {
                        // The same area and product pair can appear in more than one row, so this
                        // flag keeps the success toast to one showing per reply.
                        boolean isToast = false;
                        for (int i = 0; i < adapter.getDataList().size(); i++) {
                            // Every row with the same area_id and pro_tid as the clicked one is
                            // flipped, for example two rows for one area and product both go from
                            // "0" to "1".
                            if (channel.getArea_id().equals(adapter.getDataList().get(i).getArea_id())
                                    && channel.getPro_tid().equals(adapter.getDataList().get(i).getPro_tid())) {
                                if ("1".equals(adapter.getDataList().get(i).getMy_subscribe())) {
                                    adapter.getDataList().get(i).setMy_subscribe("0");
                                } else {
                                    adapter.getDataList().get(i).setMy_subscribe("1");
                                    if (!isToast) {
                                        ToastUtil.show(getContext(), "添加关注成功");
                                        isToast = true;
                                    }
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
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
        // Stores the visibility hint in visibleToUser.
        if (isVisibleToUser) {
            visibleToUser = true;
        } else {
            visibleToUser = false;
        }
    }


    /**
     * Runs on the main thread, so loadData can touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent3 event) {
        LogUtil.info("hxx", "搜索页面InfoSearchRefresh03");
        loadData(1);
    }

    /**
     * loadType 1 resets page to 1 and replaces the list; any other value increments page and
     * appends. When a load is already in flight, loadType 1 still resets page and any other value
     * is skipped.
     */
    private void loadData(int loadType ){
        if (!isLoading) {
            isLoading = true;
            // Shows the refresh spinner for both reloads and next pages; the reply or error
            // handler hides it.
            mSfData.setRefreshing(true);
            if (loadType == 1) { //刷新
                page = 1;
            } else {
                page++;
            }
        } else if (loadType == 1) {
            page = 1;
        } else {
            return;
        }
        // Captures the page this request asks for, so the handlers can tell whether a later reload
        // has made this reply stale.
        final int requestedPage = page;
        Map<String, String> params = new HashMap<>();
        String userId = UserManager.getInstance().getUser().getUserId();
        params.put("keyword", SubscribeFiveSearchActivity.keyword);
        params.put("userId", userId);
        params.put("type", "list");
        params.put("page", String.valueOf(page));
        // Each page asks the server for four rows.
        params.put("limit", String.valueOf(4));
        params.put("showstyle", "2");
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));
        HttpManager.createFormBuilder().url(ApiConfig.comboBaseUrl + "Combo/searchAreaData").params(params)
                .build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A stale next-page error is ignored and page is left alone, because the reload
                // has already set page to 1.
                if (loadType != 1 && page != requestedPage) {
                    return;
                }
                // The flag is cleared so the next scroll or refresh can change page again. An
                // incremented page is rolled back after a failed request.
                isLoading = false;
                if (loadType != 1) {
                    // Rolls back the increment, for example a failed request for page 3 puts page
                    // back to 2 so the next scroll asks for 3 again.
                    page--;
                }
                if (mSfData.isRefreshing()) {
                    mSfData.setRefreshing(false);
                }
            }

            public void parseResponse(String response, int id) {
                // A next page asked for before a reload is stale once the reload reset page, so
                // its reply is dropped.
                if (loadType != 1 && page != requestedPage) {
                    return;
                }
                try {
                    // Cleared before parsing, so a malformed reply still frees the next request.
                    isLoading = false;
                    if (mSfData.isRefreshing()) {
                        mSfData.setRefreshing(false);
                    }
                    JSONObject object = new JSONObject(response);
                    int isSuc = object.getInt("isSuc");
                    if (isSuc == 1) {
                        JSONArray array = object.getJSONArray("data");
                        hasMore = array.length() > 0;
                        // A reload drops the old rows only once a successful reply has arrived, so
                        // a failed reload keeps what was shown.
                        if (loadType == 1 && mList != null && mList.size() > 0) {
                            mList.clear();
                        }
                        LogUtil.info("hxx", response);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            List<ChannelCityContentVo> list;
                            ChannelCityTitleVo vo;
                            list = new ArrayList<>();
                            vo = new ChannelCityTitleVo();
                            // The first row's offer day is the reference day for the whole reply;
                            // it is formatted again on each pass through the loop.
                            String time = DateUtils.formatSlashDate(array.getJSONObject(0).getLong("offerTime"));
                            String area_name = obj.getString("areaName");
                            long offerTime = obj.getLong("offerTime");
                            //最新  前3
                            String title = obj.getString("title");
                            String product_name = obj.getString("product_name");
                            String my_subscribe = obj.getString("my_subscribe");
                            String area_id = obj.getString("area_id");
                            String pro_tid = obj.getString("pro_tid");
                            // Only the first three rows can add to hotProductNames, and only when
                            // their offer day equals the first row's.
                            if (i<3&&time.equals(DateUtils.formatSlashDate(offerTime))){
                                hotProductNames=hotProductNames+product_name+" ";
                            }
                            vo.setTitle(title);
                            // Two specific area names are replaced with the shorter forms shown in
                            // the inline comments before they are stored on the row.
                            if (area_name.equals("伦敦期货")) {
                                area_name = "伦敦";//"伦敦期货"--》伦敦
                            }
                            if (area_name.equals("上海期货")) {
                                area_name = "上海";//"上海期货"--》上海
                            }
                            vo.setProduct_name(product_name);
                            vo.setMy_subscribe(my_subscribe);
                            vo.setArea_id(area_id);
                            vo.setPro_tid(pro_tid);
                            vo.setArea_name(area_name);
                            // On a reload, rows offered on the same day as the first row start
                            // expanded; rows from appended pages always start collapsed.
                            if (loadType == 1) {
                                if (time.equals(DateUtils.formatSlashDate(offerTime))) {
                                    vo.setbIsOpen(true);
                                } else {
                                    vo.setbIsOpen(false);
                                }
                            } else {
                                vo.setbIsOpen(false);
                            }

                            // Each entry of the row's offer array becomes one child price item
                            // under the row.
                            JSONArray offer = obj.getJSONArray("offer");
                            for (int j = 0; j < offer.length(); j++) {
                                JSONObject cn_obj = offer.getJSONObject(j);
                                ChannelCityContentVo cn_vo = new ChannelCityContentVo();
                                int id_vo = cn_obj.getInt("id");
                                String kind_name = cn_obj.getString("kind_name");   //品种名称
                                String price = cn_obj.getString("price");
                                String up_down = cn_obj.getString("up_down");
                                long add_time = cn_obj.getLong("add_time");
                                cn_vo.setId(id_vo); //id
                                String itemUnit = cn_obj.getString("unit");
                                String need_login = cn_obj.getString("need_login");
                                cn_vo.setUnit(itemUnit);
                                cn_vo.setKind_name(kind_name);
                                cn_vo.setPrice(price);
                                cn_vo.setChange(up_down);
                                cn_vo.setAdd_time(add_time);
                                cn_vo.setNeed_login(need_login);

                                // The row's offerTime is set only when there is at least one
                                // offer, so a row with an empty offer array keeps the default
                                // value.
                                if (j == 0) {
                                    vo.setOfferTime(offerTime);//添加时间
                                }
                                list.add(cn_vo);
                            }
                            vo.setmList(list);
                            mList.add(vo);
                        }

                        // The whole of mList is passed to the adapter, not just the rows parsed
                        // from this reply.
                        adapter.addData(mList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Any isSuc other than 1 ends paging. On a refresh it switches the
                        // adapter to its empty state; a failed next page keeps the loaded rows.
                        hasMore = false;
                        // Only a failed reload puts the adapter into its empty state.
                        if (loadType == 1) {
                            adapter.setEmpty();
                            adapter.notifyDataSetChanged();
                        }
                        object.getString("msg");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        LogUtil.info("hxx", "搜索页面onRefresh");
        loadData(1);

    }
    /**
     * Compares the last visible position with mList's last index; with an empty list both are -1
     * (RecyclerView.NO_POSITION), so the check returns true.
     */
    private boolean isLastItemVisible() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        if (lastVisibleItemPosition == mList.size() - 1) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activityCreated = false;
        visibleToUser = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
