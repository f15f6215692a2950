/*
 * Lists articles fetched page by page from the daoqi/getArticle endpoint into a RecyclerView, with
 * pull-to-refresh, paging when scrolled to the end, and keyword search from the event bus. The
 * first load waits until both onActivityCreated and a visible user hint have arrived. Every load
 * goes through loadPage, which shares page, loading and hasMore with the scroll listener and the
 * response callbacks. A refresh resets to page 1 and replaces the list, while a next-page load
 * appends. Keywords from bus events are sent with each request until onActivityCreated clears
 * them.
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
import com.milevik.qixinginfo.adapter.ZhuanJiaDianPingAdapter;
import com.milevik.qixinginfo.beans.LabelBox;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.model.DaoQiFenXiBean;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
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

/**
 * 专家点评
 */
public class ZhuanJiaDianPingFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener  {
    private View rootView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ZhuanJiaDianPingAdapter adapter;
    private ArrayList<DaoQiFenXiBean> mListItems;
    /**
     * Page number of the latest request sent. It is moved back by one when a next-page request
     * fails.
     */
    int page = 1;
    /**
     * Set from each successful reply: true only when it brought a full page of 12 rows.
     */
    private boolean hasMore;//是否有更多的数据刷新
    /**
     * Set by any scroll movement and cleared when a next-page load starts, so an idle state with
     * no scrolling before it does not trigger paging.
     */
    private boolean isScrolled = false;
    /**
     * True while a request is in flight. It is cleared by the reply or error handler of a request
     * that is not dropped.
     */
    private boolean loading = false;
    private String keywords="";
    /**
     * True from onActivityCreated until the first load. loadDataIfReady clears it together with
     * visibleToUser.
     */
    private boolean pendingLoad;//等待加载
    private boolean visibleToUser;//数据是否可见

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_daoqi_fenxi, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        // Guarded because initView runs on every onCreateView, while onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sf_data);
        refreshLayout.setOnRefreshListener(this);

