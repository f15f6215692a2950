/*
 * Shows a quote list for one market type. initData posts the user, type, device token and shared
 * search keyword to the sina/getList endpoint and parses each row into a FuturesModel. The full
 * result is kept in allItems, while displayItems holds what the adapter shows. Distinct var_name
 * values become filter names: a host set through setFilterCallback receives them and calls
 * selectFilter, and without a host every row is shown, revealed 20 at a time as the user scrolls
 * to the end. Loads start from visibility changes and EventBus events, and two header labels read
 * and toggle flags stored under futures_label_show.
 */
package com.milevik.qixinginfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.Futures04Activity;
import com.milevik.qixinginfo.adapter.Futures03Adapter;
import com.milevik.qixinginfo.beans.BackPressedEvent;
import com.milevik.qixinginfo.beans.LabelValue;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.beans.RefreshEvent;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.AdVo;
import com.milevik.qixinginfo.model.FuturesModel;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.LongBitUtils;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.MarqueeTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Futures03Fragment extends Fragment {

    private View rootView;
    /**
     * Market type sent as the type parameter and handed to the adapter. "2" fixes the second
     * header label to 昨收 and disables its toggle.
     */
    private String type;
    /**
     * Together with visibleToUser, gates the first load in loadIfReady. It is raised once the
     * views exist and cleared after that load or on destroy.
     */
    private boolean needsInitialLoad;
    private boolean visibleToUser;
    private RecyclerView mRvData;
    private com.milevik.qixinginfo.adapter.Futures03Adapter adapter;
    private MarqueeTextView marqueeAd;
    private List<AdVo> adList;
    private LinearLayoutManager layoutManager;
    /**
     * Rows currently given to the adapter: a page-sized prefix of allItems when unfiltered, or
     * every row whose var_name matches the chosen filter.
     */
    private ArrayList<FuturesModel> displayItems;
    /**
     * Distinct var_name values in first-seen order with 全部 at index 0, or empty when no row
     * carries a var_name.
     */
    private ArrayList<String> filterNames = new ArrayList<>();
    /**
     * Replaced as a whole on each successful response, never merged.
     */
    private ArrayList<FuturesModel> allItems = new ArrayList<>();
    private LinearLayout upDownLabelLayout;
    private TextView upDownLabelText;
    private ImageView yesterdaySubscriptIcon;
    private boolean viewCreated = false;
    private FilterCallback filterCallback;
    /**
     * Index into filterNames last applied by selectFilter. It is reported back in onFiltersLoaded
     * so a reload can keep the host's selection.
     */
    private int selectedFilterIndex = 0;
    /**
     * Set by onScrolled and cleared when a page is appended, so settling to idle without a user
     * scroll appends nothing.
     */
    private boolean isScrolled = false;
    /**
     * Count of 20-row pages of allItems revealed so far. It grows on each append and is reset to 1
     * only when a named filter is chosen.
     */
    private int pageIndex = 1;
    private LinearLayout yesterdayLabelLayout;
    private TextView yesterdayLabelText;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_futures_layout03,container , false);
        return rootView;
    }

    /**
     * The arguments carry the type that onActivityCreated reads when there is no saved state.
     */
    public static Futures03Fragment newInstance(
             String type, String tag) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("tag", tag);
        Futures03Fragment fragment = new Futures03Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A saved bundle written by onSaveInstanceState takes precedence over the creation
        // arguments, so a recreated fragment keeps its type.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if(savedInstanceState!=null) {
            this.type = savedInstanceState.getString("type", "");
        }
        // The guard avoids a second registration, and onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        adList=new ArrayList<>();
        layoutManager=new LinearLayoutManager(getActivity());
        displayItems = new ArrayList<>();
        adapter = new Futures03Adapter(getActivity(), this.type);
        mRvData = rootView.findViewById(R.id.rv_data);
        mRvData.setLayoutManager(layoutManager);
        adapter.loadLabelShowMode();
        mRvData.setAdapter(adapter);
        mRvData.addOnScrollListener(scrollListener);
        adapter.setClickListener(new Futures03Adapter.Futures03ClickListener() {
            @Override
            public void onItemClick(View v, FuturesModel model, int position) {
                // Rows open the detail screen unless is_details is exactly "false". A missing
                // field is stored as an empty string by optString, so such rows still open.
                if (model != null && !"false".equals(model.getIs_details())) {
                    Intent intent = new Intent(getActivity(), com.milevik.qixinginfo.activity.FuturesDetailActivity.class);
                    intent.putExtra("vo", model);
                    intent.putExtra("id", model.getId());
                    startActivity(intent);
                }
            }
        });
        marqueeAd=rootView.findViewById(R.id.mv_text_ad);
        upDownLabelLayout = rootView.findViewById(R.id.ll_label_up_down);
        upDownLabelLayout.setOnClickListener((v) -> onUpDownLabelClick(v));
        upDownLabelText = rootView.findViewById(R.id.tv_label_up_down);
        yesterdayLabelLayout = rootView.findViewById(R.id.ll_label_yesterday);
        yesterdayLabelLayout.setOnClickListener((v) -> onYesterdayLabelClick(v));
        yesterdayLabelText = rootView.findViewById(R.id.tvYesterday);
        yesterdaySubscriptIcon = rootView.findViewById(R.id.iv_subscript_yesterday);
        // Both flags are raised only after every view is bound, because initData and updateLabels
        // touch the adapter and the label views.
        needsInitialLoad = true;
        viewCreated = true;
        // If the hint became true before the views existed, setUserVisibleHint could not load
        // then, so the first load happens here.
        if (getUserVisibleHint()) {
            loadIfReady();
        }
    }

    /* 点击'涨跌幅/涨跌'切换显示。
     */
    private void onUpDownLabelClick(View v) {
        toggleSortLabel(256L);
    }

    /* 点击'持仓量/交易量'切换显示。
     *   type=2时显示"昨收"，不切换。
     */
    private void onYesterdayLabelClick(View v) {
        // For type "2" the label always reads 昨收, so the click does nothing.
        if(!TextUtils.equals(type,"2"))
            toggleSortLabel(1L);
    }

    /**
     * 是否已至列表最底部。
     */
    private boolean isLastItemVisible() {
        // True when the last visible adapter position equals the last index of displayItems; with
        // 20 rows shown, position 19 matches.
        LinearLayoutManager llm = (LinearLayoutManager) mRvData.getLayoutManager();
        LogUtil.e("llm.findLastVisibleItemPosition()==",llm.findLastVisibleItemPosition()+"");
        return llm.findLastVisibleItemPosition() == displayItems.size() - 1;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", type);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.d("Futures03Fragment", "setUserVisibleHint("+isVisibleToUser+")");
        if (isVisibleToUser) {
            visibleToUser = true;
            // Once the views exist, every switch to visible reloads the list. Before that,
            // loadIfReady finds needsInitialLoad still false, so only visibleToUser is remembered
            // for onActivityCreated.
            if (viewCreated) {
                initData();
            } else {
                loadIfReady();
            }
        } else {
            visibleToUser = false;
        }
    }

    public void setFilterCallback(FilterCallback callback) {
        this.filterCallback = callback;
    }

    public int getSelectedIndex() {
        return selectedFilterIndex;
    }

    /**
     * Runs the first load once, then clears both flags so later visibility changes go through the
     * viewCreated path in setUserVisibleHint.
     */
    private void loadIfReady() {
        if (needsInitialLoad && visibleToUser) {
            initData();
            needsInitialLoad = false;
            visibleToUser = false;
        }
    }

    /**
     * RefreshEvent and LabelValue reload whether or not this page is visible, unlike the login and
     * back-pressed handlers below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LabelValue labelValue) {
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event){
        // Only the page the user is looking at reloads after a login.
        if (getUserVisibleHint()) {
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BackPressedEvent event){
        if (getUserVisibleHint()) {
            initData();
        }
    }

    /**
     * The host hears onLoadingStart first, and the labels are refreshed from the stored flags
     * before the request, so the header is current even when the request fails.
     */
    public void initData() {
        if (filterCallback != null) {
            filterCallback.onLoadingStart(type);
        }
        updateLabels(MmkvCache.getInstance().getLong("futures_label_show", 0L));
        if (!hasLoadedData && displayItems == null || displayItems.isEmpty()) {
            adapter.setLoading(true);
            adapter.notifyDataSetChanged();
        }
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", this.type);
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));
        // The keyword is a static field of Futures04Activity, so every list page searches with the
        // same text.
        params.put("keywords", Futures04Activity.searchKeyword);
        LogUtil.d("Futures03Fragment", "请求列表数据");
        HttpManager.createFormBuilder()
                .url(ApiConfig.QUOTE_API_URL + "sina/getList")
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.i("dev","err--"+e.getMessage());
                        refreshAdapter();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.i("Futures03Fragment","err-onResponse-" +"dev"+response);
                        try {
                            hasLoadedData = true;
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // Only code 0 replaces the data. Any other code, like a JSONException,
                            // keeps the previous rows.
                            if (code == 0) {
                                ArrayList<FuturesModel> parsedItems = new ArrayList<>();
                                ArrayList<String> parsedNames = new ArrayList<>();
                                JSONArray dataarr = jsonObject.getJSONArray("data");
                                // nameSet drops duplicates while parsedNames keeps first-seen
                                // order. For example, var_name values A, B, A and empty end as
                                // [全部, A, B].
                                Set<String> nameSet = new HashSet<>();
                                for (int i = 0; i < dataarr.length(); i++) {
                                    JSONObject object = dataarr.getJSONObject(i);
                                    FuturesModel model = new FuturesModel();
                                    model.setName(object.getString("name"));
                                    model.setId(object.getString("id"));
                                    model.setClose(object.getString("close"));
                                    model.setYclose(object.getString("yclose"));
                                    model.setCode(object.getString("code"));
                                    model.setUpdown(object.getString("updown"));
                                    model.setPrice_limit(object.optString("price_limit"));
                                    model.setNeed_login(object.optString("need_login"));
                                    model.setIs_details(object.optString("is_details"));
                                    String varName = object.optString("var_name", "");
                                    model.setVar_name(varName);
                                    model.setMvl(object.optString("mvl"));
                                    model.setOpen_interest(object.optString("open_interest"));
                                    model.setNclose(object.optString("nclose"));
                                    parsedItems.add(model);
                                    if (!TextUtils.isEmpty(varName) && !nameSet.contains(varName)) {
                                        nameSet.add(varName);
                                        parsedNames.add(varName);
                                    }
                                }
                                // 全部 is added only when at least one row has a var_name, so
                                // filterNames is either empty or starts with 全部.
                                if (!nameSet.isEmpty()) {
                                    parsedNames.add(0, "全部");
                                }
                                // Both lists are swapped in only after the whole array parses, so
                                // an exception part-way leaves the old data in place.
                                allItems = parsedItems;
                                filterNames = parsedNames;
                                updateLabelsFromPrefs();
                                LogUtil.d("Futures03Fragment","Filter ："+type);
                                // A host with a filter bar gets the names and calls selectFilter;
                                // a page without one (FuturesHangQing03Fragment) shows them all.
                                if (filterCallback != null) {
                                    filterCallback.onFiltersLoaded(type, filterNames, selectedFilterIndex);
                                } else {
                                    selectFilter(0, "全部");
                                }
                            }else{
                                refreshAdapter();
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                            refreshAdapter();

                        }
                    }
                });
    }

    /**
     * Rebuilds displayItems for a filter given by index and name, then refreshes the adapter. With
     * no filter names, every row is in play and the first pageIndex*20 are shown; for example,
     * pageIndex 1 with 45 rows shows 20.
     */
    public void selectFilter(int index, String name) {
        if (filterNames == null || filterNames.isEmpty()) {
            isFiltering=false;
            selectedFilterIndex = index;
            displayItems.clear();
            if (allItems.size() > pageIndex * 20) {
                displayItems.addAll(allItems.subList(0, pageIndex * 20));
            } else {
                displayItems.addAll(allItems);
            }
            refreshAdapter();
            return;
        }
        // An out-of-range index falls back to 0, which is always 全部 here because a non-empty
        // filterNames starts with it.
        if (index < 0 || index >= filterNames.size()) {
            index = 0;
            name = "全部";
        }
        // Index and name must agree. A selection made against an older filter list, whose name no
        // longer sits at that index, is ignored and the current rows stay.
        if (!TextUtils.equals(filterNames.get(index), name)) {
            return;
        }
        isFiltering=false;
        selectedFilterIndex = index;
        displayItems.clear();
        if (allItems == null || allItems.isEmpty()) {
            refreshAdapter();
            return;
        }
        switch (name) {
            case "全部":
                // pageIndex is kept here, so returning to 全部 shows as many pages as were revealed
                // before; for example, pageIndex 3 shows up to 60 rows.
                if (allItems.size() > pageIndex * 20) {
                    displayItems.addAll(allItems.subList(0, pageIndex * 20));
                } else {
                    displayItems.addAll(allItems);
                }
                break;
            default:
                // A named filter shows all of its matches at once, and isFiltering stops the
                // scroll listener from appending pages of allItems to them.
                pageIndex = 1;
                isFiltering=true;
                for (FuturesModel model : allItems) {
                    if (TextUtils.equals(model.getVar_name(), name)) {
                        displayItems.add(model);
                    }
                }
                break;
        }
        refreshAdapter();
    }

    /**
     * Common end of every load path: it ends the loading state, passes displayItems, rereads the
     * label mode and rebinds all rows. It does nothing before onActivityCreated creates the
     * adapter.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.setLoading(false);
            adapter.setFutures(displayItems);
            adapter.loadLabelShowMode();
            adapter.notifyDataSetChanged();
        }
    }

    public ArrayList<String> getFilterNames() {
        // Returns a copy, so callers cannot change the list that selectFilter checks names
        // against.
        return new ArrayList<>(filterNames);
    }

    /**
     * 列表开始加载及筛选项加载完成的回调
     */
    public interface FilterCallback {
        void onLoadingStart(String type);
        void onFiltersLoaded(String type, ArrayList<String> list, int currentIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i("dev", "Futures03Fragment已经被销毁");
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // With the flags cleared, a late visibility change finds needsInitialLoad false and
        // viewCreated false, so it cannot start a load.
        needsInitialLoad = false;
        visibleToUser = false;
        viewCreated = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("Futures03Fragment", "onResume()");
        // Pairs with onPageEnd in onPause so analytics time only the resumed period.
        MobclickAgent.onPageStart("Futures03Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Futures03Fragment");
    }


    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            //按品种筛选时不分页加载
            if (isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE && isLastItemVisible() && !isFiltering) {
                isScrolled = false;
                LogUtil.e("dev", displayItems.size() + "===1===" + allItems.size());
                if (displayItems.size() < allItems.size()) {
                    LogUtil.e("dev", "===2===" + pageIndex);
                    if (allItems.size() >= (pageIndex + 1) * 20) {
                        displayItems.addAll(allItems.subList(pageIndex * 20, (pageIndex + 1) * 20));
                    } else {
                        //底部
                        displayItems.addAll(allItems.subList(pageIndex * 20, allItems.size()));

                    }
                    pageIndex++;
                    refreshAdapter();
                }
            }
        }
    };
    private boolean hasLoadedData = false;
    private boolean isFiltering=false;

    public void updateLabelsFromPrefs() {
        updateLabels(MmkvCache.getInstance().getLong("futures_label_show", 0L));
    }

    /**
     * Sets the header texts from a flag set. Flag 256 chooses 涨跌幅 over 涨跌, flag 1 chooses 持仓量 over
     * 交易量, and type "2" always shows 昨收 with the subscript icon hidden.
     */
    public void updateLabels(long quoteValueMode) {
        if (LongBitUtils.bitsOverlap(quoteValueMode, 256L)) {
            upDownLabelText.setText("涨跌幅");
        } else {
            upDownLabelText.setText("涨跌");
        }
        if ("2".equals(type)) {
            yesterdayLabelText.setText("昨收");
            yesterdaySubscriptIcon.setVisibility(View.GONE);
        } else {
            if (LongBitUtils.bitsOverlap(quoteValueMode, 1L)) {
                yesterdayLabelText.setText("持仓量");
            } else {
                yesterdayLabelText.setText("交易量");
            }
            yesterdaySubscriptIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flips one flag in the stored value: bitXor is applied when bitsOverlap reports the flag set,
     * and bitOr otherwise. The result is written back under futures_label_show before the labels
     * and every row are redrawn, so later loads read the new mode.
     */
    public void toggleSortLabel(long labelFlag) {

        long quoteValueMode = MmkvCache.getInstance().getLong("futures_label_show", 0L);
        long updateValue;
        if (LongBitUtils.bitsOverlap(quoteValueMode, labelFlag)) {
            updateValue = LongBitUtils.bitXor(quoteValueMode, labelFlag);
        } else {
            updateValue = LongBitUtils.bitOr(quoteValueMode, labelFlag);
        }
        MmkvCache.getInstance().put("futures_label_show",updateValue);
        updateLabels(updateValue);
        adapter.loadLabelShowMode();
        adapter.notifyItemRangeChanged(0,adapter.getItemCount());
    }
}
