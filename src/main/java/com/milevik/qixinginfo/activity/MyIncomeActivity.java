/*
 * Shows the user's income totals and a paged list of income records fetched from
 * Urlapi/getMymoneyList. The first load and pull-to-refresh both go through loadData(1), which
 * resets to page 1. When a scroll comes to rest on the last row, loadData(2) appends the next
 * page. The shared fields page, loading, hasMore and mList carry the state between requests. Each
 * callback compares its own requested page with the shared page, so that a next-page reply
 * overtaken by a refresh is dropped.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.MyIncomeAdapter;
import com.milevik.qixinginfo.bean.MyIncomeBean;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.manager.ActivityStack;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的收入
public class MyIncomeActivity extends ThemePermissionsActivity  implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private TextView currentIncomeText;
    private TextView totalIncomeText;
    private TextView unsettledText;
    private TextView mTvYitixian;

    /**
     * Any onScrolled call sets this, and it is cleared when a next-page load starts, so a next
     * page is requested only after the user has scrolled again since the previous one.
     */
    private boolean isScrolled = false;                     // 越过最小移动范围
    /**
     * Page most recently requested. loadData moves it forward or back to 1, and the callbacks roll
     * a failed next page back.
     */
    private int page = 1;
    /**
     * True from the start of a request until its reply or error is handled. While it is true,
     * next-page requests are skipped but refreshes are still sent.
     */
    private boolean loading = false;
    /**
     * Stays false until the first successful reply, so scrolling cannot ask for page 2 before page
     * 1 has arrived.
     */
    private boolean hasMore;
    private LinearLayoutManager layoutManager;
    private MyIncomeAdapter adapter;
    /**
     * The single list of rows. The adapter is handed this same list, refreshes clear it and next
     * pages append to it.
     */
    private List<MyIncomeBean.MsgBean.DataBean.ListBean> mList = new ArrayList<MyIncomeBean.MsgBean.DataBean.ListBean>();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSfData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_my_income);
        LogUtil.info("hxx--类名:", this.getClass().getSimpleName());
        ActivityStack.getInstance().push(this);
        initView();
        initNavigationBar();
    }

    private void initView() {
        currentIncomeText = findViewById(R.id.tv_dangqianshouyi);
        totalIncomeText = findViewById(R.id.tv_zongshouyi);
        unsettledText = findViewById(R.id.tv_weijiesuan);
        mTvYitixian = findViewById(R.id.tv_yitixian);

        mSfData = (SwipeRefreshLayout) findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);

        adapter = new MyIncomeAdapter(this);
        recyclerView = findViewById(R.id.rv_f_sort);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.addOnScrollListener(scrollListener);

        adapter.notifyDataSetChanged();
        // The first load takes the refresh path, so page becomes 1 and the spinner shows.
        loadData(1);
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        navigationBar.setOnRightClickListener(this, new int[]{7});
    }

    /**
     * Passing 1 resets to page 1 and replaces the rows on success; any other value moves to the
     * next page and appends. If a request is already in flight, passing 1 still resets to page 1
     * and any other value is skipped.
     */
    private void loadData(int isRefresh) {    // 刷新更多时用到 page值

        if (!loading) {
            loading = true;
            // The spinner also shows for next-page loads, and the scroll listener requests nothing
            // while it is showing.
            mSfData.setRefreshing(true);
            if (isRefresh == 1) {
                page = 1;
            } else {
                page++;
            }
        } else if (isRefresh == 1) {
            // A refresh during an in-flight request resets page but leaves loading alone. Example:
            // page 2 is in flight with requestedPage 2, and a pull sets page to 1 and sends a new
            // request; when the page-2 reply arrives, page 1 differs from 2, so that reply is
            // dropped.
            page = 1;
        } else {
            return;
        }
        // Captured per request so the callbacks can compare it with the shared page once their
        // reply comes back.
        final int requestedPage = page;

        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUserId());
        // Ten rows are requested per page.
        params.put("limit", "10");
        params.put("page", String.valueOf(page));

        HttpManager.createJsonBuilder().url(ApiConfig.BASE_URL + "Urlapi/getMymoneyList")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        String content = (String) response;
                        handleResponse(content, id);
                    }

                    @Override
                    public void onError(Call request, Exception e, int id) {
                        // Same stale check as the success path. A dropped error leaves loading and
                        // page to the newer request.
                        if (isRefresh != 1 && page != requestedPage) {
                            return;
                        }
                        loading = false;
                        if (isRefresh != 1) {
                            // Undoing the increment makes the next scroll ask for the same page
                            // again.
                            page--;
                        }
                        if (mSfData.isRefreshing()) {
                            mSfData.setRefreshing(false);
                        }
                    }

                    public void handleResponse(String response, int id) {
                        // A next page asked for before a refresh is stale once the refresh reset
                        // page, so its reply is dropped.
                        if (isRefresh != 1 && page != requestedPage) {
                            return;
                        }
                        LogUtil.info("hxx", "content ==" + response);
                        try {
                            loading = false;
                            if (mSfData.isRefreshing()) {
                                mSfData.setRefreshing(false);
                            }
                            JSONObject jsonObject = new JSONObject(response);
                            String isSuc = jsonObject.getString("isSuc");
                            if ("1".equals(isSuc)) {
                                JSONObject object = jsonObject.getJSONObject("msg");
                                JSONObject dataObject = object.getJSONObject("data");
                                JSONArray dataArray = dataObject.getJSONArray("list");

                                // The four totals come from msg itself, next to data, and are
                                // rewritten on every successful reply, next pages included.
                                currentIncomeText.setText(object.getString("walletNum"));
                                totalIncomeText.setText(object.getString("walletNum_sum"));
                                unsettledText.setText(object.getString("walletNum_status"));
                                mTvYitixian.setText(object.getString("walletNum_tixian"));
                                if (isRefresh == 1 && mList != null && mList.size() > 0) {
                                    mList.clear();
                                }
                                // Example: a page with 10 rows sets hasMore to true, while a page
                                // with 0 or 1 row sets it to false and stops next-page loads until
                                // a refresh.
                                if (dataArray.length() < 2) {
                                    hasMore = false;
                                } else {
                                    hasMore = true;
                                }
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject object2 = dataArray.getJSONObject(i);
                                    MyIncomeBean.MsgBean.DataBean.ListBean listBean = new MyIncomeBean.MsgBean.DataBean.ListBean();
                                    listBean.setId(object2.getString("id"));
                                    listBean.setProduct_name(object2.getString("product_name"));
                                    listBean.setUser_percentage(object2.getString("user_percentage"));
                                    listBean.setAdd_time(object2.getString("add_time"));
                                    listBean.setSettlement(object2.getString("settlement"));
                                    mList.add(listBean);
                                }
                                // The adapter receives the same list object every time, and
                                // notifyDataSetChanged redraws all rows.
                                adapter.setmList(mList);
                                adapter.notifyDataSetChanged();
                            } else {
                                // When the flag is not "1", the msg field is shown as a toast and
                                // the rows and totals stay as they were.
                                ToastUtil.show(MyIncomeActivity.this, jsonObject.getString("msg"));
                            }

                        } catch (JSONException e) {
                            // loading and the spinner were already reset before parsing, so only
                            // the page increment is undone here.
                            if (isRefresh != 1) {
                                page--;
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onRightFirst() {
        super.onRightFirst();
        // The first right-hand navigation button opens the withdrawal list screen.
        startActivity(new Intent(MyIncomeActivity.this, WithdrawListActivity.class));
    }

    @Override
    public void onRefresh() {
        loadData(1);
    }

    /**
     * Example: with 20 rows loaded, this is true only when position 19 is the last row on screen.
     */
    private boolean isLastItemVisible() {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        final int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        return lastVisibleItemPosition == mList.size() - 1;
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // A next page is requested only when the list has come to rest after a scroll, no
            // spinner is showing, the last row is visible and the previous page was not short.
            if (!mSfData.isRefreshing() && isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (isLastItemVisible() && hasMore) {
                    isScrolled = false;
                    loadData(2);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };
}
