/*
 * Shows a paged list of offer entries for one city channel, fetched from the showFutures endpoint
 * and drawn by AnalysisAdapter. The first load waits until both onActivityCreated and
 * setUserVisibleHint(true) have arrived, in either order. It then reads the channel from the
 * arguments and requests page 1. Pull-to-refresh also reloads page 1, and when scrolling comes to
 * rest on the last row it requests the next page while hasMore holds. The loading flag, the page
 * counter and the item list are shared by the scroll listener, the refresh handler and the network
 * callbacks, and each callback checks page against the page it asked for.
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
import com.milevik.qixinginfo.adapter.AnalysisAdapter;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.ChannelCityVo;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubsCityMsgFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View rootView;
    /**
     * The two lazy-load gates: tryLoadData fetches only when both are true, so whichever of
     * onActivityCreated or a visible hint comes second triggers the load.
     */
    private boolean isActivityCreated;
    private boolean isUserVisible;
    private RecyclerView recyclerView;
    private AnalysisAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The same list instance is handed to the adapter, so clearing or appending here followed by
     * notifyDataSetChanged is what updates the screen.
     */
    private ArrayList<AnalysisItem> mListItems;
    private ChannelCityVo channel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message_fx_layout, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isActivityCreated = true;
        tryLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isUserVisible = true;
            tryLoadData();
        } else {
            isUserVisible = false;
        }
    }


    /**
     * Both gates are reset after loading, so hiding and showing the tab again does not refetch;
     * only a new onActivityCreated plus a visible hint does.
     */
    private void tryLoadData() {
        if (isActivityCreated && isUserVisible) {
            initData();
            isActivityCreated = false;
            isUserVisible = false;
        }
    }

    /**
     * Reads the channel stored by newInstance under the "channel" key and always starts at page 1.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            channel = (ChannelCityVo) bundle.getSerializable("channel");
        }
        loadData(channel,1);
    }

    /**
     * The channel travels through the arguments Bundle, so initData can read it back whenever the
     * load actually starts.
     */
    public static SubsCityMsgFragment newInstance(ChannelCityVo channel) {
        Bundle args = new Bundle();
        args.putSerializable("channel", channel);
        SubsCityMsgFragment fagment = new SubsCityMsgFragment();
        fagment.setArguments(args);
        return fagment;
    }

    /**
     * One-based page sent to the server, moved by loadData and rolled back by a failed load-more.
     */
    int page = 1;

    private void initView() {
        mListItems = new ArrayList<>();
        adapter = new AnalysisAdapter(getActivity(), mListItems);
        recyclerView = rootView.findViewById(R.id.rv_analysis);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        swipeRefresh = rootView.findViewById(R.id.sf_data);
        swipeRefresh.setOnRefreshListener(this);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * isScrolled is set on any movement and cleared when a load-more fires, so each further page
     * needs new scrolling; hasMore starts true so the first bottom reach may page.
     */
    private boolean isScrolled = false;
    private boolean hasMore = true;
    private boolean loading = false;

    /**
     * loadType 1 reloads from page 1 and any other value asks for the next page; for example, page
     * 3 becomes 4 on load-more, and an error brings it back to 3.
     */
    private void loadData(ChannelCityVo channel, final int loadType) {
        // While a request is in flight, a reload still restarts at page 1 and a load-more is
        // skipped.
        if(!loading){
            loading = true;
            swipeRefresh.setRefreshing(true);
            if(loadType==1){
                page = 1;
            }else{
                page++;
            }
        } else if (loadType == 1) {
            page = 1;
        } else {
            return;
        }
        // Captured so the callbacks can tell whether a reload reset page while this request was
        // pending.
        final int requestedPage = page;
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        params.put("type", "list");
        params.put("areaId", String.valueOf(channel.getArea_id()));
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(12));
        params.put("showstyle", "2");
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));
        HttpManager.createFormBuilder().url(ApiConfig.apiHome + "showFutures").params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object o, int id) {
                parseResponse((String) o, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed load-more that a reload has overtaken is ignored, so it cannot
                // decrement the page the reload set; otherwise the page is rolled back so the next
                // scroll retries the same page.
                if (loadType != 1 && page != requestedPage) {
                    return;
                }
                loading = false;
                if (loadType != 1) {
                    page--;
                }
                if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }

            public void parseResponse(String response, int id) {
                // A next page asked for before a reload is stale once the reload reset page, so
                // its reply is dropped.
                if (loadType != 1 && page != requestedPage) {
                    return;
                }
                try {
                    loading = false;
                    if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    // The list is cleared before isSuc is checked, so a reload that returns a
                    // failure or bad JSON leaves the list empty.
                    if(loadType==1){
                        if(mListItems!=null&&mListItems.size()>0){
                            mListItems.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }

                    JSONObject jsonObj = new JSONObject(response);
                    int isSuc = jsonObj.optInt("isSuc", 0);
                    String msg = jsonObj.getString("msg");
                    LogUtil.i("hxx",response);
                    if (isSuc == 1) {
                        JSONArray jsonArray = jsonObj.getJSONArray("data");
                        // A full page of 12 rows means more may exist; a reply of 7 rows sets
                        // hasMore false and stops further load-more.
                        hasMore = jsonArray.length() >= 12;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String title = jsonObject.getString("title");
                            String offer = jsonObject.getString("offer");
                            long offerTime = jsonObject.getLong("offerTime");
                            AnalysisItem item = new AnalysisItem();
                            item.setAdd_time(offerTime);
                            item.setTitle(title);
                            item.setContent(offer);
                            mListItems.add(item);
                        }
                        adapter.setChannelCity(channel);
                        adapter.notifyDataSetChanged();
                    } else {
                        // On a non-success reply the server's msg is shown as a toast and the list
                        // is left as parsing found it.
                        ToastUtil.show(getActivity(), msg);
                    }
                } catch (JSONException e) {
                    // Rows appended before the bad element stay in the list and are shown.
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }
            }

        });
    }

    @Override
    public void onRefresh() {
        loadData(channel,1);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Paging is attempted only after real scrolling, once the list is idle and no refresh
            // spinner is running.
            if (!swipeRefresh.isRefreshing() && isScrolled) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //判断滚动到底部，获取最后一个可见view的位置
                    if (isLastItemVisible() && hasMore) {
                        //加载更多功能的代码
                        isScrolled = false;
                        loadData(channel,2);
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

    /**
     * 判断是否是最后一个可见view
     */
    private boolean isLastItemVisible() {
        // Compares the last visible adapter position with the last list index; with an empty list
        // both are -1, so this returns true.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        if (lastVisibleItemPosition == mListItems.size() - 1)
            return true;

        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting both gates means a recreated view must again see onActivityCreated and a
        // visible hint before loading.
        isActivityCreated = false;
        isUserVisible = false;
    }
}
