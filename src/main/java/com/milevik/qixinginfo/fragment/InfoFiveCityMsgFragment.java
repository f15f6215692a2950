/*
 * Shows a paged, pull-to-refresh list of price items for one channel city, and loads it only once
 * the view is ready and the page is visible. newInstance packs the channel and a tag into the
 * arguments. initData reads them and starts a first-page load when both readiness flags are set.
 * requestData posts a form to Combo/newShowListdata with the page number and the cursor (daytime,
 * lastModuleId) taken from the previous reply. The reply appends items to mListItems, the list the
 * adapter shows. Scrolling to the last item asks for the next page, and a swipe reloads page 1;
 * the loading flag, page and cursor are shared between requests and their callbacks.
 */
package com.milevik.qixinginfo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.maps.model.LatLng;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.AnalysisAdapter;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.model.ChannelCityVo;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.report.ErrorReporter;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoFiveCityMsgFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Page number sent with each request. It starts at 1, goes up by one for each next-page
     * request, and goes back down if a next-page request fails.
     */
    int page = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by any scroll movement and cleared when a next-page load starts, so the list settling
     * without moving does not trigger a load.
     */
    private boolean isScrolled = false;
    /**
     * Becomes false when a successful reply carries an empty dateTime; while false, scrolling to
     * the end no longer asks for more.
     */
    private boolean hasMore = true;
    /**
     * True from the start of a request until its reply or error is handled; while true, only a
     * reload (type 1) can send another request.
     */
    private boolean loading = false;
    /**
     * Sent as the "type" parameter; it stays empty unless the tag matches one of the two labels in
     * initData.
     */
    private String type = "";
    private ChannelCityVo channelCity;
    /**
     * dateTime and lastModuleId form a cursor copied from each successful reply and echoed on the
     * next request; a reload clears both.
     */
    private String dateTime = "";
    private String lastModuleId = "";

    /**
     * The adapter is built on this same list, which is changed in place, so notifyDataSetChanged
     * is enough to show new rows.
     */
    private ArrayList<AnalysisItem> mListItems;
    private AnalysisAdapter adapter;

    private boolean dataLoaded; // 标记视图是否已创建
    private boolean isUserVisible; // 标记用户是否可见

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list, adapter and refresh layout are created here, before any request can run,
        // because requestData and its callbacks use all three.
        rootView = inflater.inflate(R.layout.fragment_message_fx_layout, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading needs both this flag and isUserVisible, in either order. If the page became
        // visible first, the load starts right here.
        dataLoaded = true;
        loadDataIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isUserVisible = true;
            loadDataIfReady();
        } else {
            isUserVisible = false;
        }
    }

    /**
     * Both flags are cleared after loading, so initData runs once per ready-and-visible pair.
     * Showing the page again does not reload it until onActivityCreated sets dataLoaded again.
     */
    private void loadDataIfReady() {
        if (dataLoaded && isUserVisible) {
            initData();
            dataLoaded = false;
            isUserVisible = false;
        }
    }

    private void initData() {
        if (getArguments() != null) {
            channelCity = (ChannelCityVo) getArguments().getSerializable("channel");
        }
        if (getArguments() != null) {
            // "我的订阅" maps to "my" and "价格中心" maps to "all"; any other tag keeps the current type.
            String tag = getArguments().getString("tag");
            if ("我的订阅".equals(tag)) {
                type = "my";
            } else if ("价格中心".equals(tag)) {
                type = "all";
            }
        }
        requestData(channelCity, 1);
    }

    public static InfoFiveCityMsgFragment newInstance(ChannelCityVo channel, String tag) {
        // The channel and tag travel through the arguments bundle, so initData can read them back
        // later.
        Bundle bundle = new Bundle();
        bundle.putSerializable("channel", channel);
        bundle.putString("tag", tag);
        InfoFiveCityMsgFragment fragment = new InfoFiveCityMsgFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView() {
        mListItems = new ArrayList<>();
        adapter = new AnalysisAdapter(getActivity(), mListItems);
        recyclerView = rootView.findViewById(R.id.rv_analysis);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout = rootView.findViewById(R.id.sf_data);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void requestData(ChannelCityVo channel, final int requestType) {
        if (!loading) {  // 防止重复执行
            loading = true;  // 标记为正在加载
            swipeRefreshLayout.setRefreshing(true);  // 开启 SwipeRefreshLayout 刷新动画
            // Type 1 restarts from page 1 with an empty cursor, type 3 resends the current page
            // and cursor, and any other type moves to the next page. While a request is in
            // flight, type 1 still restarts from page 1 and the other types are skipped.
            if (requestType == 1) {
                page = 1;
                dateTime = "";
                lastModuleId = "";
            } else if (requestType == 3) {

            } else {
                page++;
            }
        } else if (requestType == 1) {
            page = 1;
            dateTime = "";
            lastModuleId = "";
        } else {
            return;
        }
        // The callbacks compare this captured value with page at reply time to spot a reply made
        // stale by a reload.
        final int requestedPage = page;

        final Map<String, String> params = new HashMap<>();
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        params.put("type", type);
        params.put("navId", String.valueOf(channel.getArea_id()));
        params.put("page", String.valueOf(page));
        // Each page asks for 12 items.
        params.put("limit", String.valueOf(12));
        params.put("showstyle", "2");
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));
        params.put("daytime", dateTime);
        params.put("lastModuleId", lastModuleId);
        // The last known location from the cache is sent as lat and lng.
        LatLng location = MmkvCache.getInstance().getLocation();
        params.put("lat", String.valueOf(location.latitude));
        params.put("lng", String.valueOf(location.longitude));
        HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + "Combo/" + "newShowListdata")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The same staleness check as in parseResponse. A failed next-page request
                        // rolls page back so the next scroll asks for it again; for example, if
                        // page 3 fails, page returns to 2 and the next scroll moves it to 3.
                        if (requestType != 1 && page != requestedPage) {
                            return;
                        }
                        loading = false;
                        if (requestType != 1 && requestType != 3) {
                            page--;
                        }
                        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        ErrorReporter.report("Combo/" + "newShowListdata", params, e);
                    }

                    public void parseResponse(String response, int id) {
                        // A next page asked for before a reload is stale once the reload reset
                        // page, so its reply is dropped.
                        if (requestType != 1 && page != requestedPage) {
                            return;
                        }
                        try {
                            // loading is cleared before parsing, so a reply that fails to parse
                            // still allows the next request.
                            loading = false;
                            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            // A reload empties the list only when its reply arrives, so the old
                            // rows stay visible until then, even if the reply reports failure.
                            if (requestType == 1) {
                                if (mListItems != null && mListItems.size() > 0) {
                                    mListItems.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            JSONObject jsonObject = new JSONObject(response);
                            int isSuc = jsonObject.getInt("isSuc");
                            String msg = jsonObject.getString("msg");
                            LogUtil.i("hxx", response);
                            if (isSuc == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                dateTime = data.getString("dateTime");
                                lastModuleId = data.getString("lastModuleId");
                                JSONArray list = data.getJSONArray("list");
                                // An empty dateTime marks the last page.
                                hasMore = !TextUtils.isEmpty(dateTime);
                                // title becomes the title, offer the content and offerTime the
                                // add_time. A missing key throws JSONException, which stops the
                                // loop but keeps the items already added.
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject item = list.getJSONObject(i);
                                    String title = item.getString("title");
                                    String offer = item.getString("offer");
                                    long offerTime = item.getLong("offerTime");
                                    AnalysisItem analysisItem = new AnalysisItem();
                                    analysisItem.setAdd_time(offerTime);
                                    analysisItem.setTitle(title);
                                    analysisItem.setContent(offer);
                                    mListItems.add(analysisItem);
                                }
                                adapter.setChannelCity(channel);
                                adapter.notifyDataSetChanged();
                            } else {
                                // Any isSuc other than 1 only shows the server message; the cursor
                                // and hasMore keep their earlier values.
                                ToastUtil.show(getActivity(), msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The adapter is refreshed so that rows added before the parse error,
                            // or a cleared list, appear on screen.
                            adapter.notifyDataSetChanged();
                            ErrorReporter.report("Combo/" + "newShowListdata", params, e);
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // A swipe always requests type 1, which is never skipped while loading.
        requestData(channelCity, 1);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // A next page is requested only when there was real movement, the list is idle, no
            // refresh is showing, the last row is visible and the server has more.
            if (!swipeRefreshLayout.isRefreshing() && isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE
                    && isLastItemVisible() && hasMore) {
                isScrolled = false;
                requestData(channelCity, 2);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    private boolean isLastItemVisible() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // With an empty list, size - 1 is -1, which equals RecyclerView.NO_POSITION, the value
        // returned when no row is visible, so an empty list counts as scrolled to the end.
        return lastVisibleItemPosition == mListItems.size() - 1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags makes a recreated view wait again for onActivityCreated and a
        // visible hint before loading.
        dataLoaded = false;
        isUserVisible = false;
    }
}
