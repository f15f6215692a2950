/*
 * Shows a paged list of analysis articles. loadPage posts the page, a fixed count of 12, the
 * shared search keyword and the type_id argument to the daoqi/getArticle endpoint, then turns each
 * returned item into a DaoQiFenXiBean added to mListItems, the list the adapter was built with.
 * The first load waits until the fragment is both created and visible, and later page-1 reloads
 * come from pull-to-refresh and LabelValue events. Scrolling to the end while hasMore is set asks
 * for the next page. pageNumber, isLoading and the captured requestedPage together keep
 * overlapping reloads and next-page requests from mixing their results.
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
import com.milevik.qixinginfo.activity.Futures04Activity;
import com.milevik.qixinginfo.adapter.DaoQiFenXi03Adapter;
import com.milevik.qixinginfo.beans.LabelValue;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.DaoQiFenXiBean;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class FuturesFenXi0302Fragment extends Fragment  implements SwipeRefreshLayout.OnRefreshListener{
    private boolean needsInitialLoad;
    private boolean visibleToUser;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Page last requested. Page-1 requests reset it, next-page requests advance it, and a failed
     * next page rolls it back.
     */
    int pageNumber=1;
    private DaoQiFenXi03Adapter adapter;
    private ArrayList<DaoQiFenXiBean> mListItems;
    private boolean hasMore;//判断是否有下一页
    private boolean isScrolled;//判断是否滚动
    /**
     * True from the start of an accepted request until its reply or error is handled; while set,
     * next-page requests are refused.
     */
    private boolean isLoading=false;
    private RecyclerView recyclerView;
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_daoqi_fenxi,container , false);
        initView();
        return rootView;
    }

    /**
     * Requires creation arguments: metal_type is read here, and type_id is read on every request.
     * The EventBus registration pairs with the unregister in onDestroyView.
     */
    private void initView() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        swipeRefreshLayout = rootView.findViewById(R.id.sf_data);
        swipeRefreshLayout.setOnRefreshListener(this);

        mListItems=new ArrayList<>();
        Bundle bundle=getArguments();

        String metal_type = bundle.getString("metal_type");

        // loadPage fills mListItems in place and then calls notifyDataSetChanged, without giving
        // the adapter a new list.
        adapter = new DaoQiFenXi03Adapter(getActivity(),mListItems,metal_type);
        recyclerView = rootView.findViewById(R.id.rv_analysis);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads now if the page is already visible; otherwise setUserVisibleHint starts the load
        // once it becomes visible.
        needsInitialLoad = true;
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

    /**
     * Loads once, then clears both flags so later hints do nothing. Further reloads come from
     * pull-to-refresh or LabelValue events.
     */
    private void loadIfReady() {
        if (needsInitialLoad && visibleToUser) {
            initData();
            needsInitialLoad = false;
            visibleToUser = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LabelValue labelValue) {
        initData();
    }

    //下拉刷新页面
    @Override
    public void onRefresh() {
        loadPage(1);
    }

    private void initData() {
        loadPage(1);
    }

    /**
     * Page 1 restarts at pageNumber 1; any other value means "next page" and advances pageNumber
     * by one. While a request is in flight, page 1 still restarts at pageNumber 1 and any other
     * value is skipped.
     */
    private void loadPage(int page) {

        if (!isLoading) {
            isLoading = true;
            swipeRefreshLayout.setRefreshing(true);
            if (page != 1) {
                ++pageNumber;
            }
        } else if (page != 1) {
            return;
        }
        if (page == 1) {
            pageNumber=1;
        }
        // Captured so the callbacks can tell whether pageNumber moved on after this request
        // started; for example, next page 3 is followed by a pull-to-refresh that resets
        // pageNumber to 1.
        final int requestedPage = pageNumber;
        Map<String, String> params = new HashMap<>();
        params.put("page",String.valueOf(pageNumber));//当前页
        // The count of 12 matches the threshold used for hasMore.
        params.put("count",String.valueOf(12));//每页显示条数
        params.put("keywords", Futures04Activity.searchKeyword);
        params.put("sid",getArguments().getString("type_id"));
        HttpManager.createFormBuilder()
                .url(ApiConfig.ARTICLE_API_URL+"daoqi/getArticle")
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A stale next-page failure is ignored entirely, leaving isLoading and the
                        // refresh indicator to the newer request.
                        if (page != 1 && pageNumber != requestedPage) {
                            return;
                        }
                        isLoading = false;
                        // Rolls a failed next page back so the next scroll asks for it again:
                        // pageNumber 3 fails and returns to 2, and the next loadPage(2) raises it
                        // to 3 again.
                        if (page != 1 && pageNumber == requestedPage) {
                            pageNumber = requestedPage - 1;
                        }
                        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()){
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A next page asked for before a reload is stale once the reload reset
                        // pageNumber, so its reply is dropped.
                        if (page != 1 && pageNumber != requestedPage) {
                            return;
                        }
                        try {
                            isLoading = false;
                            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()){
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            // A page-1 reply replaces the list, so the list is cleared before new
                            // items are added; next-page replies append.
                            if (page == 1){
                                if(mListItems!=null&&mListItems.size()>0){
                                    mListItems.clear();
                                }
                            }
                            LogUtil.i("dev--response:",response);
                            JSONObject object=new JSONObject(response);
                            boolean suc = object.getBoolean("suc");
                            String msg = object.getString("msg");
                            if(suc){
                                JSONArray jsonArray = object.getJSONArray("data");
                                // A full page of 12 means another page may exist, while a short
                                // page stops scroll loading; for example, 12 items sets hasMore
                                // and 7 clears it.
                                hasMore = jsonArray.length() >= 12;
                                for (int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String articleId = jsonObject.getString("id");
                                    String addtime = jsonObject.getString("addtime");
                                    String title = jsonObject.getString("title");
                                    String content_abstract = jsonObject.getString("abstract");
                                    String img_type = jsonObject.getString("img_type");
                                    String isTop = jsonObject.getString("is_top");
                                    // getJSONArray throws when img_list is missing, which sends
                                    // the rest of this page to the catch block; items already
                                    // added stay in the list.
                                    JSONArray img_list = jsonObject.getJSONArray("img_list");
                                    ArrayList<String> images = new ArrayList<>();
                                    if(img_list!=null&& img_list.length()>0){
                                        for(int j=0;j<img_list.length();j++){
                                            String img = img_list.get(j).toString();
                                            images.add(img);
                                        }
                                    }
                                    DaoQiFenXiBean daoQiFenXiBean = new DaoQiFenXiBean();
                                    daoQiFenXiBean.setId(articleId);
                                    daoQiFenXiBean.setAddtime(addtime);
                                    daoQiFenXiBean.setTitle(title);
                                    daoQiFenXiBean.setAbstractStr(content_abstract);
                                    daoQiFenXiBean.setImg_type(img_type);
                                    daoQiFenXiBean.setIs_top(isTop);
                                    daoQiFenXiBean.setImg_list(images);
                                    mListItems.add(daoQiFenXiBean);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // Notifying here still shows any items added before the exception.
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }


    /**
     * 是否已至列表最底部。
     */
    private boolean isLastItemVisible() {
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Matches when the last visible position equals mListItems.size(), one past the last
        // bean's index; with 12 beans, position 12 must be visible.
        return llm.findLastVisibleItemPosition() == mListItems.size() - 1 + 1;
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Skips while the refresh indicator is on, which loadPage turns on for every accepted
            // request.
            if (swipeRefreshLayout.isRefreshing()) return;
            if (isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE && isLastItemVisible() && hasMore) {
                isScrolled = false;
                // Any value other than 1 means the next page; 2 is not the page number sent.
                loadPage(2);
            }
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here, rather than in onDestroy, pairs with the registration in initView,
        // so a recreated view registers again.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        needsInitialLoad = false;
        visibleToUser = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause so analytics time only the resumed period.
        MobclickAgent.onPageStart("FuturesFenXi0302Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FuturesFenXi0302Fragment");
    }
}
