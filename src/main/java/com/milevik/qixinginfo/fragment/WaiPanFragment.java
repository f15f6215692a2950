/*
 * Shows a list of entries fetched from the futures endpoint, reloaded every five seconds while the
 * fragment is resumed, along with a scrolling text ad bar. onResume starts a poll chain in
 * loadFutures, each successful load reschedules it on the handler, and onPause and onDestroy
 * cancel it. Pull-to-refresh and a posted RefreshEvent run one-off loads that do not reschedule.
 * Tapping a row opens a details screen with type "wp". Tapping an ad either dials its phone number
 * or opens its link in a web page with the user id appended.
 */
package com.milevik.qixinginfo.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.FuturesPreActivity2;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.adapter.QiHuoWPAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.beans.RefreshEvent;
import com.milevik.qixinginfo.entity.FutruesEntity;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.model.AdVo;
import com.milevik.qixinginfo.util.FuturesLoader;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.AdClickListener;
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

public class WaiPanFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View                   rootView;
    private RecyclerView           recyclerView;
    private LinearLayoutManager    layoutManager;
    private ArrayList<FutruesEntity> mListItems;
    private QiHuoWPAdapter         adapter;
    /**
     * Delay in milliseconds from one successful polling load to the next, so 5000 gives a reload
     * about every five seconds.
     */
    private int                    TIME = 5000;
    /**
     * Created with the fragment and bound to that thread's looper. Pending polls are dropped in
     * onPause and onDestroy.
     */
    private Handler                handler = new Handler();
    private MarqueeTextView        marqueeAd;
    /**
     * Filled once by loadAds and handed to the marquee.
     */
    private List<AdVo>             adList;
    private SwipeRefreshLayout     refreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_waipan, container, false);
        return rootView;
    }

    public static WaiPanFragment newInstance() {
        Bundle bundle = new Bundle();
        WaiPanFragment fragment = new WaiPanFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The isRegistered check keeps a second pass through here from registering the same
        // instance twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The lists and adapter are built here, before loadAds runs and before onResume starts the
        // first load that fills mListItems.
        adList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        mListItems = new ArrayList<>();
        adapter = new QiHuoWPAdapter(getActivity(), mListItems);
        recyclerView = rootView.findViewById(R.id.rv_data);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        refreshLayout = rootView.findViewById(R.id.sf_data);
        refreshLayout.setOnRefreshListener(this);

        adapter.setItemClickListener(new QiHuoWPAdapter.FutruesClickListener() {
            @Override
            public void onItemClick(View v, FutruesEntity futruesEntity, int position) {
                // The tapped entity travels as an intent extra, together with type "wp".
                Intent intent = new Intent(getActivity(), FuturesPreActivity2.class);
                intent.putExtra("FutruesEntity", futruesEntity);
                intent.putExtra("type", "wp");
                startActivity(intent);
            }
        });

        marqueeAd = rootView.findViewById(R.id.mv_text_ad);
        loadAds();
    }

    /**
     * Requests ad entries for tag "2". The reply is a top-level JSON array whose items each need
     * type, tel, content and url. A bad item ends parsing in the catch, and the marquee is then
     * never set up, because setData comes after the loop.
     */
    private void loadAds() {
        Map<String, String> params = new HashMap<>();
        params.put("tag", "2");
        PostRequest request = HttpManager.createFormBuilder().url(ApiConfig.API_SERVER+"Urlapi/getAdInfo");
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            public void handleResponse(String response, int id) {
                try {
                    if (response != null && !TextUtils.isEmpty(response)) {
                        JSONArray arr = new JSONArray(response);
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            AdVo vo = new AdVo();
                            int type = obj.getInt("type");
                            String tel = obj.getString("tel");
                            String content = obj.getString("content");
                            String url = obj.getString("url");
                            vo.setType(type);
                            vo.setTel(tel);
                            vo.setContent(content);
                            vo.setUrl(url);
                            adList.add(vo);
                        }
                        marqueeAd.setData("#ffae00", 17, adList, new AdClickListener() {
                            @Override
                            public void onAdClick(View v, AdVo ad, int adapterPosition) {
                                // Type 1 ads dial their tel value; any other type opens the ad url
                                // in WebH5Activity.
                                String phone = ad.getTel();
                                if (ad.getType() == 1) {
                                    dialPhone(phone);
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), WebH5Activity.class);
                                    String userId = UserManager.getInstance().getUser().getUserId();
                                    // The user id is joined with "&" when the url already has a
                                    // query, and with "?" otherwise. So "page?a=1" becomes
                                    // "page?a=1&userId=7", and "page" becomes "page?userId=7".
                                    if (ad.getUrl().contains("?")) {
                                        intent.putExtra("url", ad.getUrl() + "&userId=" + userId);
                                    } else {
                                        intent.putExtra("url", ad.getUrl() + "?userId=" + userId);
                                    }
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        loadFutures(true);
    }

    // when not a one-off refresh, reloads every TIME ms while the fragment stays resumed
    private void loadFutures(boolean refresh) {
        LogUtil.info("hxx", "wp");
        FuturesLoader.load(ApiConfig.API_SERVER + "sina/futures", MmkvCache.getInstance().getString("wp", ""), new FuturesLoader.FuturesLoadListener() {
            @Override
            public void onSuccess(ArrayList wps) {
                // Both outcomes stop the pull-to-refresh spinner, whichever load started it.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // Each load replaces the whole list rather than appending to it.
                mListItems.clear();
                mListItems.addAll(wps);
                adapter.notifyDataSetChanged();
                if (!refresh) {
                    // Clearing pending callbacks before posting keeps at most one poll queued,
                    // even if two polling loads finish close together.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.info("hxx", "wp isResumed()" + isResumed());
                            // The isResumed check ends the chain if the fragment left the resumed
                            // state after the post. onPause also removes the queued runnable.
                            if (isResumed()) {
                                loadFutures(false);
                            }
                        }
                    }, TIME);
                }
            }

            @Override
            public void onFailure(FutruesEntity entity) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        loadFutures(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts polling with an immediate load, paired with onPause, which drops
        // the queued poll.
        loadFutures(false);
        // Page start here and page end in onPause bracket the time the page is shown, for
        // analytics.
        MobclickAgent.onPageStart("WaiPanFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
        MobclickAgent.onPageEnd("WaiPanFragment");
    }

    /**
     * Tracks a "call_phone" event, then opens the dialer with the number filled in. ACTION_DIAL
     * does not place the call itself, so no call permission is needed.
     */
    private void dialPhone(String phone) {
        EventTracker.trackEvent(getActivity(), "call_phone", null, 1);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }
}
