/*
 * Shows the futures price history for the one product named by the "name" extra, as dated groups
 * loaded a page at a time from the server. loadPage sends the page number and, for each date,
 * keeps only the group whose name equals that extra. Pull to refresh reloads page 1 and replaces
 * the list, while scrolling to the last row while more is expected fetches the next page. The
 * refresh, scroll and reply paths share the loading flag, the page counter and hasMore.
 */
package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.FurthersHistoryAdapter;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.FurthersContentVo;
import com.milevik.qixinginfo.model.FurthersDateVo;
import com.milevik.qixinginfo.model.FurthersTitleVo;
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

public class FurthersHistoryActivity extends ThemePermissionsActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSfData;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private FurthersHistoryAdapter adapter;
    private List<FurthersDateVo> mList;
    /**
     * Set by any scroll movement and cleared when a next-page load starts, so an idle event with
     * no scroll since then loads nothing.
     */
    private boolean isScrolled = false;
    /**
     * True when the last reply had at least two date entries; only then does reaching the end
     * request another page.
     */
    private boolean hasMore;
    /**
     * True from the start of a request until its reply or error is handled; it blocks extra
     * next-page requests but not refreshes.
     */
    private boolean loading = false;
    /**
     * Page last requested; a failed next-page request steps it back so the same page is asked for
     * again.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changjiang_history_layout);
        LogUtil.info("hxx--类名:", this.getClass().getSimpleName());
        initView();
        initNavigationBar();
    }

    private void initView() {
        mList = new ArrayList<>();
        mSfData = (SwipeRefreshLayout) findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);

        adapter = new FurthersHistoryAdapter(this, mList);
        recyclerView = (RecyclerView) findViewById(R.id.rv_changjiang_history);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(scrollListener);
        adapter.notifyDataSetChanged();

        // First load works like a pull to refresh.
        loadPage(1);
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        // Title is the name extra followed by 历史报价; if the extra is missing, the text starts with
        // "null".
        navigationBar.setCenterText(getIntent().getStringExtra("name") + "历史报价", true);
    }


    /**
     * loadType 1 restarts at page 1, and any other value moves to the next page. While a load is
     * running, loadType 1 still restarts at page 1 and any other value is skipped.
     */
    private void loadPage(final int loadType) {
        if (!loading) {
            loading = true;
            mSfData.setRefreshing(true);
            if (loadType == 1)
                page = 1;
            else {
                page++;
            }
        } else if (loadType == 1) {
            page = 1;
        } else {
            return;
        }
        // requestedPage pins the page this request asked for. Example: page 1 is shown and a
        // scroll sends page 2 (requestedPage 2). A refresh before that reply sets page to 1, so
        // when the page-2 reply or error arrives, 1 ≠ 2 and it is ignored.
        final int requestedPage = page;

        Map<String, String> params = new HashMap<String, String>();
        // page carries the fixed value history; current carries the page number.
        params.put("page", "history");
        params.put("current", String.valueOf(page));
        HttpManager.createFormBuilder().url(ApiConfig.webUrl + "web.php/api/futures")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A stale next-page error is ignored. Otherwise the flag and spinner are
                        // cleared, and a next-page failure steps page back, e.g. from 3 to 2, so
                        // the next scroll asks for 3 again.
                        if (loadType != 1 && page != requestedPage) {
                            return;
                        }
                        loading = false;
                        if (loadType != 1) {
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
                            // The flag and spinner are cleared before parsing, so a malformed
                            // reply still frees the next load.
                            loading = false;
                            if (mSfData.isRefreshing()) {
                                mSfData.setRefreshing(false);
                            }
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");

                            if (code == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // A refresh reply replaces the list; a next-page reply appends to
                                // it.
                                if (loadType == 1 && mList != null && mList.size() > 0) {
                                    mList.clear();
                                }
                                // Fewer than two date entries is taken as the last page.
                                hasMore = jsonArray.length() < 2 ? false : true;

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    List<FurthersTitleVo> list = new ArrayList<>();
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    FurthersDateVo furthersDateVo = new FurthersDateVo();
                                    furthersDateVo.setDate(jsonObject1.getString("date"));

                                    JSONArray array = jsonObject1.getJSONArray("data");
                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject object1 = array.getJSONObject(j);
                                        List<FurthersContentVo> list1 = new ArrayList<>();

                                        FurthersTitleVo vo = new FurthersTitleVo();
                                        vo.setTitleName(object1.getString("name"));

                                        JSONArray jsonArray1 = object1.getJSONArray("data");

                                        for (int k = 0; k < jsonArray1.length(); k++) {
                                            JSONObject object = jsonArray1.getJSONObject(k);
                                            FurthersContentVo vo1 = new FurthersContentVo();
                                            String name = object.getString("name");
                                            String high_price = object.getString("high_price");
                                            String low_price = object.getString("low_price");
                                            String average_price = object.getString("average_price");
                                            String unit = object.getString("unit");
                                            String extent = object.getString("extent");
                                            String need_login = object.getString("need_login");

                                            vo1.setAverage_price(average_price);
                                            vo1.setUnit(unit);
                                            vo1.setHigh_price(high_price);
                                            vo1.setLow_price(low_price);
                                            vo1.setName(name);
                                            vo1.setExtent(extent);
                                            vo1.setNeed_login(need_login);

                                            list1.add(vo1);
                                        }
                                        // Only the group named like the name extra is kept. A date
                                        // whose groups all differ is still added, with an empty
                                        // title list.
                                        if (vo.getTitleName().equals(getIntent().getStringExtra("name"))) {
                                            vo.setContentVoList(list1);
                                            list.add(vo);
                                        }
                                    }
                                    furthersDateVo.setmTitleList(list);
                                    mList.add(furthersDateVo);
                                    // The adapter redraws after each date is added, not once per
                                    // reply.
                                    adapter.notifyDataSetChanged();
                                }

                            } else {
                                // Any code other than 1 is a failure: a next-page request steps
                                // page back, and the server's msg is shown.
                                if (loadType != 1) {
                                    page--;
                                }
                                String msg = jsonObject.getString("msg");
                                ToastUtil.show(FurthersHistoryActivity.this, msg);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(FurthersHistoryActivity.this, "数据解析失败");
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

        }
    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (!mSfData.isRefreshing()) {
                // A next page loads only when a real scroll has come to rest, no refresh is
                // running, the last row is visible and hasMore is true.
                if (isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isLastItemVisible() && hasMore) {
                        isScrolled = false;
                        loadPage(2);
                    }
                }
            }
        }

    };

    private boolean isLastItemVisible() {
        // Compares against the last index of mList. With no rows both sides are -1, so an empty
        // list counts as being at the end.
        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == mList.size() - 1) {
            return true;
        }
        return false;
    }
}
