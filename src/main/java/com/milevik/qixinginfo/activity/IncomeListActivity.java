/*
 * Shows the current user's income records as a paged list with pull-to-refresh and load-more.
 * onCreate binds the views, sets up the RecyclerView with IncomeListAdapter over the shared list,
 * then loads page 1. loadData posts the page number, page size, member id and the "type" extra as
 * status to user/getRewardList, and parses the JSON reply into IncomeListModel items added to that
 * list. The loading, page and hasMore fields are shared by the scroll listener, the refresh
 * callback and the HTTP callbacks. Load-more fires only when scrolling stops with the last row
 * visible and hasMore set. Tapping an item's tip shows that record in one reused dialog.
 */
package com.milevik.qixinginfo.activity;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.IncomeListAdapter;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.IncomeListModel;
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

/**
 * 收益列表
 *
 */

public class IncomeListActivity extends ThemePermissionsActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.rv_data)
    RecyclerView mRvData;
    @BindView(R.id.sf_data)
    SwipeRefreshLayout mSfData;

    /**
     * Set by any scroll movement and cleared when load-more fires, so an idle event with no real
     * scroll in between does not load again.
     */
    private boolean isScrolled = false;    // 列表是否在滚动
    private boolean loading = false;    // 列表是否正在加载
    /**
     * Recomputed after each successful reply; only a full page of DEFAULT_PAGE_SIZE items leaves
     * it true.
     */
    private boolean hasMore;    // 是否有更多消息加载
    private final int DEFAULT_PAGE_SIZE = 10;    // 默认每页长度
    /**
     * 1-based page last requested; loadData raises it for load-more and lowers it again if that
     * request fails.
     */
    private int page = 1;    // 页数
    private FullyLinearLayoutManager layoutManager;    // 线性布局管理器
    /**
     * Same list instance given to the adapter; each page is appended in place, and it is cleared
     * only when a refresh reply succeeds.
     */
    private List<IncomeListModel> list; // 列表
    private IncomeListAdapter adapter; // 数据适配器
    private Unbinder unbinder;
    /**
     * Created once in initView and reused for every tip; showIncomeDialog replaces its content on
     * each call.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_list_layout);
        LogUtil.info("hxx--类名:", this.getClass().getSimpleName());
        unbinder = ButterKnife.bind(this);
        initView();
        loadData(1);
    }

    private void initView() {
        list = new ArrayList<>();
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSfData.setOnRefreshListener(this);
        layoutManager = new FullyLinearLayoutManager(this);
        mRvData.setLayoutManager(layoutManager);
        adapter = new IncomeListAdapter(IncomeListActivity.this, list, new IncomeListAdapter.IncomeTipListener() {
            @Override
            public void onTipClick(IncomeListModel model) {
                showIncomeDialog(model);
            }
        });
        mRvData.setAdapter(adapter);
        mRvData.addOnScrollListener(scrollListener);
        adapter.notifyDataSetChanged();
    }

    /**
     * Mode 1 (first load or pull-to-refresh) resets to page 1. Any other mode moves to the next
     * page. While a request is marked in flight, mode 1 still resets to page 1 and any other mode
     * is skipped.
     */
    private void loadData(final int mode) {
        if (!loading) {
            loading = true;
            // The refresh spinner is shown for load-more too, which also blocks further load-more
            // until the reply arrives.
            mSfData.setRefreshing(true);
            if (mode == 1) {
                page = 1;
            } else {
                page++;
            }
        } else if (mode == 1) {
            page = 1;
        } else {
            return;
        }
        // Captured so the callbacks can tell whether a refresh has reset page since this request:
        // a load-more for page 3 followed by a refresh leaves page at 1, and the page-3 callbacks
        // see 1 != 3.
        final int requestedPage = page;
        Map<String, String> map = new HashMap<>();
        String userId = UserManager.getInstance().getUser().getUserId();
        map.put("page_no", String.valueOf(page));
        map.put("page_size", String.valueOf(DEFAULT_PAGE_SIZE));
        map.put("member_id", userId);//用户id
        // status is sent exactly as the launching screen passed it in the "type" extra.
        map.put("status", getIntent().getStringExtra("type"));
        HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "user/getRewardList")
                .params(map).build().enqueue(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {

                parseResponse((String) response, id);

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A stale load-more failure changes nothing, leaving loading and page to the newer
                // request.
                if (mode != 1 && page != requestedPage) {
                    return;
                }
                LogUtil.info("hxx", String.valueOf(e.getMessage()));
                loading = false;
                if (mode != 1) {
                    // Rolls the page back so the next load-more asks again: page 3 fails, page
                    // becomes 2, and the next scroll requests 3.
                    page--;
                }
                // The activity can be destroyed and its views unbound to null before the reply
                // arrives.
                if (mSfData == null) {
                    return;
                }
                if (mSfData.isRefreshing()) {
                    mSfData.setRefreshing(false);
                }
            }

            public void parseResponse(String response, int id) {
                // A next page asked for before a refresh is stale once the refresh reset page, so
                // its reply is dropped.
                if (mode != 1 && page != requestedPage) {
                    return;
                }
                try {
                    LogUtil.info("hxx", response);
                    // Cleared before the code check and before parsing, so a non-200 code or bad
                    // JSON still allows the next load.
                    loading = false;
                    if (mSfData == null) {
                        return;
                    }
                    if (mSfData.isRefreshing()) {
                        mSfData.setRefreshing(false);
                    }
                    //解析json
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    if (code == 200) {
                        // Old rows are cleared only once a successful refresh reply arrives, so
                        // they stay visible until then.
                        if (mode == 1 && list != null && list.size() > 0) {//第一次加载，或者下拉刷新
                            list.clear();
                        }
                        // A missing key anywhere in the reply throws JSONException, which ends
                        // parsing at that point and is caught below.
                        JSONArray array = obj.getJSONObject("data").getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            IncomeListModel model = new IncomeListModel();
                            model.setId(object.getString("id"));
                            model.setAmount(object.getString("user_percentage"));//收益金额
                            model.setAdd_time(object.getString("addTime"));//添加时间
                            model.setRemarks(object.getString("type_name"));//收益类型
                            model.setStatus(object.getString("status"));
                            model.setContent(object.getString("content"));
                            model.setNotic(object.getString("notic"));
                            model.setTitle(object.getString("title"));
                            list.add(model);
                        }
                        int size = list.size();//当前显示的个数
                        // A page shorter than the requested page size is the last one.
                        hasMore = array.length() >= DEFAULT_PAGE_SIZE;
                        if (size > 0) {
                            adapter.updateData(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            // The empty state is used only when the list has no rows at all after
                            // this reply.
                            adapter.setEmpty();
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // On bad JSON the list and adapter are left as they are; the spinner was
                    // already stopped above.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Load-more trigger: acts when scrolling comes to rest, not while the list is moving.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Requires the spinner to be off, so no load-more starts while a refresh or an earlier
            // page is still loading.
            if (mSfData != null && !mSfData.isRefreshing() && isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (isLastItemVisible() && hasMore) {
                    // 最后一个item可见，并且还有更多时，滚动停止时加载更多数据
                    isScrolled = false;
                    loadData(2);
                }
            }
        }


        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // 列表已经滚动
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    protected void onDestroy() {
        // Sets the bound views to null, which is why the HTTP callbacks check mSfData before using
        // it.
        unbinder.unbind();
        // Dismissed before super.onDestroy so the shared dialog does not outlive the activity's
        // window.
        dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from page 1 even while a load-more is still in flight.
        loadData(1);
    }

    private boolean isLastItemVisible() {
        // True when the last visible adapter position is the last index of list, e.g. with 20
        // items when row 19 is on screen.
        return ((LinearLayoutManager) mRvData.getLayoutManager()).findLastVisibleItemPosition() == list.size() - 1;
    }

    private void showIncomeDialog(IncomeListModel model) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_show_income_layout, null);
        TextView tvKnow = contentView.findViewById(R.id.tv_know);
        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        TextView tvContent1 = contentView.findViewById(R.id.tv_content1);
        TextView tvContent2 = contentView.findViewById(R.id.tv_content2);
        tvTitle.setText(model.getNotic());
        tvContent1.setText(model.getTitle());
        tvContent2.setText(model.getContent());
        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        // An empty BitmapDrawable gives the dialog window a background that draws nothing, so only
        // the inflated layout shows.
        window.setBackgroundDrawable(new BitmapDrawable());
        dialog.setCanceledOnTouchOutside(false);//点击边缘不消失
        // The dialog is reused, so show() is skipped when it is already open; the new content is
        // still applied below.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // Content is set after show(), so each call swaps the newly inflated layout into the
        // shared dialog.
        window.setContentView(contentView);
    }
}
