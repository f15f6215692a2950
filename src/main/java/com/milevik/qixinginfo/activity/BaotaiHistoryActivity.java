/*
 * Shows historical price lists grouped by date for one selected title. loadTitles fetches the
 * titles, marks the one matching the "name" intent extra (or the first one) and calls
 * loadHistory(1). A title tap or a pull to refresh also calls loadHistory(1), while scrolling to
 * the last row with hasMore set calls loadHistory(2) for the next page. The loading, page and
 * requestSeq fields are shared by these paths: only the newest request's reply updates the list,
 * and a failed next-page request rolls page back. Each history page is filtered on the client to
 * entries whose title equals selectedTitle.
 */
package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.BaotaiHistoryAdapter;
import com.milevik.qixinginfo.adapter.BaotaiTitleAdapter;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.BaotaiContentVo;
import com.milevik.qixinginfo.model.BaotaiDateVo;
import com.milevik.qixinginfo.model.BaotaiTitleVo;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaotaiHistoryActivity extends ThemePermissionsActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSfData;
    private BaotaiTitleAdapter titleAdapter;
    private BaotaiHistoryAdapter historyAdapter;
    private ArrayList<BaotaiTitleVo> titleList = new ArrayList<>();
    /**
     * Date groups shown by historyAdapter; it is created once in initView and then mutated in
     * place.
     */
    private List<BaotaiDateVo> mList;
    /**
     * Set by any scroll movement and cleared only when a next-page load starts, so an idle state
     * with no scroll before it never triggers paging.
     */
    private boolean isScrolled = false;
    private RecyclerView titleRecycler;
    private LinearLayoutManager titleLayoutManager;
    private LinearLayoutManager historyLayoutManager;
    private RecyclerView historyRecycler;
    /**
     * True from sending a history request until its newest reply or error is handled.
     */
    private boolean loading = false;
    private int page = 1;
    /**
     * Recomputed on each successful reply; false when a page returns fewer than 2 date groups.
     */
    private boolean hasMore;
    /**
     * Increased for each history request; callbacks compare their captured value with it and
     * ignore stale replies.
     */
    private int requestSeq = 0;
    /**
     * Overwritten in initView by the "name" extra, which may be null; a null never equals a title,
     * so the first title is then chosen.
     */
    private String selectedTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baotai_history_layout);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        initView();
        initNavigationBar();

    }

    private void initView() {
        mList = new ArrayList<>();
        mSfData = (SwipeRefreshLayout) findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        titleRecycler = (RecyclerView) findViewById(R.id.rv_baotai_title);
        titleLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        titleAdapter = new BaotaiTitleAdapter(this, titleList);
        titleRecycler.setLayoutManager(titleLayoutManager);
        titleRecycler.setAdapter(titleAdapter);
        titleAdapter.notifyDataSetChanged();
        titleAdapter.setOnTitleClickListener(new BaotaiTitleAdapter.OnTitleSelectListener() {
            @Override
            public void onTitleSelect(View view, BaotaiTitleVo baotaiTitle, int index) {
                // The selection is stored before the bounds check, so the history filter uses this
                // title even when index is out of range.
                selectedTitle = baotaiTitle.getTitleName();
                // Guards index against the list size; for example, with 3 titles an index of 2
                // passes because 3 >= 3.
                if (titleList.size() >= index + 1) {
                    for (int i = 0; i < titleList.size(); i++) {
                        titleList.get(i).setIsChoose(false);
                    }
                    titleList.get(index).setIsChoose(true);
                    loadHistory(1);
                }
                titleAdapter.notifyDataSetChanged();
            }
        });
        historyAdapter = new BaotaiHistoryAdapter(this, mList);
        historyRecycler = (RecyclerView) findViewById(R.id.rv_changjiang_history);
        historyLayoutManager = new LinearLayoutManager(this);
        historyRecycler.setLayoutManager(historyLayoutManager);
        historyRecycler.setAdapter(historyAdapter);
        historyRecycler.setNestedScrollingEnabled(false);
        historyRecycler.addOnScrollListener(scrollListener);
        // Read after the adapters are set up but before loadTitles, so the first title reply can
        // match against it.
        selectedTitle = getIntent().getStringExtra("name");
        loadTitles();
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        navigationBar.setCenterText("保太集团废旧金属历史报价", true);
    }

    public void loadTitles() {
        HashMap<String, String> map = new HashMap<>();
        HttpManager.createFormBuilder()
                .url(ApiConfig.QUOTE_BASE_URL + "baot")
                .params(map)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show(BaotaiHistoryActivity.this, "网络连接失败，请稍后重试");
                    }
                    public void parseResponse(String response, int id) {

                        LogUtil.info("hxx", "baotai--"+response);
                        try {
                            // An empty reply returns without a toast and leaves the current titles
                            // and selection unchanged.
                            if(TextUtils.isEmpty(response)){
                                return;
                            }
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            // Stays 0 when no title matches selectedTitle, so the first title is
                            // selected by default.
                            int index = 0;
                            if (code == 0) {
                                if (titleList != null) {
                                    titleList.clear();
                                }
                                JSONArray data = object.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject obj = data.getJSONObject(i);
                                    BaotaiTitleVo titleEntity = new BaotaiTitleVo();
                                    String name = obj.getString("title");
                                    String originid = obj.getString("originid");
                                    String unit = obj.getString("unit");
                                    titleEntity.setAddTime(obj.getString("date"));
                                    titleEntity.setTitleName(name);
                                    titleEntity.setUnit(unit);
                                    titleEntity.setOriginid(originid);
                                    titleList.add(titleEntity);

                                    // If several titles share the selected name, the last one
                                    // wins.
                                    if (name.equals(selectedTitle)) {
                                        index = i;
                                    }
                                }

                                titleAdapter.notifyDataSetChanged();

                                // With an empty data array the size is 0 and 0 >= 1 fails, so no
                                // history is requested.
                                if (titleList.size() >= index + 1) {
                                    for (int i = 0; i < titleList.size(); i++) {
                                        titleList.get(i).setIsChoose(false);
                                    }
                                    titleList.get(index).setIsChoose(true);
                                    titleRecycler.smoothScrollToPosition(index);
                                    // selectedTitle is reset from the chosen entry so that it
                                    // matches the name the history filter compares against.
                                    selectedTitle = titleList.get(index).getTitleName();
                                    loadHistory(1);
                                }
                            }
                        } catch (JSONException e) {
                            LogUtil.info("hxx", e.getMessage());
                            e.printStackTrace();
                        }
                    }

                });
    }

    //保太历史报价，action 为 1 时刷新，否则加载下一页
    private void loadHistory(final int action) {
        // When a request is already in flight, a next-page load is skipped. A refresh is still
        // sent, and replies to older requests are ignored.
        if (!loading || action == 1) {
            loading = true;
            mSfData.setRefreshing(true);
            if (action == 1) {
                page = 1;
            } else {
                page++;
            }
        } else {
            return;
        }
        // Captured as a final copy so each callback can tell whether a newer request has been sent
        // since.
        final int seq = ++requestSeq;
        HashMap<String, String> map = new HashMap<>();
        map.put("limit", "10");
        // page is 1 after a refresh and one higher for each next-page load, with 10 date rows
        // requested per page.
        map.put("page", String.valueOf(page));
        HttpManager.createFormBuilder()
                .url(ApiConfig.QUOTE_BASE_URL + "baot/history")
                .params(map)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A stale error is ignored because the newer request now owns loading,
                        // page and the spinner.
                        if (seq != requestSeq) {
                            return;
                        }
                        loading = false;
                        if (action != 1) {
                            // Undoes the increment for a failed next page; for example, page goes
                            // from 2 to 3 on the request and back to 2 on failure. A refresh
                            // already set page to 1.
                            page--;
                        }
                        if (mSfData.isRefreshing()) {
                            mSfData.setRefreshing(false);
                        }
                    }

                    public void parseResponse(String response, int id) {
                        if (seq != requestSeq) {
                            return;
                        }
                        try {
                            // Loading and the spinner are cleared before parsing, so a malformed
                            // reply cannot leave them stuck.
                            loading = false;
                            if (mSfData.isRefreshing()) {
                                mSfData.setRefreshing(false);
                            }
                            JSONObject object = new JSONObject(response);
                            // data is read only after code is checked, so a reply without a data
                            // array still shows the msg toast.
                            int code = object.getInt("code");
                            if (code == 0) {
                                JSONArray arr = object.getJSONArray("data");
                                if (action == 1) {
                                    // Old rows are removed only after code is 0, so a failed
                                    // refresh keeps the previous list visible.
                                    if (mList != null && mList.size() > 0) {
                                        mList.clear();
                                    }
                                }
                                // For example, a page with 1 date group sets hasMore false, and
                                // the scroll listener stops paging until a later successful reply
                                // sets it again.
                                if (arr.length() < 2) {
                                    hasMore = false;
                                } else {
                                    hasMore = true;
                                }
                                for (int i = 0; i < arr.length(); i++) {
                                    // Each outer array element is one date group, and its inner
                                    // objects are the titles priced on that date.
                                    List<BaotaiTitleVo> baotaiTitles = new ArrayList<>();
                                    JSONArray jsonArray = arr.getJSONArray(i);
                                    BaotaiDateVo baotaiDate = new BaotaiDateVo();
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject obj = jsonArray.getJSONObject(j);
                                        List<BaotaiContentVo> contents = new ArrayList<>();
                                        BaotaiTitleVo title = new BaotaiTitleVo();

                                        title.setTitleName(obj.getString("title"));
                                        // The date is set from every inner object, so the last one
                                        // in the group is kept.
                                        baotaiDate.setDate(obj.getString("date"));

                                        JSONArray array = obj.getJSONArray("data");
                                        for (int k = 0; k < array.length(); k++) {
                                            JSONObject jsonObject = array.getJSONObject(k);
                                            BaotaiContentVo baotaiContent = new BaotaiContentVo();
                                            String name = jsonObject.getString("name");
                                            // price maps to high_price, yprice to low_price and
                                            // updown to extent, while need_login is optional and
                                            // becomes "" when absent.
                                            String high_price = jsonObject.getString("price");
                                            String low_price = jsonObject.getString("yprice");
                                            String extent = jsonObject.getString("updown");
                                            String needLogin = jsonObject.optString("need_login");
                                            baotaiContent.setHigh_price(high_price);
                                            baotaiContent.setLow_price(low_price);
                                            baotaiContent.setName(name);
                                            baotaiContent.setExtent(extent);
                                            baotaiContent.setNeed_login(needLogin);
                                            contents.add(baotaiContent);
                                        }
                                        // Only the selected title is kept; a date group with no
                                        // match is still added, with an empty title list.
                                        if (title.getTitleName().equals(selectedTitle)) {
                                            title.setContentVoList(contents);
                                            baotaiTitles.add(title);
                                        }

                                    }
                                    baotaiDate.setmTitleList(baotaiTitles);
                                    mList.add(baotaiDate);
                                    historyAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // A reply without msg throws JSONException, which the catch below
                                // logs, and no toast is shown.
                                String msg = object.getString("msg");
                                ToastUtil.show(BaotaiHistoryActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        loadHistory(1);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Paging is blocked while the spinner shows, and loadHistory turns the spinner on for
            // each request.
            if (!mSfData.isRefreshing()) {
                if (isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE && isLastItemVisible()) {
                    if (hasMore) {
                        isScrolled = false;
                        // isScrolled is cleared first so that the same idle position cannot start
                        // a second next-page load.
                        loadHistory(2);
                    }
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
        LinearLayoutManager layoutManager = (LinearLayoutManager) historyRecycler.getLayoutManager();
        // If no item is visible, findLastVisibleItemPosition returns -1, which equals mList.size()
        // - 1 for an empty list, so an empty list counts as scrolled to the end.
        return layoutManager.findLastVisibleItemPosition() == mList.size() - 1;
    }


}
