/*
 * Shows a paged list of city search results for the keyword held by SubscribeFiveSearchActivity,
 * fetched from the searchAreaData endpoint twelve items at a time. The swipe gesture (onRefresh)
 * and a posted RefreshEvent3 both call loadData(1) to reload. A drag that ends with the last row
 * on screen calls loadData(2) for the next page. loadData shares mPage and mIsLoading with its
 * response callback, which replaces or appends to mListItems and then notifies the AnalysisAdapter
 * built on that same list. Views must be inflated before any load, since loadData touches
 * mSwipeRefresh, and EventBus delivery runs from onActivityCreated to onDestroyView.
 */
package com.milevik.qixinginfo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.SubscribeFiveSearchActivity;
import com.milevik.qixinginfo.adapter.AnalysisAdapter;
import com.milevik.qixinginfo.beans.RefreshEvent3;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoSearchCityMsgFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private View mRootView;
    //数据
    private ArrayList<AnalysisItem> mListItems;
    private RecyclerView mRecyclerView;
    private AnalysisAdapter mAdapter;
    private boolean mUserVisible;
    private boolean mViewCreated;
    //加载更多相关
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * Page number of the latest request, starting at 1; loadData(2) raises it before sending and
     * onError lowers it again, so after a failed fetch of page 4 it is back at 3 and the next
     * scroll asks for page 4 again.
     */
    int mPage = 1;
    /**
     * Set by every onScrolled call and cleared when a next-page load fires, so repeated idle
     * scroll states without new movement do not start repeated loads.
     */
    private boolean isScrolled = false;
    private boolean mHasMore = true;
    /**
     * True from the moment loadData sends a request until its reply or error is handled; while it
     * is set, next-page requests are skipped.
     */
    private boolean mIsLoading = false;


    public InfoSearchCityMsgFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView looks up views inside mRootView, so the layout must be inflated first.
        mRootView = inflater.inflate(R.layout.fragment_search_subs_tab_city_layout, container, false);
        initView();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mViewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mUserVisible = true;
        } else {
            mUserVisible = false;
        }
    }

    public static InfoSearchCityMsgFragment newInstance() {
        Bundle args = new Bundle();
        InfoSearchCityMsgFragment fragment = new InfoSearchCityMsgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        mListItems = new ArrayList<>();
        mAdapter = new AnalysisAdapter(getActivity(), mListItems);
        mRecyclerView = mRootView.findViewById(R.id.rv_changjiang_history);
        LinearLayoutManager llm2 = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(llm2);
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefresh = mRootView.findViewById(R.id.sf_data);
        mSwipeRefresh.setOnRefreshListener(this);
        // Nested scrolling is turned off, so the list does not hand its scroll motion to an
        // enclosing scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Delivered on the main thread because loadData changes the spinner and the adapter data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent3 event) {
        LogUtil.info("hxx", "搜索页面InfoSearchRefresh01");

        loadData(1);
    }


    /**
     * A what of 1 restarts at page 1 and has the response replace the list. Any other value asks
     * for the next page and appends to the list. While a load is in flight, a what of 1 still
     * restarts at page 1 and any other value is skipped.
     */
    private void loadData(final int what) {
        if (!mIsLoading) {
            mIsLoading = true;
            // The spinner is switched on only when a new load starts; a reload that arrives
            // mid-load relies on the spinner that is already showing.
            mSwipeRefresh.setRefreshing(true);
            if (what == 1) {
                mPage = 1;
            } else {
                mPage++;
            }
        } else if (what == 1) {
            mPage = 1;
        } else {
            return;
        }
        // Captured so the callbacks can tell whether mPage moved while this request was out.
        // Example: page 4 is requested, then a reload sets mPage to 1; when page 4's reply
        // arrives, 1 is not 4, so the check below ignores it.
        final int requestedPage = mPage;

        //调接口
        Map<String, String> params = new HashMap<>();
        String user_id = UserManager.getInstance().getUser().getUserId();
        // The keyword is read from a static field at send time, so each request uses whatever
        // keyword was set last.
        params.put("keyword", SubscribeFiveSearchActivity.keyword);
        params.put("userId", user_id);
        params.put("type", "list");
        params.put("page", String.valueOf(mPage));//分页
        params.put("limit", String.valueOf(12));
        params.put("showstyle", "2");
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));

        HttpManager.createFormBuilder()
                .url(ApiConfig.comboApiBase + "Combo/searchAreaData")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed next-page request that a reload has overtaken must not clear
                        // mIsLoading or change mPage, because the reload now owns both.
                        if (what != 1 && mPage != requestedPage) {
                            return;
                        }
                        mIsLoading = false;
                        if (what != 1) {
                            // Undoes the increment made when the request was sent.
                            mPage--;
                        }
                        if (mSwipeRefresh != null && mSwipeRefresh.isRefreshing()) {
                            mSwipeRefresh.setRefreshing(false);
                        }
                    }

                    public void parseResponse(String response, int id) {
                        // A next page asked for before a reload is stale once the reload reset
                        // mPage, so its reply is dropped.
                        if (what != 1 && mPage != requestedPage) {
                            return;
                        }
                        try {
                            // Cleared before any parsing, so a JSON failure below still lets later
                            // loads start.
                            mIsLoading = false;
                            if (mSwipeRefresh != null && mSwipeRefresh.isRefreshing()) {
                                mSwipeRefresh.setRefreshing(false);
                            }
                            // For a reload, the old rows are removed before isSuc is checked, so a
                            // reload that fails or cannot be parsed leaves the list empty.
                            if (what == 1) {
                                if(mListItems!=null&&mListItems.size()>0){
                                    mListItems.clear();
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            JSONObject object = new JSONObject(response);
                            int isSuc = object.getInt("isSuc");
                            String msg = object.getString("msg");
                            LogUtil.info("hxx", response);
                            if (isSuc == 1) {
                                // fpt is read once from the top level and stamped on every item of
                                // this page.
                                String fpt = object.optString("fpt");
                                JSONArray mDataArray = object.getJSONArray("data");
                                for (int i = 0; i < mDataArray.length(); i++) {
                                    JSONObject itemObject = mDataArray.getJSONObject(i);
                                    // The JSON "title" field goes to setTitle and "offer" goes to
                                    // setContent.
                                    String title = itemObject.getString("title");
                                    String offer = itemObject.getString("offer");
                                    // getLong throws JSONException if offerTime is missing or not
                                    // numeric, which stops the loop; items added before that
                                    // remain in the list.
                                    long offerTime = itemObject.getLong("offerTime");
                                    AnalysisItem analysisItem = new AnalysisItem();
                                    analysisItem.setAdd_time(offerTime);
                                    analysisItem.setTitle(title);
                                    analysisItem.setContent(offer);
                                    analysisItem.setFpt(fpt);
                                    mListItems.add(analysisItem);
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // A non-success reply shows the server's msg as a toast and adds
                                // no rows.
                                ToastUtil.show(getActivity(), msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Notifies the adapter after a parse failure, so rows added before the
                            // failure, or the clear done for a reload, reach the screen.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        loadData(1);
    }

    private boolean isLastItemVisible() {
        final RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        final int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // True when the final row is on screen; with an empty list this compares against -1, which
        // findLastVisibleItemPosition returns when no row is visible, so it is also true.
        return lastVisibleItemPosition == mListItems.size() - 1;

    }

    RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // A next page is requested only when the list has moved since the last trigger, has
            // come to rest, has no spinner showing and has its last row visible, with mHasMore
            // set.
            if (!mSwipeRefresh.isRefreshing() && isScrolled && (newState == RecyclerView.SCROLL_STATE_IDLE
                    && isLastItemVisible()) && mHasMore) {
                isScrolled = false;
                loadData(2);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the registration made in onActivityCreated, so events stop arriving once the views
        // they update are gone.
        EventBus.getDefault().unregister(this);
        mViewCreated = false;
        mUserVisible = false;
    }

}
