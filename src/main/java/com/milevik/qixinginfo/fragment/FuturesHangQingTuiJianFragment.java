/*
 * Hosts a futures screen with a banner carousel, a two-row sideways menu grid, and a tab strip
 * over a ViewPager of Futures03Fragment pages built from the serialized title list. It also has a
 * shared bottom filter bar and a customer-service phone link. onActivityCreated wires the views in
 * order, then sends separate requests whose answers fill the banner and menu, may show the login
 * popup and pick the starting tab. The filter bar is shared by all pages: a page change,
 * onLoadingStart and onFiltersLoaded touch it only for the page the ViewPager shows, and
 * applyFilterSelection sends the chosen filter back to that page. Any TypedText event on EventBus
 * switches to the second tab.
 */
package com.milevik.qixinginfo.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.DaoQiCaiJingJiangTangActivity;
import com.milevik.qixinginfo.activity.DaoQiCaiJingPolicyActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.activity.WebPhoneChargeActivity;
import com.milevik.qixinginfo.adapter.FragmentStateAdapter;
import com.milevik.qixinginfo.adapter.MenuDaoQiCaiJingAdapter;
import com.milevik.qixinginfo.adapter.SelectableAdapter;
import com.milevik.qixinginfo.beans.TypedText;
import com.milevik.qixinginfo.bean.MenuVo;
import com.milevik.qixinginfo.dialog.DaoQiDengLuPopup;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.fragment.qihuo.FuturesFilterAdapter;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.manager.CenterLayoutManager;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.model.ADInfo;
import com.milevik.qixinginfo.model.AdVo;
import com.milevik.qixinginfo.model.FutureTitleModel;
import com.milevik.qixinginfo.util.AppInfoUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.RepeatClickUtil;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
 * 期货tab fragment
 */
public class FuturesHangQingTuiJianFragment extends Fragment implements View.OnClickListener, Futures03Fragment.FilterCallback {

    /**
     * Inflated root, kept so the setup in onActivityCreated and the listeners can look up child
     * views.
     */
    private View rootView;

    /**
     * Banner entries, rebuilt on each banner answer that has items and read by position in the
     * banner click handler, so it must stay in step with the adapter given to the banner.
     */
    private ArrayList<ADInfo> adList;
    private Banner banner;

    private FullyGridLayoutManager menuLayoutManager;
    /**
     * Menu items filled by loadMenuList, sorted by ascending order and handed to menuAdapter when
     * it is created.
     */
    private List<MenuVo> menuList;
    private RecyclerView menuRecyclerView;
    private MenuDaoQiCaiJingAdapter menuAdapter;

    /**
     * Category titles from the "titles" argument; index i matches tab i and pageFragments entry i,
     * which onTabSelected, onLoadingStart, onFiltersLoaded and selectTabByType rely on.
     */
    private List<FutureTitleModel> list;//标题 分类
    private FragmentStateAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Page titles passed to the pager adapter; stays null when no titles were given.
     */
    private String[] tabTitles;

    /**
     * Created once in onActivityCreated before checkNeedLogin runs, so the login check can show it
     * when its answer arrives.
     */
    private DaoQiDengLuPopup loginPopup; //未登录进行其他操作弹框

    /**
     * Replaced by the "kefuPhone" argument in onActivityCreated; the dial action uses whatever
     * value is here at click time.
     */
    private String kefuPhone = "12345678900";
    private LinearLayout kefuLayout;
    private TextView tv_tel;

    /**
     * Holds only the last page built in the setup loop; page lookups go through pageFragments
     * instead.
     */
    private Futures03Fragment futuresFragment;
    /**
     * One Futures03Fragment per title, in title order; onPageSelected and the filter methods fetch
     * entries by ViewPager index.
     */
    private List<Fragment> pageFragments = new ArrayList<>();

    private LinearLayout bottomBarLayout;
    private RecyclerView kindRecyclerView;
    /**
     * Shared filter bar adapter; stays null if initBottomBar found no Context, which the filter
     * methods check for.
     */
    private FuturesFilterAdapter filterAdapter;

