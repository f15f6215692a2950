/*
 * Shows a paged list of price modules for one city channel, where each row is a titled group of
 * offers with a follow toggle, plus a share button. The first load is lazy: onActivityCreated and
 * setUserVisibleHint each set a flag, and lazyLoad only calls loadList once both are true. After
 * that, pull-to-refresh reloads page 1 and scrolling to the bottom asks for the next page. Paging
 * state (page, dateTime, lastModuleId, hasMore, isLoading) is shared by loadList, its callbacks
 * and the scroll listener. Follow clicks go through addMySubscribe, which updates the rows and
 * posts EventBus refresh events.
 */
package com.milevik.qixinginfo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.maps.model.LatLng;
import com.lxj.xpopup.XPopup;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.InfoFiveChannelTitleAdapter;
import com.milevik.qixinginfo.beans.CityRefreshEvent;
import com.milevik.qixinginfo.beans.InforPriceRefreshEvent;
import com.milevik.qixinginfo.dialog.IsTianJiaGuanZhuPopup;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.model.ChannelCityContentVo;
import com.milevik.qixinginfo.model.ChannelCityTitleVo;
import com.milevik.qixinginfo.model.ChannelCityVo;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.report.ErrorReporter;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the share view and its own refresh listener for the swipe
 * layout, so onClick and onRefresh are reached from those views.
 */
