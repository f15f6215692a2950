/*
 * Shows a city channel's price listings grouped under titles: each showFutures row carries an
 * offerTime, a title and an "offer" array of products. These are parsed into ChannelCityTitleVo
 * groups holding ChannelCityContentVo entries for ChannelTitle02Adapter. Page 1 loads as soon as
 * onActivityCreated runs, with no visibility gating. Pull-to-refresh reloads page 1, and coming to
 * rest on the last row appends the next page while hasMore holds. The loading flag and the page
 * counter are shared by these entry points and the network callbacks.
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
import com.milevik.qixinginfo.adapter.ChannelTitle02Adapter;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.ChannelCityContentVo;
import com.milevik.qixinginfo.model.ChannelCityTitleVo;
import com.milevik.qixinginfo.model.ChannelVo;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.PreferenceStore;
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

public class SubsTabCityFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private View rootView;
    private SwipeRefreshLayout mSfData;
    private ChannelTitle02Adapter adapter;
    private List<ChannelCityTitleVo> mList;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Read from the arguments; supplies the area_id and cid request parameters.
     */
    private ChannelVo channel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates here; all view lookups and the first request wait for initView from
        // onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_subs_tab_city_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    public static SubsTabCityFragment newInstance(ChannelVo vo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("channel", vo);
        SubsTabCityFragment fragment = new SubsTabCityFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * mList must exist before the adapter is built around it, and loadData runs last because it
     * needs mSfData and channel already set.
     */
    private void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            channel = (ChannelVo) bundle.getSerializable("channel");
        }
        mList = new ArrayList<ChannelCityTitleVo>();
        mSfData = rootView.findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        adapter = new ChannelTitle02Adapter(getActivity(), mList);
        recyclerView = rootView.findViewById(R.id.rv_changjiang_history);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(scrollListener);
        adapter.notifyDataSetChanged();
        loadData(1);
    }

    /**
     * loadType 1 restarts at page 1 and other values advance page; if loading is already true,
     * page and the spinner are left as they are and the request still goes out with the current
     * page.
     */
    private void loadData(final int loadType) {
        if(!loading){
            loading = true;
            mSfData.setRefreshing(true);
            if(loadType==1){
                page = 1;
            }else{
                ++page;
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        params.put("type", "list");
        params.put("areaId", String.valueOf(channel.getArea_id()));
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(12));
        // Adds the channel's cid, narrowing the showFutures query beyond the area.
        params.put("cid",String.valueOf(channel.getCid()));
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));
        HttpManager.createFormBuilder().url(ApiConfig.apiHome + "showFutures").params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object o, int id) {
                parseResponse((String) o, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Clears loading and the spinner so a later refresh or scroll can start a new
                // request; page keeps the value it was advanced to.
                loading = false;
                if (mSfData.isRefreshing()) {
                    mSfData.setRefreshing(false);
                }
            }

            public void parseResponse(String response, int id) {
                try {
                    loading = false;
                    if (mSfData.isRefreshing()) {
                        mSfData.setRefreshing(false);
                    }
                    JSONObject jsonObj = new JSONObject(response);
                    int isSuc = jsonObj.optInt("isSuc", 0);
                    if (isSuc == 1) {
                        JSONArray jsonArray = jsonObj.getJSONArray("data");
                        // The list is cleared only after a success reply, so a failed reload keeps
                        // the rows already on screen.
                        if(loadType==1){
                            if(mList!=null&&mList.size()>0){
                                mList.clear();
                            }
                        }
                        // Twelve rows, equal to the requested limit, mean another page may exist;
                        // fewer turn load-more off.
                        if(jsonArray.length()>=12){
                            hasMore = true;
                        }else{
                            hasMore = false;
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            List<ChannelCityContentVo> list = new ArrayList<ChannelCityContentVo>();
                            ChannelCityTitleVo vo = new ChannelCityTitleVo();
                            long offerTime = jsonObject.getLong("offerTime");
                            String title = jsonObject.getString("title");
                            vo.setOfferTime(offerTime);
                            vo.setTitle(title);
                            // Only the first group of each reply starts expanded, so on a
                            // load-more the first group of the new page also opens.
                            if(i==0){
                                vo.setbIsOpen(true);
                            }else{
                                vo.setbIsOpen(false);
                            }
                            // Each group's nested "offer" array becomes its child list, one
                            // ContentVo per product with id, name, price, change and add_time.
                            JSONArray jsonArray_02 = jsonObject.getJSONArray("offer");
                            for (int j = 0; j < jsonArray_02.length(); j++) {
                                JSONObject jsonObject_02 = jsonArray_02.getJSONObject(j);
                                ChannelCityContentVo contentVo = new ChannelCityContentVo();
                                int contentId = jsonObject_02.getInt("id");
                                String product_name = jsonObject_02.getString("product_name");
                                String price = jsonObject_02.getString("price");
                                String change = jsonObject_02.getString("change");
                                long add_time = jsonObject_02.getLong("add_time");
                                contentVo.setId(contentId);
                                contentVo.setKind_name(product_name);
                                contentVo.setPrice(price);
                                contentVo.setChange(change);
                                contentVo.setAdd_time(add_time);
                                list.add(contentVo);
                            }
                            vo.setmList(list);
                            mList.add(vo);
                        }
                        // Passes the same list instance back to the adapter before refreshing it.
                        adapter.setData(mList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A non-success reply empties the adapter's display; msg is read but never
                        // shown, and a missing msg key throws JSONException, which the catch below
                        // handles.
                        adapter.setEmpty();
                        adapter.notifyDataSetChanged();
                        jsonObj.getString("msg");
                    }
                } catch (JSONException e) {
                    adapter.notifyDataSetChanged();
                    LogUtil.i("hxx","e---"+e);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData(1);
    }

    private boolean isScrolled = false;
    private boolean loading = false;
    private int page = 1;
    /**
     * Defaults to false, so load-more stays disabled until a successful reply returns a full page.
     */
    private boolean hasMore;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // A load-more needs prior scrolling, an idle list, hasMore and no refresh in progress.
            if (!mSfData.isRefreshing() && isScrolled) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //判断滚动到底部，获取最后一个可见view的位置
                    if (isLastItemVisible() && hasMore) {
                        //加载更多功能的代码
                        isScrolled = false;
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

    /**
     * 判断是否是最后一个可见view
     */
    private boolean isLastItemVisible() {
        // True when the last visible position equals the last index of mList, which also holds for
        // an empty list where both are -1.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        if (lastVisibleItemPosition == mList.size() - 1)
            return true;

        return false;
    }
}
