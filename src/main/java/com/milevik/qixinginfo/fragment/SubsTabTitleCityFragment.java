/*
 * Shows one area's price groups in a pull-to-refresh list and pages more in as the user scrolls to
 * its end. The first load waits until both onActivityCreated and a visible user hint have arrived.
 * After that, pulls go through onRefresh and scroll-to-end through the scroll listener, and both
 * call loadData. loadData posts a form request, and its callback turns each returned group into a
 * ChannelCityTitleVo holding ChannelCityContentVo offers, appended to mList, the list the adapter
 * was built with. The fields loading, page and hasMore are shared by requests, callbacks and the
 * listener to skip overlapping next-page loads and drop stale replies, while titleText feeds the
 * tv_edit share title.
 */
package com.milevik.qixinginfo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.ChannelTitle02Adapter;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.model.ChannelCityContentVo;
import com.milevik.qixinginfo.model.ChannelCityTitleVo;
import com.milevik.qixinginfo.model.ChannelCityVo;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubsTabTitleCityFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private View rootView;
    private SwipeRefreshLayout mSfData;
    private RecyclerView recyclerView;
    private ChannelTitle02Adapter titleAdapter;
    /**
     * Created once in initView and handed to the adapter and to setData; replies clear and refill
     * it in place rather than swapping instances.
     */
    private List<ChannelCityTitleVo> mList;
    private TextView editView;
    private ChannelCityVo channelCity;
    /**
     * Product names from the latest good page-1 reply, each with a trailing space; reset to empty
     * at the start of each such parse, and read by onClick for the share title.
     */
    private String titleText = "";
    /**
     * Set by every onScrolled call and cleared when a next page is requested, so an idle state
     * with no scroll since then does not ask again.
     */
    private boolean isScrolled = false;
    /**
     * Turned false by an empty data array or an isSuc other than 1; the scroll listener then asks
     * for no more until a reply with rows sets it true again.
     */
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Page number sent to the server, starting at 1; a refresh sets it to 1, each next-page
     * request adds one, and a failed next-page request takes the one back.
     */
    private int page = 1;
    private LinearLayoutManager layoutManager;
    /**
     * This flag and visibleToUser must both be true for loadIfReady to load; both are cleared
     * after that load and in onDestroyView, so a later load needs both events again.
     */
    private boolean activityCreated;
    private boolean visibleToUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to container here; the fragment framework adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_subs_tab_city_layout, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        loadIfReady();
    }


    /**
     * Stores the area as a Serializable under "channel", which initView reads back; loadData and
     * onClick dereference channelCity, so the fragment must be made through this factory.
     */
    public static SubsTabTitleCityFragment newInstance(ChannelCityVo menuItem) {
        Bundle args = new Bundle();
        args.putSerializable("channel", menuItem);
        SubsTabTitleCityFragment fragment = new SubsTabTitleCityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            channelCity = (ChannelCityVo) bundle.getSerializable("channel");
        }
        mList = new ArrayList<>();
        mSfData = rootView.findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        titleAdapter = new ChannelTitle02Adapter(getActivity(), mList);
        recyclerView = rootView.findViewById(R.id.rv_changjiang_history);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(titleAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        // The scroll listener is the only caller of loadData(2), so paging depends on this
        // registration.
        recyclerView.addOnScrollListener(scrollListener);
        editView = rootView.findViewById(R.id.tv_edit);
        editView.setOnClickListener(this);
        titleAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint may come before or after onActivityCreated; each side calls loadIfReady, so
        // whichever arrives second starts the load.
        if (isVisibleToUser) {
            visibleToUser = true;
            loadIfReady();
        } else {
            visibleToUser = false;
        }
    }

    private void loadIfReady() {
        if (activityCreated && visibleToUser) {
            loadData(1);
            // Clearing both flags makes later visibility changes not reload; after this the list
            // reloads only by pull or scroll.
            activityCreated = false;
            visibleToUser = false;
        }
    }

    /**
     * type 1 starts over at page 1 and replaces the list; any other value asks for the next page
     * and appends. While a load is running, type 1 still starts over at page 1 and any other value
     * is skipped.
     */
    private void loadData(final int type) {
        if (!loading) {
            loading = true;
            mSfData.setRefreshing(true);
            if (type == 1) {
                page = 1;
            } else {
                page += 1;
            }
        } else if (type == 1) {
            page = 1;
        } else {
            return;
        }
        // Captured so the callbacks can tell whether a refresh reset page meanwhile: a page-2
        // request in flight, then a pull sets page to 1, and when page 2 answers, 1 != 2 so its
        // reply is ignored.
        final int requestedPage = page;
        HashMap<String, String> params = new HashMap<>();
        // getUser() is dereferenced directly, so UserManager must hold a user before any load.
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        params.put("type", "list");
        params.put("areaId", String.valueOf(channelCity.getArea_id()));
        params.put("page", String.valueOf(page));
        // Each page asks for 4 groups.
        params.put("limit", String.valueOf(4));
        params.put("showstyle", "2");
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));
        PostRequest request = HttpManager.createFormBuilder().url(ApiConfig.API_BASE_URL + "showFutures");
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Same staleness check as handleResponse; for a next page the counter is stepped
                // back so the next scroll retries it, e.g. page 3 fails, page returns to 2, and
                // the next scroll asks for 3 again.
                if (type != 1 && page != requestedPage) {
                    return;
                }
                loading = false;
                if (type != 1) {
                    page -= 1;
                }
                if (mSfData.isRefreshing()) {
                    mSfData.setRefreshing(false);
                }
            }

            public void handleResponse(String response, int id) {
                // A next page asked for before a reload is stale once the reload reset page, so
                // its reply is dropped.
                if (type != 1 && page != requestedPage) {
                    return;
                }
                try {
                    // Loading and the spinner are cleared before parsing, so a JSONException below
                    // does not leave them stuck.
                    loading = false;
                    if (mSfData.isRefreshing()) {
                        mSfData.setRefreshing(false);
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("isSuc", 0);
                    // Only isSuc 1 fills the list. Any other value, or a missing field read as 0,
                    // ends paging and switches a refresh to the adapter's empty state.
                    if (code == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Any non-empty page keeps paging on; only an empty array stops it.
                        hasMore = jsonArray.length() > 0;
                        if (type == 1) {
                            titleText = "";
                        }
                        // The old rows are cleared only once a good page-1 reply is in hand, so a
                        // failed refresh keeps them on screen.
                        if (type == 1 && mList != null && mList.size() > 0) {
                            mList.clear();
                        }
                        LogUtil.info("devlog", response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            // Date of the first group in the reply, recomputed on each pass;
                            // groups sharing this date are the ones opened and named in titleText.
                            String timeFirst = DateUtils.formatSlashDate(jsonArray.getJSONObject(0).getLong("offerTime"));
                            List<ChannelCityContentVo> list = new ArrayList<>();
                            ChannelCityTitleVo titleVo = new ChannelCityTitleVo();

                            String areaName = json.getString("areaName");
                            long offerTime = json.getLong("offerTime");
                            String title = json.getString("title");
                            String product_name = json.getString("product_name");
                            // Only the first three groups of a page-1 response can add to titleText,
                            // each with a trailing space: names "A" and "B" give "A B ".
                            if (type == 1 && i < 3) {
                                if (timeFirst.equals(DateUtils.formatSlashDate(offerTime))) {
                                    titleText += product_name + " ";
                                }
                            }

                            titleVo.setTitle(title);
                            if (areaName.equals("伦敦期货")) {
                                areaName = "伦敦";
                            }
                            if (areaName.equals("上海期货")) {

                            }
                            titleVo.setProduct_name(product_name);

                            // On page 1, groups dated the same as the first group start expanded
                            // and older ones collapsed; groups from later pages always start
                            // collapsed.
                            if (type == 1) {
                                if (timeFirst.equals(DateUtils.formatSlashDate(offerTime))) {
                                    titleVo.setbIsOpen(true);
                                } else {
                                    titleVo.setbIsOpen(false);
                                }
                            } else {
                                titleVo.setbIsOpen(false);
                            }

                            JSONArray offerArray = json.getJSONArray("offer");
                            for (int j = 0; j < offerArray.length(); j++) {
                                // json now points at the offer; the group's own fields were all
                                // read above, so nothing after this needs the group object.
                                json = offerArray.getJSONObject(j);
                                ChannelCityContentVo contentVo = new ChannelCityContentVo();
                                int id1 = json.getInt("id");
                                String kind_name = json.getString("kind_name");
                                String price = json.getString("price");
                                String up_down = json.getString("up_down");
                                long add_time = json.getLong("add_time");
                                contentVo.setId(id1);
                                String unit = json.getString("unit");
                                String need_login = json.getString("need_login");
                                contentVo.setUnit(unit);
                                contentVo.setKind_name(kind_name);
                                contentVo.setPrice(price);
                                contentVo.setChange(up_down);
                                contentVo.setAdd_time(add_time);
                                contentVo.setNeed_login(need_login);
                                // The group's offerTime is stored only when it has at least one
                                // offer; a group with an empty offer array keeps the default.
                                if (j == 0) {
                                    titleVo.setOfferTime(offerTime);
                                }
                                list.add(contentVo);
                            }
                            titleVo.setmList(list);
                            mList.add(titleVo);
                        }
                        titleAdapter.setData(mList);
                        titleAdapter.notifyDataSetChanged();
                    } else {
                        // A next-page failure of this kind keeps the shown rows, while a refresh
                        // switches the adapter to its empty state.
                        hasMore = false;
                        if (type == 1) {
                            titleAdapter.setEmpty();
                            titleAdapter.notifyDataSetChanged();
                        }
                        String msg = jsonObject.getString("msg");
                    }
                } catch (JSONException e) {
                    // A missing key stops the parse midway; groups added before it stay in mList
                    // and this notify shows them.
                    e.printStackTrace();
                    titleAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData(1);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        //当RecyclerView滚动的状态发生改变
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            //当RecyclerView不在刷新数据、已经滚动、当前状态停止 && 是最后一个Item item的位置是最后一个
            if (!mSfData.isRefreshing() && isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE && isLastItemVisible() && hasMore) {
                // Cleared before loading so a second idle event without new scrolling cannot queue
                // another page.
                isScrolled = false;
                loadData(2);
            }
        }

        //当RecyclerView的滚动改变
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * True when the last visible position is the last index; with an empty list both are -1, since
     * findLastVisibleItemPosition returns NO_POSITION, so it also returns true.
     */
    private boolean isLastItemVisible() {
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
        if (lastVisiblePosition == mList.size() - 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_edit) {
            // titleText is empty or ends in a space, so the names sit directly before the closing
            // word.
            String shareTitle = "最新" + titleText + "收购价";
            String userId = UserManager.getInstance().getUser().getUserId();
            // The link carries the area's getIs() value as type, its area id as sourceId, and the
            // current user id.
            String shareUrl = "https://wx.share.example/index.php/share?type=" + channelCity.getIs() + "&sourceId=" + channelCity.getArea_id() + "&userId=" + userId;
            CommonUtil.shareLink(getActivity(), null, shareTitle, "分享商户真实收购价获赠10天会员。分享官方推荐价格获赠10天会员、我要买卖语音广播,尽在废废app", "http://img.share.example/app/logo.jpg", shareUrl);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so a recreated view waits for both onActivityCreated and a visible hint before
        // loading.
        activityCreated = false;
        visibleToUser = false;
    }
}
