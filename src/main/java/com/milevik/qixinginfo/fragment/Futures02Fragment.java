/*
 * Shows a list of futures quotes that reloads itself every few seconds while the fragment is
 * resumed, filtered by a keyword that arrives as an EventBus event. loadList posts the user id,
 * the type argument, a device token and the keyword, then refills the shared list in place so the
 * adapter shows the result. Automatic reloads form a chain: each response schedules the next load
 * through the Handler. A generation counter, bumped on every resume and every keyword change, lets
 * only the newest chain continue. Pull-to-refresh and RefreshEvent load once without scheduling
 * anything.
 */
package com.milevik.qixinginfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.FuturesDetailActivity;
import com.milevik.qixinginfo.adapter.Futures02Adapter;
import com.milevik.qixinginfo.beans.LabelValue;
import com.milevik.qixinginfo.beans.RefreshEvent;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.model.AdVo;
import com.milevik.qixinginfo.model.FuturesModel;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.MarqueeTextView;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Futures02Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private LinearLayoutManager layoutManager;
    private Futures02Adapter adapter;
    private View rootView;
    private ArrayList<FuturesModel> futuresList;
    /**
     * Delay in milliseconds between one automatic response and the next automatic load.
     */
    private int refreshIntervalMs = 5000; //数据自动刷新的时间间隔
    /**
     * Holds the pending automatic reloads. onDestroy removes them all.
     */
    private Handler handler = new Handler();
    private SwipeRefreshLayout swipeRefreshLayout;
    private MarqueeTextView marqueeAdView;
    private List<AdVo> adList;
    private RecyclerView mRvData;
    /**
     * Sent with every request. It is reset to an empty string in onActivityCreated and replaced by
     * each LabelValue event.
     */
    private String keywords;
    /**
     * Generation counter. A response or a delayed tick continues the chain only if the value it
     * captured still equals this field.
     */
    private int autoRefreshCycle;

    public Futures02Fragment() {

    }

    /**
     * The list request sends the type; the tag goes along with it.
     */
    public static Futures02Fragment newInstance(String type, String tag) {
        Futures02Fragment fragment = new Futures02Fragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_futures_layout02, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The check keeps a second onActivityCreated from registering the same instance twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        keywords = "";
        adList = new ArrayList<AdVo>();
        layoutManager = new LinearLayoutManager(getActivity());
        futuresList = new ArrayList<>();
        // The adapter holds this exact list instance, so later updates must change its contents
        // rather than assign a new list.
        adapter = new Futures02Adapter(getActivity(), futuresList);
        mRvData = (RecyclerView) rootView.findViewById(R.id.rv_data);
        mRvData.setLayoutManager(layoutManager);
        mRvData.setAdapter(adapter);
        swipeRefreshLayout = rootView.findViewById(R.id.sf_data);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Passes the whole item and its id to the detail screen.
        adapter.setClickListener(new Futures02Adapter.Futures02ClickListener() {
            @Override
            public void onItemClick(View v, FuturesModel item, int position) {
                Intent intent = new Intent(getActivity(), FuturesDetailActivity.class);
                intent.putExtra("vo", item);
                intent.putExtra("id", item.getId());
                startActivity(intent);
            }
        });

        marqueeAdView = (MarqueeTextView) rootView.findViewById(R.id.mv_text_ad);
    }

    /**
     * A one-off reload. It does not touch the counter, so any automatic chain keeps running beside
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        loadList(true);
    }

    /**
     * Bumping the counter retires the running chain, and the new keyword takes effect at once
     * instead of at the next tick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LabelValue event) {
        keywords = event.keyword;
        autoRefreshCycle++;
        loadList(false);
    }

    /**
     * With isManualRefresh false, each response schedules the next load. onFailure schedules
     * nothing, so that ends the cycle until the next onResume or LabelValue. Each onResume or
     * LabelValue starts a new cycle and ends the previous one.
     */
    private void loadList(boolean isManualRefresh) {
        // Captured per call, so the response and the delayed tick can tell whether a newer cycle
        // has started since.
        final int cycle = autoRefreshCycle;
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", getArguments().getString("type"));
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));
        params.put("keywords", keywords);
        PostRequest postRequest = HttpManager.createFormBuilder().url(ApiConfig.sinaApiUrl + "sina/getList");
        postRequest.params(params).build().enqueue(new ResultCallback() {
            @Override
            public void onSuccess(Object response, int id) {
                handleResponse((String) response, id);
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                LogUtil.info("hxx", "err--" + e.getMessage());
                // The spinner is stopped on failure too, so a failed pull does not leave it
                // spinning.
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }

            private void handleResponse(String response, int id) {
                LogUtil.info("hxx", "err-onResponse-" + response);
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Any other code leaves the list as it was, but the automatic rescheduling
                    // below still runs.
                    if (code == 0) {
                        // The items are parsed first; the list is then cleared and refilled in place
                        // because the adapter was given this same instance.
                        List<FuturesModel> newList = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            FuturesModel futuresModel = new FuturesModel();
                            futuresModel.setName(jsonObject1.getString("name"));
                            futuresModel.setId(jsonObject1.getString("id"));
                            futuresModel.setClose(jsonObject1.getString("close"));
                            futuresModel.setYclose(jsonObject1.getString("yclose"));
                            futuresModel.setCode(jsonObject1.getString("code"));
                            futuresModel.setUpdown(jsonObject1.getString("updown"));
                            // optString yields an empty string for a missing field, while the
                            // fields above use getString, which throws.
                            futuresModel.setNeed_login(jsonObject1.optString("need_login")); //添加是否需要登陆字段
                            futuresModel.setIs_details(jsonObject1.optString("is_details")); //添加是否有详情字段
                            newList.add(futuresModel);
                        }
                        // The list is only cleared once every item has parsed, so a malformed item
                        // leaves the shown list untouched.
                        futuresList.clear();
                        futuresList.addAll(newList);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //处理自动刷新
                if (!isManualRefresh && cycle == autoRefreshCycle) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A tick that fires while the fragment is paused does nothing and ends
                            // the chain. The next onResume starts a new one.
                            boolean resumed = isResumed();
                            if (resumed && cycle == autoRefreshCycle)
                                loadList(false);
                        }
                    }, refreshIntervalMs);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The list's layout animation is scheduled before the reload starts.
        mRvData.scheduleLayoutAnimation();
        loadList(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (handler != null) {
            // A null token removes every pending runnable, so no automatic load fires after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a new automatic cycle; the previous one ends at its next tick because
        // it is no longer the current cycle.
        autoRefreshCycle++;
        loadList(false);
        // This page name pairs with the onPageEnd call in onPause.
        MobclickAgent.onPageStart("FuturesFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FuturesFragment");
    }

}
