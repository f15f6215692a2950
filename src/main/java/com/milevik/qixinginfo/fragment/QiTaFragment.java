/*
 * Shows a list of futures quotes in a RecyclerView and a scrolling line of ads above it.
 * onActivityCreated wires the list, adapter, swipe refresh and row clicks, then fetches the ads
 * once. Each onResume starts a load that keeps rescheduling itself on the shared Handler while the
 * fragment stays resumed; onPause and onDestroy clear that Handler. Pull-to-refresh and
 * RefreshEvent posts over EventBus trigger single loads. Tapping a row opens FuturesPreActivity,
 * and tapping an ad either opens the dialer or a web page with the user id appended.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.FuturesPreActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.adapter.QiHuoQTAdapter;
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

public class QiTaFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener  {

    private View rootView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private QiHuoQTAdapter adapter;
    /**
     * Passed to the adapter's constructor and refilled in place by each load rather than
     * reassigned.
     */
    private ArrayList<FutruesEntity> mListItems;
    private LinearLayoutManager layoutManager;
    /**
     * Delay in milliseconds between a successful polling load and the next one, so 5000 gives a
     * reload about every five seconds plus request time.
     */
    private int TIME = 5000;
    /**
     * Bound to the looper of the thread that builds the fragment; removeCallbacksAndMessages(null)
     * on it drops every pending poll at once.
     */
    private Handler handler = new Handler();
    /**
     * Collects parsed ads; it is reset to empty in onActivityCreated, and loadAd is called only
     * from there.
     */
    private List<AdVo> adList;
    private MarqueeTextView marqueeTextView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_qita,container,false);
        return rootView;
    }

    public static QiTaFragment newInstance() {
        Bundle args = new Bundle();
        QiTaFragment fragment = new QiTaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so a repeated onActivityCreated
        // on this instance must skip registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A new mListItems is created here and handed to the new adapter, so the two stay paired
        // after each onActivityCreated.
        adList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        mListItems = new ArrayList<>();
        adapter = new QiHuoQTAdapter(getActivity(), mListItems);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_data);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sf_data);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter.setItemClickListener(new QiHuoQTAdapter.ItemClickListener(){

            @Override
            public void onItemClick(View view, FutruesEntity futruesEntity, int position) {
                Intent intent = new Intent(getActivity(), FuturesPreActivity.class);
                // The tapped row's entity travels whole in the intent, tagged with the type value
                // "qt".
                intent.putExtra("FutruesEntity", futruesEntity);
                intent.putExtra("type", "qt");
                startActivity(intent);
            }
        });
        marqueeTextView = (MarqueeTextView) rootView.findViewById(R.id.mv_text_ad);
        // The ads are fetched here rather than in onResume, so returning to the screen does not
        // append the same ads to adList again.
        loadAd();
    }

    /**
     * Reloads the futures list. refresh true is a one-shot load for pull-to-refresh or a
     * RefreshEvent; refresh false also schedules the next load TIME ms after each success, which
     * gives polling while the fragment is resumed.
     */
    private void loadFutures(final boolean refresh) {
        LogUtil.info("hxx","qt");
        String fetchUrl = ApiConfig.BASE_URL + "sina/futures";
        // Whatever was cached under the key "qt" is handed to the loader along with the URL; an
        // empty string means nothing is cached.
        String cacheContent = MmkvCache.getInstance().getString("qt", "");
        FuturesLoader.load(fetchUrl, cacheContent, new FuturesLoader.FuturesLoadListener() {
            @Override
            public void onSuccess(ArrayList data) {
                // The spinner is stopped on both success and failure, so a pull-to-refresh never
                // stays stuck spinning.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Clear then addAll replaces every row with the new data; nothing is merged with
                // the old rows.
                mListItems.clear();
                mListItems.addAll(data);
                adapter.notifyDataSetChanged();
                // Only polling loads reschedule. Pending posts are removed first so at most one
                // poll waits: if the onResume load and an earlier poll both succeed, the second
                // success cancels the first delay instead of starting a parallel chain.
                if (!refresh){
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.info("hxx","qt isResumed()"+isResumed());
                            // Checked when the delay fires: a request still in flight at onPause
                            // can succeed afterwards and post a new poll, and this check ends that
                            // chain.
                            if (isResumed()) {
                                loadFutures(false);
                            }
                        }
                    }, TIME);
                }
            }

            @Override
            public void onFailure(FutruesEntity errorEntity) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }
    /**
     * Runs on the main thread because loadFutures touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event){
        loadFutures(true);
    }

    private void loadAd() {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("tag", "4");
        PostRequest postRequest = HttpManager.createFormBuilder().post(ApiConfig.BASE_URL + "Urlapi/getAdInfo");
        postRequest.params(parmas).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int requestId) {

            }

            @Override
            public void onSuccess(Object object, int requestCode) {
                parseAdResponse((String) object,requestCode);
            }

            public void parseAdResponse(final String object, int requestCode) {
                try {
                    // A null or empty body skips parsing, and the marquee is never given data.
                    if (object != null && !TextUtils.isEmpty(object)) {
                        // The body must be a JSON array of objects, each with type, tel, content
                        // and url. A missing key throws JSONException, which ends the loop: ads
                        // parsed before it stay in adList, but setData is never reached.
                        JSONArray data = new JSONArray(object);
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonOBJ = data.getJSONObject(i);
                            AdVo adVo = new AdVo();
                            int type = jsonOBJ.getInt("type");
                            String tel = jsonOBJ.getString("tel");
                            String content = jsonOBJ.getString("content");
                            String url = jsonOBJ.getString("url");
                            adVo.setType(type);
                            adVo.setTel(tel);
                            adVo.setContent(content);
                            adVo.setUrl(url);
                            adList.add(adVo);
                        }
                        marqueeTextView.setData("#ffae00", 17, adList, new AdClickListener() {
                            @Override
                            public void onAdClick(View view, AdVo adVo, int location) {
                                // Type 1 dials the ad's tel; any other type opens its url in
                                // WebH5Activity.
                                if (adVo.getType() == 1) {
                                    callPhone(adVo.getTel());
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), WebH5Activity.class);
                                    String userId = UserManager.getInstance().getUser().getUserId();
                                    // The user id is joined with & when the URL already has a
                                    // query, otherwise with ?; for example, page?id=2 becomes
                                    // page?id=2&userId=7 and page becomes page?userId=7.
                                    if (adVo.getUrl().contains("?")){
                                        intent.putExtra("url", adVo.getUrl()+"&userId="+userId);

                                    } else {
                                        intent.putExtra("url", adVo.getUrl()+"?userId="+userId);
                                    }
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onClick(View view) {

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
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing pending polls stop callbacks from reaching a destroyed
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh does a single load; any polling chain already running keeps its own
        // pending post.
        loadFutures(true);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts polling, since onPause removed whatever poll was pending.
        loadFutures(false);
        MobclickAgent.onPageStart("QiTaFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the next scheduled poll; a request already in flight is ended by the isResumed
        // check instead.
        handler.removeCallbacksAndMessages(null);
        MobclickAgent.onPageEnd("QiTaFragment");
    }

    private void callPhone(String tel) {
        //拨打电话
        EventTracker.trackEvent(getActivity(), "call_phone", null, 1);
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + tel);
        intent.setData(data);
        startActivity(intent);
    }
}
