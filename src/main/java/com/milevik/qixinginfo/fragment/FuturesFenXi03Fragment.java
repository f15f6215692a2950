/*
 * Shows a paged list of articles fetched by form POST. The first page loads only once the
 * fragment's activity is created and the fragment is visible to the user; pull-to-refresh reloads
 * it, and the next page is fetched when scrolling stops at the list's end. Each reply is parsed
 * from JSON into beans added to the list handed to the adapter, while a loading flag and the page
 * counter keep requests from overlapping. Arguments from newInstance supply the type id sent with
 * every request and the metal type given to the adapter.
 */
package com.milevik.qixinginfo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.Futures04Activity;
import com.milevik.qixinginfo.adapter.DaoQiFenXi03Adapter;
import com.milevik.qixinginfo.beans.LabelValue;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.DaoQiFenXiBean;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the refresh listener so a pull-to-refresh gesture calls onRefresh, which reloads from
 * page 1.
 */
public class FuturesFenXi03Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View rootView;

    /**
     * Both flags must be true at the same time for the first load, and both are cleared after it,
     * so the fetch runs once per pair.
     */
    private boolean visibleToUser;
    private boolean activityCreated;

    private RecyclerView recyclerView;
    private DaoQiFenXi03Adapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Page last requested; it starts at 1, moves up by one per next-page load, and moves back by
     * one when that load fails.
     */
    int page =1;
    private ArrayList<DaoQiFenXiBean> mListItems;
    /**
     * Set from the last successful reply and required by the scroll listener before it asks for
     * another page.
     */
    private boolean hasMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_daoqi_fenxi, container, false);
        initView();
        return rootView;
    }

    /**
     * Needs rootView set and arguments holding metal_type, so it runs from onCreateView right
     * after inflating. Registration is checked first because a recreated view calls this again;
     * onDestroyView unregisters.
     */
    private void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sf_data);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The list is passed to the adapter here and is later only filled or cleared, each time
        // followed by notifyDataSetChanged.
        mListItems = new ArrayList<>();
        String metal_type=getArguments().getString("metal_type");
        adapter = new DaoQiFenXi03Adapter(getActivity(), mListItems, metal_type);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_analysis);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(scrollListener);
        adapter.setShowBanner(false);
    }

    /**
     * Stores the two strings read back later: metal_type in initView and type_id in each request.
     */
    public static FuturesFenXi03Fragment newInstance(String type_id, String metal_type) {
        Bundle bundle = new Bundle();
        bundle.putString("metal_type",metal_type);
        bundle.putString("type_id", type_id);
        FuturesFenXi03Fragment fragment = new FuturesFenXi03Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        loadDataIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visibleToUser = true;
            loadDataIfReady();
        } else {
            visibleToUser = false;
        }
    }

    /**
     * The two callbacks may arrive in either order, and the load runs on whichever comes second.
     * Clearing both flags afterwards stops later visible hints from reloading until
     * onActivityCreated sets its flag again.
     */
    private void loadDataIfReady() {
        if (activityCreated && visibleToUser) {
            initData();
            activityCreated = false;
            visibleToUser = false;
        }
    }

    private void initData() {
        loadData(1);
    }

    /**
     * isScrolled records a scroll since the last next-page trigger; loading stays true from a
     * request's start until its current reply or error arrives.
     */
    private boolean isScrolled = false;
    private boolean loading = false;
    private void loadData(final int loadType) {
        // Every load shows the banner, which initView keeps hidden until the first request.
        adapter.setShowBanner(true);
        // Type 1 resets the page number to 1, even while a request is in flight. Any other type
        // advances it by one, and is skipped while a request is in flight.
        if (!loading) {
            loading = true;
            swipeRefreshLayout.setRefreshing(true);
            if (loadType == 1) {
                page = 1;
            } else {
                page += 1;
            }
        } else if (loadType == 1) {
            page = 1;
        } else {
            return;
        }
        // Captured so the callbacks can tell whether page has moved since this request was sent,
        // for example when a reload reset it to 1.
        final int requestedPage = page;
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        // Page size 12 matches the full-page test that sets hasMore.
        map.put("count", String.valueOf(12));
        // The search keyword is read from a static field of Futures04Activity at send time.
        map.put("keywords", Futures04Activity.searchKeyword);
        map.put("type_id", getArguments().getString("type_id"));

        HttpManager.createFormBuilder()
                .post(ApiConfig.BASE_URL+"daoqi/getNewArticle")
                .params(map)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Same staleness test as for replies, so a failed outdated next-page
                        // request leaves the reload's state untouched.
                        if (loadType != 1 && page != requestedPage) {
                            return;
                        }
                        loading = false;
                        // Undoes the advance so the next scroll asks for the same page again: a
                        // failed request for page 3 sets page back to 2.
                        if (loadType != 1 && page > 1) {
                            page -= 1;
                        }
                        if (null != swipeRefreshLayout && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    public void handleResponse(String response, int id) {
                        // A next page asked for before a reload is stale once the reload reset
                        // page, so its reply is dropped.
                        if (loadType != 1 && page != requestedPage) {
                            return;
                        }
                        try {
                            // Cleared before parsing so a malformed reply still allows the next
                            // load.
                            loading = false;
                            if (null != swipeRefreshLayout && swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            // A reload empties the list before parsing, so a reload that fails to
                            // parse leaves it empty; next-page replies append instead.
                            if (loadType == 1) {
                                if (null != mListItems && mListItems.size()>0) {
                                    mListItems.clear();
                                }
                            }

                            LogUtil.info("hxx--response:", response);
                            JSONObject jsonObject = new JSONObject(response);
                            boolean suc = jsonObject.getBoolean("suc");
                            String msg = jsonObject.getString("msg");
                            if (suc) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // A full page means more may follow: 12 items sets it true, while
                                // 7 sets it false and stops further scroll loading.
                                hasMore = jsonArray.length() >= 12;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    String id1 = json.getString("id");
                                    String addtime = json.getString("addtime");
                                    String title = json.getString("title");
                                    String abstractStr = json.getString("abstract");
                                    String img_type = json.getString("img_type");
                                    String is_top = json.getString("is_top");

                                    JSONArray img_array = json.getJSONArray("img_list");
                                    ArrayList<String> img_list = new ArrayList<>();
                                    if (img_array != null && img_array.length() > 0) {
                                        for (int j = 0; j < img_array.length(); j++)
                                            img_list.add(img_array.get(j).toString());
                                    }

                                    DaoQiFenXiBean bean = new DaoQiFenXiBean();
                                    bean.setId(id1);
                                    bean.setAddtime(addtime);
                                    bean.setTitle(title);
                                    bean.setAbstractStr(abstractStr);
                                    bean.setImg_type(img_type);
                                    bean.setIs_top(is_top);
                                    bean.setImg_list(img_list);
                                    mListItems.add(bean);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }catch (Exception e){
                            // A JSON error stops parsing partway; beans added before it stay in
                            // the list and are shown by the notify below.
                            e.printStackTrace();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        loadData(1);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Next-page loads are skipped while the refresh spinner shows, and loadData turns the
            // spinner on for every request it sends.
            if (!swipeRefreshLayout.isRefreshing()) {
                //到底部
                if (isScrolled && RecyclerView.SCROLL_STATE_IDLE == newState) {
                    if (isLastItemVisible() && hasMore) {
                        // Reset so one scroll gesture triggers at most one load; onScrolled sets
                        // it again on the next movement.
                        isScrolled = false;
                        loadData(2);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            isScrolled = true;
        }
    };

    /**
     * True only when the last visible adapter position equals the bean count, one past the last
     * bean's index: with 12 beans, position 12 must be the last one visible.
     */
    private boolean isLastItemVisible() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        int itemCount = mListItems.size();
        if (lastPosition == (itemCount - 1) + 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Cleared so a recreated view again waits for both onActivityCreated and a visible hint
        // before loading.
        activityCreated = false;
        visibleToUser = false;
    }

    // Receives LabelValue events on the main thread; nothing is done with them here
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LabelValue labelValue){

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported in onResume and onPause so each visible stretch is
        // counted as one page view under this name.
        MobclickAgent.onPageStart("FuturesFenXi03Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FuturesFenXi03Fragment");
    }
}
