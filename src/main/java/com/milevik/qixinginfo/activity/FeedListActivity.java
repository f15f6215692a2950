/*
 * Shows the signed-in user's feedback history as a paged list of 10 items per request.
 * Pull-to-refresh and the first load request page 1 and replace the list. Scrolling to the last
 * row, when hasMore is set, asks for the next page. loadFeedList and its callback share loading,
 * pageNum and hasMore. Together these track one request at a time, step back a failed next page,
 * and drop replies made stale by a refresh. Item taps open either a call-us prompt or a dialog
 * with the reply text.
 */
package com.milevik.qixinginfo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.FeedListAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.FeedModel;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.TextUtil;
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

public class FeedListActivity extends ThemePermissionsActivity implements SwipeRefreshLayout.OnRefreshListener {

    private Unbinder unbinder;
    @BindView(R.id.rv_data)
    RecyclerView mRvData;
    @BindView(R.id.sf_data)
    SwipeRefreshLayout mSfData;
    @BindView(R.id.iv_call_us)
    ImageView mIvCallUs;
    /**
     * Set by any scroll movement and cleared just before a next-page load, so an idle event
     * without movement never triggers paging.
     */
    private boolean isScrolled = false;
    private FullyLinearLayoutManager linearLayoutManager;
    /**
     * True from the start of a request until its reply or error is handled.
     */
    private boolean loading = false;
    /**
     * The page last requested. A next-page load raises it, and a failed next page lowers it again.
     */
    private int pageNum = 1;
    /**
     * Defaults to false, so scrolling cannot ask for page 2 before the first reply has reported a
     * page count.
     */
    private boolean hasMore;
    /**
     * The same list object is given to the adapter and filled in place by each reply.
     */
    private List<FeedModel> list;
    private FeedListAdapter adapter;
    /**
     * One Dialog is reused for every reply view; showReplyDialog replaces its content each time.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_report_layout);
        LogUtil.info("hxx--类名:",getClass().getSimpleName());
        unbinder = ButterKnife.bind(this);
        initView();
        initNavigationBar();
        // The first load goes through the refresh path, which resets pageNum and shows the
        // spinner.
        loadFeedList(1);
    }


    private void initView() {
        dialog = new Dialog(this);
        //去掉dialog的标题，注意：需放在setContentView前
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        list = new ArrayList<>();
        mSfData.setOnRefreshListener(this);
        linearLayoutManager = new FullyLinearLayoutManager(this);
        mRvData.setLayoutManager(linearLayoutManager);
        adapter = new FeedListAdapter(this, list);
        mRvData.setAdapter(adapter);
        mRvData.addOnScrollListener(scrollListener);
        // Shows the adapter's initial state while the list is still empty.
        adapter.notifyDataSetChanged();
        adapter.setListener(new FeedListAdapter.OnFeedActionListener() {
            @Override
            public void onReplyClick(View view, FeedModel feed) {
                // A feed whose is_read is "1" opens the call-us prompt. Any other value shows the
                // reply text, or a toast when e_content is empty.
                if (feed.getIs_read().equals("1")) {
                    showCallUsDialog();
                } else {
                    if (TextUtils.isEmpty(feed.getE_content())) {
                        ToastUtil.show(FeedListActivity.this, "暂无回复内容");
                        return;
                    }
                    showReplyDialog(feed.getE_content());
                }

            }
        });
    }

    @OnClick({R.id.iv_call_us})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_call_us) {
            showCallUsDialog();
        }
    }

    private void showCallUsDialog() {
        new AlertDialog2(FeedListActivity.this)
                .buildView()
                .setTitle("客服中心")
                .setMessage("00000000000\n\n全天24小时竭诚为您服务")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The positive button goes to the dialer; the negative listener adds no
                        // action of its own.
                        callCustomerService();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    private void callCustomerService() {
        EventTracker.trackEvent(this, "call_phone", null, 1);
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call, so
        // no call permission is required.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + "00000000000");
        intent.setData(data);
        startActivity(intent);
    }

    private void showReplyDialog(String content) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // 引入窗口配置文件
        View view = inflater.inflate(R.layout.dialog_show_feed_layout, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_tip);
        TextUtil.setText(tvContent, content);
        ImageView ivCancel = (ImageView) view.findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        // An empty drawable replaces the default window background, so only the inflated layout is
        // drawn.
        window.setBackgroundDrawable(new BitmapDrawable());
        // Only the cancel icon closes this dialog; touches outside it are ignored.
        dialog.setCanceledOnTouchOutside(false);
        // Stops a repeated tap from showing the already visible dialog again; its content is still
        // swapped below.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The content is set after show, and each call replaces the previous reply view in the one
        // shared window.
        window.setContentView(view);
    }

    /**
     * loadType 1 resets to page 1; any other value advances one page. While a request is in
     * flight a refresh still goes out from page 1 and a next-page load is skipped.
     */
    private void loadFeedList(final int loadType) {
        if (!loading) {
            loading = true;
            // The spinner starts only on this branch; a refresh that overlaps a running request
            // keeps the spinner already showing.
            mSfData.setRefreshing(true);
            if (loadType == 1) {
                pageNum = 1;
            } else {
                pageNum++;
            }

        } else if (loadType == 1) {
            pageNum = 1;
        } else {
            return;
        }
        // For example, page 2 is in flight and a refresh resets pageNum to 1. The page-2 reply
        // then finds 1 != 2 and is ignored, while the page-1 reply is handled.
        final int requestedPage = pageNum;
        Map<String, String> params = new HashMap<>();
        String userId = UserManager.getInstance().getUser().getUserId();
        params.put("page", String.valueOf(pageNum));
        // Each page asks for 10 items.
        params.put("limit", String.valueOf(10));
        params.put("member_id", userId);
        PostRequest request = HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + "report/feedbackList");

        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.info("hxx", String.valueOf(e.getMessage()));
                // A stale next-page failure leaves loading and pageNum to the refresh that
                // replaced it.
                if (loadType != 1 && pageNum != requestedPage) {
                    return;
                }
                loading = false;
                if (loadType != 1) {
                    // Undoes the increment, so that after a failed page 3 pageNum is back at 2 and
                    // the next scroll asks for page 3 again.
                    pageNum--;
                }
                // The callback can arrive after onDestroy has unbound the views, leaving this
                // field null.
                if (mSfData == null) {
                    return;
                }
                if (mSfData.isRefreshing()) {
                    mSfData.setRefreshing(false);
                }
            }

            public void handleResponse(String response, int id) {
                // A next page asked for before a refresh is stale once the refresh reset pageNum,
                // so its reply is dropped.
                if (loadType != 1 && pageNum != requestedPage) {
                    return;
                }
                try {
                    LogUtil.info("hxx", response);
                    // loading is cleared before the null check, so a reply after destroy still
                    // frees the flag.
                    loading = false;
                    if (mSfData == null) {
                        return;
                    }
                    if (mSfData.isRefreshing()) {
                        mSfData.setRefreshing(false);
                    }
                    JSONObject json = new JSONObject(response);
                    boolean suc = json.getBoolean("suc");
                    if (suc) {
                        // A refresh drops the old items only once a successful reply arrives;
                        // after a failed refresh the old rows stay on screen.
                        if (loadType == 1 && list != null && list.size() > 0) {
                            list.clear();
                        }
                        JSONObject data = json.getJSONObject("data");
                        // The server's pageNum value is read as the total number of pages.
                        int pageCount = data.getInt("pageNum");
                        // Zero pages switches the adapter to its empty state and returns before
                        // any item is read.
                        if (pageCount == 0) {
                            adapter.setEmpty();
                            adapter.notifyDataSetChanged();
                            return;
                        } else {
                            // For example, with a server value of 3, hasMore stays true for local
                            // pages 1 to 2 and becomes false from page 3.
                            hasMore = pageNum < pageCount;
                        }
                        JSONArray jsonArray = data.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            FeedModel feed = new FeedModel();
                            // getString throws JSONException for an absent key, and the catch
                            // below then ends handling of this reply.
                            feed.setId(object.getString("id"));
                            feed.setContent(object.getString("content"));
                            feed.setE_content(object.getString("e_content"));
                            feed.setIs_read(object.getString("is_read"));
                            feed.setAdd_time_format(object.getString("add_time_format"));

                            feed.setImgsArr(object.getString("imgsArr"));
                            feed.setMiniimgsArr(object.getString("miniimgsArr"));

                            list.add(feed);
                        }
                        // Passes the same list object the adapter was built with, now holding the
                        // old and new rows.
                        adapter.updateFeeds(list);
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
        // Dismissing here keeps a reply dialog from outliving its activity's window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        unbinder.unbind();
        super.onDestroy();
    }


    @Override
    public void onRefresh() {
        loadFeedList(1);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Paging needs all of these: no refresh running, real movement since the last load,
            // the scroll has stopped, and the last row is on screen.
            if (!mSfData.isRefreshing() && isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE && isLastItemVisible()) {
                // With no more pages isScrolled stays true, and nothing loads until a refresh
                // resets hasMore.
                if (hasMore == false) {
                    return;
                } else {
                    isScrolled = false;
                    // Any value other than 1 means next page.
                    loadFeedList(2);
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
        // The cast relies on the manager set in initView being a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRvData.getLayoutManager();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // For example, with 10 rows loaded this is true when position 9 is visible.
        if (lastVisibleItemPosition == list.size() - 1) {
            return true;
        }
        return false;
    }

}
