/*
 * Shows the signed-in user's reports in a paged list, fetching ten per page from the report list
 * endpoint and appending each page as the user scrolls to the end. loadReports is the single entry
 * point. Mode 1 (onCreate and swipe-to-refresh) restarts from page one and clears the list once
 * data arrives, and any other mode (the scroll listener) asks for the next page. The loading flag,
 * pageNum and hasMore are shared between the request, its callbacks and the scroll listener. So a
 * next page is only requested when no request is running and the last reply reported more pages.
 * Tapping a report or the call icon opens a dialog that can launch the dialer with the service
 * number.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.ReportListAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.ReportModel;
import com.milevik.qixinginfo.util.LogUtil;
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

public class ReportListActivity extends ThemePermissionsActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.rv_data)
    RecyclerView mRvData;
    @BindView(R.id.sf_data)
    SwipeRefreshLayout mSfData;
    @BindView(R.id.iv_call_us)
    ImageView mIvCallUs;
    /**
     * Handed to the RecyclerView. isLastItemVisible later reads it back through a
     * LinearLayoutManager cast.
     */
    private FullyLinearLayoutManager layoutManager;
    private ReportListAdapter adapter;
    /**
     * A single list instance is shared with the adapter. Replies append to it in place, and a
     * successful refresh clears it first, so the adapter and isLastItemVisible see the same rows.
     */
    private List<ReportModel> list;
    /**
     * Set by any scroll movement and cleared when a next page is triggered, so settling to idle
     * again without moving does not fire a second request.
     */
    private boolean isScrolled = false;
    /**
     * True from the moment a request is sent until its reply or error is handled. While it is set,
     * next-page requests are skipped.
     */
    private boolean loading = false;
    /**
     * The one-based page sent with the next request. It is bumped before a next-page request and
     * rolled back if that request fails. For example, with pages 1 and 2 loaded it is 2; a failed
     * third page sets it to 3 and then back to 2.
     */
    private int pageNum = 1;
    /**
     * Set from each reply as pageNum < total pages. On page 2 of 3 it is true; on page 3 of 3 it
     * is false, which stops the scroll listener from asking again.
     */
    private boolean hasMore;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_report_layout);
        LogUtil.info("dev--类名:", getClass().getSimpleName());
        // Binding has to come before initView, which uses mSfData and mRvData.
        unbinder = ButterKnife.bind(this);
        initView();
        // The first load uses the refresh mode, so it starts at page one.
        loadReports(1);
        initNavigationBar();
    }

    private void initView(){
        list = new ArrayList<>();
        mSfData.setOnRefreshListener(this);
        layoutManager = new FullyLinearLayoutManager(this);
        mRvData.setLayoutManager(layoutManager);
        adapter = new ReportListAdapter(this, list);
        mRvData.setAdapter(adapter);
        //RecyclerView加监听
        mRvData.addOnScrollListener(scrollListener);
        adapter.notifyDataSetChanged();
        // Tapping any report opens the customer service dialog; the tapped model is not used.
        adapter.setOnReportClickListener(new ReportListAdapter.OnReportClickListener() {
            @Override
            public void onReportClick(View view, ReportModel reportModel) {
                showServiceDialog();
            }
        });
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        navigationBar.setCenterText("我的举报", true);
    }

    /**
     * iv_back is bound to this method too, but the method only reacts to the call icon.
     */
    @OnClick({R.id.iv_call_us, R.id.iv_back})
    public void onClick(View view){
        if (view.getId() == R.id.iv_call_us){
            showServiceDialog();
        }
    }
    private void showServiceDialog() {
        new AlertDialog2(this)
                .buildView()
                .setTitle("客服中心")
                .setMessage("13000000000\n\n全天24小时竭诚为您服务")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callServiceNumber();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }
    /**
     * Logs a call_phone event, then opens the dialer with the number filled in. ACTION_DIAL does
     * not place the call itself.
     */
    private void callServiceNumber() {
        EventTracker.trackEvent(this, "call_phone", null, 1);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:13000000000");
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * The mode decides both which page is requested and, on success, whether the existing rows are
     * cleared first.
     */
    private void loadReports(final int mode) {
        // pageNum and the spinner change only when no request is in flight. While one is, mode 1
        // still goes out from page 1 and any other mode is skipped.
        if (!loading) {
            loading = true;
            mSfData.setRefreshing(true);

            if (mode == 1) {
                pageNum = 1;
            } else {
                pageNum ++;
            }
        } else if (mode == 1) {
            pageNum = 1;
        } else {
            return;
        }
        // Captured so the callbacks can tell whether a refresh reset pageNum while this request
        // was out.
        final int requestedPage = pageNum;
        Map<String, String> params = new HashMap<>();
        String userId = UserManager.getInstance().getUser().getUserId();
        params.put("page", String.valueOf(pageNum));
        params.put("limit", String.valueOf(10));
        params.put("member_id", userId);
        HttpManager.createFormBuilder()
                .url(ApiConfig.baseUrl + "report/reportList")
                .params(params)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The same staleness check as for replies: a failed next page that a
                        // refresh has superseded neither clears loading nor rolls back pageNum.
                        if (mode != 1 && pageNum != requestedPage) {
                            return;
                        }
                        LogUtil.info("dev", String.valueOf(e.getMessage()));
                        loading = false;
                        if (mode != 1) {
                            // Undoes the increment made when this next page was requested, so the
                            // next scroll asks for the same page again.
                            pageNum--;
                        }
                        // mSfData is null after unbind, so a reply arriving after onDestroy skips
                        // the spinner.
                        if (mSfData != null && mSfData.isRefreshing()) {
                            mSfData.setRefreshing(false);
                        }
                    }

                    public void  handleResponse(String response, int id){
                        // A next page asked for before a refresh is stale once the refresh reset
                        // pageNum, so its reply is dropped.
                        if (mode != 1 && pageNum != requestedPage) {
                            return;
                        }
                        try {
                            LogUtil.info("dev", response);
                            loading = false;
                            if (mSfData != null && mSfData.isRefreshing()) {
                                mSfData.setRefreshing(false);
                            }
                            JSONObject jsonObject = new JSONObject(response);
                            boolean suc = jsonObject.getBoolean("suc");
                            if(suc){
                                // Rows are cleared only after a successful reply, so a refresh
                                // that fails or returns suc false leaves the old list on screen.
                                if(mode == 1 && list != null && list.size()>0){
                                    list.clear();
                                }
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                int pageCount = dataObject.getInt("pageNum");
                                // A total of zero pages means there are no reports. The adapter
                                // shows its empty state and nothing is parsed.
                                if(pageCount == 0) {
                                    adapter.setEmpty();
                                    adapter.notifyDataSetChanged();
                                    return;
                                }
                                hasMore = pageNum < pageCount; // 总页数大于临界页数，则还有更多
                                JSONArray dataArr = dataObject.getJSONArray("list");
                                // getString throws for any missing key. That jumps to the catch
                                // below and leaves the rest of this reply unparsed.
                                for (int j = 0; j < dataArr.length(); j++) {
                                    JSONObject comObj = dataArr.getJSONObject(j);
                                    ReportModel model = new ReportModel();
                                    model.setId(comObj.getString("id"));
                                    model.setMember_id(comObj.getString("member_id"));
                                    model.setType(comObj.getString("type"));
                                    model.setDescription(comObj.getString("description"));
                                    model.setImgsArr(comObj.getString("imgsArr"));
                                    model.setMiniimgsArr(comObj.getString("miniimgsArr"));
                                    model.setReply(comObj.getString("reply"));
                                    model.setReport_time(comObj.getString("report_time"));
                                    model.setStatus(comObj.getString("status"));
                                    model.setStatusFormat(comObj.getString("statusFormat"));
                                    list.add(model);
                                }
                                adapter.setData(list);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    @Override
    protected void onDestroy() {
        // unbind nulls the bound fields and detaches click listeners. This is why the callbacks
        // check mSfData for null before touching the spinner.
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // A swipe refresh restarts from page one even if a next-page request is still running.
        loadReports(1);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The next page is requested only when a real scroll has settled on the last row, no
            // refresh is showing, and more pages were reported.
            if (!mSfData.isRefreshing() && isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE && isLastItemVisible() && hasMore) {
                isScrolled = false;
                loadReports(2);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Any movement, even a tiny one, arms the next idle check.
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }


    };
    /**
     * True when the last shown adapter position is the last row of list; with 20 rows that is
     * position 19. With an empty list it compares against -1, which is what
     * findLastVisibleItemPosition returns when nothing is shown.
     */
    private boolean isLastItemVisible() {
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRvData.getLayoutManager();
        return mLayoutManager.findLastVisibleItemPosition() == list.size() - 1;
    }
}
