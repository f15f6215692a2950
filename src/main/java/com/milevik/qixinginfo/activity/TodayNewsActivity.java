/*
 * Paged "today's news" list. onCreate records an analytics event, sets up the views and loads page
 * 1. Pull-to-refresh calls loadNews(1), and stopping a scroll at the last row calls loadNews(2).
 * loading, pageIndex, hasMore and isScrolled are shared between the scroll listener and the
 * request callbacks: loading blocks overlapping next-page loads, and hasMore stops paging once a
 * reply has fewer than 30 rows. Replies are parsed into mList before the adapter is told to
 * redraw. Tapping a row opens InformationDetailsActivity with the news id.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.TodayNewsAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.bean.NewsVo;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.ApiPaths;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;
import com.milevik.qixinginfo.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayNewsActivity extends MPermissionsActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private VerticalSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TodayNewsAdapter adapter;
    private LinearLayoutManager layoutManager;
    private List<NewsVo> mList;
    /**
     * isScrolled is set by any scroll movement and cleared when a next-page load starts, so one
     * gesture triggers at most one load.
     */
    private boolean isScrolled = false;//是否滚动了
    private boolean hasMore = true;//是否还有下一页
    private boolean loading = false;//是否正在加载列表
    /**
     * pageIndex is the last page asked for, and it is sent to the server as "curSize".
     */
    private int pageIndex = 1;//列表页页码
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_news_layout);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        EventTracker.trackEvent(getApplicationContext(),"zhuanjiadianping",null,1);
        initView();
        // The dark status-bar mode and green color are applied here, after the views are set up.
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setColor(TodayNewsActivity.this, getResources().getColor(R.color.new_main_green));
        loadNews(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void initView() {
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("今日资讯");
        mList = new ArrayList<>();
        refreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.sf_data);
        refreshLayout.setOnRefreshListener(this);
        // Later code changes mList itself and then calls notifyDataSetChanged on this adapter.
        adapter = new TodayNewsAdapter(this, this, mList);
        recyclerView = (RecyclerView) findViewById(R.id.rv_news);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        // scrollListener is a field initializer, so it already exists when onCreate runs.
        recyclerView.addOnScrollListener(scrollListener);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new TodayNewsAdapter.OnNewsClickListener() {
            @Override
            public void onItemClick(View v, NewsVo vo, int position) {
                Intent intent = new Intent(TodayNewsActivity.this, InformationDetailsActivity.class);
                // Analytics gets mType "2" and the news id, and the same id goes to the detail
                // screen as the string extra "newsid".
                Map<String,String> map = new HashMap<>();
                map.put("mType","2");
                map.put("newsid",""+vo.getId());
                EventTracker.trackEvent(mContext, "daoqi_shipin_tuwen_detail", map, 1);
                intent.putExtra("newsid", "" + vo.getId());
                startActivity(intent);
            }
        });
    }

    // mode 1：刷新第一页，其他：加载下一页
    private void loadNews(final int mode) {
        // Mode 1 resets to page 1; any other mode advances one page, e.g. from 1 to 2 after the
        // first scroll to the end. While a request is in flight a refresh still goes out from
        // page 1 and a next-page load is skipped.
        if (!loading) {
            loading = true;
            // The spinner is shown for every load that gets past the loading check, including
            // next-page loads.
            refreshLayout.setRefreshing(true);
            if (mode == 1) {
                pageIndex = 1;
            } else {
                pageIndex++;
            }
        } else if (mode == 1) {
            // A refresh while loading is true moves back to page 1 but leaves loading and the
            // spinner as they are.
            pageIndex = 1;
        } else {
            return;
        }
        // requestedPage keeps the page this request was for, so the callbacks can tell whether a
        // later refresh has reset pageIndex.
        final int requestedPage = pageIndex;
        Map<String, String> map = new HashMap<>();
        // Sends the page number as "curSize" with a page size of 30; the second page is curSize=2,
        // count=30.
        map.put("curSize", String.valueOf(pageIndex));
        map.put("count", String.valueOf(30));
        HttpManager
                .createFormBuilder()
                .url(ApiConfig.NEWS_API_HOST + ApiPaths.TODAY_NEWS_LIST)
                .params(map)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A stale next-page failure is ignored. Otherwise loading is cleared, and
                        // a failed next page moves pageIndex back by one, for example from 3 to 2,
                        // so the next scroll asks for page 3 again.
                        if (mode != 1 && pageIndex != requestedPage) {
                            return;
                        }
                        loading = false;
                        if (mode != 1) {
                            pageIndex--;
                        }
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    public void handleResponse(String content, int id) {
                        // A next page asked for before a refresh is stale once the refresh reset
                        // pageIndex, so its reply is dropped.
                        if (mode != 1 && pageIndex != requestedPage) {
                            return;
                        }
                        try {
                            // loading is cleared and the spinner stopped before parsing, so a
                            // parse failure still lets new loads start.
                            loading = false;
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                            // On a refresh the old rows are removed only when the reply arrives,
                            // so they stay on screen while the refresh is running.
                            if (mode == 1 && mList != null && mList.size() > 0) {
                                mList.clear();
                            }
                            if (!TextUtils.isEmpty(content)) {
                                JSONArray array = new JSONArray(content);
                                // A full page means there may be more: 30 rows leaves hasMore
                                // true, 12 sets it false. When the last full page is followed by
                                // nothing, one more request returns fewer rows and stops paging.
                                hasMore = array.length() >= 30;
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject rowObj = array.getJSONObject(i);
                                    NewsVo vo = new NewsVo();
                                    // Each row must have an integer "id", a long "addtime" and a
                                    // "title". If one is missing, the loop stops with a
                                    // JSONException, and the rows already added stay in mList.
                                    int newsId = rowObj.getInt("id");
                                    long addtime = rowObj.getLong("addtime");
                                    String title = rowObj.getString("title");
                                    vo.setId(newsId);
                                    vo.setAddtime(addtime);
                                    vo.setTitle(title);
                                    mList.add(vo);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            LogUtil.info("hxx","JSONException----" + e.getMessage());
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void onRefresh() {
        loadNews(1);
    }

    /**
     * A next-page load starts only when all of these hold: the scroll has stopped, a scroll
     * happened, the last row is visible, no refresh is running and hasMore is true.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (!refreshLayout.isRefreshing()
                    && isScrolled
                    && isLastItemVisible()
                    && newState == RecyclerView.SCROLL_STATE_IDLE
                    && hasMore) {
                isScrolled = false;
                loadNews(2);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    private boolean isLastItemVisible() {
        // The target position is one past the last list item. With 30 items this returns true only
        // when position 30 is the last visible one.
        final int totalItemCount = mList.size() + 1;
        int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        if (lastVisibleItemPosition == totalItemCount - 1) {
            return true;
        }

        return false;
    }

}