    private final String emptyValue = "";
    /**
     * Updated on each tab selection after the first and used for the category tracking event.
     */
    private FutureTitleModel selectedTitle; //被点击的 Tab标题

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_daoqi_hangqing_tuijian, container, false);
        return rootView;
    }

    /**
     * Runs on the main thread, which the TabLayout calls need. Any TypedText event selects the tab
     * at index 1 whatever its type, which is only logged; with fewer than two tabs getTabAt
     * returns null and nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TypedText event) {
        String type = event.getType();
        TabLayout.Tab tabAt = tabLayout.getTabAt(1);
        if (tabAt != null) {
            tabAt.select();
        }
        LogUtil.debug("FuturesHangQingTuiJianFragment", "FuturesRefreshEvent type:" + type);

    }

    /**
     * Packs the arguments read back in onActivityCreated. Titles are stored only when the list has
     * items, and the list must itself implement Serializable because it is cast to it; with no
     * titles the fragment builds no pages.
     */
    public static FuturesHangQingTuiJianFragment newInstance(String metal_type, List lists, String kefuPhone) {

        Bundle args = new Bundle();

        args.putString("metal_type", metal_type);
        args.putString("kefuPhone", kefuPhone);
        if (lists != null && lists.size() > 0) {
            args.putSerializable("titles", (Serializable) lists);
        }


        FuturesHangQingTuiJianFragment fragment = new FuturesHangQingTuiJianFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Setup order matters: the login popup exists before checkNeedLogin may show it, pages and
     * tabs exist before the pager adapter and listeners, and the filter bar is built before a page
     * callback can reach onFiltersLoaded. The EventBus registration here is paired with
     * unregistering in onDestroy.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        EventBus.getDefault().register(this);


        menuList = new ArrayList<>();
        // Two rows laid out horizontally, so menu items fill column by column and scroll sideways.
        menuLayoutManager = new FullyGridLayoutManager(getActivity(), 2, RecyclerView.HORIZONTAL, false);
        menuAdapter = new MenuDaoQiCaiJingAdapter(getActivity(), menuList);
        menuRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_menu);
        menuRecyclerView.setLayoutManager(menuLayoutManager);
        menuRecyclerView.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();
        menuAdapter.setItemClickListener(new MenuDaoQiCaiJingAdapter.OnMenuDaoQiCaiJingItemClickListener() {
            @Override
            public void onItemClick(View view, MenuVo item, int pos) {
                onMenuItemClick(view, item);
            }
        });

        loginPopup = new DaoQiDengLuPopup(getActivity());

        kefuLayout = rootView.findViewById(R.id.lin_kefu_tel);
        kefuLayout.setOnClickListener(this);
        tv_tel = rootView.findViewById(R.id.tv_tel);

        viewPager = rootView.findViewById(R.id.view_pager02);
        tabLayout = rootView.findViewById(R.id.tab02);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Unchecked cast; null when newInstance received an empty or null list.
        list = (List<FutureTitleModel>) getArguments().getSerializable("titles");


        // Each title yields one page whose filter callback points back here, one page title and
        // one tab tagged with the title model.
        if (list != null && list.size() > 0) {
            pageFragments.clear();
            tabTitles = new String[list.size()];//分类标题
            for (int i = 0; i < list.size(); i++) {
                FutureTitleModel futureTitleModel = list.get(i);
                // Only the first category is checked for a required login, since it is the page
                // shown first.
                if (i == 0) {
                    checkNeedLogin(futureTitleModel.getType());
                }
                futuresFragment = Futures03Fragment.newInstance(futureTitleModel.getType(), futureTitleModel.getTag());//给每个分类传值，有多少个分类，就传多少个fragment
                futuresFragment.setFilterCallback(this);//设置过滤回调
                pageFragments.add(futuresFragment);
                tabTitles[i] = futureTitleModel.getTitle();

                TabLayout.Tab newtab = tabLayout.newTab();
                newtab.setTag(futureTitleModel);
                newtab.setText(futureTitleModel.getTitle());
                tabLayout.addTab(newtab);

            }
        }
        // Built even with no titles, giving an empty pager and a null title array.
        pagerAdapter = new FragmentStateAdapter(getChildFragmentManager(), pageFragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);

        // Keeps one page on each side alive, so neighbouring pages may load while hidden; the type
        // checks in onLoadingStart and onFiltersLoaded drop their callbacks.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The first selection event is swallowed so the initial tab is not counted as a
                // user choice in the tracking event.
                if (skipFirstTabSelect) {
                    skipFirstTabSelect = false;
                    return;
                }

                // Tab position indexes list directly, relying on tabs and titles sharing one
                // order.
                selectedTitle = list.get(tab.getPosition());
                LogUtil.info("hxx", "之后的model0102--type----" + selectedTitle.getType() + "----" + selectedTitle.getTitle());

                Map<String, String> map2 = new HashMap<>();
                map2.put("type", selectedTitle.getType() + "");
                //统计分类
                EventTracker.trackEvent(getActivity(), "daoqi_qihuo_shuju_fenlei_lanmu", map2, 1);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Delegates so the shared filter bar is refilled from the newly shown page.
                FuturesHangQingTuiJianFragment.this.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The final mode is scrollable, replacing the fixed mode set before the tabs were added.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        // Links the strip to the pager so swipes and tab taps stay in step, with tab text taken
        // from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);

        adList = new ArrayList<>();
        banner = (Banner) rootView.findViewById(R.id.banner);
        // Both values come from newInstance; the phone argument replaces the default number before
        // it is shown.
        String metaltype = getArguments().getString("metal_type");
        kefuPhone = getArguments().getString("kefuPhone");
        tv_tel.setText(kefuPhone);
        loadBanner(banner, metaltype);
        initBottomBar();
        // Ad info is requested only for the first category's tag.
        if (list != null && !list.isEmpty()) {
            loadAdInfo(list.get(0).getTag());
        }
        loadMenuList();

        // Runs last; its answer may move the selection away from the first tab.
        checkDefaultTab();

    }

    /**
     * 初始化底部筛选栏
     */
    private void initBottomBar() {
        // The views are looked up before the Context check, so they exist even when no adapter is
        // created; without a Context filterAdapter stays null and the filter methods treat it as
        // optional.
        bottomBarLayout = rootView.findViewById(R.id.ll_bottom_bar);
        kindRecyclerView = rootView.findViewById(R.id.rv_bottom_kind_list);
        Context context = getContext();
        if (context == null) {
            return;
        }

        // 设置水平方向RecyclerView
        CenterLayoutManager layoutManager = new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false);
        kindRecyclerView.setLayoutManager(layoutManager);

        filterAdapter = new FuturesFilterAdapter(context, null);
        // Only a selection acts, not a deselection: the chosen filter goes to the current page at
        // once, and the scroll waits 10 ms so it runs after the list has handled the change.
        filterAdapter.setSelectionListener(new SelectableAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int position, boolean isSelected) {
                if (isSelected) {
                    applyFilterSelection();
                    //选中 之后滚到中间
                    kindRecyclerView.postDelayed(() -> scrollToPosition(position), 10);
                }
            }

            private void scrollToPosition(int position) {
                kindRecyclerView.smoothScrollToPosition(position);
            }
        });
        // Tapping a filter collapses the app bar with animation, giving the page list more room.
        filterAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AppBarLayout appBarLayout = rootView.findViewById(R.id.appBarLayout);
                appBarLayout.setExpanded(false, true);
            }
        });
        kindRecyclerView.setAdapter(filterAdapter);

    }

    //跳过第一次tab选中时的统计
    boolean skipFirstTabSelect = true;

    /**
     * Rebuilds the shared bar from the page now shown, ignoring out-of-range positions. A page
     * with no filter names hides the bar and empties the adapter; otherwise the bar shows its
     * names with the selection cleared, and the page's own selected index is restored 1 ms later,
     * after the adapter has taken the new data.
     */
    private void onPageSelected(int position) {
        final int size = pageFragments == null ? 0 : pageFragments.size();
        if (position < 0 || position >= size) {
            return;
        }

        // The cast holds because the setup loop adds only Futures03Fragment instances to
        // pageFragments.
        final Futures03Fragment fragment = (Futures03Fragment) pageFragments.get(position);
        ArrayList<String> filterNames = fragment.getFilterNames();
        int selectedIndex = fragment.getSelectedIndex();//默认选中位置
        if (filterNames == null || filterNames.isEmpty()) {
            filterAdapter.clearSelection();
            filterAdapter.clearData();
            filterAdapter.notifyDataSetChanged();
            bottomBarLayout.setVisibility(View.GONE);
        } else {
            bottomBarLayout.setVisibility(View.VISIBLE);
            filterAdapter.clearSelection();
            filterAdapter.setData(filterNames);

            filterAdapter.notifyDataSetChanged();
            kindRecyclerView.postDelayed(() -> scrollKindListTo(selectedIndex), 1);

        }
    }

    /**
     * 选中指定索引
     */
    private void scrollKindListTo(int selectedIndex) {

        // Marks the item at this index as chosen on the adapter; no bounds check is made here.
        filterAdapter.selectItem(selectedIndex);

    }

    /**
     * Type of the category whose loading was last reported for the page currently shown; repeated
     * reports of the same type change nothing.
     */
    private String currentType = null;//当前页面已开始加载的分类type

    /**
     * Page callback. Stores newType only when it differs from the last one and equals the type of
     * the page the ViewPager shows, so a hidden neighbour starting to load leaves it unchanged.
     * Example: with the current page's type "2", a report of "3" is ignored and a report of "2" is
     * stored.
     */
    @Override
    public void onLoadingStart(String newType) {
        if (TextUtils.equals(currentType, newType)) {
            return;
        }

        int currenIndex = viewPager.getCurrentItem();
        if (currenIndex < 0) return;
        String currentType2 = list.get(currenIndex).getType();
        if (!TextUtils.equals(currentType2, newType)) return;

        currentType = newType;
    }

    /**
     * Page callback carrying the filters a page loaded. Reports from any page but the current one
     * are dropped. With no filters the bar hides; otherwise the default index is selected unless
     * it is already the selection or out of range, and in those cases the current selection is
     * applied as it stands.
     */
    @Override
    public void onFiltersLoaded(String newType, ArrayList<String> filters, int defaultFilterIndex) {

        int currenIndex = viewPager.getCurrentItem();
        if (currenIndex < 0) return;
        String currentType2 = list.get(currenIndex).getType();
        if (!TextUtils.equals(currentType2, newType)) return;

        if (bottomBarLayout == null || kindRecyclerView == null) {
            return;
        }
        // With no filters the bar hides but the existing selection is still applied, so the page
        // gets -1 or its previous choice.
        if (filterAdapter == null || filters == null || filters.isEmpty()) {
            bottomBarLayout.setVisibility(View.GONE);
            applyFilterSelection();
            return;
        }
        bottomBarLayout.setVisibility(View.VISIBLE);
        // Example: old selection 2 and default 2 keeps the selection and only reapplies it; old 0
        // and default 2 clears, refills and selects 2; old -1 means nothing is selected, so
        // nothing is cleared.
        int oldSelectIndex = filterAdapter.getFirstSelectedPosition();
        if (oldSelectIndex >= 0 && oldSelectIndex != defaultFilterIndex) {
            filterAdapter.clearSelection();
        }
        // This is the size of the new filter list, which bounds the default index below.
        int oldFilterSize = filters == null ? 0 : filters.size();
        filterAdapter.setData(filters);
        filterAdapter.notifyDataSetChanged();
        if (defaultFilterIndex >= 0 && defaultFilterIndex < oldFilterSize && oldSelectIndex != defaultFilterIndex) {
            filterAdapter.selectItem(defaultFilterIndex);
        } else {
            applyFilterSelection();
        }

    }

    /**
     * Sends the bar's first selected position and its item to the page now shown. With no adapter
     * the position is -1 and the name is empty. A selection pointing past the adapter's items, for
     * instance one left from a longer list, is not sent.
     */
    public void applyFilterSelection() {
        final int currenIndex = viewPager.getCurrentItem();
        if (currenIndex < 0) return;
        final int selectedPosition = filterAdapter == null ? -1 : filterAdapter.getFirstSelectedPosition();
        Fragment fragment = pageFragments.get(currenIndex);
        if (fragment instanceof Futures03Fragment) {
            if(selectedPosition >= 0 && selectedPosition >= filterAdapter.getItemCount()) {
                return;
            }
            ((Futures03Fragment) fragment).selectFilter(selectedPosition, filterAdapter == null ? "" : (String) filterAdapter.getSelectedItem());
        }
    }

    /**
     * Asks the server which category to open first; the request carries no parameters and errors
     * are ignored, leaving the tab as it is.
     */
    private void checkDefaultTab() {
        HashMap<String,String> params = new HashMap<>();


        HttpManager.createFormBuilder()
                .url(ApiConfig.baseUrl + "sina/isHasPick")
                .params(params)
                .build().execute(new ResultCallback() {

            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response,id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            public void handleResponse(String response, int id) {
                LogUtil.debug("FuturesHangQingTuiJianFragment","checkDefaultTab response:"+response);
                if (TextUtils.isEmpty(response)) {
                    LogUtil.error("FuturesHangQingTuiJianFragment","Response content is empty");
                    return;
                }

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // A response without data or is_pick throws JSONException, which is caught, so
                    // no tab is chosen.
                    JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                    String whatType = dataJsonObject.getString("is_pick");
                    selectTabByType(whatType);//跳转tab分类

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * Selects the tab whose title has the given type, falling back to the first tab when the type
     * is empty or matches none. Example: with types "1", "5", "9", type "5" selects index 1 and
     * type "7" selects index 0.
     */
    private void selectTabByType(String type) {
        int index = 0;
        if(!TextUtils.isEmpty(type)) {
            int size = list == null ? 0 : list.size();
            for(int i = 0; i < size; i++) {
                FutureTitleModel model = list.get(i);
                if(model != null && TextUtils.equals(type, model.getType())) {
                    index = i;
                    break;
                }
            }
        }
        TabLayout.Tab tabAt = tabLayout.getTabAt(index);
        if (tabAt != null) {
            tabAt.select();
        }
    }



    /**
     * Unregisters from EventBus to pair with onActivityCreated, and drops the tab and page
     * listeners, whose anonymous classes hold this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        tabLayout.clearOnTabSelectedListeners();
        viewPager.clearOnPageChangeListeners();
    }

    /**
     * Routes a menu item by its mutual value. A repeat click is dropped, items with isloginlook 2
     * send logged-out users to login first, and every click that passes is tracked. Every branch
     * calls equals on getMutual, so items must carry a non-null mutual; values that match no
     * branch do nothing.
     */
    public void onMenuItemClick(View v, MenuVo item) {

        if (RepeatClickUtil.isRepeatClick(v)) {
            return;
        }
        if (item.getIsloginlook() == 2) {
            if (!CommonUtil.isUserLogin()) {
                CommonUtil.startLoginByType(getActivity());
                return;
            }
        }
        String userId = "";

        // If no user is available the exception is caught and userId stays empty, so links built
        // below carry empty ids.
        try {
            userId = UserManager.getInstance().getUser().getUserId();

        } catch (Exception e) {
            e.printStackTrace();
        }


        Map<String, String> map = new HashMap<>();
        map.put("mutual", "" + item.getMutual());
        EventTracker.trackEvent(getActivity(), "daoqi_tuijian_erji_lanmu", map, 1);//二级栏目点击

        if (item.getMutual().equals("lecture")) {

            // Most values open this same activity with mutual and title as extras, so those
            // branches differ only in the values they pass on.
            Intent intent = new Intent();
            intent.setClass(getActivity(), DaoQiCaiJingJiangTangActivity.class);
            intent.putExtra("mutual", item.getMutual());
            intent.putExtra("title", item.getTitle());
            startActivity(intent);

        } else if (item.getMutual().equals("financial")) {//财经

            Intent intent = new Intent();
            intent.setClass(getActivity(), DaoQiCaiJingJiangTangActivity.class);
            intent.putExtra("mutual", item.getMutual());
            intent.putExtra("title", item.getTitle());
            startActivity(intent);
        } else if (item.getMutual().equals("morning")) {

            Intent intent = new Intent();
            intent.setClass(getActivity(), DaoQiCaiJingJiangTangActivity.class);
            intent.putExtra("mutual", item.getMutual());
            intent.putExtra("title", item.getTitle());
            startActivity(intent);

        } else if (item.getMutual().equals("novice")) {//小白入门

            Intent intent = new Intent();
            intent.setClass(getActivity(), DaoQiCaiJingJiangTangActivity.class);
            intent.putExtra("mutual", item.getMutual());
            intent.putExtra("title", item.getTitle());
            startActivity(intent);

        } else if (item.getMutual().equals("policy") || item.getMutual().equals("news")) {//政策要闻

            // Policy and news go to a separate activity with the same two extras.
            Intent intent = new Intent();
            intent.setClass(getActivity(), DaoQiCaiJingPolicyActivity.class);
            intent.putExtra("mutual", item.getMutual());
            intent.putExtra("title", item.getTitle());
            startActivity(intent);

        } else if (item.getMutual().equals("open")) {

            Intent intent = new Intent();
            intent.setClass(getActivity(), DaoQiCaiJingJiangTangActivity.class);
            intent.putExtra("mutual", item.getMutual());
            intent.putExtra("title", item.getTitle());
            startActivity(intent);
        } else if (item.getMutual().equals("kLine")) {

            Intent intent = new Intent();
            intent.setClass(getActivity(), DaoQiCaiJingJiangTangActivity.class);
            intent.putExtra("mutual", item.getMutual());
            intent.putExtra("title", item.getTitle());
            startActivity(intent);
        } else if (item.getMutual().equals("celebrity")) {//名人堂

            Intent intent = new Intent();
            intent.setClass(getActivity(), DaoQiCaiJingJiangTangActivity.class);
            intent.putExtra("mutual", item.getMutual());
            intent.putExtra("title", item.getTitle());
            startActivity(intent);

        } else if (item.getMutual().equals("industry")) {


            Intent intent = new Intent();
            intent.setClass(getActivity(), DaoQiCaiJingJiangTangActivity.class);
            intent.putExtra("mutual", item.getMutual());
            intent.putExtra("title", item.getTitle());
            startActivity(intent);

        } else if (item.getMutual().equals("market")) {

            Intent intent = new Intent();
            intent.setClass(getActivity(), DaoQiCaiJingJiangTangActivity.class);
            intent.putExtra("mutual", item.getMutual());
            intent.putExtra("title", item.getTitle());
            startActivity(intent);

        } else if (item.getMutual().equals("more")) {//暂无更多

            ToastUtil.show(getActivity(), "暂无更多");

        } else if (item.getMutual().equals("saoyisao")) {
            // 扫一扫：不做处理

        } else if (item.getMutual().equals("fenxiang")) {
            // Shares a fixed title, text, image link and download link.
            CommonUtil.shareOffer(getActivity(), null, "废品交易上示例", "更多优质货源，工厂、贸易商采购价格，尽在示例app", "http://img.example/app/logo.jpg", "http://down.example/app");
        } else if (item.getMutual().equals("web")) {

            LogUtil.info("hxx", "hxx" + item.getJump_url());

            // The jump URL gets memberId, userId and apiToken after a "?", so it is expected to
            // have no query of its own; the token is built by buildSignedParams from the same two
            // ids sent in the query.
            Intent intent = new Intent();
            intent.setClass(getActivity(), WebH5Activity.class);

            Map<String, String> map2 = new HashMap<>();
            map2.put("memberId", userId);
            map2.put("userId", userId);
            String sign = CommonUtil.buildSignedParams(map2);
            intent.putExtra("url", item.getJump_url() + "?memberId=" + userId + "&userId=" + userId + "&apiToken=" + sign);
            startActivity(intent);
        }else if (item.getMutual().equals("qihuo_web")) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), WebH5Activity.class);

            Map<String, String> map2 = new HashMap<>();
            map2.put("memberId", userId);
            map2.put("userId", userId);
            // The version code goes into both the signed map and the query, keeping the signature
            // and the sent values in step. Example: user 42 and version 7 give
            // "?memberId=42&userId=42&version=7&apiToken=" followed by the signature.
            String versionCode = String.valueOf(AppInfoUtil.getVersionCode(getActivity()));

            map2.put("version", versionCode);
            String sign = CommonUtil.buildSignedParams(map2);
            intent.putExtra("url", item.getJump_url() + "?memberId=" + userId + "&userId=" + userId +"&version="+String.valueOf(AppInfoUtil.getVersionCode(getActivity()))+ "&apiToken=" + sign);
            startActivity(intent);
        } else if (item.getMutual().equals("phone_charge")) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), WebPhoneChargeActivity.class);
            // userId is joined with "&" when the URL already has a query and with "?" otherwise;
            // for example "…/pay?a=1" becomes "…/pay?a=1&userId=42".
            String url = item.getJump_url();
            if (url.contains("?")) {
                intent.putExtra("url", url + "&userId=" + userId);
            } else {
                intent.putExtra("url", url + "?userId=" + userId);
            }
            EventTracker.trackEvent(getActivity(), "dijia_chonghuafei", null, 1);
            startActivity(intent);
        } else if (item.getMutual().equals("applogin") && !CommonUtil.isUserLogin()) {
            CommonUtil.startLoginByType(getActivity());
        }
    }

    /**
     * Fetches the menu items, replaces the contents of menuList with them sorted by ascending
     * order and refreshes the grid. Network errors are ignored and parse failures are logged.
     */
    private void loadMenuList() {
        HashMap<String, String> params = new HashMap<>();
        String url = ApiConfig.daoqiBaseUrl + "daoqi/getmenulist";

        HttpManager.createJsonBuilder()
                .url(url)
                .params(params)
                .build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response,id);
            }

            public void handleResponse(String response, int id) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        // Cleared before parsing, so the list holds only items from this response.
                        if (menuList != null) {
                            menuList.clear();
                        }
                        JSONObject jsonObject = new JSONObject(response);
                        LogUtil.info("hxx", "config---" + response);

                        // Items are read only when suc is true; each one needs title, icon,
                        // mutual, mark, order, jump_url and isloginlook, while type and data are
                        // read only when present.
                        if (jsonObject.getBoolean("suc")) {
                            JSONArray adArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < adArray.length(); i++) {
                                JSONObject ad = adArray.getJSONObject(i);
                                MenuVo info = new MenuVo();//创建个实体类对象从而解析数据
                                info.setTitle(ad.getString("title"));
                                info.setIcon(ad.getString("icon"));
                                info.setMutual(ad.getString("mutual"));
                                info.setMark(ad.getString("mark"));
                                info.setOrder(ad.getInt("order"));
                                info.setJump_url(ad.getString("jump_url"));
                                info.setIsloginlook(ad.getInt("isloginlook"));
                                if (ad.has("type")) {
                                    info.setType(ad.getInt("type"));
                                }
                                if (ad.has("data")) {
                                    info.setData(ad.getString("data"));
                                }
                                menuList.add(info);
                            }

                            // Example: orders 3, 1, 2 appear in the grid as 1, 2, 3.
                            Collections.sort(menuList, new Comparator<MenuVo>() {
                                public int compare(MenuVo arg0, MenuVo arg1) {
                                    //按order升序排序
                                    return arg0.getOrder() - arg1.getOrder();
                                }
                            });
                            menuAdapter.notifyDataSetChanged();

                        }
                    }
                } catch (Exception e) {
                    LogUtil.info("hxx", "JSONException----" + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

        });
    }

    //获取电话号码、内容和URL等信息
    private void loadAdInfo(String tag) {
        // Posts the tag and expects a top-level JSON array; each element must carry type, tel,
        // content and url, and a missing key stops parsing at that element.
        Map<String, String> params = new HashMap<>();
        params.put("tag", tag);

        HttpManager.createFormBuilder()
                .url(ApiConfig.baseUrl + "Urlapi/getAdInfo")
                .params(params)
                .build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response,id);
            }

            public void handleResponse(String content, int id) {
                try {

                    if (content != null) {
                        if (TextUtils.isEmpty(content)) {
                            return;
                        }
                        LogUtil.info("hxx--content：", content);
                        JSONArray jsonArray = new JSONArray(content);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            AdVo adInfoVo = new AdVo();//创建个实体类对象从而解析数据
                            int type = jsonObject.getInt("type");
                            String consumerPhone = jsonObject.getString("tel");
                            String consumerUrl = jsonObject.getString("content");
                            String riskUrl = jsonObject.getString("url");

                            adInfoVo.setType(type);
                            adInfoVo.setTel(consumerPhone);
                            adInfoVo.setContent(consumerUrl);
                            adInfoVo.setUrl(riskUrl);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }

        });
    }

    //判断是否需要弹窗登录
    private void checkNeedLogin(String type) {
        // Reads the user id without a guard, so a user must be available when the tabs are first
        // built. Server code 0 with a first data item whose need_login is "1" shows the login
        // popup; optString gives "" for a missing flag, so no popup then, and an empty data array
        // throws inside the try and is caught.
        final String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", type);
        params.put("token", PreferenceStore.getUTDeviceToken(getContext()));

        HttpManager.createFormBuilder()
                .url(ApiConfig.baseUrl + "sina/getList")
                .params(params)
                .build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response,id);
            }

            public void handleResponse(String response, int id) {
                LogUtil.info("hxx", "err-onResponse-" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        JSONObject jsonItem = jsonArray.getJSONObject(0);
                        String need_login = jsonItem.optString("need_login");
                        if ("1".equals(need_login)) {
                            new XPopup.Builder(getActivity()).popupAnimation(PopupAnimation.NoAnimation).asCustom(loginPopup).show();

                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.info("hxx", "err--" + e.getMessage());

            }

        });

    }

    /**
     * Reloads the page now shown through its initData, but only when that page is visible and
     * resumed; a hidden page or an index outside pageFragments is left alone.
     */
    public void refreshCurrentPage() {
        if (viewPager == null) {
            return;
        }
        int currenIndex = viewPager.getCurrentItem();
        int size = pageFragments == null ? 0 : pageFragments.size();
        if (currenIndex < 0 || currenIndex >= size) {
            return;
        }
        Fragment fragment = pageFragments.get(currenIndex);
        if (fragment.isVisible() && fragment.isResumed() && fragment instanceof Futures03Fragment) {
            ((Futures03Fragment) fragment).initData();
        }
    }

    /**
     * Adds a banner entry only when the image URL is non-empty, so a call with empty strings adds
     * nothing.
     */
    private void addAdItem(String pic_url, String ad_url, String mutual) {
        if (pic_url != null && !pic_url.isEmpty()) {
            ADInfo info = new ADInfo();
            info.setUrl(pic_url);
            info.setMutual(mutual);
            info.setContent(ad_url);
            adList.add(info);
        }
    }

    //获取期货轮播图
    private void loadBanner(Banner banner, String metaltype) {
        // Requests banners for the given metal type with a device token. On code 0 with items,
        // adList is rebuilt from them; with an empty array it is left as it was. The banner is
        // shown only when adList has entries and gets a new adapter, indicator and click handler
        // on each such answer.
        Map<String, String> params = new HashMap<>();
        params.put("tag", "31");
        params.put("metal_type", metaltype);
        params.put("token", PreferenceStore.getUTDeviceToken(getActivity()));

        HttpManager.createFormBuilder()
                .url(ApiConfig.daoqiBaseUrl + "daoqi/getBanner")
                .params(params)
                .build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response,id);
            }

            public void handleResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    LogUtil.info("hxx", response);
                    if (jsonObject.getInt("code") == 0) {
                        JSONArray adArray = jsonObject.getJSONArray("data");
                        if (adArray.length() < 1) {
                            // Adds nothing because addAdItem skips empty image URLs, and adList is
                            // not cleared on this path.
                            addAdItem("", "", "");
                        } else {
                            if (adList != null) {
                                adList.clear();
                            }
                            for (int i = 0; i < adArray.length(); i++) {
                                JSONObject ad = adArray.getJSONObject(i);
                                String url = ad.getString("url");
                                String clickUrl = "";
                                String mutual = "";
                                // isNull is true both for a missing key and for JSON null, leaving
                                // those values empty.
                                if (!ad.isNull("clickUrl")) {
                                    clickUrl = ad.getString("clickUrl");
                                }
                                if (!ad.isNull("mutual")) {
                                    mutual = ad.getString("mutual");
                                }

                                addAdItem(url, clickUrl, mutual);
                            }
                        }

                        if (adList.size() >= 1) {
                            banner.setVisibility(View.VISIBLE);
                        } else {
                            banner.setVisibility(View.GONE);
                        }
                        // A new adapter over adList is set on each answer, so the adapter and the
                        // click handler read the same list.
                        banner.setAdapter(new BannerImageAdapter<ADInfo>(adList) {//设置适配器
                            @Override
                            public void onBindView(BannerImageHolder holder, ADInfo data, int position, int size) {
                                bindImage(holder, data, position, size);
                            }

                            private void bindImage(BannerImageHolder bannerImageHolder, ADInfo adInfo, int position, int size) {
                                bannerImageHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                // FIT_XY stretches the image to the slot; Glide loads only when
                                // the entry has a non-empty image URL, so an empty one leaves the
                                // view as it was.
                                if (bannerImageHolder.imageView != null && bannerImageHolder.itemView != null && adInfo.getUrl() != null && !TextUtils.isEmpty(adInfo.getUrl())) {
                                    Glide.with(bannerImageHolder.itemView).load(adInfo.getUrl()).into(bannerImageHolder.imageView);
                                }
                            }
                        }).addBannerLifecycleObserver(getViewLifecycleOwner())//添加生命周期观察者
                                .setIndicator(new RectangleIndicator(getActivity()))
                                .setOnBannerListener(new OnBannerListener() {//创建点击事件
                                    @Override
                                    public void OnBannerClick(Object data3, int positon) {
                                        Intent intent = new Intent();
                                        // The click position indexes adList directly, matching the
                                        // adapter built from it.
                                        String pic_url_mutual = adList.get(positon).getMutual();

                                        LogUtil.info("hxx", "mutual---" + pic_url_mutual);

                                        // Read without a guard, so a user must be available when a
                                        // banner is tapped.
                                        String userId = UserManager.getInstance().getUser().getUserId();

                                        String nextUrl = adList.get(positon).getContent();
                                        // Entries without a click URL do nothing when tapped.
                                        if (nextUrl != null && !TextUtils.isEmpty(nextUrl)) {
                                            // Urls containing this host skip mutual routing and
                                            // always get "memberId=…&userId=…" appended, after "&"
                                            // when they already have a query, otherwise after "?".
                                            if (nextUrl.contains("shop.example")) {
                                                Intent intent3 = new Intent();
                                                intent3.setClass(getActivity(), WebH5Activity.class);
                                                intent3.putExtra("url", nextUrl + (nextUrl.contains("?") ? "&" : "?") + "memberId=" + userId + "&userId=" + userId);
                                                startActivity(intent3);
                                                return;
                                            }

                                            // web and any other value both open WebH5Activity;
                                            // only phone_charge picks WebPhoneChargeActivity, and
                                            // an empty mutual falls to the else branch.
                                            if (pic_url_mutual.equals("web")) {
                                                intent.setClass(getActivity(), WebH5Activity.class);
                                            } else if (pic_url_mutual.equals("phone_charge")) {
                                                intent.setClass(getActivity(), WebPhoneChargeActivity.class);
                                            } else {
                                                intent.setClass(getActivity(), WebH5Activity.class);
                                            }

                                            // Example: "…/page" becomes "…/page?userId=42" and
                                            // "…/page?a=1" becomes "…/page?a=1&userId=42".
                                            if (nextUrl.contains("?")) {
                                                intent.putExtra("url", nextUrl + "&userId=" + userId);
                                            } else {
                                                intent.putExtra("url", nextUrl + "?userId=" + userId);
                                            }

                                            startActivity(intent);
                                        }


                                    }
                                });

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end use the same page name, so the time between resume and pause is counted as
        // one visit.
        MobclickAgent.onPageStart("FuturesHangQingTuiJianFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FuturesHangQingTuiJianFragment");
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
     * user; tracking runs first, and a failure such as no app handling the intent is caught and
     * printed.
     */
    private void callPhone(String phone) {
        try {
            EventTracker.trackEvent(getActivity(), "call_phone", null, 1);
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In the shown setup only the customer-service layout is registered with this listener; it
     * dials the current kefuPhone.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.lin_kefu_tel) {
            callPhone(kefuPhone);
        }
    }
}
