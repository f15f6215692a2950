/*
 * Shows one market tab's paged list of enterprises, with optional sub-tabs, filter chips, a
 * two-grid filter dialog and an outside search keyword. Tab, chip, dialog, refresh, load-more and
 * keyword events all end in reload() or requestList(). These read the shared fields curPage,
 * loadingMore, tabId, filterType, filterIds, filterIds2 and searchKeyword, and send one query
 * through EnterpriseMapApi with this fragment as the callback. onSuccess and onError route results
 * by request id. On a fresh load outside keyword mode, handleResult also posts the map markers and
 * bounds on EventBus. Location and city come from whichever known host holds the fragment, with a
 * cached location as fallback.
 */
package com.milevik.qixinginfo.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.huawei.hms.maps.model.LatLng;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.activity.MarketShopActivity;
import com.milevik.qixinginfo.adapter.MapSearchAdapter;
import com.milevik.qixinginfo.adapter.SelectableAdapter;
import com.milevik.qixinginfo.adapter.holder.MarketShopAdapter;
import com.milevik.qixinginfo.holder.EnterpriseBeanHolder;
import com.milevik.qixinginfo.api.EnterpriseMapApi;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.CityBean;
import com.milevik.qixinginfo.bean.EnterpriseBean;
import com.milevik.qixinginfo.bean.EnterpriseRangeBean;
import com.milevik.qixinginfo.bean.IdNameBean;
import com.milevik.qixinginfo.decorations.SpaceItemDecoration;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.dialog.NavigationDialog;
import com.milevik.qixinginfo.dialog.YesNoPopup;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.holder.BoundsHolder;
import com.milevik.qixinginfo.holder.EnterpriseHolder;
import com.milevik.qixinginfo.holder.EnterpriseListState;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.HWBounds;
import com.milevik.qixinginfo.search.activity.PublicSearchResultActivity;
import com.milevik.qixinginfo.search.adapter.QuotationFilterAdapter;
import com.milevik.qixinginfo.search.bean.MapSearchBean;
import com.milevik.qixinginfo.search.bean.MarketMapFilterBean;
import com.milevik.qixinginfo.search.bean.QuotationFilterBean;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.ui.pullrefresh.LoadMoreChecker;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.json.JsonUtil;
import com.milevik.qixinginfo.util.location.LocationUtils;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own network callback, load-more listener and pull-to-refresh listener, so each of
 * those paths calls back into the methods below.
 */
