/*
 * Shows a paged, pull-to-refresh list of article search results for a keyword, fetched 12 at a
 * time from the daoqi/getmenuarticleList endpoint. onActivityCreated reads the keyword from the
 * arguments and loads page 1. updateKeyword, onRefresh and the scroll listener all go through
 * loadData, which picks the page and tags each request with an increasing requestId; callbacks
 * from any request that is no longer the newest are ignored. The reply is parsed into
 * DaoQiFenXiBean rows in mListItems, which the adapter was built with, and the callback updates
 * hasMore, the spinner and the empty view.
 */
package com.milevik.qixinginfo.search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.DaoQiFenXi03Adapter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaoQiSearchFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View rootView;
    private RecyclerView recyclerView;
    private DaoQiFenXi03Adapter adapter;

    private ArrayList<DaoQiFenXiBean> mListItems;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Page number sent with the next request. It is set to 1 for reloads, raised by one for
     * next-page loads, and lowered back if that next-page load fails.
     */
    int page = 1;
    /**
     * True when the last reply held a full page of 12 items, so more may exist. The scroll
     * listener only asks for the next page while this is true.
     */
    private boolean hasMore;
    /**
     * Set by any scroll movement and cleared when a next-page load is triggered, so a list resting
     * idle at the bottom does not request the same page again.
     */
    private boolean isScrolled = false;
    /**
     * Set when loadData starts a request and cleared in the callbacks of the latest one. While it
     * is set, a reload still goes out from page 1 and a next-page load is skipped.
     */
    private boolean loading = false;
    /**
     * Raised for every request sent. Each callback compares its captured copy against this value
     * to drop replies from requests that a newer one has superseded.
     */
    private int requestId = 0;

    private String keyword = "";

    private LinearLayout emptyLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_daoqi_fenxi, viewGroup, false);
        initView();
        return rootView;
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sf_data);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        swipeRefreshLayout.setOnRefreshListener(this);
        mListItems = new ArrayList<>();
        String metalName = getArguments().getString("metal_type");
        adapter = new DaoQiFenXi03Adapter(getActivity(), mListItems, metalName);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_analysis);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        // The scroll listener is what drives next-page loading.
        recyclerView.addOnScrollListener(scrollListener);
    }

    public static DaoQiSearchFragment newInstance(String searchKeyword) {
        Bundle args = new Bundle();
        args.putString("keywords", searchKeyword);
        DaoQiSearchFragment fragment = new DaoQiSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The keyword is read here, after onCreateView has run initView, because the load started
        // by initData needs swipeRefreshLayout to exist.
        keyword = getArguments().getString("keywords");
        initData();
    }

    private void initData() {
        loadData(1);
    }

    /**
     * Replaces the keyword and reloads from page 1. hasMore is cleared so the scroll listener
     * cannot fetch a later page for the old keyword before the new reply arrives.
     */
    public void updateKeyword(String keyword) {
        this.keyword = keyword;
        hasMore = false;
        page = 1;
        loadData(1);
    }

    // refreshType: 1 reloads the first page, anything else loads the next page
    private void loadData(int refreshType) {
        // When no load is running, a load is marked in progress and the spinner is shown. The page
        // is then set to 1 for a reload, or moved to the next page otherwise, so page 2 becomes 3.
        if (!loading) {
            loading = true;
            swipeRefreshLayout.setRefreshing(true);
            if (refreshType == 1) {
                page = 1;
            } else {
                page++;
            }
        } else if (refreshType == 1) {
            page = 1;
        } else {
            return;
        }

        // Captured per request so the callbacks below can tell whether a newer request has started
        // since this one.
        final int current = ++requestId;
        Map<String, String> params = new HashMap<>();
        params.put("keywords", keyword);
        params.put("type", "industry");
        params.put("page", String.valueOf(page));
        // 12 is the page size. parseResponse compares the reply length against the same 12 to set
        // hasMore.
        params.put("count", String.valueOf(12));
        HttpManager.createJsonBuilder()
                .url(ApiConfig.BASE_URL + "daoqi/getmenuarticleList")
                .params(params)
                .build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (current != requestId) {
                    return;
                }
                loading = false;
                // A failed next-page load undoes the page++ done in loadData, so the next scroll
                // retries the same page. A failed reload leaves page at 1.
                if (refreshType != 1) {
                    page--;
                }
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onResponse(Object response, int id) {
                parseResponse((String) response, id);
            }

            public void parseResponse(String response, int id) {
                if (current != requestId) {
                    return;
                }
                try {
                    loading = false;
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // A reload clears the old rows only when its reply arrives, so the previous
                    // list stays on screen while the reload runs.
                    if (refreshType == 1 && mListItems != null && mListItems.size() > 0) {
                        mListItems.clear();
                    }
                    LogUtil.i("hxx--response:", response);
                    JSONObject objects = new JSONObject(response);
                    boolean suc = objects.getBoolean("suc");
                    String msg = objects.getString("msg");
                    if (suc) {
                        JSONArray jsonArray = objects.getJSONArray("data");
                        // A short page ends paging: a reply of 12 items keeps hasMore true, and a
                        // reply of 7 sets it false.
                        hasMore = jsonArray.length() < 12 ? false : true;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject o = jsonArray.getJSONObject(i);
                            String articleId = o.getString("id");
                            String addtime = o.getString("addtime");
                            String title = o.getString("title");
                            String abstractStr = o.getString("abstract");
                            String img_type = o.getString("img_type");
                            String is_top = o.getString("is_top");
                            JSONArray img_list = o.getJSONArray("img_list");
                            ArrayList<String> imgs = new ArrayList<>();
                            if (img_list != null && img_list.length() > 0) {
                                for (int j = 0; j < img_list.length(); j++) {
                                    String imgUrl = img_list.get(j).toString();
                                    imgs.add(imgUrl);
                                }
                            }
                            DaoQiFenXiBean daoQiFenXiBean = new DaoQiFenXiBean();
                            daoQiFenXiBean.setId(articleId);
                            daoQiFenXiBean.setAddtime(addtime);
                            daoQiFenXiBean.setTitle(title);
                            daoQiFenXiBean.setAbstractStr(abstractStr);
                            daoQiFenXiBean.setImg_type(img_type);
                            daoQiFenXiBean.setIs_top(is_top);
                            daoQiFenXiBean.setImg_list(imgs);
                            mListItems.add(daoQiFenXiBean);
                        }
                        adapter.notifyDataSetChanged();
                        if (!hasMore && mListItems.size() > 0) {
                            recyclerView.scrollToPosition(0);
                        }
                        // The empty view shows only when no rows remain after this reply is
                        // merged.
                        emptyLayout.setVisibility(mListItems.size() > 0 ? View.GONE : View.VISIBLE);
                    } else {
                        mListItems.clear();
                        adapter.notifyDataSetChanged();
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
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
            // No next-page load starts while the spinner is showing, whether a pull or loadData
            // turned it on.
            if (swipeRefreshLayout.isRefreshing()) {
                return;
            }
            // The next page loads only when all of these hold: a real scroll has come to rest, the
            // end of the list is in view, and the last reply was a full page.
            if (isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE && isLastItemVisible() && hasMore) {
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

    private boolean isLastItemVisible() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return layoutManager.findLastVisibleItemPosition() == mListItems.size() - 1 + 1;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name goes to onPageStart here and to onPageEnd in onPause, so the
        // analytics can pair the two calls.
        MobclickAgent.onPageStart("DaoQiWenZhangFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DaoQiWenZhangFragment");
    }
}
