/*
 * Posts the keyword to the live list endpoint and turns the JSON reply into VideoVo items for the
 * result list. fetchPage derives a refresh flag from the page number, and the anonymous callback
 * passes it unchanged to onLoadSuccess or onLoadFailed. An empty body, a reply without success, a
 * network error and a parse exception all end in onLoadFailed. Each local match looks for the
 * keyword in three text fields, and a tapped row is opened as a live video through CommonUtil.
 */
package com.milevik.qixinginfo.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.adapter.BaseRecyclerAdapter;
import com.milevik.qixinginfo.bean.VideoVo;
import com.milevik.qixinginfo.decorations.SpaceItemDecoration;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.search.adapter.BaseSearchResultAdapter;
import com.milevik.qixinginfo.search.adapter.BroadcastLiveAdapter;
import com.milevik.qixinginfo.search.bean.SearchTabBean;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.json.VideoJsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Live broadcast search tab. It loads the list from the live API, and items are matched against
 * the keyword through matchesQuery.
 */
public class BroadcastLiveFragment extends LocalSearchFragment implements AdapterView.OnItemClickListener {
    /**
     * The decoration is kept in a field so the same instance can be removed and added again on
     * each bind.
     */
    private SpaceItemDecoration spaceDecoration;

    public static BroadcastLiveFragment newInstance(SearchTabBean searchTabBean) {
        BroadcastLiveFragment fragment = new BroadcastLiveFragment();
        Bundle args = new Bundle();
        SearchResultFragment.putSearchTab(args, searchTabBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindRecyclerView(RecyclerView mainListView, BaseRecyclerAdapter adapter) {
        super.bindRecyclerView(mainListView, adapter);
        if (mainListView == null)
            return;
        if (spaceDecoration == null)
            spaceDecoration = new SpaceItemDecoration(1, 0, CommonUtil.dp2px(mainListView.getContext(), 6));
        // 先移除再添加，避免重复绑定时叠加相同的 decoration
        mainListView.removeItemDecoration(spaceDecoration);
        mainListView.addItemDecoration(spaceDecoration);
    }

    @Override
    protected boolean matchesQuery(String keyword, Object item) {
        // The cast assumes every item in the list is a VideoVo.
        return matchesVideo(keyword, (VideoVo) item);
    }

    protected boolean matchesVideo(String keyword, VideoVo video) {
        // An item matches when the keyword occurs in its name, description or address, and a null
        // field never matches.
        return containsKeyword(video.getName(), keyword) ||
                containsKeyword(video.getDesc(), keyword) ||
                containsKeyword(video.getAddress(), keyword);
    }

    /**
     * Matching is a case-sensitive substring test, so "bc" matches "abc" through contains, "abc"
     * fails against "ab" at the length check, and equal lengths need an exact match. An empty
     * keyword matches any non-null text. A null text or keyword gives false.
     */
    public static boolean containsKeyword(String text, String keyword) {
        if (text == null || keyword == null)
            return false;
        int lenText = text.length();
        int lenKeyword = keyword.length();
        if (lenText < lenKeyword)
            return false;
        if (lenText == lenKeyword)
            return text.equals(keyword);
        return text.contains(keyword);
    }

    @Override
    protected BaseSearchResultAdapter<VideoVo> createAdapter() {
        Context context = getContext();
        if (context == null)
            return null;
        BroadcastLiveAdapter adapter = new BroadcastLiveAdapter(context);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected void fetchPage(final String keyword, int page, int pageSize) {
        // Only page 1 counts as a refresh, and the flag is captured for both the success and the
        // error path.
        final boolean refresh = page == 1;
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("form", "2");
        paramMap.put("liveclass", "0");
        paramMap.put("keyword", keyword);
        // The endpoint is joined onto the configured live base URL, so that base has to end in a
        // slash.
        PostRequest request = HttpManager.createFormBuilder().url(ApiConfig.liveBaseUrl + "Live/findHomeList");
        request.params(paramMap).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                onLoadFailed(e.getMessage(), refresh);
            }

            public void handleResponse(String response) {
                try {
                    // An empty body is reported as a load failure.
                    if (TextUtils.isEmpty(response)) {
                        onLoadFailed(null, refresh);
                        return;
                    }
                    JSONObject json = new JSONObject(response);
                    // getBoolean throws when "suc" is missing or is not a boolean, and the catch
                    // below turns that into a failure with the exception message.
                    boolean isSuccessful = json.getBoolean("suc");
                    if (isSuccessful) {
                        // getJSONArray throws when "data" is missing, so a successful reply
                        // without a list also ends as a failure.
                        List<VideoVo> list = VideoJsonParser.parseVideoList(json.getJSONArray("data"));
                        onLoadSuccess(list, refresh);
                    } else {
                        // optString gives an empty string when "msg" is absent.
                        String message = json.optString("msg");
                        onLoadFailed(message, refresh);
                    }
                } catch (Exception ex) {
                    onLoadFailed(ex.getMessage(), refresh);
                }
            }
        });
    }

    @Override
    public void doSearch(String keyword, int page, int pageSize) {
        super.doSearch(keyword, page, pageSize);
        // The toast is shown for every page after the first, whatever that page loads.
        if (page > 1)
            ToastUtil.showIfActive(getActivity(), "没有更多了");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Taps are ignored once the host activity is no longer alive.
        if (!AppUtils.isActivityAlive(getActivity()))
            return;
        BaseSearchResultAdapter<VideoVo> adapter = getAdapter();
        if (adapter == null)
            return;
        VideoVo video = adapter.getItem(i);
        CommonUtil.openLiveVideo(getActivity(), video);
    }
}
