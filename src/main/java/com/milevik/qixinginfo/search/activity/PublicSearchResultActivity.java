/*
 * Shows search results as one fragment per search-menu tab in a ViewPager2 tied to a TabLayout,
 * and sends the current keyword to whichever tab is selected. The keyword and target tab type come
 * from the launch intent or saved state before the views are built. loadTabs fills tabBeans and
 * the pager adapter in the same order, so a tab position indexes both. focusTabType holds the
 * visible tab's menu type and is shared by the page callback, performSearch and the location
 * handling. EventBus events re-run the search, open a navigation dialog, or start a background
 * location lookup whose result is cached and passed to the shop-list tab.
 */
package com.milevik.qixinginfo.search.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationServices;
import com.huawei.hms.maps.model.LatLng;
import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.ThemePermissionsFragmentActivity;
import com.milevik.qixinginfo.holder.EnterpriseHolder;
import com.milevik.qixinginfo.holder.EnterpriseReader;
import com.milevik.qixinginfo.beans.UserHolder;
import com.milevik.qixinginfo.bean.EnterpriseBean;
import com.milevik.qixinginfo.bean.IdNameBean;
import com.milevik.qixinginfo.dialog.NavigationDialog;
import com.milevik.qixinginfo.fragment.AnalysisFragment;
import com.milevik.qixinginfo.fragment.MarketShopListFragment;
import com.milevik.qixinginfo.fragment.main.HomeConfigHandler;
import com.milevik.qixinginfo.model.ChannelCityVo;
import com.milevik.qixinginfo.search.SearchCrypto;
import com.milevik.qixinginfo.search.adapter.ViewPagerFragmentAdapter;
import com.milevik.qixinginfo.search.bean.SearchTabBean;
import com.milevik.qixinginfo.search.fragment.BroadcastLiveFragment;
import com.milevik.qixinginfo.search.fragment.CompanyQuotationFragment;
import com.milevik.qixinginfo.search.fragment.DaoQiSearchFragment;
import com.milevik.qixinginfo.search.fragment.FactoryQuotationFragment;
import com.milevik.qixinginfo.search.fragment.GoodsSourceFragment;
import com.milevik.qixinginfo.search.fragment.InviteTendersFragment;
import com.milevik.qixinginfo.search.fragment.MarketQuotationFragment;
import com.milevik.qixinginfo.search.fragment.SearchAllResultFragment;
import com.milevik.qixinginfo.search.fragment.SearchResultFragment;
import com.milevik.qixinginfo.search.fragment.SecondHandDeviceFragment;
import com.milevik.qixinginfo.search.fragment.StockMarketFragment;
import com.milevik.qixinginfo.search.fragment.TestResultFragment;
import com.milevik.qixinginfo.search.fragment.WasteTreatmentFragment;
import com.milevik.qixinginfo.util.CommonUtils;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.location.AddressInfo;
import com.milevik.qixinginfo.util.location.SystemLocator;
import com.milevik.qixinginfo.util.permissions.PermissionCallback;
import com.milevik.qixinginfo.util.permissions.PermissionConstants;
import com.milevik.qixinginfo.util.permissions.PermissionRequester;
import com.milevik.qixinginfo.view.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublicSearchResultActivity extends ThemePermissionsFragmentActivity implements SearchWordProvider, NavigationBar.OnTitleListener {
    public static final String TAG = "PublicSearchResultActivity";

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private ViewPagerFragmentAdapter<Fragment> pagerAdapter;
    /**
     * Kept index-aligned with the pager adapter's fragments, so position i is both tabBeans.get(i)
     * and the fragment at i.
     */
    private List<SearchTabBean> tabBeans = new ArrayList<>();
    private String searchWord = "";

    private SearchCrypto searchService;
    private byte[] logoBytes;

    private TextView loadingTextView;
    /**
     * Menu type of the tab to show or currently shown; -1 means no target, which selectTabByType
     * ignores.
     */
    private int focusTabType = -1;
    private LocationRequest locationRequest;  // 定位请求：比如定位间隔
    private FusedLocationProviderClient locationClient;

    private ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Keeps focusTabType in step with the visible page; with tabs of types [0, 1, 5],
            // selecting position 2 sets it to 5.
            if (tabBeans != null && position < tabBeans.size()) {
                PublicSearchResultActivity.this.focusTabType = tabBeans.get(position).getMenu_type();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_search_result);
        // A saved state wins over the intent, so a recreated screen keeps the tab and keyword it
        // had rather than the launch values.
        if (savedInstanceState != null) {
            restoreSearchState(savedInstanceState);
        } else {
            handleIntent(getIntent());
        }

        // The navigation bar must be set up first because initView calls updateSearchHint, which
        // reads a view from navigationBar.
        initNavigationBar();
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // searchWord is replaced even when the new intent lacks the extra, while focusTabType
        // keeps its old value if "focus_tab" is absent.
        handleIntent(intent);

        updateSearchHint();

        selectTabByType(focusTabType);

        // Re-reads the type from the tab actually selected, so a requested type with no matching
        // tab falls back to whatever tab is showing before the search runs.
        int selectedPosition = tabLayout.getSelectedTabPosition();
        if (selectedPosition >= 0 && selectedPosition < tabBeans.size()) {
            focusTabType = tabBeans.get(selectedPosition).getMenu_type();
        }

        performSearch(searchWord);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存关键词
        if (this.tabLayout != null && tabBeans != null) {
            // Saves the selected tab's type rather than focusTabType, so the restored tab is the
            // one on screen.
            int tabPosition = this.tabLayout.getSelectedTabPosition();
            if (tabPosition >= 0 && tabPosition < tabBeans.size()) {
                SearchTabBean tempTabBean = tabBeans.get(tabPosition);
                if (tempTabBean != null) {
                    outState.putInt("focus_tab", tempTabBean.getMenu_type());
                }
            }
        }
        if (!TextUtils.isEmpty(searchWord)) {
            outState.putString("searching_word", searchWord);
        }
    }

    /**
     * The saved keyword and tab are already read in onCreate through restoreSearchState, so
     * nothing more is restored here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // 注意：这个生命周期函数得在onCreate()后执行
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * getStringExtra gives null when the extra is missing; getSearchWord turns that into an empty
     * string.
     */
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            searchWord = intent.getStringExtra("searching_word");
            focusTabType = intent.getIntExtra("focus_tab", focusTabType);
        }
    }

    protected void restoreSearchState(Bundle inState) {
        if (inState != null) {
            searchWord = inState.getString("searching_word");
            focusTabType = inState.getInt("focus_tab", focusTabType);
        }
    }

    protected void initView() {
        tabLayout = findViewById(R.id.tlTitleTab);
        loadingTextView = findViewById(R.id.tvTabLoading);
        loadingTextView.setVisibility(View.VISIBLE);
        viewPager = findViewById(R.id.vpContentFragments);

        pagerAdapter = new ViewPagerFragmentAdapter<>(this);
        // Swiping is disabled, so pages change only through tab selection.
        viewPager.setUserInputEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        updateSearchHint();
        // The mediator reads tab titles from tabBeans by position, which relies on the list and
        // adapter being filled together in addTabFragments.
        new TabLayoutMediator(tabLayout, viewPager, true, new TabLayoutMediator.TabConfigurationStrategy() {

            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                tab.setText(tabBeans.get(position).getMenu_name());
            }
        }).attach();

        loadTabs();
    }

    /**
     * Selects only the first tab whose menu type matches; selecting it moves the pager, and the
     * page callback then updates focusTabType.
     */
    protected void selectTabByType(int type) {
        if (type == -1) {
            return;
        }

        if (tabLayout == null || tabBeans == null || tabBeans.isEmpty()) {
            return;
        }

        int length = tabBeans.size();
        for (int i = 0; i < length; i++) {
            SearchTabBean tab = tabBeans.get(i);
            if (tab != null && tab.getMenu_type() == type) {
                TabLayout.Tab tabView = tabLayout.getTabAt(i);
                if (tabView != null) {
                    tabView.select();
                }
                break;
            }
        }
    }

    /**
     * Each part is lazy and guarded separately: if either step throws, the exception is printed
     * and the field stays null, so a later call tries that step again.
     */
    public void initSearchService() {
        if (searchService == null) {
            try {
                searchService = SearchCrypto.create(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (logoBytes == null) {
            try {
                byte[] rawBytes = CommonUtils.readStreamBytes(getAssets().open("logo/logo_green_search.png"));
                // logoBytes holds the asset's bytes after passing through the search service's
                // processPng, not the raw file.
                logoBytes = searchService.processPng(rawBytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects initSearchService to have filled logoBytes beforehand.
     */
    public Bitmap getLogoBitmap() {
        return BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length);
    }

    public SearchCrypto getSearchService() {
        return searchService;
    }

    /**
     * Guarantees a type-0 tab exists: if the configured list has none, a "全部" tab is inserted at
     * the front, so [1, 5] becomes [0, 1, 5]; an existing type-0 tab keeps its place.
     */
    private void loadTabs() {
        List<SearchTabBean> tabs = HomeConfigHandler.getSearchMenuTabs();
        int length = tabs == null ? 0 : tabs.size();
        int allMenuPosition = -1;
        for (int i = 0; i < length; i++) {
            SearchTabBean temp = tabs.get(i);
            if (temp.getMenu_type() == 0) {
                allMenuPosition = i;
                break;
            }
        }

        if (allMenuPosition < 0) {
            tabs.add(0, new SearchTabBean(0, "全部"));
        }

        addTabFragments(tabs);
    }

    private void addTabFragments(List<SearchTabBean> fragments) {
        // With no tabs, the loading text stays visible and shows an empty-menu message instead of
        // a pager.
        if (fragments == null || fragments.isEmpty()) {
            loadingTextView.setText("=== 暂无可搜索项 ===");
            return;
        }

        for (SearchTabBean tabBean : fragments) {
            tabBeans.add(tabBean);
            pagerAdapter.addFragment(createTabFragment(tabBean));
        }
        pagerAdapter.notifyDataSetChanged();
        loadingTextView.setVisibility(View.GONE);

        // 标签加载完成后再选中目标标签
        selectTabByType(focusTabType);
    }

    private void updateSearchHint() {
        TextView input = navigationBar.findView(3, TextView.class);
        // An empty keyword shows a light-gray placeholder; otherwise the keyword itself is shown
        // in darker text.
        if (TextUtils.isEmpty(searchWord)) {
            input.setText("输入您想搜索的内容...");
            input.setTextColor(ContextCompat.getColor(this, R.color.gray_aaa));
        } else {
            input.setText(searchWord);
            input.setTextColor(ContextCompat.getColor(this, R.color.gray_333));
        }
    }

    /**
     * Maps menu type to the fragment class; types 10 to 12 get the keyword current at creation
     * instead of the bean, and any unlisted type falls back to TestResultFragment.
     */
    protected Fragment createTabFragment(SearchTabBean bean) {
        switch (bean.getMenu_type()) {
            case 0:
                return SearchAllResultFragment.newInstance(bean);
            case 1:
                return MarketQuotationFragment.newInstance(bean);
            case 2:
                return CompanyQuotationFragment.newInstance(bean);
            case 3:
                return FactoryQuotationFragment.newInstance(bean);
            case 4:
                return InviteTendersFragment.newInstance(bean);
            case 5:
                return GoodsSourceFragment.newInstance(bean);
            case 6:
                return BroadcastLiveFragment.newInstance(bean);
            case 7:
                return SecondHandDeviceFragment.newInstance(bean);
            case 8: // 废物处理
                return WasteTreatmentFragment.newInstance(bean);
            case 9:
                return StockMarketFragment.newInstance(bean);
            case 10:
                return MarketShopListFragment.newInstance(new IdNameBean("0", "推荐"), searchWord);
            case 11:
                return DaoQiSearchFragment.newInstance(searchWord);
            case 12:
                ChannelCityVo channelCityVo = new ChannelCityVo();
                channelCityVo.setArea_id(1);
                return AnalysisFragment.newInstance(1, channelCityVo, searchWord);
            default:
                return TestResultFragment.newInstance(bean);
        }
    }

    @Override
    public String getSearchWord() {
        // Never returns null, so callers can use the keyword without a null check.
        return searchWord == null ? "" : searchWord;
    }

    @Override
    protected void setStatusBarTheme() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        // Registers the right-side button with id 7, whose clicks arrive in onRightFirst.
        navigationBar.setOnRightClickListener(this, new int[]{7});
        navigationBar.setTitleListener(this);
    }

    @Override
    public void onRightFirst() {
        super.onRightFirst();
        // With no keyword the button opens the input screen; otherwise it re-runs the current
        // keyword on the selected tab.
        if (TextUtils.isEmpty(searchWord)) {
            openSearchInput();
        } else {
            performSearch(searchWord);
        }
    }

    @Override
    public void onTitleClick() {
        openSearchInput();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread and repeats the current search, so results refresh when this event
     * is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserHolder userHolder) {
        performSearch(searchWord);
    }

    /**
     * Prefers the selected tab's type over focusTabType so the input screen opens for the tab the
     * user sees.
     */
    protected void openSearchInput() {
        int tabType = focusTabType;
        if (tabLayout != null) {
            int position = tabLayout.getSelectedTabPosition();
            if (position >= 0 && tabBeans != null && position < tabBeans.size()) {
                tabType = tabBeans.get(position).getMenu_type();
            }
        }
        PublicSearchInputActivity.start(this, tabType, searchWord);
    }

    /**
     * The keyword is stored before the early return, so it is kept even when no tab is selected
     * yet.
     */
    protected void performSearch(String searchWord) {
        this.searchWord = searchWord;
        int position = tabLayout.getSelectedTabPosition();
        if (position < 0) return;

        // The fragment is cast according to focusTabType, so it must match the selected tab: types
        // 10, 11 and 12 each have their own keyword method, and every other type is treated as a
        // SearchResultFragment.
        if (focusTabType == 10) {
            MarketShopListFragment tempFragment = (MarketShopListFragment) pagerAdapter.getFragment(position);
            if (tempFragment != null) {
                tempFragment.searchByKeyword(searchWord);
            }
        } else if (focusTabType == 11) {
            DaoQiSearchFragment tempFragment = (DaoQiSearchFragment) pagerAdapter.getFragment(position);
            if (tempFragment != null) {
                tempFragment.updateKeyword(searchWord);
            }
        } else if (focusTabType == 12) {
            AnalysisFragment tempFragment = (AnalysisFragment) pagerAdapter.getFragment(position);
            if (tempFragment != null) {
                tempFragment.setSearchKeyword(searchWord);
            }
        } else {
            SearchResultFragment tempFragment = (SearchResultFragment) pagerAdapter.getFragment(position);
            if (tempFragment != null) {
                tempFragment.searchFirstPage(searchWord);
            }
        }
    }

    /**
     * Both extras use the same keys that handleIntent and the saved-state bundle read.
     */
    public static Intent createIntent(Context context, int tabType, String word) {
        Intent intent = new Intent(context, PublicSearchResultActivity.class);
        intent.putExtra("searching_word", word);
        intent.putExtra("focus_tab", tabType);
        return intent;
    }

    public static void start(Context context, int tabType, String word) {
        // When the search menu has no entries, only a toast is shown and the activity is not
        // started.
        if (HomeConfigHandler.isSearchMenuEmpty()) { // 没有一个搜索项可展示
            try {
                ToastUtil.show(context, "搜索功能暂未开放，敬请期待。");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            startActivitySafely(context, createIntent(context, tabType, word));
        }
    }

    private Dialog permissionDialog;

    /**
     * Opens a navigation dialog for the enterprise carried by the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EnterpriseReader enterpriseReader) {
        EnterpriseBean enterpriseBean = enterpriseReader.getEnterprise();
        NavigationDialog navigationDialog = new NavigationDialog(this, enterpriseBean);
        navigationDialog.show();
    }

    /**
     * With a known location, only the shop-list tab (type 10) is refreshed; without one, locating
     * starts if permission is held, and otherwise the explanation dialog is shown once, after
     * which a persisted flag limits later attempts to a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EnterpriseHolder enterprise) {
        // 1.先判断是否已获取到定位
        if (currentLatLng != null) {
            // 2.再判断当前标签类型
            if (focusTabType == 10) {
                int position = tabLayout.getSelectedTabPosition();
                MarketShopListFragment tempFragment = (MarketShopListFragment) pagerAdapter.getFragment(position);
                if (tempFragment != null) {
                    tempFragment.updateLocation();
                }
            }
        } else {
            boolean hasPermissions = AppUtils.hasPermissions(this, PermissionConstants.locationPermissions);
            if (hasPermissions) {
                startLocating();
            } else {
                boolean dialogShown = MmkvCache.getInstance().getBoolean("permissions_location", false);
                if (!dialogShown) {
                    showLocationPermissionDialog();
                    MmkvCache.getInstance().put("permissions_location", true);
                } else {
                    ToastUtil.show(this, "拒绝了定位权限无法获取距离");
                }
            }
        }
    }

    /**
     * Not cancelable by back press or outside touch, so it closes only through its allow or deny
     * buttons.
     */
    private void showLocationPermissionDialog() {
        permissionDialog = new Dialog(this);
        permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        permissionDialog.setCancelable(false);
        View richcontView = LayoutInflater.from(this).inflate(R.layout.dialog_show_contacts_position_layout, null);

        //禁止获取服务
        TextView tv_pop_contacts_and_position_no = richcontView.findViewById(R.id.tv_pop_contacts_and_position_no);
        tv_pop_contacts_and_position_no.setOnClickListener(view -> onLocationDenyClick(view));
        TextView tv_pop_contacts_and_position_yes = richcontView.findViewById(R.id.tv_pop_contacts_and_position_yes);
        tv_pop_contacts_and_position_yes.setOnClickListener(view -> onLocationAllowClick(view));

        Window win = permissionDialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        win.setGravity(Gravity.CENTER);
        win.setAttributes(lp);
        win.setBackgroundDrawable(new BitmapDrawable());
        permissionDialog.setCanceledOnTouchOutside(false);
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
        // The content view is set after show(), once the window is displayed.
        win.setContentView(richcontView);
    }

    private void onLocationDenyClick(View view) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        ToastUtil.show(this, "拒绝了定位权限无法获取距离");
    }

    private void onLocationAllowClick(View view) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        requestLocationPermission();
    }

    /**
     * Only the all-granted path starts locating; partial or permanent denial leaves the location
     * unknown and does nothing.
     */
    private void requestLocationPermission() {
        PermissionRequester permissionRequester = new PermissionRequester(this);
        permissionRequester.request(new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, new PermissionCallback() {

            @Override
            public void onAllGranted() {
                startLocating();
            }

            @Override
            public void onDenied(List<String> deniedList) {
            }

            @Override
            public void onNeverAskAgain(List<String> deniedAlwaysList) {
            }
        });
    }

    private void startLocating() {
        LogUtil.debug(TAG, "startPositionHW()" + System.currentTimeMillis());
        // The HMS client and request are built once, on the first call; the position delivered
        // afterwards comes from requestNativeLocation.
        if (locationClient == null) {
            locationClient = LocationServices.getFusedLocationProviderClient(this);
            // 准备定位请求数据
            locationRequest = new LocationRequest();
            // 设置定位优先级 PRIORITY_HIGH_ACCURACY（高精度）
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // 设置定位间隔(毫秒)
            locationRequest.setInterval(500);
            locationRequest.setNumUpdates(100);
            // 设置返回地址信息，需要将此参数设置为true
            locationRequest.setNeedAddress(true);
            locationRequest.setCoordinateType(1);
        }
        requestNativeLocation();
    }

    private SystemLocator locator = null;

    /**
     * The locator is created and initialized once; getAddress runs on a new background thread and
     * its result is posted to the main looper, because onNativeLocation touches fragments and
     * views. A null address is dropped and nothing further happens.
     */
    private void requestNativeLocation() {
        if (locator == null) {
            locator = new SystemLocator(this);
            locator.init();
        }
        if (locator != null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    AddressInfo addressInfo = locator.getAddress(true);
                    if (addressInfo != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {
                                onNativeLocation(addressInfo);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Stores the position in the static fields, the persistent cache and currentLatLng, so later
     * EnterpriseHolder events skip locating; then refreshes the shop-list tab if it is focused.
     */
    private void onNativeLocation(AddressInfo addressInfo) {
        LogUtil.debug(TAG, "onNativeLocator " + System.currentTimeMillis());
        latitude = addressInfo.getLatitude();
        longitude = addressInfo.getLongitude();
        MmkvCache.getInstance().setLocation(latitude, longitude);
        currentLatLng = new LatLng(latitude, longitude);

        if (focusTabType == 10) {
            int position = tabLayout.getSelectedTabPosition();
            MarketShopListFragment tempFragment = (MarketShopListFragment) pagerAdapter.getFragment(position);
            if (tempFragment != null) {
                tempFragment.updateLocation();
            }
        }
    }

    private LatLng currentLatLng;
    /**
     * Static, so the values are shared by every instance of this activity.
     */
    private static double latitude = 360, longitude = 360;

    /**
     * Before a fix arrives in this instance, falls back to the location last saved in the cache.
     */
    public LatLng getCurrentLatLng() {
        return this.currentLatLng == null ? MmkvCache.getInstance().getLocation() : this.currentLatLng;
    }
}