public class InfoFiveTabTitleCity03Fragment extends Fragment  implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private InfoFiveChannelTitleAdapter titleAdapter;

    private SwipeRefreshLayout mSfData;

    /**
     * Read from the "channel" argument in initView. Its area id is sent as navId, its area name
     * starts the confirm popup text, and getIs and the area id go into the share link.
     */
    private ChannelCityVo channelCity;

    private View rootView;

    /**
     * Both flags must be true before lazyLoad fires. lazyLoad and onDestroyView clear them, so the
     * automatic load runs once per view until onActivityCreated sets the flag again.
     */
    private boolean isActivityCreated;
    private boolean isVisibleToUser;

    /**
     * Holds every row parsed so far. It is handed to the adapter when the adapter is built and
     * again through addData after each reply, and it is cleared only on a refresh.
     */
    private List<ChannelCityTitleVo> mList;

    /**
     * Product names gathered on a refresh from the leading rows that share the first row's date,
     * separated by spaces; onClick puts them in the share title.
     */
    private String productNames = "";

    private TextView editView;

    /**
     * Comes from the "tag" argument; it stays empty when the tag matches neither known tab.
     */
    private String type = "";
    /**
     * Paging cursors returned by the server in each reply and sent back with the next request. A
     * refresh resets both to empty so the server starts from the top.
     */
    private String dateTime = "";
    private String lastModuleId = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView reads views from rootView, so rootView has to be assigned before initView is
        // called.
        rootView = inflater.inflate(R.layout.fragment_subs_tab_city_layout, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is set before lazyLoad, so the load fires here if the page was already made
        // visible.
        isActivityCreated = true;
        lazyLoad();
    }

    /**
     * The "channel" and "tag" keys written here are the ones initView and addMySubscribe read
     * back.
     */
    public static InfoFiveTabTitleCity03Fragment newInstance(ChannelCityVo channelCityVo, String tag) {
        Bundle args = new Bundle();
        args.putSerializable("channel", channelCityVo);
        args.putString("tag", tag);
        InfoFiveTabTitleCity03Fragment fragment = new InfoFiveTabTitleCity03Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            channelCity = (ChannelCityVo) bundle.getSerializable("channel");
        }

        if(getArguments() != null){
            String tag = getArguments().getString("tag");
            // The tag decides both the type sent to the list endpoint and how a follow reply is
            // handled in addMySubscribe.
            if("我的订阅".equals(tag)){
                type = "my";
            }else if("价格中心".equals(tag)){
                type = "all";
            }
        }

        mList = new ArrayList<>();

        mSfData = rootView.findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);

        titleAdapter = new InfoFiveChannelTitleAdapter(getActivity(), mList);
        titleAdapter.setItemClickListener(new InfoFiveChannelTitleAdapter.FiveChannelTitleClickListener() {
            @Override
            public void onFollowClick(View v,ChannelCityTitleVo vo, int position) {

                // Users who are not logged in are sent to login and no request is made.
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                    return;
                }

                int size = 0;
                if (titleAdapter != null && titleAdapter.getDataList() != null) {
                    size = titleAdapter.getDataList().size();
                }

                // Guards against a position that no longer exists, for example after rows were
                // removed by an earlier unfollow.
                if (size > 0 && position < size) {
                    String my_subscribe = titleAdapter.getDataList().get(position).getMy_subscribe();
                    // Follow and unfollow send the same request. A row whose my_subscribe is "1"
                    // only sends it after the popup confirms, and any other value sends it at
                    // once.
                    if ("1".equals(my_subscribe)) {//如果是已经订阅的需要二次确认
                        followPopup = new IsTianJiaGuanZhuPopup(getActivity(), channelCity.getArea_name()+vo.getProduct_name());
                        new XPopup.Builder(getActivity())
                                .asCustom(followPopup)
                                .show();
                        // The confirm listener is attached after show. The request runs only when
                        // the user confirms, so dismissing the popup changes nothing.
                        followPopup.setMyOnClick(new IsTianJiaGuanZhuPopup.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                addMySubscribe(v, vo, position);
                            }
                        });
                    } else {
                        addMySubscribe(v, vo, position);
                    }
                }
            }
        });

        recyclerView = rootView.findViewById(R.id.rv_changjiang_history);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(titleAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        // Drives next-page loading; see scrollListener and isLastItemVisible.
        recyclerView.addOnScrollListener(scrollListener);

        editView = rootView.findViewById(R.id.tv_edit);
        editView.setOnClickListener(this);



        titleAdapter.notifyDataSetChanged();
    }

    /**
     * Posts userId, area_id and pro_type_id, where the last two come from the row's area_id and
     * pro_tid. If reading the user throws, userId is sent as an empty string.
     */
    private void addMySubscribe(View view, ChannelCityTitleVo vo ,int position) {
        Map params = new HashMap<>();
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("userId", userId);
        params.put("area_id", vo.getArea_id());
        params.put("pro_type_id", vo.getPro_tid());

        HttpManager.createJsonBuilder().url(ApiConfig.baseUrlCom + "Com/addMySubscribe")
                .params(params).build()
                .execute(new ResultCallback() {
                    //成功
                    @Override
                    public void onResponse(Object object, int id) {
                        try {
                            String res = (String) object;
                            LogUtil.i("hxx", res);
                            JSONObject json = new JSONObject(res);
                            int isSuc = json.getInt("isSuc");
                            String msg = json.getString("msg");
                            // Rows change only when isSuc is 1 and the arguments are still
                            // present; any other reply is ignored apart from logging.
                            if (isSuc == 1
                                    && getArguments() != null) {
                                String tag = getArguments().getString("tag");
                                if ("我的订阅".equals(tag)) {
                                    // On the subscription tab, removing the last remaining row
                                    // would leave the list empty, so a CityRefreshEvent is posted
                                    // instead of editing the list.
                                    if(titleAdapter.getDataList().size() == 1 ){
                                        EventBus.getDefault().post(new CityRefreshEvent());
                                    }else if(titleAdapter.getDataList().size() > 1 ) {
                                        // Walks backwards so that removing a row does not shift
                                        // indices that are still to be checked. With 3 rows and a
                                        // match at index 1, it checks index 2, removes index 1,
                                        // then checks index 0. Every row with the same area_id and
                                        // pro_tid is removed.
                                        for(int l = titleAdapter.getDataList().size()-1; l >= 0 ; l--){
                                            if(vo.getArea_id().equals(titleAdapter.getDataList().get(l).getArea_id())
                                                    && vo.getPro_tid().equals(titleAdapter.getDataList().get(l).getPro_tid())){
                                                titleAdapter.getDataList().remove(l);
                                            }
                                        }
                                        // If nothing is left after the removals, the screen is
                                        // refreshed through CityRefreshEvent rather than showing
                                        // an empty adapter.
                                        if(titleAdapter.getDataList().size() > 0){
                                            titleAdapter.notifyDataSetChanged();
                                        }else{
                                            EventBus.getDefault().post(new CityRefreshEvent());
                                        }
                                    }
                                    // Posted on every successful unfollow from this tab, whichever
                                    // branch ran above.
                                    EventBus.getDefault().post(new InforPriceRefreshEvent());
                                } else if ("价格中心".equals(tag)) {
                                    ToastUtil.show(getContext(), "添加关注成功");
                                    // On the price-center tab the rows stay in place and
                                    // my_subscribe is flipped between "1" and "0" on every row
                                    // with the same area_id and pro_tid. The same toast is shown
                                    // in both directions.
                                    for(int k = 0; k < titleAdapter.getDataList().size(); k++){
                                        if(vo.getArea_id().equals(titleAdapter.getDataList().get(k).getArea_id()) && vo.getPro_tid().equals(titleAdapter.getDataList().get(k).getPro_tid())){
                                            if ("1".equals(titleAdapter.getDataList().get(k).getMy_subscribe())) {
                                                titleAdapter.getDataList().get(k).setMy_subscribe("0");
                                            } else {
                                                titleAdapter.getDataList().get(k).setMy_subscribe("1");
                                            }
                                        }
                                    }
                                    titleAdapter.notifyDataSetChanged();
                                    EventBus.getDefault().post(new CityRefreshEvent());
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not the expected JSON is reported along with the
                            // request params; the rows are left unchanged.
                            ErrorReporter.report("Com/addMySubscribe", params, e);
                        }
                    }

                    //失败
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.i("hxx", e.toString());
                        ErrorReporter.report("Com/addMySubscribe", params, e);
                    }
                });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            lazyLoad();
        } else {
            this.isVisibleToUser = false;
        }
    }

    private void lazyLoad() {
        // Clearing both flags after the call stops a later visibility change from loading again.
        // Reloads after that come from pull-to-refresh or paging.
        if (isActivityCreated && isVisibleToUser) {
            loadList(1);
            isActivityCreated = false;
            isVisibleToUser = false;
        }
    }

    /**
     * One-based page number sent to the server. It is moved by loadList and rolled back in
     * onError.
     */
    private int page = 1;


    /**
     * Cleared when a reply brings an empty dateTime; while false, the scroll listener asks for no
     * more pages.
     */
    private boolean hasMore = true;
    /**
     * Set when a request starts and cleared when its reply or error is handled. While it is true,
     * only a refresh (state 1) may start another request.
     */
    private boolean isLoading = false;

    /**
     * state 1 is a refresh: page 1 with the cursors reset. State 2 moves to the next page. State 3
     * repeats the current page without changing it. A refresh still goes out while another request
     * is running, but states 2 and 3 return early then.
     */
    private void loadList(int state) {
        if (!isLoading) {
            isLoading = true;
            mSfData.setRefreshing(true);
            if (state == 1) {
                page = 1;
                this.dateTime = "";
                this.lastModuleId = "";

            } else if (state != 3) {//上拉加载page ++
                page++;
            }
        } else if (state == 1) {
            // A refresh that arrives mid-load resets the paging and sends its own request without
            // waiting for the pending one to finish.
            page = 1;
            this.dateTime = "";
            this.lastModuleId = "";
        } else {
            return;
        }
        // Captures the page this request is for. If page 2 is loading and a refresh sets page to
        // 1, the page-2 reply sees page 1 != 2 and is dropped in both callbacks.
        final int requestedPage = page;

        Map params = new HashMap<>();
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        params.put("type", type);
        params.put("navId", String.valueOf(channelCity.getArea_id()));
        params.put("page", String.valueOf(page));
        // The server returns at most 4 rows per page. Where the next page starts is carried by
        // daytime and lastModuleId as well as page.
        params.put("limit", String.valueOf(4));
        params.put("showstyle", "2");
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));
        params.put("daytime", this.dateTime);
        params.put("lastModuleId", this.lastModuleId);

        // The cached location is sent as plain latitude and longitude strings.
        final LatLng latLng = MmkvCache.getInstance().getLocation();
        params.put("lat", String.valueOf(latLng.latitude));
        params.put("lng", String.valueOf(latLng.longitude));

        HttpManager.createFormBuilder().url(ApiConfig.baseUrlCombo + "Combo/newShowListdata")
                .params(params).build()
                .execute(new ResultCallback() {
                    //成功
                    @Override
                    public void onResponse(Object object, int id) {
                        // A next page asked for before a reload is stale once the reload reset
                        // page, so its reply is dropped.
                        if (state != 1 && page != requestedPage) {
                            return;
                        }
                        try {
                            // isLoading is cleared before parsing, so a reply that throws below
                            // still lets the next refresh or page load start.
                            isLoading = false;
                            if (mSfData.isRefreshing()) {
                                mSfData.setRefreshing(false);
                            }

                            String res = (String) object;

                            JSONObject json = new JSONObject(res);
                            int isSuc = json.getInt("isSuc");
                            if (isSuc == 1) {
                                JSONObject data = json.getJSONObject("data");
                                // The cursors from this reply are stored for the next page. An
                                // empty dateTime means no further data, so hasMore becomes false.
                                dateTime = data.getString("dateTime");
                                lastModuleId = data.getString("lastModuleId");
                                hasMore = !TextUtils.isEmpty(dateTime);//如果没有数据需要dateTime是没有的

                                if (state == 1) {
                                    productNames = "";
                                }
                                // Old rows are dropped only on a refresh and only after a
                                // successful reply, so a failed refresh keeps the old rows on
                                // screen.
                                if (state == 1 && mList != null && mList.size() > 0) {
                                    mList.clear();
                                }
                                LogUtil.i("hxx", res);
                                JSONArray jsonArray = data.getJSONArray("list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject item = jsonArray.getJSONObject(i);
                                    // Every row is compared with the first row of this reply,
                                    // formatted as a date. On a next page this is the first row of
                                    // that page, not of the whole list.
                                    String time0 =
                                           jsonArray.getJSONObject(0).getLong("offerTime") + ""
                                                   ;
                                    time0 = DateUtils.formatSlashDate(Long.valueOf(time0));
                                    List<ChannelCityContentVo> list = new ArrayList<>();
                                    ChannelCityTitleVo titleVo = new ChannelCityTitleVo();
                                    String areaName = item.getString("areaName");
                                    long offerTime = item.getLong("offerTime");
                                    String moduleTitle = item.getString("title");
                                    String product_name = item.getString("product_name");
                                    String my_subscribe = item.getString("my_subscribe");
                                    String area_id = item.getString("area_id");
                                    String pro_tid = item.getString("pro_tid");
                                    String title_time = DateUtils.formatSlashDate(offerTime);

                                    // Only on a refresh, rows among the first three that share the
                                    // first row's date add their product name. They feed the share
                                    // title built in onClick.
                                    if (state == 1 && i < 3 && time0.equals(title_time)) {
                                        productNames = productNames + product_name+ " ";
                                    }

                                    titleVo.setTitle(moduleTitle);
                                    // Two long area names are shortened before being stored on the
                                    // row.
                                    if(areaName.equals("伦敦期货")){
                                        areaName = "伦敦";
                                    }

                                    if(areaName.equals("上海期货")){
                                        areaName = "上海";
                                    }
                                    titleVo.setProduct_name(product_name);
                                    titleVo.setMy_subscribe(my_subscribe);
                                    titleVo.setArea_id(area_id);
                                    titleVo.setPro_tid(pro_tid);
                                    titleVo.setArea_name(areaName);

                                    // On a refresh, rows dated the same day as the first row start
                                    // expanded and the rest start collapsed. For example, if rows
                                    // 0 and 1 share a date and row 2 is a day older, only rows 0
                                    // and 1 open. Rows added by paging always start collapsed.
                                    if(state == 1) {
                                        if (time0.equals(title_time)) {
                                            titleVo.setbIsOpen(true);
                                        } else {
                                            titleVo.setbIsOpen(false);
                                        }
                                    }else {
                                        titleVo.setbIsOpen(false);
                                    }

                                    JSONArray jsonArray1 = item.getJSONArray("offer");
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                                        ChannelCityContentVo offer = new ChannelCityContentVo();
                                        int id1 = jsonObject1.getInt("id");
                                        String kind_name = jsonObject1.getString("kind_name");
                                        String price = jsonObject1.getString("price");
                                        String up_down = jsonObject1.getString("up_down");
                                        long add_time = jsonObject1.getLong("add_time");
                                        String unit = jsonObject1.getString("unit");
                                        String need_login = jsonObject1.getString("need_login");
                                        offer.setId(id1);
                                        offer.setUnit(unit);
                                        offer.setKind_name(kind_name);
                                        offer.setPrice(price);
                                        offer.setChange(up_down);
                                        offer.setAdd_time(add_time);
                                        offer.setNeed_login(need_login);
                                        // offerTime is set from the item once its first offer is
                                        // parsed. A row with an empty offer array keeps the
                                        // ChannelCityTitleVo default.
                                        if (j == 0) {
                                            titleVo.setOfferTime(offerTime);
                                        }
                                        list.add(offer);
                                    }

                                    titleVo.setmList(list);
                                    mList.add(titleVo);
                                }
                                // The whole accumulated list is passed on each reply, not only
                                // this page's rows.
                                titleAdapter.addData(mList);//添加数据
                                titleAdapter.notifyDataSetChanged();

                            } else {
                                // On a refresh, any isSuc other than 1 empties the adapter. A
                                // failed next page keeps the rows already loaded.
                                if (state == 1) {
                                    titleAdapter.setEmpty();
                                    titleAdapter.notifyDataSetChanged();
                                }
                                String msg = json.getString("msg");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorReporter.report("Combo/newShowListdata", params, e);
                        }
                    }

                    //失败
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A next-page error that arrives after a refresh reset the paging is
                        // ignored, so it cannot clear isLoading or move page for the newer
                        // request.
                        if (state != 1 && page != requestedPage) {
                            return;
                        }
                        isLoading = false;
                        // Undoes the page++ from a failed next-page request so the next scroll
                        // asks for the same page again. For example, 2 goes to 3, the request
                        // fails, page returns to 2, and the next scroll tries 3 again.
                        if (state != 1 && state != 3) {
                            page--;
                        }
                        if (mSfData.isRefreshing()) {
                            mSfData.setRefreshing(false);
                        }
                        ErrorReporter.report("Combo/newShowListdata", params, e);
                    }
                });
    }

    @Override
    public void onRefresh() {
        loadList(1);
    }

    /**
     * Loads the next page when a scroll comes to rest with the last row visible. It does nothing
     * while a refresh is showing, when no scroll happened since the last trigger, or when hasMore
     * is false.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (!mSfData.isRefreshing() //非下拉刷新
                    && isScrolled //手指已经滑动
                    && newState == RecyclerView.SCROLL_STATE_IDLE //滑动完成
                    && isLastItemVisible()) {
                if (hasMore) {
                    // Cleared before loading so that later idle events without a new scroll do not
                    // ask for another page.
                    isScrolled = false;
                    loadList(2);
                }
            }
        }

        // Set by any scroll movement, so the idle check above only counts after the user actually
        // scrolled.
        private boolean isScrolled = false;

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /*
     *判断recyclerview的最后一条item是否可见
     */
    private boolean isLastItemVisible() {
        // Compares against mList, which holds the same rows the adapter shows. With an empty list
        // both sides are -1, because RecyclerView.NO_POSITION is -1, so an empty list counts as
        // the last item being visible.
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == mList.size() - 1;
    }

    @Override
    public void onClick(View v) {
        // Only the share view is handled. Its title uses productNames, so before the first
        // successful refresh the title has no product names in it.
        switch (v.getId()) {
            case R.id.tv_edit:

                String tilte = "最新"+productNames+"收购价";
                String userId = UserManager.getInstance().getUser().getUserId();

                // The link carries the channel's getIs value, its area id and the current user id.
                String url = "https://share.example/index.php/share?type=" + channelCity.getIs()+"&sourceId="+
                        channelCity.getArea_id() +"&userId="+userId;

                CommonUtil.shareLink(InfoFiveTabTitleCity03Fragment.this.getActivity(), null, tilte,
                        "分享商户真实收购价获赠10天会员。分享官方推荐价格获赠10天会员、我要买卖语音广播,尽在废废app",
                        "http://img.example/app/logo.jpg", url);
                break;
        }
    }

    /**
     * Holds the most recent confirm popup; each click on an already-followed row creates a new
     * one.
     */
    private IsTianJiaGuanZhuPopup followPopup;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags means a recreated view waits for onActivityCreated and visibility
        // again before it loads.
        isActivityCreated = false;
        isVisibleToUser = false;
    }
}
