/*
 * Shows a paged list of policy articles from the daoqi/getpolicylist endpoint in a RecyclerView,
 * with pull-to-refresh and load-more on scroll. The first page loads once both onActivityCreated
 * and a true visibility hint have arrived. It loads again on each pull-down and on each LabelValue
 * event posted to the EventBus, and reaching the list end asks for the next page. loadData, its
 * callback and the scroll listener share page, loading and hasMore, which keep next-page requests
 * from overlapping and stop paging after a short reply. EventBus registration made while the view
 * is built is undone in onDestroyView.
 */
package com.milevik.qixinginfo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.Futures04Activity;
import com.milevik.qixinginfo.adapter.DaoQiFenXi03Adapter;
import com.milevik.qixinginfo.beans.LabelValue;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.DaoQiFenXiBean;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class FuturesTabZhengCeJieDuFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private DaoQiFenXi03Adapter adapter;
    private ArrayList<DaoQiFenXiBean> mListItems;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Last page asked for, counting from 1. A reload sets it to 1, each next-page request raises
     * it by one, and a failed next-page request rolls it back.
     */
    int page = 1;
    /**
     * Set by any scroll movement and cleared when a next-page load starts, so one scroll that ends
     * at the bottom triggers at most one request.
     */
    private boolean isScrolled = false;
    private boolean viewCreated = false;
    /**
     * False until a successful reply arrives, so no next page is asked for before the first page
     * has loaded. After that it is true only if the last reply held a full page of 12 rows.
     */
    private boolean hasMore;
    /**
     * True from the start of a request until its reply or error is handled. Next-page requests are
     * refused while it is set.
     */
    private boolean loading = false;
    private boolean userVisible = false;
    /**
     * Sent as the navType request parameter; read from the arguments, with 0 when the key is
     * absent.
     */
    private int navType = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_daoqi_fenxi, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        // The isRegistered check keeps a second onCreateView on the same instance from registering
        // twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sf_data);
        swipeRefreshLayout.setOnRefreshListener(this);

        mListItems = new ArrayList<>();
        // getArguments must be non-null here, so the fragment has to be built through newInstance
        // or be given arguments some other way.
        navType = getArguments().getInt("navType",0);

        String metal_type = getArguments().getString("metal_type");
        adapter = new DaoQiFenXi03Adapter(getActivity(), mListItems, metal_type);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_analysis);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(scrollListener);

    }


    /**
     * typeId is stored under "type_id" and metalType under "metal_type". The adapter receives
     * metal_type.
     */
    public static FuturesTabZhengCeJieDuFragment newInstance(String typeId, String metalType ,int navType) {
        final Bundle args = new Bundle();
        args.putString("metal_type", metalType);
        args.putString("type_id", typeId);
        args.putInt("navType", navType);

        FuturesTabZhengCeJieDuFragment fragment = new FuturesTabZhengCeJieDuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // viewCreated and userVisible can arrive in either order, and whichever comes second
        // triggers the load in loadDataIfReady.
        viewCreated = true;
        loadDataIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            userVisible = true;
            loadDataIfReady();
        } else {
            userVisible = false;
        }
    }

    // 视图已创建且页面可见时才加载一次
    private void loadDataIfReady() {
        if (viewCreated && userVisible) {
            initData();
            // Both flags are cleared after loading, so later visibility changes do not reload.
            // Only a new onActivityCreated followed by a new visible hint loads again.
            viewCreated = false;
            userVisible = false;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LabelValue event) {
        initData();
    }

    private void initData() {
        loadData(1);
    }

    private void loadData(final int type) {
        // Type 1 restarts at page 1, even while a request is in flight. Any other type moves on
        // one page only when no request is in flight, and is skipped otherwise.
        if (!loading) {
            loading = true;
            swipeRefreshLayout.setRefreshing(true);//开始动画
            if (type == 1) {
                page = 1;
            } else {
                page++;
            }
        } else if (type == 1) {
            page = 1;
        } else {
            return;
        }
        // Captured so the callbacks can tell whether a reload reset page after this request began.
        // Example: page 2 is shown and a scroll asks for page 3 (requestedPage 3). A pull-down
        // then sets page to 1. When page 3's reply comes, page is 1, not 3, so the reply is
        // ignored.
        final int requestedPage = page;

        Map<String,String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        // The page size of 12 must match the threshold that sets hasMore when the reply is parsed.
        params.put("count", String.valueOf(12));
        // The keyword is read from a static field of Futures04Activity when each request is built,
        // so each page uses whatever search text is set at that moment.
        params.put("keywords", Futures04Activity.searchKeyword);
        params.put("navType", String.valueOf(navType));

        HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "daoqi/getpolicylist").params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseResponse((String)response,id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed next-page request that a reload has overtaken is ignored, leaving
                // loading and the spinner to the reload's own callback.
                if (type != 1 && page != requestedPage) {
                    return;
                }
                loading = false;
                if (type != 1) {
                    // Rolls back the increment so the next scroll retries the same page. If page 3
                    // fails, page returns to 2 and the retry asks for 3 again.
                    page--;
                }
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);//取消动画
                }
                ToastUtil.show(getActivity(),e.getMessage());
            }

            public void parseResponse(String response, int id) {
                // A next page asked for before a reload is stale once the reload reset page, so
                // its reply is dropped.
                if (type != 1 && page != requestedPage) {
                    return;
                }
                try {
                    // Cleared, and the spinner stopped, before parsing, so a malformed reply still
                    // leaves the fragment free to load again.
                    loading = false;

                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);//取消动画
                    }

                    // A reload empties the list before parsing, so a reload that fails or returns
                    // suc false leaves the list empty rather than showing the old rows.
                    if (type == 1) {//刷新
                        if (mListItems != null && mListItems.size() > 0) {
                            mListItems.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }

                    LogUtil.info("hxx--response:", response);

                    JSONObject jsonObject = new JSONObject(response);
                    boolean suc = jsonObject.getBoolean("suc");
                    String msg = jsonObject.getString("msg");

                    if (suc) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        // Fewer than 12 rows marks the last page. Exactly 12 keeps paging on; if
                        // no more rows exist, the next request returns an empty array, which then
                        // turns hasMore off.
                        if (data.length() < 12) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);

                            // getString and getJSONArray throw when a key is missing, which jumps
                            // to the catch. Rows parsed before the faulty one stay in the list.
                            String itemId = obj.getString("id");
                            String addtime = obj.getString("addtime");
                            String title = obj.getString("title");
                            String abstractStr = obj.getString("abstract");
                            String img_type = obj.getString("img_type");
                            String is_top = obj.getString("is_top");
                            JSONArray img_list = obj.getJSONArray("img_list");
                            ArrayList<String> list = new ArrayList<>();
                            if (img_list != null && img_list.length() > 0) {
                                for (int j = 0; j < img_list.length(); j++) {
                                    // Each image entry is stored as its string form, whatever its
                                    // JSON type.
                                    list.add(img_list.get(j).toString());
                                }
                            }

                            DaoQiFenXiBean fenXiBean = new DaoQiFenXiBean();
                            fenXiBean.setId(itemId);
                            fenXiBean.setAddtime(addtime);
                            fenXiBean.setTitle(title);
                            fenXiBean.setAbstractStr(abstractStr);
                            fenXiBean.setImg_type(img_type);
                            fenXiBean.setIs_top(is_top);
                            fenXiBean.setImg_list(list);

                            mListItems.add(fenXiBean);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(getActivity(), msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Refreshes the view so it shows the rows added before the exception, or the
                    // cleared list.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // A pull-down always reloads page 1, even while another request is in flight, as loadData
        // allows for type 1.
        loadData(1);
    }

    /**
     * 监听滚动事件
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // loadData turns the spinner on for every request, so while it runs a scroll to the
            // end is ignored and no next page is asked for during a load.
            if (swipeRefreshLayout.isRefreshing()) {
                //SwipeRefreshLayout已经开始刷新，忽略滚动事件
            } else if (isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE && isLastItemVisible()) {
                if(hasMore) {
                    isScrolled = false;
                    // Any type other than 1 means the next page; 2 is the value used here.
                    loadData(2);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * 判断是否已经到了最下边
     */
    private boolean isLastItemVisible() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        // Positions count from zero. With 12 list items, this is true only when position 12, one
        // row past the last list entry, is reported as the last visible row.
        return lastItemPosition == mListItems.size();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initView, so events stop once the view is gone. The flags
        // are reset so a recreated view waits for both signals again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        viewCreated = false;
        userVisible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("FuturesTabZhengCeJieDuFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FuturesTabZhengCeJieDuFragment");
    }
}
