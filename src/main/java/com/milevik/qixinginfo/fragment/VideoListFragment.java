/*
 * Shows a paged list of live video rooms of one class, filters it by the host activity's search
 * box, and opens playback for a tapped room. loadVideos posts page requests and parses each reply
 * into mList, the full loaded set. filterVideos then rebuilds displayList, the list the adapter
 * holds, from mList and the current search text. The loading flag, page counter and hasMore flag
 * are shared by loadVideos, its callbacks and the scroll listener, which keeps at most one
 * next-page request going and drops stale replies. A tap first fetches ad and stream details, and
 * only that reply starts the player.
 */
package com.milevik.qixinginfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.PlayVideoActivity;
import com.milevik.qixinginfo.activity.VideoListActivity;
import com.milevik.qixinginfo.adapter.VideoAdapter;
import com.milevik.qixinginfo.bean.VideoVo;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.model.AdVo;
import com.milevik.qixinginfo.util.AesDecryptor;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserIdUrlBuilder;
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

public class VideoListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View                rootView;
    private RecyclerView        recyclerView;
    private LinearLayoutManager layoutManager;
    private VideoAdapter        adapter;
    /**
     * Every item loaded so far since the last refresh, in reply order. The adapter never holds it
     * directly; filterVideos copies from it.
     */
    private List<VideoVo>       mList;
    /**
     * The same list object is passed to the adapter in initView, so clearing or refilling it
     * changes what the adapter shows once it is notified.
     */
    private List<VideoVo>       displayList;
    /**
     * Set by every scroll callback and cleared when a next page is requested, so the list coming
     * to rest again without a new scroll starts no load.
     */
    private boolean             isScrolled  = false;
    /**
     * Becomes false once a reply has fewer than 30 items. The scroll listener then asks for no
     * more pages until a refresh brings a full page again.
     */
    private boolean             hasMore     = true;
    private boolean             loading     = false;
    /**
     * Number of the page last requested. Reset to 1 by a refresh, raised by a next-page request,
     * and lowered again when that request fails.
     */
    private int                 page        = 1;
    private SwipeRefreshLayout  mSfData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_list_layout, container, false);
        // initView must run before loadVideos(1), because loadVideos uses mSfData and its reply
        // fills the lists and adapter that initView creates.
        initView();
        loadVideos(1);
        return rootView;
    }

    /**
     * The type string is stored under "type" and sent as the liveclass parameter of every page
     * request.
     */
    public static VideoListFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        VideoListFragment f = new VideoListFragment();
        f.setArguments(bundle);
        return f;
    }

    private void initView() {
        mList = new ArrayList<>();
        displayList = new ArrayList<>();
        mSfData = rootView.findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        adapter = new VideoAdapter(getActivity(), displayList);
        recyclerView = rootView.findViewById(R.id.rv_video);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new VideoAdapter.OnVideoClickListener() {
            @Override
            public void onItemClick(View v, VideoVo video, int position) {
                if (AppUtils.isActivityAlive(getActivity())) playVideo(video);
            }
        });
        // The cast needs the host to be a VideoListActivity. With any other host the exception is
        // caught and printed, and the list works without search filtering.
        try {
            ((VideoListActivity) getActivity()).searchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Each edit refilters the already loaded items locally, and no request is
                    // made.
                    String st = editable.toString();
                    filterVideos(st);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matching is a case-sensitive substring test on name, description and address, so "park"
     * matches "North park gate" but not "Park Road". Empty search text copies all of mList back.
     * In both branches the adapter gets setEmpty when nothing is left, and otherwise the refilled
     * displayList.
     */
    private void filterVideos(String st) {
        if (!TextUtils.isEmpty(st)) {
            if (displayList != null) displayList.clear();
            for (int i = 0; i < mList.size(); i++) {
                VideoVo vs = mList.get(i);
                if (vs.getName().contains(st) || vs.getDesc().contains(st) || vs.getAddress().contains(st)) {
                    displayList.add(vs);
                }
            }
            if (displayList.size() <= 0) {
                adapter.setEmpty();
            } else {
                adapter.updateVideos(displayList);
            }
            adapter.notifyDataSetChanged();
        } else {
            if (displayList != null) displayList.clear();
            displayList.addAll(mList);
            if (displayList.size() <= 0) {
                adapter.setEmpty();
            } else {
                adapter.updateVideos(displayList);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Mode 1 loads page 1 and replaces mList once the reply arrives, and the old items stay until
     * then. Other modes, such as 2 from the scroll listener, load the next page and append. While
     * a request is in flight a refresh still goes out from page 1 and a next page is skipped.
     */
    private void loadVideos(final int mode) {
        if (!loading) {
            loading = true;
            mSfData.setRefreshing(true);
            if (mode == 1) {
                page = 1;
            } else {
                page++;
            }
        } else if (mode == 1) {
            // A refresh during a request leaves loading true and the spinner running. The next
            // reply that is not dropped clears them.
            page = 1;
        } else {
            return;
        }
        // requestedPage is captured per request so the callbacks can tell whether page has moved
        // on. Example: page 2 goes out, then a pull-to-refresh sets page to 1. When the page-2
        // reply arrives, page is 1, not 2, so the reply is ignored.
        final int requestedPage = page;
        Map<String, String> params = new HashMap<>();
        params.put("form", "2");
        params.put("liveclass", getArguments().getString("type"));
        params.put("page", String.valueOf(page));
        PostRequest request =
                HttpManager.createFormBuilder().url(ApiConfig.API_SERVER + "Live/findHomeList");
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A next page asked for before a refresh is stale once the refresh reset page.
                if (mode != 1 && page != requestedPage) {
                    return;
                }
                // On a failed request the spinner stops, the lists are left as they were, and a
                // failed next page is asked for again at the next scroll.
                loading = false;
                if (mode != 1) {
                    page--;
                }
                if (mSfData.isRefreshing()) {
                    mSfData.setRefreshing(false);
                }
            }

            public void handleResponse(String response, int id) {
                if (mode != 1 && page != requestedPage) {
                    return;
                }
                try {
                    loading = false;
                    if (mSfData.isRefreshing()) {
                        mSfData.setRefreshing(false);
                    }
                    // If the reply is then empty or lacks a true "suc", mList stays empty after a
                    // refresh, and the refilter below shows the empty state.
                    if (mode == 1 && mList != null && mList.size() > 0) {
                        mList.clear();
                    }
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject obj = new JSONObject(response);
                        if (obj.getBoolean("suc")) {
                            if (!obj.isNull("data")) {
                                JSONArray dataArr = obj.getJSONArray("data");
                                // a full page of 30 items means more may follow
                                hasMore = !(dataArr.length() < 30);

                                // A missing or mistyped field makes its JSON getter throw and
                                // sends control to the catch below. Items parsed before it stay in
                                // mList, and the adapter is not updated for this reply. Loading
                                // and the spinner were already reset above.
                                for (int i = 0; i < dataArr.length(); i++) {
                                    JSONObject data = dataArr.getJSONObject(i);
                                    VideoVo vo = new VideoVo();
                                    int videoId = data.getInt("id");
                                    String name = data.getString("name");
                                    String content = data.getString("content");
                                    String address = data.getString("address");
                                    String top_img = data.getString("top_img");
                                    String num = data.getString("num");
                                    String st = data.getString("status");
                                    long time = data.getLong("create_time");
                                    String head_img = data.getString("head_img");
                                    String ad_play_time = data.getString("ad_play_time");
                                    String ad_interval_time = data.getString("ad_interval_time");
                                    vo.setAd_play_time(ad_play_time);
                                    vo.setAd_interval_time(ad_interval_time);
                                    vo.setId(videoId);
                                    vo.setName(name);
                                    vo.setDesc(content);
                                    vo.setAddress(address);
                                    vo.setTop_img(top_img);
                                    vo.setNum(num);
                                    vo.setStatus(st);
                                    vo.setCreate_time(time);
                                    vo.setHead_img(head_img);
                                    mList.add(vo);
                                }
                                // The append to displayList is followed by filterVideos below,
                                // which clears displayList and rebuilds it from mList under the
                                // current search text. That rebuilt list is what the adapter
                                // finally shows.
                                displayList.addAll(mList);
                                adapter.updateVideos(displayList);
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.setEmpty();
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            adapter.setEmpty();
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // Reapplying the search text makes newly loaded pages obey an active filter.
                    // This step also runs for an empty reply or one whose "suc" is false.
                    String st = ((VideoListActivity) getActivity()).searchText.getText().toString();
                    filterVideos(st);
                } catch (Exception e) {
                    LogUtil.info("hxx", "JSONException----" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A next page is requested only when the list comes to rest after a scroll with the last
     * loaded item visible, no spinner showing and the last reply a full page. The spinner check
     * also blocks requests while loadVideos has a request running.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (!mSfData.isRefreshing() && isScrolled && isLastItemVisible() && newState == RecyclerView.SCROLL_STATE_IDLE && hasMore) {
                isScrolled = false;
                loadVideos(2);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    public void onRefresh() {
        loadVideos(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Only logs the current search text. A host that is not a VideoListActivity is caught
            // here, as in initView.
            LogUtil.info("hxx", "keys--" + ((VideoListActivity) getActivity()).searchText.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the last visible position, which counts partly shown rows, with the last index of
     * mList. With 30 items loaded, it is true once position 29 is on screen.
     */
    private boolean isLastItemVisible() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        return lastVisibleItemPosition == mList.size() - 1;
    }

    /**
     * Posts the room id to fetch its ad list and encrypted play URL, stores them on the tapped
     * VideoVo, and builds the player intent from that object. setList and setPlayUrl run only when
     * those fields are present, so values from an earlier tap on the same item stay on the object.
     * The player starts only for status "1" with a usable play URL; every other case shows a
     * toast.
     */
    private void playVideo(VideoVo video) {
        Map<String, String> params = new HashMap<>();
        params.put("homeId", String.valueOf(video.getId()));
        PostRequest request =
                HttpManager.createFormBuilder().url(ApiConfig.API_SERVER + "Live/homeOtherInfo");
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            public void handleResponse(String response, int id) {
                // A reply that comes after the user left the screen opens nothing.
                if (!isAdded()) {
                    return;
                }
                try {
                    if (!TextUtils.isEmpty(response)) {
                        Intent intent = new Intent();
                        JSONObject obj = new JSONObject(response);
                        boolean isSuc = obj.getBoolean("suc");
                        if (isSuc) {
                            if (!obj.isNull("data")) {
                                JSONObject objData = obj.getJSONObject("data");
                                if (!objData.isNull("addList")) {
                                    JSONArray array = objData.getJSONArray("addList");
                                    ArrayList<AdVo> adList = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject json = array.getJSONObject(i);
                                        String url = json.getString("ad_url");
                                        String content = json.getString("link_url");
                                        String mutual = json.getString("mutual");
                                        AdVo vo = new AdVo();
                                        vo.setUrl(url);
                                        vo.setContent(content);
                                        vo.setMutual(mutual);
                                        adList.add(vo);
                                    }
                                    video.setList(adList);
                                }
                                if (!objData.isNull("playUrl")) {
                                    String playUrl = objData.getString("playUrl");
                                    video.setPlayUrl(playUrl);
                                }
                            }
                            intent.putExtra("camera_id", "" + video.getId());
                            intent.putExtra("camera_name", video.getName());
                            intent.putExtra("camera_bg", video.getTop_img());
                            intent.putExtra("camera_address", video.getAddress());
                            intent.putExtra("camera_desc", video.getDesc());
                            intent.putExtra("camera_head_img", video.getHead_img());
                            if (video.getList() != null) {
                                intent.putExtra("video_ad_list", video.getList());
                                intent.putExtra("video_interval_time", video.getAd_play_time());
                                intent.putExtra("video_ad_interval_time", video.getAd_interval_time());
                            }
                            String userId = UserManager.getInstance().getUser().getUserId();
                            // An empty play URL or the text "null" counts as missing. Otherwise
                            // the URL is decrypted and the user id appended before it goes to the
                            // player.
                            if (!TextUtils.isEmpty(video.getPlayUrl()) && !"null".equals(video.getPlayUrl())) {
                                String url = UserIdUrlBuilder.appendUserId(AesDecryptor.decrypt(video.getPlayUrl()), userId);
                                intent.putExtra("camera_live_url", url);
                                if (video.getStatus().equals("1")) {
                                    intent.setClass(getActivity(), PlayVideoActivity.class);
                                    startActivity(intent);
                                } else {
                                    ToastUtil.show(getActivity(), "直播已暂停，暂时无法观看");
                                }
                            } else {
                                ToastUtil.show(getActivity(), "直播有点问题，暂时无法观看");
                            }

                        } else {
                            ToastUtil.show(getActivity(), "直播有点问题，暂时无法观看");
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.info("hxx", "JSONException----" + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }
}