        mListItems = new ArrayList<>();
        // The adapter holds this same list instance, so handleResponse edits mListItems in place
        // and then notifies.
        adapter = new ZhuanJiaDianPingAdapter(getActivity(), mListItems,this);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.rv_analysis);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(scrollListener);


    }

    public static ZhuanJiaDianPingFragment newInstance(String sid) {
        Bundle args = new Bundle();
        // Read back in loadPage as the "sid" request parameter.
        args.putString("sid", sid);
        ZhuanJiaDianPingFragment fragment = new ZhuanJiaDianPingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resets any search term kept in the fragment, so the first load of this view is
        // unfiltered.
        keywords = "";
        pendingLoad = true;
        loadDataIfReady();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints can arrive before or after onActivityCreated, and loadDataIfReady loads only once
        // both flags are true.
        if (isVisibleToUser){
            visibleToUser = true;
            loadDataIfReady();
        }else {
            visibleToUser = false;
        }
    }



    //总线传进来的搜索关键字
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LabelBox labelBox) {
        // A new keyword restarts from page 1, and later next-page requests keep sending it.
        keywords = labelBox.keyword;
        initData();
    }

    /**
     * 页面切换加载时的时候做一个延迟加载的操作
     */
    private void loadDataIfReady(){
        // Example: a true hint arrives first and sets visibleToUser, but pendingLoad is false, so
        // nothing loads. onActivityCreated then sets pendingLoad and this call loads. Clearing
        // both afterwards means later visibility changes do not reload.
        if (pendingLoad && visibleToUser){
            initData();
            pendingLoad  = false;
            visibleToUser = false;
        }
    }

    // 加载数据
    private void initData() {
        loadPage(1);
    }


    // RecyclerView滚动事件
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener(){
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Pages only after a real scroll has come to rest, with no refresh running, the last
            // item on screen and the previous reply full.
            if (!refreshLayout.isRefreshing() && isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE){
                if (isLastItemVisible() && hasMore) {
                    isScrolled = false;
                    // Any loadType other than 1 means next page, and loadPage increments page
                    // itself.
                    loadPage(2);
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
     * A loadType of 1 means refresh: page 1, with the list replaced. Any other value appends the
     * next page. While a request is in flight a refresh still goes out from page 1 and a next-page
     * load is skipped.
     */
    private void loadPage(final int loadType) {
        // Example: page is 1 and nothing is loading. A next-page call sets loading, shows the
        // spinner and makes page 2. A refresh during that request sets page back to 1 and still
        // sends, while a second next-page call returns here.
        if (!loading) {
            loading = true;
            refreshLayout.setRefreshing(true);
            if (loadType == 1){
                page = 1;
            }else {
                page ++ ;
            }
        } else if (loadType == 1) {
            page = 1;
        } else {
            return;
        }
        // Captured so each callback can tell whether a refresh has reset page since this request
        // went out.
        final int requestedPage = page;
        Map<String, String> map = new HashMap();
        map.put("sid",getArguments().getString("sid"));
        map.put("page", String.valueOf(page));
        // Page size is 12, and hasMore compares the reply's row count with the same number.
        map.put("count", String.valueOf(12));
        map.put("keywords",keywords);
        PostRequest request = HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "daoqi/getArticle");
        request.params(map).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A next-page error that arrives after a refresh reset page is ignored, as in
                // handleResponse. Otherwise the failed page number is undone so the next scroll
                // asks for it again.
                if (loadType != 1 && page != requestedPage) {
                    return;
                }
                loading = false;
                if (loadType != 1) {
                    page--;
                }
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                ToastUtil.show(getActivity(), e.getMessage());
            }

            public void handleResponse(String response, int id) {
                // A next page asked for before a refresh is stale once the refresh reset page, so
                // its reply is dropped.
                if (loadType != 1 && page != requestedPage) {
                    return;
                }
                try {
                    loading = false;
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    // On a refresh the old rows are cleared before the reply is parsed, so a reply
                    // with suc false or with unparseable JSON leaves the list empty.
                    if (loadType == 1 && mListItems != null && mListItems.size() > 0) {
                        mListItems.clear();
                        adapter.notifyDataSetChanged();
                    }
                    LogUtil.info("hxx--response:",response);
                    JSONObject json = new JSONObject(response);
                    boolean success = json.getBoolean("suc");
                    String message = json.getString("msg");
                    if (success) {
                        JSONArray data = json.getJSONArray("data");
                        // Example: 12 rows set hasMore true, so scrolling can ask for the next
                        // page, while 7 rows set it false.
                        hasMore = data.length() < 12 ? false : true;
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            // getString and getJSONArray throw when a key is missing. The catch
                            // below then ends parsing, and rows already added in this batch stay
                            // in the list and are shown.
                            String id1 = object.getString("id");//信息id
                            String addtime = object.getString("addtime");//时间
                            String titleStr = object.getString("title");//标题
                            String abstractStr = object.getString("abstract");//副标题
                            String img_type = object.getString("img_type");//图片显示类型
                            String is_top = object.getString("is_top"); //是否是置顶
                            JSONArray array = object.getJSONArray("img_list");

                            ArrayList<String> list = new ArrayList<>();

                            // An empty img_list gives the bean an empty list, not null.
                            if (array != null && array.length() > 0) {
                                for (int j = 0; j < array.length(); j++) {
                                    list.add(array.get(j).toString());
                                }
                            }
                            DaoQiFenXiBean bean = new DaoQiFenXiBean();
                            bean.setId(id1);
                            bean.setAddtime(addtime);
                            bean.setTitle(titleStr);
                            bean.setAbstractStr(abstractStr);
                            bean.setImg_type(img_type);
                            bean.setIs_top(is_top);
                            bean.setImg_list(list);
                            mListItems.add(bean);
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        ToastUtil.show(getActivity(), message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }



    @Override
    public void onRefresh() {
        // Pull-to-refresh always reloads page 1 with the current keywords, even while another
        // request is in flight.
        loadPage(1);
    }


    private boolean isLastItemVisible() { //加载更多条件的判断
        int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // True only when the last visible adapter position equals mListItems.size(), one past the
        // index of the last list row.
        return position == mListItems.size() -1 + 1 ;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        // Clears the first-load flags so a hint arriving with no view does not load.
        // onActivityCreated sets pendingLoad again for a new view.
        pendingLoad = false;
        visibleToUser = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ZhuanJiaDianPingFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ZhuanJiaDianPingFragment");
    }
}
