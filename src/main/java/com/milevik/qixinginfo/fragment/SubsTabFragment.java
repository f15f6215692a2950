/*
 * Shows a paged list of subscribed messages for the kind passed to newInstance. initView builds
 * the list and loads the first page, pull-to-refresh reloads it, and the scroll listener asks for
 * the next page once the user stops at the last row. loadData and its reply callback share page,
 * loading and hasMore. loadData resets or advances page and raises loading; the reply lowers
 * loading, appends the parsed messages and recomputes the alternating flags before notifying the
 * adapter.
 */
package com.milevik.qixinginfo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.SubsTabAdapter;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.model.Msg;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签频道   订阅
 *
 */
public class SubsTabFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{


    private ArrayList<Msg> messages;
    private SubsTabAdapter adapter;
    private RecyclerView recyclerView;
    private View rootView;
    //类型标识
    private int id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subs_tab_layout,container,false);
        return  rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs here, after onCreateView has set rootView, because it looks up its views
        // in rootView and starts the first load at once.
        initView();
    }


    /**
     * The kind travels in the arguments under "type"; initView reads it back, and without
     * arguments id stays 0.
     */
    public static SubsTabFragment newInstance(int id){
        SubsTabFragment f = new SubsTabFragment();
        Bundle args = new Bundle();
        args.putInt("type", id);
        f.setArguments(args);
        return f;
    }

    private void initView() {
        if (getArguments() != null) {
            id = getArguments().getInt("type");
        }
        mSfData = rootView.findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);

        messages = new ArrayList<>();
        adapter = new SubsTabAdapter(getActivity(),messages);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_tab);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.addOnScrollListener(scrollListener);

        adapter.notifyDataSetChanged();
        // Mode 1 starts from page 0 and sets the refresh spinner before any rows exist.
        loadData(1);

    }

    private SwipeRefreshLayout mSfData;
    private boolean isScrolled = false;
    private LinearLayoutManager layoutManager;
    private boolean loading = false;
    /**
     * hasMore starts false, so no next page is requested until a reply of 20 or more messages sets
     * it.
     */
    private boolean hasMore;
    private int page = 0;
    /**
     * Mode 1 reloads from page 0, and any other mode asks for the next page. A next-page call made
     * while a load runs is skipped, but a refresh still goes out and resets page. Example: pages 0
     * and 1 are loaded, so page is 1; scrolling to the end sends page 2.
     */
    private void loadData(final int mode) {
        if (!loading) {
            loading = true;
            mSfData.setRefreshing(true);
            if (mode == 1){
                page = 0;
            } else {
                page ++;
            }
        } else if (mode == 1) {
            page = 0;
        } else {
            return;
        }
        // requestedPage is captured so the callbacks can tell whether a refresh reset page while
        // this request was out.
        final int requestedPage = page;

        Map<String,String> data=new HashMap<>();
        String userId = UserManager.getInstance().getUser().getUserId();
        data.put("kind",String.valueOf(id));
        data.put("curSize",String.valueOf(page));
        // Every request asks for 20 messages, and the reply handler measures what it gets against
        // the same 20.
        data.put("count",String.valueOf(20));
        data.put("userId",userId);

        HttpManager.createFormBuilder().url(ApiConfig.SERVER_URL+"Urlapi/getSubscribeMsgListAll").params(data).build().execute(new ResultCallback() {

            @Override
            public void onSuccess(Object response, int tag) {
                handleResponse( (String) response, tag);
            }

            @Override
            public void onFailure(Call call, Exception e, int tag) {
                // A stale next page is ignored on failure too, so it cannot lower loading or shift
                // page under a running refresh.
                if (mode != 1 && page != requestedPage) {
                    return;
                }
                loading = false;
                if (mode != 1) {
                    // A failed next page gives its number back, so the next scroll retries it:
                    // page 2 fails, page returns to 1, and the next load-more asks for 2 again.
                    page--;
                }
                if (mSfData.isRefreshing()){
                    mSfData.setRefreshing(false);
                }

            }
            public void handleResponse(String response, int tag) {
                // A next page asked for before a refresh is stale once the refresh reset page, so
                // its reply is dropped.
                if (mode != 1 && page != requestedPage) {
                    return;
                }
                JSONArray jsonArray = null;
                try {
                    loading = false;
                    if (mSfData.isRefreshing()){
                        mSfData.setRefreshing(false);
                    }

                    // The old rows are cleared only when a refresh reply arrives, so a failed
                    // refresh keeps them on screen.
                    if (mode==1 && null != messages && messages.size()>0){
                        messages.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // An empty reply leaves both hasMore and the list as they were.
                    if (!TextUtils.isEmpty(response)) {
                        jsonArray = new JSONArray(response);
                        // Example: a reply of 20 keeps hasMore true and one of 13 ends paging; a
                        // last page of exactly 20 ends it only when the next reply is shorter.
                        if (jsonArray.length() < 20 ) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            Msg msg = new Msg();
                            // getString throws JSONException on a missing key; parsing stops
                            // there, and messages already added from this reply stay in the list.
                            String sId = jsonObj.getString("sId");
                            String mTime = jsonObj.getString("mTime");
                            String content = jsonObj. getString("content");
                            msg.setsId(sId);
                            msg.setMTime(mTime);
                            msg.setContent(content);
                            messages.add(msg);

                        }

                        // Flags are recomputed over the whole list after each append so they keep
                        // alternating across pages: with 20 rows and 5 appended, row 20 gets 0.
                        assignAlternatingFlags();

                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }

            }


        });

    }


    /**
     * Gives each message flag 0 or 1 by its position in messages, starting at 0.
     */
    private void assignAlternatingFlags() {
        int index = 0;
        for (Msg msg : messages) {
            msg.setFlag(index % 2);
            index++;
        }
    }

    @Override
    public void onRefresh() {
        loadData(1);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // isScrolled ensures the user scrolled since the last trigger. It is cleared before
            // loadData(2) so another idle event at the bottom does not request again.
            if (!mSfData.isRefreshing() && isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE && isLastItemVisible()) {
                if (hasMore) {
                    isScrolled = false;
                    loadData(2);
                }

            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }

    };

    private boolean isLastItemVisible() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();
        // When nothing is shown, findLastVisibleItemPosition returns RecyclerView.NO_POSITION
        // (-1), which equals size - 1 for an empty list, so an empty list counts as being at the
        // end.
        return (layoutManager.findLastVisibleItemPosition() == messages.size() -1);
    }


}
