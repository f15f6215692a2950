/*
 * Shows the dated price history of one area as a paged list that grows when the user scrolls to
 * the bottom and restarts on a swipe refresh. The area comes from the launching Intent, and every
 * request sends it with the current page number. loadHistory is the single entry point: initView
 * and onRefresh call it with loadType 1 to restart at page 1, and the scroll listener calls it
 * with 2 to append the next page. The fields loading, page and hasMore are shared by the request
 * code, its callbacks and the scroll listener. The callbacks compare page with the page they asked
 * for, so replies a refresh has overtaken are dropped.
 */
package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.PaperHistoryAdapter;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.PaperContentVo;
import com.milevik.qixinginfo.model.PaperHistoryContentVo;
import com.milevik.qixinginfo.model.PaperHistoryTitleVo;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 废纸历史报价
 */

public class PaperHistoryActivity extends MPermissionsActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private RecyclerView historyRecycler;
    private LinearLayoutManager layoutManager;
    private PaperHistoryAdapter historyAdapter;
    /**
     * Backing list of historyAdapter, kept for the activity's life; it is cleared only when a
     * page-1 reply arrives.
     */
    private List<PaperHistoryTitleVo> mList;
    /**
     * Its spinner is turned on for every request, not just swipes, and while it spins the scroll
     * listener asks for no further page.
     */
    private SwipeRefreshLayout mSfData;
    private PaperContentVo selectedContent;
    private boolean isScrolled = false;// 滑动过后才加载下一页
    private boolean hasMore;//是否还有下一页（返回数据不少于两条时为true）
    /**
     * loading is true from the moment a request starts until its response or error arrives. While
     * it is true, only a refresh changes page, back to 1.
     */
    private boolean loading = false;
    /**
     * Page of the latest request; it is moved before the request is sent and moved back when a
     * next-page request fails.
     */
    private int page = 1;//默认为第一页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_history_layout);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        initView();

    }

    private void initView() {
        // PaperActivity sends a PaperContentVo under "vo"; the web pages' PaperFutureHistory sends
        // only the area under "area". Only the area is used, for the title and for the query.
        selectedContent = (PaperContentVo) getIntent().getExtras().getSerializable("vo");
        // With no "vo" extra a bare PaperContentVo is built, so the rest of the class reads the
        // area the same way in both cases.
        if (selectedContent == null) {
            selectedContent = new PaperContentVo();
            selectedContent.setArea(getIntent().getStringExtra("area"));
        }
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(selectedContent.getArea() + "的历史报价");
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mSfData = (SwipeRefreshLayout) findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);

        mList = new ArrayList<>();
        // The cast holds because mList was just created as an ArrayList.
        historyAdapter = new PaperHistoryAdapter(this, (ArrayList<PaperHistoryTitleVo>) mList);

        historyRecycler = (RecyclerView) findViewById(R.id.rv_paper_history);
        layoutManager = new LinearLayoutManager(this);
        historyRecycler.setLayoutManager(layoutManager);
        historyRecycler.setAdapter(historyAdapter);
        historyRecycler.setNestedScrollingEnabled(false);//设置recyclerview滑动到底时不透既底下的view
        historyRecycler.addOnScrollListener(scrollListener);
        historyAdapter.notifyDataSetChanged();

        // The first page loads as soon as the views exist, without waiting for any scroll.
        loadHistory(1);
    }

    /**
     * Asks for the next page once a user scroll comes to rest with the last row on screen and the
     * previous reply had at least two dates.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // loadHistory turns the spinner on for every request, so isRefreshing is true while
            // any load runs and no next page is requested during it.
            if (!mSfData.isRefreshing()) {
                if (isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE && isLastItemVisible() && hasMore) {//hasMore为true并且是最后一个可见item时才发起刷新请求
                    isScrolled = false;//每次滑倒底端时记得将isScroll 标记为false，否则会一直加载（因为绑定了滑动事件监听器）
                    // For example, once page 3 has been appended this asks for page 4.
                    loadHistory(2);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Any movement arms the listener; it is disarmed each time a next page is requested,
            // so one scroll gives at most one request.
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    //加载内容
    private void loadHistory(final int loadType) {
        // loadType 1 restarts at page 1, and any other value moves on one page. While a request is
        // in flight, loadType 1 still restarts at page 1 and any other value is skipped.
        if (!loading) {
            loading = true;
            mSfData.setRefreshing(true);
            if (loadType == 1) {//若是第一次进入刷新则当前页为第一页
                page = 1;
            } else {
                page++;
            }
        } else if (loadType == 1) {
            page = 1;
        } else {
            return;
        }
        // Captured so the callbacks can tell whether page was reset meanwhile; e.g. a next-page
        // request for page 4 followed by a refresh leaves page at 1, and the page-4 reply or error
        // then finds 1 ≠ 4 and is ignored.
        final int requestedPage = page;
        Map<String, String> valuePaper = new HashMap<>();
        // The query carries only the area and the page number.
        valuePaper.put("area", selectedContent.getArea());
        valuePaper.put("page", String.valueOf(page));
        HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + "a/public/future/paper/history")
                .params(valuePaper)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A next-page error that a refresh has overtaken is ignored, so it neither
                        // clears loading nor moves page, since both now belong to the refresh.
                        if (loadType != 1 && page != requestedPage) {
                            return;
                        }
                        loading = false;
                        if (loadType != 1) {
                            // Undo the page++ so the next scroll asks for the same page again,
                            // e.g. a failed page 4 leaves page at 3.
                            page--;
                        }
                        if (mSfData.isRefreshing()) {
                            mSfData.setRefreshing(false);
                        }
                    }

                    public void handleResponse(String response, int id) {
                        // A next page asked for before a refresh is stale once the refresh reset
                        // page, so its reply is dropped.
                        if (loadType != 1 && page != requestedPage) {
                            return;
                        }
                        try {
                            // The flag and spinner are cleared before parsing, so even a malformed
                            // reply lets the next request start.
                            loading = false;
                            if (mSfData.isRefreshing()) {
                                mSfData.setRefreshing(false);
                            }
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {// 第一页刷新并且list（即mList）数据不为空，即是刷新时，就清除原数据
                                JSONArray data = jsonObject.getJSONArray("data");
                                // Only a page-1 reply replaces the list, and next-page replies
                                // append. When two refreshes overlap, both replies pass the check
                                // above and each clears first, so the list holds whichever arrived
                                // last.
                                if (loadType == 1 && mList != null && mList.size() > 0) {
                                    mList.clear();
                                }
                                // Fewer than two entries ends paging: a page with 0 or 1 dates
                                // sets hasMore false, and it stays false until a later reply
                                // brings two or more.
                                hasMore = data.length() < 2 ? false : true;
                                for (int i = 0; i < data.length(); i++) {
                                    List<PaperHistoryContentVo> mContentList = new ArrayList<>();
                                    JSONObject mJson = data.getJSONObject(i);
                                    PaperHistoryTitleVo titleVo = new PaperHistoryTitleVo();
                                    String date = mJson.getString("date");
                                    String area = mJson.getString("area");
                                    titleVo.setDate(date);
                                    titleVo.setArea(area);

                                    // Each date holds one row per company, with its quoted figure
                                    // kept as the string it arrives as.
                                    JSONArray mContentArray = mJson.getJSONArray("company");
                                    for (int j = 0; j < mContentArray.length(); j++) {
                                        JSONObject contentJson = mContentArray.getJSONObject(j);
                                        PaperHistoryContentVo contentVo = new PaperHistoryContentVo();
                                        String company = contentJson.getString("company");
                                        String dataValue = contentJson.getString("data");
                                        contentVo.setCompany(company);
                                        contentVo.setData(dataValue);
                                        mContentList.add(contentVo);
                                    }
                                    titleVo.setContentHistoryVoList(mContentList);
                                    mList.add(titleVo);
                                    historyAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // A non-zero code shows the server's alert; the list is left as it
                                // was, and hasMore keeps its earlier value.
                                String alert = jsonObject.getString("alert");
                                ToastUtil.show(PaperHistoryActivity.this, alert);
                            }
                        } catch (JSONException e) {
                            // Parse failures are only printed; entries added before the failure
                            // stay in mList.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * True when the last row on screen is the last entry of mList; RecyclerView reports -1 when no
     * row is visible, which equals mList.size() - 1 for an empty list.
     */
    private boolean isLastItemVisible() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) historyRecycler.getLayoutManager();
        //判断是否滑到了最后一个 Item
        return linearLayoutManager.findLastVisibleItemPosition() == mList.size() - 1;
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is given this listener; it closes the screen.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A swipe restarts from page 1, even while a next-page request is still running.
        loadHistory(1);
    }
}
