/*
 * Lists the user's subscription messages with pull-to-refresh and scroll paging, and shows an
 * empty hint that opens a web page in WebH5Activity. As in the area price list, the first load
 * waits for both onActivityCreated and a visible user hint, and refreshes and scroll-to-end both
 * call loadData. loadData posts userId, curSize and a count of 12; the reply is a bare JSON array
 * turned into Msg objects appended to mListItems, the list the adapter was built with. Request
 * errors and parse failures go to ErrorReporter together with the request parameters.
 */
package com.milevik.qixinginfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.adapter.Subscribe02Adapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.global.ApiPaths;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.model.Msg;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.report.ErrorReporter;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Subscribe02Fragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView analysisList;
    private View rootView;
    private TextView emptyView;
    /**
     * Created once in initView and shared with the adapter; replies clear and refill it in place.
     */
    private ArrayList<Msg> mListItems;
    private Subscribe02Adapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private boolean isScrolled = false;
    /**
     * True while the last reply held a full page; the scroll listener asks for more only while it
     * is true.
     */
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * This flag and visibleToUser must both be true for loadIfReady to load; they are cleared
     * after that load and in onDestroyView.
     */
    private boolean activityCreated;
    private boolean visibleToUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subscribe_layout02, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        loadIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            visibleToUser = true;
            loadIfReady();
        } else {
            visibleToUser = false;
        }
    }

    private void loadIfReady() {
        if (activityCreated && visibleToUser) {
            initData();
            activityCreated = false;
            visibleToUser = false;
        }
    }

    /**
     * The first load is a refresh, starting curSize at 0.
     */
    private void initData() {
        Bundle bundle = getArguments();
        loadData(1);
    }

    /**
     * The fragment needs no arguments, so the bundle stays empty.
     */
    public static Subscribe02Fragment newInstance() {
        Bundle args = new Bundle();
        Subscribe02Fragment fragment = new Subscribe02Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        mListItems = new ArrayList<>();
        emptyView = rootView.findViewById(R.id.tv_empty);
        emptyView.setOnClickListener(this);
        adapter = new Subscribe02Adapter(getActivity(), mListItems);
        analysisList = rootView.findViewById(R.id.rv_analysis);
        analysisList.setLayoutManager(new LinearLayoutManager(getActivity()));
        analysisList.setAdapter(adapter);
        swipeRefresh = rootView.findViewById(R.id.sf_data);
        swipeRefresh.setOnRefreshListener(this);
        analysisList.setNestedScrollingEnabled(false);
        analysisList.addOnScrollListener(scrollListener);
    }

    @Override
    public void onClick(View v) {
        // Read before the id check, so UserManager must hold a user for any click to be handled.
        String userId = UserManager.getInstance().getUser().getUserId();
        if (v.getId() == R.id.tv_empty) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), WebH5Activity.class);
            // Opens the user's ordered-products page in WebH5Activity and records the event before
            // starting it.
            intent.putExtra("url", ApiConfig.WEB_BASE_URL + "index.php/person/myordered?userId=" + userId);
            EventTracker.trackEvent(getActivity(), "chanpinzhongxin", null, 1);
            startActivity(intent);
        }
    }

    /**
     * Sent as curSize; 0 after a refresh and raised by one for each next-page request.
     */
    int page = 0;

    /**
     * type 1 resets curSize and replaces the list; other values take the next one and append.
     * While a load is running, type 1 still resets curSize and other values are skipped.
     */
    private void loadData(final int type) {
        // True only when this call really raised page, so onError takes back exactly that step; a
        // type-1 call or a call that returned early never decrements.
        final boolean advanced = !loading && type != 1;
        if (!loading) {
            loading = true;
            swipeRefresh.setRefreshing(true);
            if (type == 1) {
                page = 0;
            } else {
                page += 1;
            }
        } else if (type == 1) {
            page = 0;
        } else {
            return;
        }
        // Captured so the callbacks can spot a reply made stale when a refresh reset page while it
        // was in flight.
        final int requestedPage = page;

        // Final so both callbacks can pass the same parameters to ErrorReporter.
        final Map params = new HashMap<String, String>();
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        params.put("curSize", String.valueOf(page));
        params.put("count", String.valueOf(12));
        PostRequest request = HttpManager.createFormBuilder().url(ApiConfig.API_BASE_URL + ApiPaths.SUBSCRIBE_MESSAGE_LIST);
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (type != 1 && page != requestedPage) {
                    return;
                }
                loading = false;
                if (advanced) {
                    page -= 1;
                }
                if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                // The failure is reported with the endpoint and the parameters that were sent.
                ErrorReporter.report(ApiPaths.SUBSCRIBE_MESSAGE_LIST, params, e);
            }

            public void handleResponse(String response, int id) {
                // A next page asked for before a refresh is stale once the refresh reset page, so
                // its reply is dropped.
                if (type != 1 && page != requestedPage) {
                    return;
                }
                try {
                    loading = false;
                    if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    // Only an empty body shows the hint; a body of "[]" hides it and leaves the
                    // list empty after a refresh.
                    if (TextUtils.isEmpty(response)){
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("你还没有订阅信息\n点我去产品中心看看");
                    }else{
                        emptyView.setVisibility(View.GONE);
                    }
                    if (type == 1 && mListItems != null && mListItems.size() > 0) {
                        mListItems.clear();
                    }

                    JSONArray array = new JSONArray(response);
                    // A full page of 12 means more may follow: 12 rows keep paging on, 11 or fewer
                    // stop it.
                    hasMore = array.length() >= 12;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        Msg msg = new Msg();
                        String sId = jsonObject.getString("sId");
                        String mTime = jsonObject.getString("mTime");
                        String package_id = jsonObject.getString("package_id");
                        String content = jsonObject.getString("content");
                        String msgState = jsonObject.getString("msgState");
                        // This message type, declared inside the loop, hides the captured type
                        // parameter for the rest of the loop body.
                        int type = jsonObject.getInt("type");
                        msg.setsId(sId);
                        msg.setMTime(mTime);
                        msg.setContent(content);
                        msg.setMsgState(msgState);
                        msg.setType(type);
                        mListItems.add(msg);
                    }
                    // The adapter is notified only after every row parsed; a JSONException skips
                    // this call.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorReporter.report(ApiPaths.SUBSCRIBE_MESSAGE_LIST, params, e);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData(1);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        //当RecyclerView滚动的状态发生改变
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            //当RecyclerView不在刷新数据、已经滚动、当前状态停止 && 是最后一个Item item的位置是最后一个
            if (!swipeRefresh.isRefreshing() && isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE && isLastItemVisible() && hasMore) {
                // Cleared before loading so a repeated idle event with no new scrolling cannot
                // request another page.
                isScrolled = false;
                loadData(2);
            }
        }

        //当RecyclerView的滚动改变
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * True when the last visible position is the last index; on an empty list both are -1, so it
     * is true then as well.
     */
    private boolean isLastItemVisible() {
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) analysisList.getLayoutManager();
        int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
        if (lastVisiblePosition == mListItems.size() - 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so a recreated view waits for both onActivityCreated and a visible hint before
        // loading again.
        activityCreated = false;
        visibleToUser = false;
    }
}
