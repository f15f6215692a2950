/*
 * Lists the user's withdrawal records with ten per request. Pull-to-refresh reloads page 1, and
 * settling a scroll on the last row fetches the next page while mHasMore holds. loadData, the
 * scroll listener and the reply callbacks share mPage, mLoading and mHasMore. mLoading blocks
 * overlapping next-page requests, and a next-page reply made stale by a refresh is dropped. A
 * separate request fills the total-withdrawn text, and the call icon opens a service dialog that
 * can start the phone dialer.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.WithdrawListAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.WithdrawListModel;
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

public class WithdrawListActivity extends ThemePermissionsActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.sf_data)
    SwipeRefreshLayout mSfData;
    @BindView(R.id.rv_data)
    RecyclerView mRvData;
    @BindView(R.id.tv_yitixian)
    TextView mTvYitixian;
    @BindView(R.id.iv_call_us)
    ImageView mIvCallUs;

    private WithdrawListAdapter mAdapter;
    private FullyLinearLayoutManager mLayoutManager;
    private Unbinder mUnbinder;
    private List<WithdrawListModel> list;
    /**
     * Set by every onScrolled callback and cleared when a next page is requested, so an idle state
     * reached without new movement does not load again.
     */
    private boolean isScrolled = false;
    private boolean mLoading = false;
    /**
     * False until a reply sets it, so no next-page load can start before the first page arrives.
     */
    private boolean mHasMore;
    /**
     * Page most recently requested. The next-page path increments it and the error path rolls it
     * back.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_list_layout);
        LogUtil.info("dev--类名:", getClass().getSimpleName());
        mUnbinder = ButterKnife.bind(this);
        initView();
        // Action 1 loads the first page when the screen opens.
        loadData(1);
        loadWalletInfo();
    }

    private void initView() {
        list = new ArrayList<>();
        mSfData.setOnRefreshListener(this);
        mLayoutManager = new FullyLinearLayoutManager(this);
        mRvData.setLayoutManager(mLayoutManager);
        mAdapter = new WithdrawListAdapter(this, list);
        mRvData.setAdapter(mAdapter);
        mRvData.addOnScrollListener(mScrollListener);
        mAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.iv_call_us)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_call_us:
                showServiceDialog();
                break;
        }
    }

    private void showServiceDialog() {
        // The positive button dials; the negative button only closes the dialog.
        AlertDialog2 dialog2 = new AlertDialog2(this).buildView();
        dialog2.setTitle("客服中心")
                .setMessage("13000000000\n\n全天24小时竭诚为您服务")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callService();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .show();
    }

    private void callService(){
        EventTracker.trackEvent(this, "call_phone", null, 1);
        // ACTION_DIAL opens the dialer with the number filled in and needs no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + "13000000000");
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Uses a different host and reply shape from the list request: isSuc is compared as the string
     * "1", and the payload sits under msg. Only walletNum_tixian is shown.
     */
    private void loadWalletInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUserId());
        params.put("limit","10");
        params.put("page","1");
        HttpManager
                .createJsonBuilder()
                .url(ApiConfig.HOST_BASE_URL + "Urlapi/getMymoneyList")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Object data, int id) {
                        handleResponse((String) data, id);
                    }

                    public void handleResponse(String content, int id) {
                        LogUtil.info("dev", "content ==" + content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String isSuc = jsonObject.getString("isSuc");
                            if ("1".equals(isSuc)) {
                                JSONObject msg = jsonObject.getJSONObject("msg");
                                // The view may have been unbound by the time the reply arrives.
                                if (mTvYitixian != null) {
                                    mTvYitixian.setText(msg.getString("walletNum_tixian"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // action 1 reloads the first page, any other value loads the next page
    private void loadData(int action) {
        // While a request is in flight, action 1 still reloads the first page and any other value
        // is skipped.
        if (!mLoading) {
            mLoading = true;
            // The spinner stays on until a reply or an error clears it.
            mSfData.setRefreshing(true);
            switch (action) {
                case 1:
                    mPage = 1;
                    break;
                default:
                    mPage++;
                    break;
            }
        } else if (action == 1) {
            // Example: page 2 is loading with mPage 2, and a pull sets mPage to 1 and sends page
            // 1. The page-2 reply then sees mPage 1, not 2, and returns.
            mPage = 1;
        } else {
            return;
        }
        // Captured so the callbacks can tell whether mPage has moved since this request was sent.
        final int requestedPage = mPage;
        Map<String, String> params = new HashMap<>();
        String userId = UserManager.getInstance().getUser().getUserId();
        params.put("page", String.valueOf(mPage));
        params.put("limit", String.valueOf(10));
        params.put("member_id", userId);
        HttpManager
                .createFormBuilder()
                .url(ApiConfig.API_BASE_URL + "getwithdrawalList")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (action != 1 && mPage != requestedPage) {
                            return;
                        }
                        LogUtil.info("dev", String.valueOf(e.getMessage()));
                        // Rolls mPage back so the next scroll retries the same page; a failed page
                        // 3 leaves mPage at 2.
                        if (action != 1 && mPage > 1) {
                            mPage--;
                        }
                        mLoading = false;
                        if (mSfData != null && mSfData.isRefreshing()) {
                            mSfData.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onResponse(Object data, int id) {
                        handleResponse((String) data, id);
                    }

                    public void handleResponse(String content, int id) {
                        // A next page asked for before a refresh is stale once the refresh reset
                        // mPage, so its reply is dropped.
                        if (action != 1 && mPage != requestedPage) {
                            return;
                        }
                        try {
                            LogUtil.info("dev", content);
                            // Cleared before parsing, so a malformed reply still allows new
                            // requests.
                            mLoading = false;
                            if (mSfData != null && mSfData.isRefreshing()) {
                                mSfData.setRefreshing(false);
                            }
                            JSONObject jsonObject = new JSONObject(content);
                            int isSuc = jsonObject.getInt("isSuc");
                            if (isSuc == 1) {
                                // Old rows are cleared only on a refresh whose reply reports
                                // success, so a failed refresh keeps them.
                                if (action == 1 && list != null && list.size() > 0) {
                                    list.clear();
                                }
                                JSONObject data = jsonObject.getJSONObject("data");
                                int page = data.getInt("page");
                                if (page == 0) {
                                    // With a page count of 0, the adapter switches to its empty
                                    // state and mHasMore keeps its previous value.
                                    mAdapter.setEmpty();
                                    mAdapter.notifyDataSetChanged();
                                    return;
                                }
                                // With data.page = 3, requests for pages 1 to 2 keep mHasMore
                                // true, and page 3 sets it false.
                                mHasMore = mPage < page;
                                JSONArray listArr = data.getJSONArray("list");
                                for (int i = 0; i < listArr.length(); i++) {
                                    JSONObject obj = listArr.getJSONObject(i);
                                    WithdrawListModel model = new WithdrawListModel();
                                    model.setId(obj.getString("id"));
                                    model.setOrder_num(obj.getString("order_num"));
                                    model.setAmount(obj.getString("amount"));
                                    model.setAdd_time(obj.getString("add_time"));
                                    model.setRemarks(obj.getString("remarks"));
                                    model.setStatus(obj.getString("status"));
                                    model.setStatus_time(obj.getString("status_time"));
                                    list.add(model);
                                }
                                // Next-page replies append to list; only a refresh clears it
                                // first.
                                mAdapter.updateData(list);
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        mUnbinder.unbind();
        super.onDestroy();
    }

    RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loads only after a real scroll has come to rest with no refresh running.
            if (mSfData != null && !mSfData.isRefreshing() && isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (isLastItemVisible()) {
                    if (mHasMore) {
                        isScrolled = false;
                        // Any action other than 1 means the next page.
                        loadData(2);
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

    @Override
    public void onRefresh() {
        loadData(1);
    }

    /**
     * Compares the last visible adapter position with the loaded row count. With 10 rows and
     * position 9 visible, it returns true.
     */
    private boolean isLastItemVisible() {
        LinearLayoutManager manager = (LinearLayoutManager) mRvData.getLayoutManager();
        int lastItemPosition = manager.findLastVisibleItemPosition();
        return lastItemPosition == list.size() - 1;

    }
}
