package com.milevik.qixinginfo.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.FuturesPreActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.adapter.QiHuoSQSAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.beans.RefreshEvent;
import com.milevik.qixinginfo.entity.FutruesEntity;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.callback.ResultCallback;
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

/**
 * 上海期货: the futures list cached under the MMKV key "sqs" (the Shanghai exchange codes that
 * FuturesListActivity stores) plus a marquee of text ads. While resumed it reloads every TIME ms;
 * a pull-down or a RefreshEvent reloads once.
 */
public class ShangHaiQiHuoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View rootView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private QiHuoSQSAdapter adapter;
    private ArrayList<FutruesEntity> mListItems;
    /**
     * Milliseconds between a successful load and the next one.
     */
    private int TIME = 5000;
    private Handler handler = new Handler();
    private List<AdVo> adList;
    private MarqueeTextView marqueeAd;

    public static ShangHaiQiHuoFragment newInstance() {
        Bundle args = new Bundle();
        ShangHaiQiHuoFragment fragment = new ShangHaiQiHuoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shanghai_qihuo, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        adList = new ArrayList<>();
        mListItems = new ArrayList<>();
        adapter = new QiHuoSQSAdapter(getActivity(), mListItems);
        recyclerView = rootView.findViewById(R.id.rv_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        refreshLayout = rootView.findViewById(R.id.sf_data);
        refreshLayout.setOnRefreshListener(this);

        adapter.setItemClickListener(new QiHuoSQSAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, FutruesEntity vo, int pos) {
                Intent intent = new Intent(getActivity(), FuturesPreActivity.class);
                intent.putExtra("FutruesEntity", vo);
                intent.putExtra("type", "sqs");
                startActivity(intent);
            }
        });
        marqueeAd = rootView.findViewById(R.id.mv_text_ad);
        loadAds();
    }

    /**
     * refresh true is a one-shot load (pull-down or RefreshEvent); false also schedules the next
     * load after each success, which polls while the page is resumed.
     */
    private void loadFutures(final boolean refresh) {
        LogUtil.info("hxx", "sqs");
        FuturesLoader.load(ApiConfig.BASE_URL + "sina/futures", MmkvCache.getInstance().getString("sqs", ""), new FuturesLoader.FuturesLoadListener() {
            @Override
            public void onSuccess(ArrayList list) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                mListItems.clear();
                mListItems.addAll(list);
                adapter.notifyDataSetChanged();
                if (!refresh) {
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isResumed()) {
                                loadFutures(false);
                            }
                        }
                    }, TIME);
                }
            }

            @Override
            public void onFailure(FutruesEntity errorEntity) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        loadFutures(true);
    }

    private void loadAds() {
        Map<String, String> params = new HashMap<>();
        params.put("tag", "3");
        PostRequest request = HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "Urlapi/getAdInfo");
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            public void handleResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        // This endpoint answers with a bare array of ads.
                        JSONArray arr = new JSONArray(response);
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            AdVo vo = new AdVo();
                            vo.setType(obj.getInt("type"));
                            vo.setTel(obj.getString("tel"));
                            vo.setContent(obj.getString("content"));
                            vo.setUrl(obj.getString("url"));
                            adList.add(vo);
                        }
                        marqueeAd.setData("#ffae00", 17, adList, new AdClickListener() {
                            @Override
                            public void onAdClick(View v, AdVo ad, int adapterPosition) {
                                // Type 1 dials its number; the others open their url.
                                if (ad.getType() == 1) {
                                    dialPhone(ad.getTel());
                                } else {
                                    Intent intent = new Intent(getActivity(), WebH5Activity.class);
                                    String userId = UserManager.getInstance().getUser().getUserId();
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
        });
    }

    @Override
    public void onRefresh() {
        loadFutures(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFutures(false);
        MobclickAgent.onPageStart("ShangHaiQiHuoFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
        MobclickAgent.onPageEnd("ShangHaiQiHuoFragment");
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

    private void dialPhone(String phone) {
        EventTracker.trackEvent(getActivity(), "call_phone", null, 1);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }
}