public class MarketShopListFragment extends Fragment implements BaseBeanCallback,
        LoadMoreChecker.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "MarketShopListFragment";

    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView shopRecycler;
    private MarketShopAdapter shopAdapter;
    private LoadMoreChecker loadMoreChecker;
    /**
     * A page shorter than this count is taken as the last page, and handleResult then hides the
     * adapter's final item.
     */
    private final int pageSize = 10;
    /**
     * The page number starts at 1. reload() resets it to 1 and onLoadMore() advances it.
     */
    private int curPage = 1;
    /**
     * Tells handleResult whether to append the page or replace the list. It also blocks the map
     * posts for pages after the first.
     */
    private boolean loadingMore = false;
    private TabLayout tabLayout;
    private RelativeLayout topLayout;
    /**
     * Stays empty until a sub-tab is selected. It then holds that tab's tag and is sent as the
     * first query argument.
     */
    private String tabId = "";
    private int tabPosition = 0;
    private IdNameBean tabBean;
    private TextView filterButton;

    private RecyclerView filterRecycler;
    private QuotationFilterAdapter filterAdapter;
    private LinearLayout filterPanel;
    /**
     * Set from the selected chip's filter type and sent with every request.
     */
    private int filterType = 1;
    /**
     * Comma-joined ids of the selected first-grid entries, built by applyFilter and cleared by
     * searchByKeyword.
     */
    private String filterIds = "";
    /**
     * The same for the second filter grid.
     */
    private String filterIds2 = "";
    private String searchKeyword = "";  // 外部搜索关键词
    private List<QuotationFilterBean> filterBeans = new ArrayList<>();
    private List<MapSearchBean> filterList1 = new ArrayList<>();
    private List<MapSearchBean> filterList2 = new ArrayList<>();

    /**
     * Both flags are public so the host can read them. searchPending marks a keyword search that
     * waits for the fragment to be visible.
     */
    public boolean initDone = false;
    public boolean searchPending = false;

    /**
     * Stores the tab and keyword under the same keys that onSaveInstanceState writes, so initArgs
     * reads both sources the same way.
     */
    public static MarketShopListFragment newInstance(IdNameBean tabBean, String searchKeyword) {
        MarketShopListFragment fragment = new MarketShopListFragment();
        Bundle args = new Bundle();
        args.putParcelable("tab_bean", tabBean);
        args.putString("searchKeyword", searchKeyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.debug(TAG, this + " - onCreate(" + (savedInstanceState == null) + ")");
        // Saved state takes priority over the creation arguments, so a recreated fragment keeps
        // its tab and current keyword.
        if(savedInstanceState != null) {
            initArgs(savedInstanceState);
        } else {
            initArgs(getArguments());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("tab_bean", tabBean);
        outState.putString("searchKeyword", searchKeyword);
    }

    private void initArgs(Bundle bundle) {
        // A null bundle leaves every field at its default.
        if(bundle == null) return;
        tabBean = bundle.getParcelable("tab_bean");
        searchKeyword = bundle.getString("searchKeyword");
        // A non-empty keyword defers the first search to onResume, which runs it only once the
        // fragment is visible.
        if(!TextUtils.isEmpty(searchKeyword)) {
            searchPending = true;
        }

        LogUtil.error("BUGTAG", initDone + "(initArgs--" +tabBean.getId() + "--)" + isVisible());

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market_shop_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView must be set before bindViews, because this class's findViewById looks up views
        // inside it.
        rootView = view;
        bindViews();
        initView();
    }

    private void bindViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srRefreshLayout);
        shopRecycler = (RecyclerView) findViewById(R.id.rv_shop_list);
        tabLayout = (TabLayout) findViewById(R.id.tl_title);
        topLayout = (RelativeLayout) findViewById(R.id.ll_top);
        filterRecycler = (RecyclerView) findViewById(R.id.rv_filter);
        filterPanel = (LinearLayout) findViewById(R.id.ll_filter_panel);
        filterButton = (TextView) findViewById(R.id.tv_shaixuan);
    }

    /**
     * Builds the chips, sub-tabs and list adapter. The chip panel is only set up when a cached
     * menu exists and a keyword is set; otherwise filterAdapter stays null.
     */
    private void initView() {
        // 尝试从缓存中读取筛选菜单的数据
        final String searchMenuJson = MmkvCache.getInstance().getString("search_menu10", "");
        if(!TextUtils.isEmpty(searchMenuJson) && !TextUtils.isEmpty(searchKeyword)) {
            MarketMapFilterBean bean = JsonUtil.parseBean(JsonUtil.parse(searchMenuJson), MarketMapFilterBean.class);
            if(bean != null && bean.getChildren() != null) {
                // The lists are cleared before refilling so that a second view creation does not
                // duplicate the chips.
                filterBeans.clear();
                filterList1.clear();
                filterList2.clear();
                // Each menu child becomes one chip that carries its name, id and login-required
                // flag.
                for(int i = 0; i < bean.getChildren().size(); i++) {
                    filterBeans.add(new QuotationFilterBean(
                            bean.getChildren().get(i).getName(),
                            bean.getChildren().get(i).getId(),
                            bean.getChildren().get(i).getIs_login()));
                }
            }
            if(bean != null && bean.getSearch_criteria() != null) {
                // These assignments replace the list objects themselves, so the filter dialog and
                // applyFilter work on the menu's lists.
                filterList1 = bean.getSearch_criteria().getFilter1();
                filterList2 = bean.getSearch_criteria().getFilter2();
            }

            filterRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            filterAdapter = new QuotationFilterAdapter(getContext(), filterBeans);
            // Single selection where picking a new chip drops the old one, with the first chip
            // selected at the start.
            filterAdapter.setMaxSelectCount(1);
            filterAdapter.setAutoDeselectOldest(true);
            filterAdapter.selectItem(0);
            filterAdapter.setSelectionListener(new SelectableAdapter.OnSelectionChangedListener() {
                @Override public void onSelectionChanged(int position, boolean isSelected) {
                    // Deselection events are ignored, so a chip swap acts only on the chip that
                    // became selected.
                    if(isSelected) {
                        filterType = filterBeans.get(position).getFilterType();
                        // A login-required chip switches the rows into follow mode.
                        if(filterBeans.get(position).getIs_login() == 1) {
                            shopAdapter.setFollowMode(true);
                        } else {
                            shopAdapter.setFollowMode(false);
                        }
                        // A guest who picks a login-required chip is sent back to the first chip
                        // and shown login, and no list is requested for that chip.
                        if(filterBeans.get(position).getIs_login() == 1 && !CommonUtil.isUserLogin()) {
                            filterAdapter.selectItem(0);
                            CommonUtil.startLoginByType(getActivity());
                        } else {
                            reload();
                        }
                    }
                }
            });
            filterRecycler.setAdapter(filterAdapter);
            filterButton.setOnClickListener(v -> onFilterClick(v));
            filterPanel.setVisibility(View.VISIBLE);
        }

        // Each child of the tab bean becomes a tab whose tag is the child id, and that id later
        // becomes tabId.
        if (tabBean != null && tabBean.getChildren() != null) {
            for (int i = 0; i < tabBean.getChildren().size(); i++) {
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setTag(tabBean.getChildren().get(i).getId());
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
                ((TextView) view.findViewById(R.id.title)).setText(tabBean.getChildren().get(i).getName());
                tab.setCustomView(view);
                tabLayout.addTab(tab);
            }

            // Selecting a tab stores its id and position and reloads from page 1 with the new tab.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    tabId = (String) tab.getTag();
                    tabPosition = tab.getPosition();
                    reload();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

            // A tab bean with an empty child list added no tabs, so the top bar is hidden.
            if (tabBean.getChildren().size() <= 0) {
                topLayout.setVisibility(View.GONE);
            }

            // Reselects the stored position, which is 0 on first creation.
            TabLayout.Tab tab = tabLayout.getTabAt(tabPosition);
            if(tab != null) {
                tab.select();
            }
        } else {
            topLayout.setVisibility(View.GONE);
        }

        refreshLayout.setOnRefreshListener(this);

        // The adapter starts with no rows. Rows arrive through setData or addAll in handleResult.
        shopAdapter = new MarketShopAdapter(getContext(), null);
        if (tabBean != null && "".equals(tabBean.getName())) {
            shopAdapter.setFollowMode(true);
        }
        // Keyword results hide the locate action. onLocateClick also returns early in that mode.
        if(!TextUtils.isEmpty(searchKeyword)) {
            shopAdapter.setLocateHidden(true);
        }
        shopAdapter.setListener(new MarketShopAdapter.OnMarketShopActionListener() {

            @Override public void onLocateClick(int pos) {
                if(!TextUtils.isEmpty(searchKeyword)) {
                    return;
                }
                EnterpriseBean bean = shopAdapter.getEnterpriseAt(pos);
                // An is_map_nav value of 2 only shows a toast. Any other value posts the
                // enterprise on EventBus so a map listener can focus on it.
                if (bean.getIs_map_nav() == 2) {
                    ToastUtil.show(getContext(), "");
                } else {
                    EventBus.getDefault().post(new EnterpriseBeanHolder(bean));
                    EventTracker.trackEvent(getContext(), "mapmarket_location", null, 1);
                }

            }

            @Override
            public void onNavigationClick(int pos) {
                EnterpriseBean bean = shopAdapter.getEnterpriseAt(pos);
                // Navigation uses the same is_map_nav guard before opening the navigation dialog.
                if (bean.getIs_map_nav() == 2) {
                    ToastUtil.show(getContext(), "");
                } else {
                    new NavigationDialog(getActivity(), bean).show();
                    EventTracker.trackEvent(getContext(), "mapmarket_navigation", null, 1);
                }

            }

            @Override
            public void onPhoneCallClick(int pos) {
                onPhoneClick(pos);
            }

            @Override
            public void onShareClick(int pos) {
                shareShop(pos);
                EventTracker.trackEvent(getContext(), "mapmarket_share", null, 1);
            }

            @Override
            public void onFollowClick(int pos, TextView textView) {
                toggleFollow(pos, textView);

            }

            @Override
            public void onDistanceRequest(int pos) {
                // Asks an EventBus listener to supply this enterprise's distance.
                EnterpriseBean bean = shopAdapter.getEnterpriseAt(pos);
                EventBus.getDefault().post(new EnterpriseHolder(bean));
            }
        });
        shopRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        Context context = getContext();
        if(context != null) {
            new SpaceItemDecoration(1, 0, CommonUtil.dp2px(context, 5.0F));
        }
        shopRecycler.setAdapter(shopAdapter);

        // The checker watches the recycler's scrolling and calls onLoadMore to fetch the next
        // page.
        loadMoreChecker = new LoadMoreChecker(this);
        loadMoreChecker.attach(shopRecycler);

        initDone = false;
    }

    private void onFilterClick(View v) {
        showFilterDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Only valid after onViewCreated has stored rootView; called earlier, it fails.
     */
    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onRefresh() {
        reload();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced and append mode is set before requesting, so handleResult adds the
        // new rows instead of replacing them.
        curPage++;
        loadingMore = true;
        requestList();
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.error("BUGTAG", searchPending+ "(onResume--" +tabBean.getId() + "--)" + isVisible());

        // Runs a deferred keyword search once, and only when the fragment is visible, so hidden
        // pages do not all fetch on resume.
        if(searchPending && isVisible()) {
            searchPending = false;
            reload();
        }
    }

    /**
     * 根据搜索关键词进行搜索
     * @param keyword 搜索关键字
     */
    public void searchByKeyword(String keyword) {
        // A new keyword clears both filter strings and their checked entries and returns the chips
        // to the first one, so the search starts unfiltered.
        searchKeyword = keyword;
        searchPending = true;
        // 清除筛选过滤条件
        filterIds = "";
        if(filterList1 != null) {
            for(int j = 0; j < filterList1.size(); j++) {
                filterList1.get(j).setSelected(false);
            }
        }
        filterIds2 = "";
        if(filterList2 != null) {
            for(int j = 0; j < filterList2.size(); j++) {
                filterList2.get(j).setSelected(false);
            }
        }
        if(filterAdapter != null) {
            filterAdapter.selectItem(0);
        }

        reload();
    }

    /**
     * Does nothing before the view exists. Otherwise it shows the spinner and restarts at page 1
     * in replace mode.
     */
    public void reload() {
        if(refreshLayout == null) {
            return;
        }
        if(!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        curPage = 1;
        loadingMore = false;
        requestList();
    }

    public void requestList() {
        LatLng location = null;
        CityBean cityBean = null;
        FragmentActivity activity = getActivity();
        // The host decides where location and city come from: the market activity, nothing for the
        // search result page, or a parent MarketShopFragment.
        if (activity instanceof MarketShopActivity) {
            location = ((MarketShopActivity) activity).getLocation();
            cityBean = ((MarketShopActivity) activity).getCity();
        } else if (activity instanceof PublicSearchResultActivity) {
            //搜索结果页不取定位和城市
        } else {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof MarketShopFragment) {
                location = ((MarketShopFragment) parentFragment).getLocation();
                cityBean = ((MarketShopFragment) parentFragment).getCity();
            }
        }

        double keyword_latitude = 0.0;
        double keyword_longitude = 0.0;
        if (location != null) {
            // A host location is passed through LocationUtils.reverseTransform before it is sent.
            LatLng latLng = LocationUtils.reverseTransform(location);
            keyword_latitude = latLng.latitude;
            keyword_longitude = latLng.longitude;
        }

        // If either coordinate is zero, the cached location is used. For example, with no host
        // location both values stay 0.0, so the MmkvCache location is sent.
        if (keyword_latitude == 0.0 || keyword_longitude == 0.0) {
            LatLng mLatLng = MmkvCache.getInstance().getLocation();
            keyword_latitude = mLatLng.latitude;
            keyword_longitude = mLatLng.longitude;
        }

        String province = "";
        String city = "";


        if (cityBean != null) {
            // A non-empty sid other than "0" sends the id as the city. Otherwise the same id goes
            // out as the province. For example, sid "0" and id "12" give province "12" and city
            // "".
            if(!TextUtils.isEmpty(cityBean.getSid()) && !"0".equals(cityBean.getSid())) {
                city = cityBean.getId();  // 有sid时，传城市id
            } else {
                province = cityBean.getId();  // 没sid时，将city作为省份传
            }

        }

        String searchKey = searchKeyword;
        // A null keyword is sent as an empty string.
        if(TextUtils.isEmpty(searchKey)) {
            searchKey = "";
        }

        // No request is made before initView has created the adapter.
        if(shopAdapter == null) {
            return;
        }

        // A first page makes the final item visible again, since an earlier short page may have
        // hidden it.
        if(curPage == 1) {
            shopAdapter.setFinalItemVisible(true);
            shopAdapter.notifyDataSetChanged();
        }

        EnterpriseMapApi.getEnterpriseList(tabId, province, city, filterType, filterIds, filterIds2, curPage, pageSize,
                searchKey, keyword_latitude, keyword_longitude, tabBean.getId(), this);
    }

    public void updateLocation() {
        LatLng location = getCurrentLatLng();
        if(location != null) {
            shopAdapter.refreshDistances(location);
        }
    }

    /**
     * Stops the spinner and parses the "list" array. Distances are computed on the new rows before
     * they are added, then the rows are appended or replace the list according to loadingMore.
     */
    private void handleResult(BaseBean data) {
        refreshLayout.setRefreshing(false);
        List<EnterpriseBean> shopBeanList = data.getDataList("list", EnterpriseBean.class);
        LogUtil.debug("BUGTAG", shopAdapter.getData().size() + "(shopBeanList--" +tabBean.getId() + "--)" + shopBeanList.size());

        List<EnterpriseBean> retList = shopBeanList;
        // A missing list is treated as empty, so replace mode clears the rows.
        if(retList == null) {
            retList = new ArrayList<>();
        }
        LatLng location = getCurrentLatLng();
        if(location != null) {
            shopAdapter.updateDistances(retList, location);
        }
        if (loadingMore) {
            shopAdapter.addAll(retList);
        } else {
            shopAdapter.setData(retList);
        }

        // For example, 7 rows with a page size of 10 hide the final item, which marks the end of
        // the data.
        if(retList.size() < pageSize) {
            shopAdapter.setFinalItemVisible(false);
        }
        shopAdapter.notifyDataSetChanged();

        // Only a fresh, non-empty load jumps back to the top. Appended pages keep the scroll
        // position.
        if (!loadingMore && retList.size() > 0) {
            shopRecycler.scrollToPosition(0);
        }

        // 不在地图上显示商品列表
        if(!TextUtils.isEmpty(searchKeyword)) {
            // Keyword results stop here, so their rows are never sent to the map.
            return;
        }
        // Only a fresh load posts the "list_map" markers and the "range" bounds. loadingMore is
        // always false inside this branch, so EnterpriseListState receives false.
        if (!loadingMore) {
            List<EnterpriseBean> listMap = data.getDataList("list_map", EnterpriseBean.class);
            EventBus.getDefault().post(new EnterpriseListState(loadingMore, listMap));

            EnterpriseRangeBean enterpriseRangeBean = data.getData("range", EnterpriseRangeBean.class);
            if (enterpriseRangeBean != null) {

                HWBounds bounds = enterpriseRangeBean.getBounds();
                if(bounds != null) {
                    EventBus.getDefault().post(new BoundsHolder(bounds));
                }

            }
        }
    }

    /**
     * Unlike requestList, this also takes the location from the search result page. It returns
     * null when no host gives a location or when the location is unusable.
     */
    public LatLng getCurrentLatLng() {
        LatLng location = null;
        FragmentActivity activity = getActivity();
        if (activity instanceof MarketShopActivity) {
            location = ((MarketShopActivity) activity).getLocation();
        } else if (activity instanceof PublicSearchResultActivity) {
            location = ((PublicSearchResultActivity) activity).getCurrentLatLng();
        } else {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof MarketShopFragment) {
                location = ((MarketShopFragment) parentFragment).getLocation();
            }
        }
        // Only (0,0) counts as unknown. A point with one zero coordinate, such as (0.0, 116.4), is
        // still returned.
        if(location != null && (location.longitude != 0.0 || location.latitude != 0.0)) {
            return location;
        }
        return null;
    }

    /**
     * The error bean also goes through handleResult, so the list is updated as on success. A toast
     * with the server message follows when a context and data exist.
     */
    private void handleError(BaseBean data) {
        refreshLayout.setRefreshing(false);
        handleResult(data);
        Context context = getContext();
        if (context == null || data == null) return;
        ToastUtil.show(context, data.getMsg());
    }

    private boolean callBlocked = false;
    /**
     * Requires a logged-in user. For a guest, login opens and no request is made. Otherwise it
     * sends the row's enterprise id to addCallCount with this fragment as callback.
     */
    private void onPhoneClick(final int position) {
        if (callBlocked) return;
        Context context = getContext();
        if (context == null) return;

        if (!CommonUtil.isUserLogin()) {
            CommonUtil.startLoginByType(context);
            return;
        }

        if(shopAdapter == null) {
            return;
        }
        EnterpriseMapApi.addCallCount(shopAdapter.getEnterpriseAt(position).getId(), this);
        EventTracker.trackEvent(getContext(), "mapmarket_callphone", null, 1);

    }

    /**
     * The share title is fname plus a suffix chosen by site_type. The text includes main, the
     * image is heard_img, and the link ends with the enterprise id.
     */
    private void shareShop(int position) {
        Context context = getContext();
        if (context == null) return;
        EnterpriseBean bean = shopAdapter.getEnterpriseAt(position);

        String paixu = "";
        if (bean.getSite_type() == 1) {
            paixu = "";
        } else {
            paixu = "";
        }
        String shareContent = "" + bean.getMain();
        String url = "https://interface.example/redisface.php/v2/Share/shareminiapp?url=1&id=" + bean.getId();

        CommonUtil.shareWebPage(context, bean.getFname() + paixu, shareContent, bean.getHeard_img(), url);
    }

    private void showErrorDialog(String msg) {
        FragmentActivity activity = getActivity();
        // No popup is shown once the host activity is no longer alive.
        if (!AppUtils.isActivityAlive(activity)) return;
        new YesNoPopup(activity)
                .setTitle("")
                .setMessage(msg)
                .setButtonsVisible(1)
                .setOkText("")
                .show();
    }

    @Override
    public void onSuccess(BaseBean data, JsonElement reversed, int requestId) {
        LogUtil.debug(TAG, requestId + "onSuccess:" + reversed.toString());
        // Request id 1 carries list pages. Request id 5 carries a phone number, which is shown in
        // a confirmation dialog whose positive button dials it.
        switch (requestId) {
            case 1:
                handleResult(data);
                break;

            case 5:
                final String phone = data.getData("", String.class);
                new AlertDialog2(getContext())
                        .buildView()
                        .setTitle("")
                        .setMessage("联系我时，请说明是在示例网看到的，谢谢")
                        .setPositiveButton("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.callPhone(getContext(), phone);
                            }
                        })
                        .setNegativeButton("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    public void onError(BaseBean data, JsonElement reversed, int requestId) {
        // For request id 5, a transport failure (a throwable is set) shows a fixed message, while
        // a server error shows the server's msg.
        switch (requestId) {
            case 1:
                handleError(data);
                break;

            case 5:
                if (data.getThrowable() != null) {
                    showErrorDialog("");
                } else {
                    showErrorDialog(data.getMsg());
                }
                break;

        }
    }

    /**
     * 关注、取消关注
     */
    private void toggleFollow(final int position, final TextView tv) {
        Context context = getContext();
        if (context == null) return;
        if (!CommonUtil.isUserLogin()) {
            CommonUtil.startLoginByType(context);
            return;
        }
            Map<String, String> params = new HashMap<>();
            params.put("fans_id", UserManager.getInstance().getUser().getUserId());
            params.put("uid", UserManager.getInstance().getUser().getUserId());
            params.put("map_id", shopAdapter.getEnterpriseAt(position).getId());

            String url = ApiConfig.BASE_URL + "EnterpriseMap/addFans";
            HttpManager.createFormBuilder().post(url)
                    .params(params)
                    .build()
                    .execute(new ResultCallback() {

                        @Override
                        public void onResponse(Object response, int id) {
                            handleResponse((String)response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogUtil.info("", e.getMessage() + "");
                        }

                        public void handleResponse(String response, int id) {
                            LogUtil.info("", "content==" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                boolean result = jsonObject.getBoolean("");
                                jsonObject.getString("msg");
                                if (result) {
                                    // An empty fans_id means not followed. Following stores the
                                    // enterprise id there and unfollowing clears it, so the next
                                    // bind of the row shows the same state as the button.
                                    if (TextUtils.isEmpty(shopAdapter.getEnterpriseAt(position).getFans_id())) {
                                        shopAdapter.getEnterpriseAt(position).setFans_id(shopAdapter.getEnterpriseAt(position).getId());
                                        tv.setText("");
                                        tv.setTextColor(getContext().getResources().getColor(R.color.red));
                                        tv.setBackgroundResource(R.drawable.shape_map_guanzhu);
                                        ToastUtil.show(getContext(), "");
                                    } else {
                                        shopAdapter.getEnterpriseAt(position).setFans_id("");
                                        tv.setText("");
                                        tv.setTextColor(getContext().getResources().getColor(R.color.white));
                                        tv.setBackgroundResource(R.drawable.shape_red_button);
                                        ToastUtil.show(getContext(), "");
                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }

                    });
        }

    public void onShopSelected(EnterpriseBean shopBean) {
    }

    public void updateFansId(String fansId, String mapId) {
        // Every row whose id matches mapId gets the new fansId and is redrawn, so duplicate rows
        // stay in step.
        for (int i = 0; i < shopAdapter.getData().size(); i++) {
            if (mapId.equals(shopAdapter.getData().get(i).getId())) {
                shopAdapter.getEnterpriseAt(i).setFans_id(fansId);
                shopAdapter.notifyItemChanged(i);
            }

        }

    }

    /**
     * Opens a bottom dialog as wide as the screen, with one grid for each filter list. Nothing is
     * applied until the OK button calls applyFilter; the cancel icon only closes the dialog.
     */
    public void showFilterDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_map_shaixuan, null);
        Dialog dialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        LinearLayout bg = view.findViewById(R.id.linear);
        int screenWidth = CommonUtil.getScreenWidth(getActivity());
        ViewGroup.LayoutParams lp = bg.getLayoutParams();
        lp.width = screenWidth;
        bg.setLayoutParams(lp);

        ImageView cancel = view.findViewById(R.id.iv_cancel);
        TextView tv_ok = view.findViewById(R.id.tv_ok);
        cancel.setOnClickListener(v -> dismissDialog(dialog, v));
        GridView gridView = view.findViewById(R.id.gridView);
        GridView gridView2 = view.findViewById(R.id.gridView2);
        MapSearchAdapter adapter1 = new MapSearchAdapter(filterList1);
        gridView.setAdapter(adapter1);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Marks the tapped entry in the first grid's adapter, which wraps filterList1.
                adapter1.setSelectedPosition(i);
            }
        });
        MapSearchAdapter adapter2 = new MapSearchAdapter(filterList2);
        gridView2.setAdapter(adapter2);
        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapter2.setSelectedPosition(i);
            }
        });
        tv_ok.setOnClickListener(v -> applyFilter(dialog, v));

        dialog.show();

    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Rebuilds both id strings from the entries' isSelected flags, then closes the dialog and
     * reloads from page 1.
     */
    private void applyFilter(Dialog dialog, View v) {
        filterIds = "";
        // Joins selected ids with commas in list order. For example, selected ids 3 and 7 give
        // "3,7", and no selection gives "".
        for (int i = 0; i < filterList1.size(); i++) {
            if (filterList1.get(i).isSelected()) {
                if (TextUtils.isEmpty(filterIds)) {
                    filterIds = String.valueOf(filterList1.get(i).getId());
                } else {
                    filterIds = filterIds + "," + filterList1.get(i).getId();
                }
            }

        }
        filterIds2 = "";
        // The second grid builds filterIds2 the same way.
        for (int i = 0; i < filterList2.size(); i++) {
            if (filterList2.get(i).isSelected()) {
                if (TextUtils.isEmpty(filterIds2)) {
                    filterIds2 = String.valueOf(filterList2.get(i).getId());
                } else {
                    filterIds2 = filterIds2 + "," + filterList2.get(i).getId();
                }
            }

        }
        dialog.dismiss();
        reload();
    }

}
