/*
 * Shows a paged list of video entries for one type, whose id is passed as "mutual" through
 * newInstance and sent as type_id. Requests go by POST to "daoqi/getVideoList" with 12 per page
 * and the static search keyword. The first page loads every time onActivityCreated runs,
 * pull-to-refresh reloads it, and reaching the last item loads the next page. loadPage, its
 * response and error callbacks, and the scroll listener share page, isLoading and hasMore, and
 * parsed entries go into the list the adapter displays.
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

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.Futures04Activity;
import com.milevik.qixinginfo.adapter.DaoQiJiangTangAdapter;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.model.DaoQiJiangTangBean;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class FuturesJiangTangSingleFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DaoQiJiangTangAdapter adapter;
    private View rootView;
    /**
     * 1-based page number. A reload resets it to 1 and each next-page load adds one, undone if it
     * fails.
     */
    int page = 1;
    /**
     * Scroll movement sets this and a next-page trigger clears it, so paging needs fresh scrolling
     * each time.
     */
    private boolean isScrolled = false;
    /**
     * Set when a request starts and cleared by its non-stale reply or error.
     */
    private boolean isLoading = false;
    /**
     * False until a successful reply returns at least 12 entries, which blocks scroll paging
     * before then.
     */
    private boolean hasMore;
    /**
     * Shared by reference with the adapter; items are added and cleared in place so the adapter
     * sees them.
     */
    private ArrayList<DaoQiJiangTangBean> mListItems;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_daoqi_jiangtang, container, false);
        initView();
        return rootView;
    }

    private void initView() {

        // The scroll listener reads refreshLayout, so it must be set before the listener is
        // attached below.
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sf_data);
        refreshLayout.setOnRefreshListener(this);
        mListItems = new ArrayList<DaoQiJiangTangBean>();
        adapter = new DaoQiJiangTangAdapter(getActivity(), mListItems);


        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_analysis);
        //设置layoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //设置adapter
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(scrollListener);

    }

    /**
     * The type id rides in the fragment arguments and is read again on each load.
     */
    public static FuturesJiangTangSingleFragment newInstance(String mutual) {
        Bundle args = new Bundle();
        args.putString("mutual", mutual);
        FuturesJiangTangSingleFragment fragment = new FuturesJiangTangSingleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike a visibility-gated load, this requests page 1 on each onActivityCreated call,
        // whether or not the fragment is shown.
        initData();
    }

    private void initData() {
        loadPage(1);
    }

    // loadType 1 reloads the first page, any other value loads the next page
    private void loadPage(int loadType) {
        // isLoading is cleared only in the response and error callbacks. While it is set, a reload
        // still goes out from page 1 and a next-page load is skipped.
        if (!isLoading) {
            isLoading = true;
            // The showing spinner is what keeps the scroll listener from starting another
            // next-page load.
            refreshLayout.setRefreshing(true);
            if (loadType == 1) {
                page = 1;
            } else {
                // Example: with page at 1, a next-page load requests page 2.
                page++;
            }
        } else if (loadType == 1) {
            page = 1;
        } else {
            return;
        }
        // Held for the callbacks; if a reload resets page to 1 before a page-2 reply arrives, 1 !=
        // 2 marks that reply stale.
        final int requestedPage = page;
        // Requires the fragment to be built through newInstance, or getArguments returns null
        // here.
        String mutual = getArguments().getString("mutual");
        Map<String, String> params = new HashMap<>();
        params.put("type_id", mutual);
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(12));
        params.put("keywords", Futures04Activity.searchKeyword);

        String videoUrl = "daoqi/getVideoList";
        PostRequest postRequest = HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + videoUrl);
        postRequest.params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseResponse((String) response, id);
                    }

                    public void parseResponse(String response, int id) {
                        // A next page asked for before a reload is stale once the reload reset
                        // page, so its reply is dropped.
                        if (loadType != 1 && page != requestedPage) {
                            return;
                        }
                        try {
                            // Cleared before parsing so a reply that fails to parse does not block
                            // later loads.
                            isLoading = false;
                            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                            // A reload empties the list only when its reply arrives, and does so
                            // even if "suc" is false.
                            if (loadType == 1 && mListItems != null && mListItems.size() > 0) {
                                mListItems.clear();
                                adapter.notifyDataSetChanged();
                            }

                            LogUtil.info("log--response:", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing key throws here or in the loop. The catch then drops the
                            // rest of the parse and shows the items added so far.
                            boolean suc = jsonObject.getBoolean("suc");
                            // The value is discarded, but a missing "msg" key still throws and
                            // ends the parse.
                            jsonObject.getString("msg");
                            if (suc) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                int size = jsonArray.length();
                                // Example: a reply of 12 entries keeps paging on; 5 entries turns
                                // it off. Only a successful reply updates it.
                                hasMore = size >= 12;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject packageJson = jsonArray.getJSONObject(i);
                                    String id1 = packageJson.getString("id");
                                    String video_id = packageJson.getString("video_id");
                                    String create_time = packageJson.getString("create_time");
                                    String title = packageJson.getString("title");
                                    String url = packageJson.getString("url");
                                    String top_img = packageJson.getString("top_img");
                                    String is_free = packageJson.getString("is_free");
                                    String vistors_num = packageJson.getString("vistors_num");
                                    String scan_num = packageJson.getString("scan_num");
                                    String real_name = packageJson.getString("real_name");
                                    String head_img = packageJson.getString("head_img");
                                    DaoQiJiangTangBean mDaoQiJiangTangBean = new DaoQiJiangTangBean();
                                    mDaoQiJiangTangBean.setId(id1);
                                    mDaoQiJiangTangBean.setVideo_id(video_id);
                                    mDaoQiJiangTangBean.setCreate_time(create_time);
                                    mDaoQiJiangTangBean.setTitle(title);
                                    mDaoQiJiangTangBean.setUrl(url);
                                    mDaoQiJiangTangBean.setTop_img(top_img);
                                    mDaoQiJiangTangBean.setIs_free(is_free);
                                    mDaoQiJiangTangBean.setVistors_num(vistors_num);
                                    mDaoQiJiangTangBean.setScan_num(scan_num);
                                    mDaoQiJiangTangBean.setReal_name(real_name);
                                    mDaoQiJiangTangBean.setHead_img(head_img);
                                    // New entries go after those of earlier pages, in server
                                    // order.
                                    mListItems.add(mDaoQiJiangTangBean);
                                }
                                adapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (loadType != 1 && page != requestedPage) {
                            return;
                        }
                        isLoading = false;
                        if (loadType != 1) {
                            // Rolls back the increment, so a failed page 2 leaves page at 1 and
                            // the next trigger asks for 2 again.
                            page--;
                        }
                        if (refreshLayout != null && refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from page 1 with the current type id and keyword.
        loadPage(1);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // All four conditions must hold: no load showing, scrolling since the last trigger,
            // scroll at rest, and the last item visible.
            if (!refreshLayout.isRefreshing() && isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE && isLastItemVisible()) {
                if (hasMore) {
                    isScrolled = false;
                    loadPage(2);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    private boolean isLastItemVisible() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Depends on the LinearLayoutManager set in initView. Example: 24 items with last visible
        // position 23 counts as the end.
        final int lastItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (lastItemPosition == mListItems.size() - 1) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // This fragment registers no EventBus subscriber, so nothing is released here.
        super.onDestroyView();
    }

    //友盟
    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page name as FuturesJiangTangFragment, so both fragments report under one
        // page; onPause ends it.
        MobclickAgent.onPageStart("FuturesJiangTangFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FuturesJiangTangFragment");
    }
}
