/*
 * Shows a paged list of articles from daoqi/getmenuarticleList. Pull-to-refresh reloads page 1,
 * and scrolling to the end appends the next page. loadData is the single entry point for both: it
 * tracks the current page and a loading flag, and its callback checks that a next-page reply still
 * matches the page asked for before it touches the list. Parsed rows go into mListItems. hasMore
 * is set from the size of each reply and gates the scroll listener. The "mutual" argument from
 * newInstance is sent as the request's type field.
 */
package com.milevik.qixinginfo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.DaoQiFenXi03Adapter;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.model.DaoQiFenXiBean;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class DaoQiWenZhangFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DaoQiFenXi03Adapter adapter;
    /**
     * Becomes false once a reply brings fewer than COUNT rows; the scroll listener then stops
     * asking for more. It is unchanged when suc is false.
     */
    private boolean hasMore;
    /**
     * Page last requested. It starts at 1, is reset to 1 by a refresh, and goes back by one when a
     * next-page request fails.
     */
    int page = 1;
    /**
     * Rows from all pages loaded so far, in server order; passed to the adapter in initView.
     */
    private ArrayList<DaoQiFenXiBean> mListItems;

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
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sf_data);
        // The refresh gesture calls onRefresh, which reloads from page 1.
        refreshLayout.setOnRefreshListener(this);

        mListItems = new ArrayList<>();
        String metal_type = getArguments().getString("metal_type");

        adapter = new DaoQiFenXi03Adapter(getActivity(), mListItems, metal_type);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_analysis);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        // Next-page loads are started by scrollListener.
        recyclerView.addOnScrollListener(scrollListener);


    }

    /**
     * 获取Fragment实例
     */
    public static DaoQiWenZhangFragment newInstance(String data) {
        Bundle bundle = new Bundle();
        // Stored under "mutual"; loadData sends it as the type field of every list request.
        bundle.putString("mutual", data);
        DaoQiWenZhangFragment fragment = new DaoQiWenZhangFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the first page only once the view exists, because loadData uses refreshLayout,
        // which initView sets.
        initData();
    }

    private void initData() {
        loadData(ALL_DATA);

    }

    /**
     * ALL_DATA replaces the list starting at page 1; MORE_DATA appends the following page.
     */
    private static final int ALL_DATA = 1;
    private static final int MORE_DATA = 2;

    private void loadData(final int mode) {

        // The page number changes only when no request is pending. While one is, ALL_DATA still
        // restarts at page 1 and MORE_DATA is skipped.
        if (!loading) {
            loading = true;
            refreshLayout.setRefreshing(true);
            if (mode == ALL_DATA) {
                page = 1;
            } else {
                // Raises page by one, e.g. from 1 to 2.
                page = ++page;
            }

        } else if (mode == ALL_DATA) {
            page = 1;
        } else {
            return;
        }
        // Captured so the callback can tell whether page has moved since this request was sent.
        final int requestedPage = page;


        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("count", String.valueOf(COUNT));
        map.put("type", getArguments().getString("mutual"));

        HttpManager.createJsonBuilder().url(ApiConfig.SERVER_ADD + "daoqi/getmenuarticleList").params(map).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseResponse((String) response, id);

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed next-page request that a refresh has overtaken changes nothing, as in
                // parseResponse.
                if (mode != ALL_DATA && page != requestedPage) {
                    return;
                }

                loading = false;
                if (mode != ALL_DATA) {
                    // Undoes the increment so the next scroll asks for the same page again: a
                    // failed request for page 3 leaves page at 2.
                    page--;
                }
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

            }

            public void parseResponse(String result, int requestId) {
                // A next page asked for before a refresh is stale once the refresh reset page, so
                // its reply is dropped.
                if (mode != ALL_DATA && page != requestedPage) {
                    return;
                }
                try {
                    loading = false;
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }

                    // Old rows are removed before the reply is parsed, so a refresh whose reply
                    // fails to parse or has suc false leaves the list empty.
                    if (mode == ALL_DATA && mListItems != null && mListItems.size() > 0) {
                        mListItems.clear();
                        adapter.notifyDataSetChanged();
                    }

                    LogUtil.i("hxx--response:", result);
                    JSONObject obj = new JSONObject(result);
                    boolean suc = obj.getBoolean("suc");
                    obj.getString("msg");

                    if (suc) {
                        JSONArray listItems = obj.getJSONArray("data");
                        // With COUNT 12, a reply of 12 rows sets hasMore true and one of 7 sets it
                        // false. A final page of exactly 12 rows therefore leads to one more
                        // request.
                        if (listItems.length() < COUNT) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }

                        // Every field read here must be present. A missing one throws and ends the
                        // loop, and rows already added stay in the list.
                        for (int i = 0; i < listItems.length(); i++) {
                            JSONObject j = listItems.getJSONObject(i);

                            String id = j.getString("id");
                            String time = j.getString("addtime");
                            String title = j.getString("title");
                            String content = j.getString("abstract");
                            String img_type = j.getString("img_type");
                            String is_top = j.getString("is_top");

                            JSONArray jsonArray = j.getJSONArray("img_list");

                            ArrayList<String> imgList = new ArrayList<>();

                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int q = 0; q < jsonArray.length(); q++) {
                                    imgList.add(jsonArray.get(q).toString());

                                }

                            }

                            DaoQiFenXiBean dfb = new DaoQiFenXiBean();
                            dfb.setId(id);
                            dfb.setAddtime(time);
                            dfb.setTitle(title);
                            dfb.setAbstractStr(content);
                            dfb.setImg_type(img_type);
                            dfb.setIs_top(is_top);
                            dfb.setImg_list(imgList);

                            mListItems.add(dfb);

                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Notifies even on failure, so the adapter matches whatever was cleared or
                    // partly added.
                    adapter.notifyDataSetChanged();
                }

            }
        });

    }

    /**
     * Rows per page. It is sent as count and compared with each reply's size to set hasMore.
     */
    int COUNT = 12;//默认每页显示的条目量

    @Override
    public void onRefresh() {
        loadData(ALL_DATA);

    }

    /**
     * Asks for the next page only when the list has come to rest at its end after a real scroll,
     * no refresh is showing and hasMore is true. isScrolled is cleared on each trigger, so an idle
     * state with no movement in between does not ask again.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (!refreshLayout.isRefreshing() && isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE && isLastItemVisible() && hasMore) {
                isScrolled = false;
                loadData(MORE_DATA);
            }

        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);

        }
    };

    private boolean isScrolled = false;
    private boolean loading = false;

    /**
     * True only when the last visible adapter position equals the row count. With 12 rows,
     * position 12 must be on screen, which needs the adapter to show more rows than mListItems
     * holds. An empty screen gives -1 and returns false. The cast holds because initView installs
     * a LinearLayoutManager.
     */
    private boolean isLastItemVisible() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (lastVisiblePosition == mListItems.size()) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the Umeng analytics page span; onPause ends it with the same name, so each start
        // has a matching end.
        MobclickAgent.onPageStart("DaoQiWenZhangFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DaoQiWenZhangFragment");
    }

}
