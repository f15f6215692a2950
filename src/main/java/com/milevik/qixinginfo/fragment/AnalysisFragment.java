/*
 * Shows a paged list of analysis entries from the Urlapi/getAnalysisContList endpoint, filtered by
 * the channel, section and optional keyword taken from the fragment arguments. onCreateView builds
 * the views, then onActivityCreated reads the arguments and starts a refresh. Pull-to-refresh,
 * setSearchKeyword and the scroll listener all go through loadData, which shares the page,
 * loading, hasMore and requestSeq state with the response callbacks. Only the callback of the most
 * recent request is applied. On success, items are parsed into mListItems, which is cleared first
 * on a refresh and appended to on a next-page load.
 */
package com.milevik.qixinginfo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.AnalysisAdapter;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.model.ChannelCityVo;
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

public class AnalysisFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;//刷新布局相关
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private AnalysisAdapter adapter;
    private boolean activityReady;
    private boolean hasMore;
    private TabLayout tabLayout;
    private View rootView;
    private ArrayList<AnalysisItem> mListItems;
    private boolean loaded;

    /**
     * Sent to the server as the areatype parameter; it is read from the arguments in initData.
     */
    private int section = 0;

    /**
     * Zero-based page index sent with each request. A refresh resets it to 0, a next-page load
     * increments it, and a failed next-page load steps it back.
     */
    int page = 0;
    private ChannelCityVo channel;
    private boolean isScrolled = false;
    private boolean loading = false;
    private String searchKeyword = "";//搜索关键字
    /**
     * Increased once per request; each callback compares its captured number with this so that
     * only the newest request's result is applied.
     */
    private int requestSeq = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_analysis_layout, container, false);
        initView();

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityReady = true;
        initData();
    }

    private void initData() {
        Bundle arguments = getArguments();
        if(arguments != null){
            // searchKeyword may come back null here; TextUtils.isEmpty in loadData treats null
            // like an empty keyword, so no keyword parameter is sent.
            channel = (ChannelCityVo) arguments.getSerializable("channel");
            section = arguments.getInt("section");
            searchKeyword = arguments.getString("searchKeyword");
        }
        loadData(channel, 1);
    }

    public static AnalysisFragment newInstance(int section, ChannelCityVo channel,String searchKeyword) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("channel",channel);
        bundle.putInt("section",section);
        bundle.putString("searchKeyword",searchKeyword);
        AnalysisFragment fragment = new AnalysisFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Triggers a refresh with the new keyword, so call it only after initView and initData have
     * run, because loadData uses refreshLayout and channel.
     */
    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
        loadData(channel, 1);
    }

    private void initView() {
        mListItems = new ArrayList<>();
        adapter = new AnalysisAdapter(getActivity(), mListItems);
        recyclerView = rootView.findViewById(R.id.rv_analysis);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.setAdapter(adapter);
        //滑动相关
        refreshLayout = rootView.findViewById(R.id.sf_data);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(scrollListener);
        tabLayout = rootView.findViewById(R.id.tl_title);
        emptyLayout = rootView.findViewById(R.id.ll_empty);
    }

    /**
     * loadType 1 means refresh from page 0; any other value loads the next page and appends it.
     */
    private void loadData(final ChannelCityVo channel, final int loadType) {

        // The spinner changes only when no request is in flight. A next-page call made while
        // loading is skipped; a refresh always restarts at 0.
        if (!loading) {
            loading = true;
            refreshLayout.setRefreshing(true);
            if (loadType == 1) {
                page = 0;
            } else {
                page++;
            }
        } else if (loadType == 1) {
            page = 0;
        } else {
            return;
        }
        // Captured as final so the callbacks can tell whether a newer request was issued after
        // this one.
        final int requestNo = ++requestSeq;
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("kindId", String.valueOf(channel.getArea_id()));
        params.put("page", String.valueOf(page));
        // Page size of 12; handleResponse compares the returned count against the same number to
        // decide hasMore.
        params.put("count", String.valueOf(12));
        if(!TextUtils.isEmpty(searchKeyword)){
            params.put("keyword", searchKeyword);
        }
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));
        params.put("areatype", String.valueOf(section));

        HttpManager.createFormBuilder()
                .url(ApiConfig.baseUrl + "Urlapi/getAnalysisContList")
                .params(params)
                .build()
                .enqueue(
                        new ResultCallback() {
                            @Override
                            public void onResponse(Object response, int id) {
                                // A stale response is dropped without clearing loading, because
                                // the newer request that replaced it will reset loading when it
                                // completes.
                                if (requestNo != requestSeq) {
                                    return;
                                }
                                handleResponse((String) response, id);
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                if (requestNo != requestSeq) {
                                    return;
                                }
                                loading = false;
                                // Undoes the increment so the next scroll asks for the same page
                                // again: with page 2, a failed next load moves it to 3 and then
                                // back to 2.
                                if (loadType != 1) {
                                    page--;
                                }
                                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                                    refreshLayout.setRefreshing(false);
                                }
                                ToastUtil.show(getActivity(), e.getMessage());
                                ErrorReporter.report("Urlapi/getAnalysisContList", params, e);
                            }

                            public void handleResponse(String content, int id) {
                                try {
                                    // loading and the spinner are reset before any parsing, so a
                                    // JSONException below still allows new loads.
                                    loading = false;
                                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                                        refreshLayout.setRefreshing(false);
                                    }
                                    // The old items are cleared only once the refresh response
                                    // arrives, so they stay visible while the request runs.
                                    if (loadType == 1) {
                                        //刷新或第一次加载时清除全部数据
                                        int count = 0;
                                        if (mListItems != null) {
                                            count = mListItems.size();
                                            if (count > 0) {
                                                mListItems.clear();
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                    JSONObject jsonObject = new JSONObject(content);
                                    // getInt and getString throw JSONException if the key is
                                    // missing; that exception is caught below and reported with
                                    // the request parameters.
                                    int isSuc = jsonObject.getInt("isSuc");
                                    String msg = jsonObject.getString("msg");
                                    if (isSuc == 1) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("info");
                                        // A full page means another page may exist. With 12 items
                                        // hasMore becomes true; with 7 it becomes false and
                                        // scrolling stops requesting more.
                                        hasMore = jsonArray.length() >= 12;
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject job = jsonArray.getJSONObject(i);
                                            String title = job.getString("title");
                                            String titleName = job.getString("title_name");
                                            String content2 = job.getString("content");
                                            String area = job.getString("area");
                                            long addTime = job.getLong("add_time");
                                            AnalysisItem analysisItem = new AnalysisItem();
                                            // optString yields an empty string when id is missing.
                                            // The other fields use the get methods, which throw
                                            // and stop the loop, keeping only the items already
                                            // added.
                                            analysisItem.setId(job.optString("id"));
                                            analysisItem.setAdd_time(addTime);
                                            analysisItem.setTitle(title);
                                            analysisItem.setArea(area);
                                            analysisItem.setTitleName(titleName);
                                            analysisItem.setContent(content2);
                                            mListItems.add(analysisItem);
                                        }
                                        adapter.setChannelCity(channel);
                                        adapter.notifyDataSetChanged();
                                        // The empty view is shown only when the whole accumulated
                                        // list is empty, not when just this page returned nothing.
                                        emptyLayout.setVisibility(mListItems.size() > 0 ? View.GONE : View.VISIBLE);
                                    } else {
                                        ToastUtil.show(getActivity(), msg);
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ErrorReporter.report("Urlapi/getAnalysisContList", params, e);
                                }
                            }
                        }
                );
    }

    @Override
    public void onRefresh() {
        loadData(channel, 1);
    }

    /**
     * 检测RecycleView最后一项是否可见
     *
     * @return true = 可见
     */
    private boolean isLastItemVisible() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        // Compares the last visible position with the last index: with 12 items and position 11
        // visible, this returns true. With an empty list both sides are -1, so it also returns
        // true.
        return lastVisibleItem == mListItems.size() - 1;
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            //有更多结果，并且列表拉动过，并且是列表状态停止的
            if (!refreshLayout.isRefreshing() && isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (isLastItemVisible()) {
                    if (hasMore) {
                        //加载下一页数据
                        isScrolled = false;
                        loadData(channel, 2);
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


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activityReady = false;
        loaded = false;
    }


}
