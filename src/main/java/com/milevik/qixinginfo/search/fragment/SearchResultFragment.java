/*
 * Base fragment for one search-result tab that shows a paged list with pull-to-refresh and loads
 * the next page when the list is scrolled to its end. The view flow runs onCreateView, then
 * onViewCreated reading the tab from the arguments, then initView wiring the list and refresh
 * layout; onResume starts a first-page search when the host activity's word changes or the view
 * state was restored. Subclasses extend doSearch to send the request, keeping the super call so
 * the shared state (keyword, loading flag, last search time) is set first. Their callbacks must
 * end in onLoadSuccess or onLoadFailed, which clear the loading flag and update currentPage and
 * the adapter.
 */
package com.milevik.qixinginfo.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.adapter.BaseRecyclerAdapter;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.dialog.ButtonPopup;
import com.milevik.qixinginfo.dialog.YesNoPopup;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.search.activity.SearchWordProvider;
import com.milevik.qixinginfo.search.adapter.BaseSearchResultAdapter;
import com.milevik.qixinginfo.search.bean.SearchTabBean;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.util.List;

/**
 * 搜索结果
 */
public abstract class SearchResultFragment<Bean> extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "SearchResultFragment";
    private SearchTabBean searchTabBean = null;
    private String keyword = "";
    /**
     * Set by onViewStateRestored and cleared by searchFirstPage, so a restored view re-runs the
     * search in onResume even when the keyword is unchanged.
     */
    private boolean restored = false;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BaseSearchResultAdapter<Bean> adapter;

    /**
     * currentPage is the last page that loaded successfully; requestPage is the page in flight and
     * only becomes currentPage in onLoadSuccess, so a failed request leaves currentPage unchanged.
     */
    private int currentPage = 0;
    private int requestPage = 0;
    /**
     * Page size sent as the limit; a reply shorter than this turns on the adapter footer in
     * onLoadSuccess.
     */
    private int count = 10;
    private boolean isScrolled = false;// 是否发生过滚动
    private boolean hasMore = true;
    /**
     * True from doSearch until onLoadSuccess or onLoadFailed; while true, searchFirstPage and
     * loadNextPage return at once, so only one request runs at a time.
     */
    private boolean loading = false;
    /**
     * Starts at 0, so the first search is never throttled by isSearchThrottled.
     */
    private long lastSearchTime = 0;
    private View rootView;

    public static void putSearchTab(Bundle bundle, SearchTabBean tab) {
        bundle.putSerializable("search_tab_type", tab);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Kept so findViewById below can look up views; calling it before this runs would fail on
        // a null rootView.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restored = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            searchTabBean = (SearchTabBean) args.getSerializable("search_tab_type");
        }
        initView();
    }

    /**
     * 在{@link #onViewCreated(View, Bundle)}内调用
     */
    protected void initView() {
        int recyclerViewId = getRecyclerViewId();
        if (recyclerViewId != 0) {
            // A subclass that returns 0 for either id skips that part, leaving the field null; the
            // rest of the class checks these fields for null.
            recyclerView = findViewById(recyclerViewId);
            adapter = createAdapter();
            bindRecyclerView(recyclerView, adapter);
        }

        int refreshLayoutId = getRefreshLayoutId();
        if (refreshLayoutId != 0) {
            refreshLayout = findViewById(refreshLayoutId);
            bindRefreshLayout(refreshLayout);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity activity = getActivity();
        if (activity instanceof SearchWordProvider) {
            String currentKey = ((SearchWordProvider) activity).getSearchWord();
            boolean changed = !TextUtils.equals(currentKey, keyword);
            // Tracking fires only for a changed word, not for a re-search after state restoration.
            if (restored || changed) {
                searchFirstPage(currentKey);
                if (changed) {
                    EventTracker.trackSearchRequest(getContext(), searchTabBean.getMenu_type(), currentKey);
                }
            }
        }
    }

    protected void bindRefreshLayout(SwipeRefreshLayout refreshLayout) {
        if (refreshLayout == null) return;

        refreshLayout.setOnRefreshListener(this);
    }

    protected void bindRecyclerView(RecyclerView recyclerView, BaseRecyclerAdapter<Bean> adapter) {
        if (recyclerView == null) return;

        Context context = getContext();
        if (context != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            if (adapter != null) {
                recyclerView.setAdapter(adapter);
            }
        }
        // Removing before adding keeps the listener registered once if this method runs more than
        // once on the same list.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    protected boolean isSearchThrottled() {
        long now = System.currentTimeMillis();
        // With the default 1000 ms interval, a search at t=5000 blocks any new one up to and
        // including t=6000.
        return now - lastSearchTime <= getRefreshInterval();
    }

    protected void stopRefreshing() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The spinner is left on while a request is still loading, since that request's
                // own callback hides it.
                if (refreshLayout != null && !loading) {
                    refreshLayout.setRefreshing(false);
                }
            }
        };
        // 是否在主线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    protected abstract BaseSearchResultAdapter<Bean> createAdapter();

    protected int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    protected int getRefreshLayoutId() {
        return R.id.sf_refresh;
    }

    protected int getRecyclerViewId() {
        return R.id.rc_resultList;
    }

    protected long getRefreshInterval() {
        return 1000;
    }

    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    public final int getCount() {
        return count;
    }

    public BaseSearchResultAdapter<Bean> getAdapter() {
        return adapter;
    }

    /**
     * 新的关键字重新搜索
     *
     * @param keyword 关键字
     */
    public void searchFirstPage(String keyword) {
        // Cleared before the early returns, so a restored view gets one re-search attempt in
        // onResume even if this call is blocked.
        restored = false;
        if (loading) return;
        // A throttled call only hides a spinner that a pull-to-refresh gesture may have shown,
        // without searching.
        if (isSearchThrottled()) {
            stopRefreshing();
            return;
        }

        // With refresh disabled, a new first-page search only runs before any page has loaded;
        // once currentPage is 1 or more the call does nothing and the keyword is left unchanged.
        if (isRefreshEnabled() || currentPage < 1) {
            requestPage = 1;
            doSearch(keyword, 1, count);
        }
    }

    /**
     * 请求下一页
     */
    public void loadNextPage() {
        if (loading) return;
        if (isSearchThrottled()) {
            stopRefreshing();
            // 列表向上回滚一像素
            if (recyclerView != null) recyclerView.scrollBy(0, -1);
            return;
        }

        if (hasMore) {
            // Example: after pages 1 and 2 have loaded, currentPage is 2, so page 3 is requested
            // with the keyword of the last search.
            requestPage = currentPage + 1;
            doSearch(keyword, requestPage, count);
        }
    }

    /**
     * 搜索请求
     *
     * @param keyword 关键字
     * @param page    第几页
     * @param limit   每页条数
     */
    public void doSearch(String keyword, int page, int limit) {
        new Exception("doSearch(" + keyword + ", " + page + ", " + limit + ")").printStackTrace();
        // The keyword and search time are recorded here, before any network call, so throttling
        // and later next-page requests use this search.
        this.keyword = keyword;
        loading = true;
        lastSearchTime = System.currentTimeMillis();

        // Only a first-page search shows the pull spinner and the adapter's loading state; later
        // pages load without them.
        if (page == 1) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }
            if (adapter != null) {
                adapter.setLoading(true);
            }
        }
    }

    protected void onLoadFailed(String message, boolean firstPage) {
        loading = false;
        // A failed first page empties the list; a failed later page keeps the rows already shown.
        // The toast text is fixed and does not use the message.
        if (firstPage) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }

            if (adapter != null) {
                adapter.clearData();
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }
        }

        FragmentActivity activity = getActivity();
        if (AppUtils.isActivityAlive(activity)) {
            ToastUtil.show(activity, "请求异常，请稍后重试！");
        }
    }

    protected void onLoadSuccess(List<Bean> list, boolean firstPage) {
        loading = false;
        // Commits the page that was in flight, so the next loadNextPage asks for the page after
        // it.
        currentPage = requestPage;

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        if (adapter == null) return;

        adapter.setLoading(false);
        adapter.setKeyword(keyword);

        int size = list == null ? 0 : list.size();
        // Example: with count 10, a reply of 7 items shows the footer, and a full reply of 10
        // hides it.
        adapter.setShowFooter(size < getCount());

        if (firstPage) {
            adapter.clearData();
            if (size > 0) {
                adapter.addAll(list);
            }
        } else {
            if (size > 0) {
                adapter.addAll(list);
            } else {
                // An empty later page leaves the list as is and only tells the user there is
                // nothing more.
                ToastUtil.showIfActive(getActivity(), "没有更多了");
            }
        }
        adapter.notifyDataSetChanged();
    }

    public Bean getItem(int position) {
        BaseSearchResultAdapter<Bean> adapter = getAdapter();
        if (adapter == null) return null;

        return adapter.getItem(position);
    }

    public int getItemCount() {
        BaseSearchResultAdapter<Bean> adapter = getAdapter();
        if (adapter == null) return 0;

        return adapter.getItemCount();
    }

    public int getMenuType() {
        if (searchTabBean == null) return 0;

        return searchTabBean.getMenu_type();
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Builds a callback that reads the reply's list under dataItem as instances of clazz and
     * passes it to onLoadSuccess, or passes the reply message to onLoadFailed; first tells both
     * whether the list is replaced or appended.
     */
    protected CallbackAdapter createRequest(final Class<Bean> clazz, final String dataItem, final boolean first) {
        return new CallbackAdapter(new BaseBeanCallback() {
            @Override
            public void onSuccess(BaseBean bean, JsonElement data, int statusCode) {
                List<Bean> list = bean.getDataList(dataItem, clazz);
                onLoadSuccess(list, first);
            }

            @Override
            public void onError(BaseBean bean, JsonElement data, int statusCode) {
                onLoadFailed(bean.getMsg(), first);
            }
        }, 0);
    }

    public boolean isRefreshEnabled() {
        return refreshLayout != null && refreshLayout.isEnabled();
    }

    protected void showUnfollowDialog(String title, ButtonPopup.ActionListener okListener) {
        // The title is inserted into HTML inside a coloured font tag, so it is shown highlighted
        // in the dialog message.
        CharSequence content = Html.fromHtml("您关注的<font color='#1356FF'>" + title + "</font>报价信息,确定取消关注吗");
        showConfirmDialog("取消关注", content, okListener);
    }

    protected void showConfirmDialog(CharSequence title, CharSequence message, ButtonPopup.ActionListener okListener) {
        FragmentActivity activity = getActivity();
        // Skips the dialog when the activity is gone, since the popup is built on it.
        if (!AppUtils.isActivityAlive(activity)) return;

        new YesNoPopup(activity)
                .setTitle(title)
                .setMessage(message)
                .setOkText("确定")
                .setNoText("取消")
                .setButtonsVisible(3)
                .setListener(okListener)
                .show();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    // 监听rc滚动
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 当rc置底且可以刷新的状态时才加载下一页
            if (hasMore && isScrolled && (refreshLayout == null || !refreshLayout.isRefreshing())
                    && newState == RecyclerView.SCROLL_STATE_IDLE
                    && CommonUtil.isListAtEnd(recyclerView)) {
                // Reset before loading, so a later idle event with no new scroll does not request
                // another page.
                isScrolled = false;
                loadNextPage();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    public void onRefresh() {
        // Pull-to-refresh re-runs the current keyword from page 1, subject to the same loading and
        // throttle checks.
        searchFirstPage(keyword);
    }
}
