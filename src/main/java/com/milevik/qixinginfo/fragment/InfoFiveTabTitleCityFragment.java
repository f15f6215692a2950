/*
 * Shows a paged list of price rows for one channel area and lets the user subscribe to or
 * unsubscribe from a row. newInstance stores the channel and a tag string in the arguments, and
 * the tag picks the request type and decides how a subscription change updates the list.
 * onCreateView inflates the layout and initView wires the refresh layout, the adapter and the
 * scroll listener. The first load runs once the activity is created and the page is visible; after
 * that, pull-to-refresh and scrolling to the end call loadData. loadData parses each reply into
 * mList, which the adapter shares.
 */
package com.milevik.qixinginfo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.maps.model.LatLng;
import com.lxj.xpopup.XPopup;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.InfoFiveChannelTitle02Adapter;
import com.milevik.qixinginfo.beans.CityRefreshEvent;
import com.milevik.qixinginfo.beans.InforPriceRefreshEvent;
import com.milevik.qixinginfo.dialog.IsTianJiaGuanZhuPopup;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.model.ChannelCityContentVo;
import com.milevik.qixinginfo.model.ChannelCityTitleVo;
import com.milevik.qixinginfo.model.ChannelCityVo;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.report.ErrorReporter;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.UserManager;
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

public class InfoFiveTabTitleCityFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    private View rootView;
    private SwipeRefreshLayout mSfData;
    private ChannelCityVo channelVo;
    private RecyclerView recyclerView;
    private InfoFiveChannelTitle02Adapter adapter;
    private LinearLayoutManager layoutManager;
    private TextView editView;
    /**
     * Product names built during a refresh and placed in the share text in onClick; reset to empty
     * at the start of each successful refresh parse.
     */
    private String latestProductNames="";
    /**
     * Set by any scroll and cleared when a next page is requested, so an idle state with no new
     * scroll does not request another page.
     */
    private boolean isScrolled = false;
    /**
     * Follows whether the last successful reply had a non-empty dateTime; when it is false, the
     * scroll listener stops asking for pages.
     */
    private boolean hasMore = true; // 默认还有更多数据

    /**
     * True from the start of a request until its reply or error is handled; the same flag covers
     * both refresh and next-page requests.
     */
    private boolean isLoading = false; // 追踪加载状态
    private int pageNum = 1; // 当前页码，初始为1，表示第一页
    private String tabType = ""; // 初始为空
    /**
     * Together with lastModuleId, copied from each successful reply and sent back with the next
     * request; a refresh clears both so the server starts over.
     */
    private String dateTime = ""; // 对应接口的daytime
    private String lastModuleId = ""; // 对应接口的lastModuleId
    /**
     * Also held by the adapter, which is built with this list and given it again by updateData; a
     * refresh clears it and pages append to it.
     */
    private List<ChannelCityTitleVo> mList;
    /**
     * Needs rootView to be inflated first, because every view lookup below goes through it.
     */
    private void initView() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            channelVo = (ChannelCityVo) bundle.getSerializable("channel");
        }

        // 根据tag参数确定请求类型
        if (getArguments() != null) {
            String tag = getArguments().getString("tag");
            // A tag that matches neither string leaves tabType empty, and it is still sent as the
            // type parameter.
            if ("我的订阅".equals(tag)) {
                tabType = "my";
            } else if ("价格中心".equals(tag)) {
                tabType = "all";
            }
        }

        mList = new ArrayList<>();
        mSfData = (SwipeRefreshLayout) rootView.findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        // The adapter receives the same list instance that loadData fills, so later changes to
        // mList show after a notify.
        adapter = new InfoFiveChannelTitle02Adapter(getActivity(), mList);
        adapter.setChannelClickListener(new InfoFiveChannelTitle02Adapter.ChannelClickListener() {
            @Override
            public void onChannelClick(View v, ChannelCityTitleVo product, int position) {
                // Ignores a click whose position is no longer inside the adapter, for example
                // after rows were removed.
                if (adapter.getItemCount() <=position){
                    return;
                }

                // A user who is not logged in is only sent to login; no subscription request is
                // made.
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(getActivity());
                } else {
                    // A row that is already subscribed ("1") first asks for confirmation in a
                    // popup titled with the channel area name plus the product name. An
                    // unsubscribed row toggles at once. The flag comes from the adapter's list at
                    // the clicked position.
                    if ("1".equals(adapter.getTitleList().get(position).getMy_subscribe())) {
                        subscribePopup = new IsTianJiaGuanZhuPopup(getActivity(), channelVo.getArea_name()+product.getProduct_name());
                        new XPopup.Builder(getActivity())
                                .asCustom(subscribePopup)
                                .show();
                        // The confirm listener is attached after show(); confirming runs the same
                        // toggle as the unsubscribed path.
                        subscribePopup.setMyOnClick(new IsTianJiaGuanZhuPopup.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                toggleSubscription(v,product, position);
                            }
                        });
                    } else {
                        // 未订阅状态，直接执行订阅操作
                        toggleSubscription(v,product, position);
                    }

                }
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_changjiang_history);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        // This listener triggers page loading when scrolling stops at the last row.
        recyclerView.addOnScrollListener(scrollListener);
        editView = (TextView) rootView.findViewById(R.id.tv_edit);
        editView.setOnClickListener(this);
        adapter.notifyDataSetChanged();
    }
    /**
     * Holds the most recent confirmation popup; each click on a subscribed row replaces it.
     */
    private IsTianJiaGuanZhuPopup subscribePopup;

    /**
     * Posts userId, area_id and pro_type_id as JSON to Com/addMySubscribe for both subscribing and
     * unsubscribing. On success it edits the adapter's list in a way that depends on the tab.
     */
    private void toggleSubscription(View v, ChannelCityTitleVo product, int position) {
        Map<String, String> params = new HashMap<>();
        String userIdStr;
        try {
            // If getting the user id throws, the request is still sent, with an empty userId.
            userIdStr = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
            userIdStr = "";
        }

        params.put("userId", userIdStr);
        params.put("area_id", product.getArea_id());
        params.put("pro_type_id", product.getPro_tid());

        com.milevik.qixinginfo.http.builder.PostRequest2 postBuilder =
                HttpManager.createJsonBuilder().url(ApiConfig.BASE_URL + "Com/addMySubscribe");

        postBuilder.params(params).build().execute(new ResultCallback() {

            @Override
            public void onResponse(Object response,int id) {
                handleResponse((String) response,id);
            }

            public void handleResponse(String response,int id) {
                try {
                    LogUtil.i("cityTab",response);
                    JSONObject jsonObject = new JSONObject(response);
                    int isSuc = jsonObject.getInt("isSuc");
                    // The value is discarded, but getString throws when "msg" is missing, so such
                    // a reply goes to the catch block and the list is not updated.
                    jsonObject.getString("msg");

                    if (isSuc == 1) {
                        // 我的订阅：移除该商品；价格中心：切换订阅状态
                        if(getArguments() != null){
                            String tag = getArguments().getString("tag");
                            if("我的订阅".equals(tag)){
                                // With one row left, no local removal is done; a CityRefreshEvent
                                // is posted instead. An empty list takes neither branch.
                                if(adapter.getTitleList().size() == 1){
                                    EventBus.getDefault().post(new CityRefreshEvent());
                                }else if(adapter.getTitleList().size() > 1){
                                    // Walks backwards so that removing an index does not shift
                                    // rows not yet checked. Every row whose area_id and pro_tid
                                    // both match is removed, duplicates included.
                                    for(int i =adapter.getTitleList().size() - 1 ;i>=0;i--){
                                        if(product.getArea_id().equals(adapter.getTitleList().get(i).getArea_id()) && product.getPro_tid().equals(adapter.getTitleList().get(i).getPro_tid())){
                                            adapter.getTitleList().remove(i);
                                        }
                                    }
                                    if(adapter.getTitleList().size() <=0){
                                        EventBus.getDefault().post(new CityRefreshEvent());
                                    }else{
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                // Posted after every successful change on this tab, whichever
                                // branch ran above.
                                EventBus.getDefault().post(new InforPriceRefreshEvent());
                            }else if("价格中心".equals(tag)){
                                // Flips the flag on every row matching both ids; for example, "1"
                                // becomes "0" and any other value becomes "1".
                                for(int i =0 ;i<adapter.getTitleList().size();i++){
                                    if(product.getArea_id().equals(adapter.getTitleList().get(i).getArea_id()) && product.getPro_tid().equals(adapter.getTitleList().get(i).getPro_tid())){
                                        if("1".equals(adapter.getTitleList().get(i).getMy_subscribe())){
                                            adapter.getTitleList().get(i).setMy_subscribe("0");
                                        }else{
                                            adapter.getTitleList().get(i).setMy_subscribe("1");
                                        }
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                EventBus.getDefault().post(new CityRefreshEvent());
                            }
                        }

                    } else {
                        // Any isSuc other than 1 is reported together with the request parameters,
                        // and the list is left unchanged.
                        ErrorReporter.report("Com/addMySubscribe", params, new IllegalStateException("isSuc:" + isSuc));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorReporter.report("Com/addMySubscribe", params, e);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.i("cityTab",e.toString());
                ErrorReporter.report("Com/addMySubscribe", params, e);
            }
        });
    }

    /**
     * Both flags must be true before loadIfVisible loads; the visibility hint and the activity
     * creation can arrive in either order.
     */
    private boolean isActivityCreated;
    private boolean isVisibleToUser;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run after this assignment because it looks up views through rootView.
        rootView = inflater.inflate(R.layout.fragment_subs_tab_city_layout, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isActivityCreated = true;
        // Handles the case where the page became visible before the activity was created.
        loadIfVisible();
    }

    /**
     * The channel is stored as a Serializable under "channel" and the tag under "tag"; initView
     * reads both back.
     */
    public static InfoFiveTabTitleCityFragment newInstance(ChannelCityVo channelVo, String tag){
        Bundle bundle = new Bundle();
        bundle.putSerializable("channel", channelVo);
        bundle.putString("tag", tag);
        InfoFiveTabTitleCityFragment fragment = new InfoFiveTabTitleCityFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            // Handles the case where the page becomes visible after the activity was created.
            loadIfVisible();
        } else {
            this.isVisibleToUser = false;
        }
    }

    private void loadIfVisible() {
        if (isActivityCreated && isVisibleToUser) {
            loadData(1); // 当可见时，加载初始数据
            // Clearing both flags means a later visibility change alone does not load again;
            // further loads come from refresh or scrolling.
            isActivityCreated = false; // 重置状态避免重复加载
            isVisibleToUser = false;
        }
    }

    /**
     * type 1 is a pull-down or first load: it resets the page to 1 and clears the
     * daytime/lastModuleId cursor. Type 3 keeps the current page. Any other value, such as the 2
     * sent by the scroll listener, moves to the next page. While isLoading is set, type 1 still
     * restarts from page 1 and the other types are skipped.
     */
    private void loadData(int type) {
        // 防止加载重复实现
        if (!isLoading) {
            isLoading = true;
            mSfData.setRefreshing(true); // 显示刷新动画

            // 根据加载类型(刷新/加载更多)处理页码逻辑
            if (type == 1) {
                pageNum = 1; // 刷新时重置为第一页
                dateTime = "";
                lastModuleId = "";
            } else if (type != 3) {
                // 加载更多操作，递增页码
                pageNum++;
            }

        } else if (type == 1) {
            pageNum = 1;
            dateTime = "";
            lastModuleId = "";
        } else {
            return;
        }
        // Kept for the stale-reply check. For example, page 2 is requested, then a pull-down sets
        // pageNum to 1; the page 2 reply then sees 1 ≠ 2 and is dropped.
        final int requestedPage = pageNum;

        Map<String, String> params = new HashMap<>();
        // Unlike toggleSubscription, this user id lookup is not wrapped in a try block.
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        params.put("type", tabType);
        params.put("navId", String.valueOf(channelVo.getArea_id()));
        params.put("page", String.valueOf(pageNum));
        // Each page asks for at most 4 rows.
        params.put("limit", String.valueOf(4));
        params.put("showstyle", "2");
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));
        params.put("daytime", dateTime);
        params.put("lastModuleId", lastModuleId);
        // 添加定位参数
        LatLng location =MmkvCache.getInstance().getLocation();
        params.put("lat", String.valueOf(location.latitude));
        params.put("lng", String.valueOf(location.longitude));

        com.milevik.qixinginfo.http.builder.PostRequest formBuilder =
                HttpManager.createFormBuilder()
                .url(ApiConfig.COMBO_BASE_URL + "Combo/newShowListdata");
        formBuilder.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response,int id) {
                handleResponse((String) response,id);
            }

            @Override
            public void onError(Call call, Exception e,int id) {
                // A stale error is dropped without clearing isLoading, because the newer request's
                // reply clears it.
                if (type != 1 && pageNum != requestedPage) {
                    return;
                }
                isLoading = false;
                if (type != 1 && type != 3) {
                    // Undoes the page increment so the next scroll retries the same page. For
                    // example, a failed page 3 sets pageNum back to 2, and the next scroll raises
                    // it to 3 again.
                    pageNum--;
                }
                if (mSfData.isRefreshing()) {
                    mSfData.setRefreshing(false);
                }

                ErrorReporter.report("Combo/newShowListdata", params, e);
            }



            public void handleResponse(String response,int id) {
                // A next page asked for before a reload is stale once the reload reset pageNum, so
                // its reply is dropped.
                if (type != 1 && pageNum != requestedPage) {
                    return;
                }
                try {

                    // Cleared before parsing, so a malformed reply still lets later loads run.
                    isLoading = false;
                    if (mSfData.isRefreshing()) {
                        mSfData.setRefreshing(false);
                    }
                    JSONObject jsonResponse = new JSONObject(response);
                    // A missing isSuc reads as 0 and takes the failure branch.
                    int isSuc = jsonResponse.optInt("isSuc", 0);
                    if (isSuc == 1) {
                        JSONObject data = jsonResponse.getJSONObject("data");
                        // 解析dateTime和lastModuleId
                        dateTime = data.getString("dateTime");
                        lastModuleId = data.getString("lastModuleId");
                        hasMore = !TextUtils.isEmpty(dateTime);
                        adapter.setMoreEnabled(hasMore);

                        // The old rows are cleared only after a successful reply, so they stay on
                        // screen during a reload.
                        if (type == 1 && mList != null && mList.size() > 0) {
                            mList.clear();
                        }
                        if (type == 1) {
                            latestProductNames = "";
                        }
                        LogUtil.i("cityTab",response);
                        JSONArray list = data.getJSONArray("list");

                        for (int i = 0; i < list.length(); i++) {
                            JSONObject titleObj = list.getJSONObject(i);
                            // The day of the first row in this reply, recomputed on each pass; it
                            // is only compared when type is 1.
                            String latestDate = DateUtils.formatSlashDate(list.getJSONObject(0).getLong("offerTime"));

                            List<ChannelCityContentVo> mContentList = new ArrayList<>();
                            ChannelCityTitleVo cityTitleVo = new ChannelCityTitleVo();
                            String titleName = titleObj.getString("areaName");
                            long offerTime = titleObj.getLong("offerTime");
                            String title = titleObj.getString("title");
                            String productName = titleObj.getString("product_name");
                            String my_subscribe = titleObj.getString("my_subscribe");
                            String area_id = titleObj.getString("area_id");
                            String pro_tid = titleObj.getString("pro_tid");
                            // Only on a refresh, rows among the first three of this response that
                            // fall on the latest day add their product name. Each name is followed
                            // by a space, so "铜" and "铝" build "铜 铝 ". The share text then reads
                            // "最新铜 铝 收购价".
                            if(type == 1 && i<3 && latestDate.equals(DateUtils.formatSlashDate(offerTime))){
                                latestProductNames += productName + " ";
                            }
                            cityTitleVo.setTitle(title);
                            // Two area names are shortened before they are stored on the row.
                            if(titleName.equals("伦敦期货")){
                                titleName="伦敦" ;
                            }
                            if(titleName.equals("上海期货")){
                                titleName="上海" ;
                            }
                            cityTitleVo.setProduct_name(productName);
                            cityTitleVo.setMy_subscribe(my_subscribe);
                            cityTitleVo.setArea_id(area_id);
                            cityTitleVo.setPro_tid(pro_tid);
                            cityTitleVo.setArea_name(titleName);
                            // On a refresh, rows from the same day as the first row start
                            // expanded.
                            if(type == 1) {
                                // 与第一条同一天的item展开，其余收起
                                if (latestDate.equals(DateUtils.formatSlashDate(offerTime))) {
                                    cityTitleVo.setbIsOpen(true);
                                } else {
                                    cityTitleVo.setbIsOpen(false);
                                }
                            } else {
                                // 分页加载的数据，默认收起状态
                                cityTitleVo.setbIsOpen(false);
                            }

                            // Each offer becomes one content item. The row's offerTime is set only
                            // when the offer array has at least one entry.
                            JSONArray offerList = titleObj.getJSONArray("offer");
                            for (int j = 0; j < offerList.length(); j++) {
                                JSONObject contentObj = offerList.getJSONObject(j);
                                ChannelCityContentVo cityContentVo = new ChannelCityContentVo();
                                int offerId = contentObj.getInt("id");
                                String kindName = contentObj.getString("kind_name");
                                String price = contentObj.getString("price");
                                String change = contentObj.getString("up_down");
                                long addTime = contentObj.getLong("add_time");
                                cityContentVo.setId(offerId);
                                String unit = contentObj.getString("unit");
                                String need_login = contentObj.getString("need_login");
                                // 尝试获取is_free字段
                                String free = contentObj.optString("is_free"); // 使用optString避免字段不存在时抛出异常
                                cityContentVo.setUnit(unit);
                                cityContentVo.setKind_name(kindName);
                                cityContentVo.setPrice(price);
                                cityContentVo.setChange(change);
                                cityContentVo.setAdd_time(addTime);
                                cityContentVo.setNeed_login(need_login);
                                cityContentVo.setIs_free(free);
                                if(j==0){
                                    cityTitleVo.setOfferTime(offerTime);
                                }
                                mContentList.add(cityContentVo);

                            }
                            cityTitleVo.setmList(mContentList);
                            mList.add(cityTitleVo);

                        }
                        // The list passed here is the same instance the adapter already holds, now
                        // with the new rows appended.
                        adapter.updateData(mList);
                        adapter.notifyDataSetChanged();

                    } else {
                        // A non-success refresh shows the adapter's empty state. A failed next
                        // page keeps the rows already loaded.
                        if (type == 1) {
                            adapter.setEmpty();
                            adapter.notifyDataSetChanged();
                        }
                        // The value is discarded; a missing "msg" throws into the catch block,
                        // where the failure is reported.
                        jsonResponse.getString("msg");
                    }
                } catch (JSONException e) {
                    // JSON errors are reported with the request parameters; isLoading was already
                    // cleared above.
                    e.printStackTrace();
                    ErrorReporter.report("Combo/newShowListdata", params, e);
                }
            }
        });
    }
    /**
     * Requests the next page only when no refresh is showing, the user has scrolled since the last
     * request, scrolling has stopped, the last row is visible and hasMore is true.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (!mSfData.isRefreshing()) {
                // 滚动停止后触发加载更多
                if (isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isLastItemVisible()) {
                        if (hasMore) {
                            // Cleared before loading so the same idle state cannot request a
                            // second page.
                            isScrolled = false; // 重置滚动标志
                            loadData(2); // 加载下一页的代码
                        }
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true; // 用户主动滚动时，设置滚动标志为true
            super.onScrolled(recyclerView, dx, dy);
        }
    };
    @Override
    public void onRefresh() {
        loadData(1);
    }
    /**
     * Compares the last visible adapter position with the last index of mList. With an empty list
     * and nothing visible, both sides are -1, so the result is true.
     */
    private boolean isLastItemVisible() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        return lastVisibleItem == mList.size()-1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_edit:
                // Uses the names gathered on the last refresh; with none, the text is "最新收购价".
                String content = "最新"+latestProductNames+"收购价";
                String userId = UserManager.getInstance().getUser().getUserId();
                // The link carries the channel's getIs value, the area id and the current user id
                // as query parameters.
                String url ="https://share.example/index.php/share?type="+channelVo.getIs()+"&sourceId="+channelVo.getArea_id()+"&userId="+userId;

                CommonUtil.shareLink(getActivity(), null, content, "分享商户真实收购价获得10天会员。分享官方推荐价格获得10天会员、我要买卖语音广播,尽在示例app", "http://img.example/app/logo.jpg", url);
                break;
        }
    }
    @Override
    public void onDestroyView() {
        // The flags are cleared so that a view created later does not inherit visibility or
        // creation state from this one.
        super.onDestroyView();
        // 清理状态
        isActivityCreated = false;
        isVisibleToUser = false;
    }
}
