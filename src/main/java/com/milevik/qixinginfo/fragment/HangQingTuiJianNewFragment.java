/*
 * Builds a market screen with four parts: a server-driven shortcut menu, an image banner, a tabbed
 * pager of market pages built from the titles in the arguments, and one horizontal filter bar
 * shared by those pages. All setup runs in onActivityCreated. It wires the views and sends the
 * banner, menu and pick-status requests, plus the ad request when titles exist. It also registers
 * with EventBus until onDestroy. The list, titles and fragments collections are filled in one
 * loop, so one index names the same page in each. The filter bar syncs both ways: pages push
 * filters through callbacks into applyFilterData, page switches pull them in onPageSelected, and a
 * selection in the bar goes back to the current page through notifySelectedFilter.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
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
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.builder.PostRequest2;
import com.milevik.qixinginfo.fragment.qihuo.FuturesFilterNewAdapter;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.manager.CenterLayoutManager;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.model.ADInfo;
import com.milevik.qixinginfo.model.AdVo;
import com.milevik.qixinginfo.model.FutureTitleModel;
import com.milevik.qixinginfo.model.QihuoTwoTypeModel;
import com.milevik.qixinginfo.util.AppInfoUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.RepeatClickUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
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
 * 行情
 */
public class HangQingTuiJianNewFragment extends Fragment implements View.OnClickListener {

    private RecyclerView menuRecyclerView;
    private MenuDaoQiCaiJingAdapter menuAdapter;
    /**
     * Handed to menuAdapter at creation; loadMenuList refills this same instance and then notifies
     * the adapter.
     */
    private List<MenuVo> menuList;
    private FullyGridLayoutManager menuLayoutManager;

    private View rootView;

    private LinearLayout kefuTelLayout;
    /**
     * Customer-service number dialled from the contact row; onActivityCreated overwrites this
     * initial value with the kefuPhone argument and shows it in tv_tel.
     */
    private String kefuPhone = "13800000000";
    private TextView tv_tel;

    private Banner banner;
    /**
     * Banner entries rebuilt by loadBanner; the banner click handler indexes into this list by the
     * clicked position, so its order must match what the banner adapter shows.
     */
    private ArrayList<ADInfo> adList;

    /**
     * Title of the tab the user last selected; set in the tab listener only after the first
     * selection event has been skipped.
     */
    private FutureTitleModel selectedTitle;

    /**
     * Tab captions, one per entry in list and fragments, handed to the pager adapter; stays null
     * when no titles argument was passed.
     */
    private String[] titles;
    /**
     * Titles from the arguments; position i here describes the page at position i in fragments,
     * which applyFilterData and selectTabByType rely on to match a page by its type.
     */
    private List<FutureTitleModel> list;
    private final String emptyValue = "";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentStateAdapter pagerAdapter;
    /**
     * Child pages in pager order, one per title; the bottom bar logic casts these to
     * QihuoItemFragment or Futures03Fragment to read and push filter state.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * 首次选中 tab 需要跳过的标记
     */
    boolean skipFirstSelect = true;

    // ============== 底部栏 ==============
    private LinearLayout bottomBar;
    private RecyclerView bottomKindList;
    /**
     * One adapter shared by every page: its contents are swapped whenever the current page changes
     * or reports new filters.
     */
    private FuturesFilterNewAdapter filterAdapter;

    /**
     * No-argument constructor the framework uses to recreate the fragment; values must go in
     * through newInstance so they live in the arguments and survive recreation.
     */
    public HangQingTuiJianNewFragment() {

    }

    /**
     * Only inflates and keeps the layout; all lookups and wiring happen later in
     * onActivityCreated, which reads its views from rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_daoqi_hangqing_tuijian, container, false);
        return rootView;
    }

    /**
     * Any TypedText event posted to the default EventBus selects the second tab on the main
     * thread; the event's content is ignored, and with fewer than two tabs getTabAt returns null
     * and nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TypedText event) {
        TabLayout.Tab tab = tabLayout.getTabAt(1);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Packs the metal type, contact number and titles into the arguments. Titles are stored only
     * when non-empty, so a null or empty list leaves no pages, no tabs and no ad request. The raw
     * list must hold FutureTitleModel items and be Serializable, because onActivityCreated casts
     * it back.
     */
    public static HangQingTuiJianNewFragment newInstance(String metal_type, List titles, String kefuPhone) {
        HangQingTuiJianNewFragment fragment = new HangQingTuiJianNewFragment();
        Bundle args = new Bundle();
        args.putString("metal_type", metal_type);
        args.putString("kefuPhone", kefuPhone);
        if (titles != null && titles.size() > 0) {
            args.putSerializable("titles", (Serializable) titles);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Paired with the unregister in onDestroy; while registered, onEvent may switch tabs.
        EventBus.getDefault().register(this);

        menuList = new ArrayList<>();
        // Two-span grid with horizontal orientation for the shortcut menu; it starts empty and is
        // filled by loadMenuList.
        menuLayoutManager = new FullyGridLayoutManager(getActivity(), 2, RecyclerView.HORIZONTAL, false);
        menuAdapter = new MenuDaoQiCaiJingAdapter(getActivity(), menuList);
        menuRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_menu);
        menuRecyclerView.setLayoutManager(menuLayoutManager);
        menuRecyclerView.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();
        // Menu taps are forwarded to onMenuItemClick together with the tapped view, which that
        // method uses for repeat-click detection.
        menuAdapter.setItemClickListener(new MenuDaoQiCaiJingAdapter.OnMenuDaoQiCaiJingItemClickListener() {
            @Override
            public void onItemClick(View view, MenuVo menuVo, int position) {
                onMenuItemClick(view, menuVo);
            }
        });

        kefuTelLayout = (LinearLayout) rootView.findViewById(R.id.lin_kefu_tel);
        kefuTelLayout.setOnClickListener(this);
        tv_tel = (TextView) rootView.findViewById(R.id.tv_tel);

        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager02);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab02);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Unchecked cast back from the Serializable stored by newInstance; null when that method
        // received no titles.
        list = (List<FutureTitleModel>) getArguments().getSerializable("titles");
        if (list != null && list.size() > 0) {
            fragments.clear();
            titles = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                FutureTitleModel bean = list.get(i);
                // A title whose type equals "7" gets a Futures03Fragment, whose filters arrive as
                // plain names; every other type gets a QihuoItemFragment that reports ready-made
                // QihuoTwoTypeModel categories.
                if ("7".equals(bean.getType())) {
                    Futures03Fragment fragment = Futures03Fragment.newInstance(bean.getType(), bean.getTag());
                    fragment.setFilterCallback(new Futures03Fragment.FilterCallback() {
                        @Override
                        public void onFiltersLoaded(String type, ArrayList<String> filterNames, int selectedIndex) {
                            // Each name is wrapped in a QihuoTwoTypeModel with only cn set, so the
                            // shared bar adapter can show both page kinds.
                            ArrayList<QihuoTwoTypeModel> list = new ArrayList<>();
                            for (String name : filterNames) {
                                QihuoTwoTypeModel model = new QihuoTwoTypeModel();
                                model.setCn(name);
                                list.add(model);
                            }
                            // Goes through the same type check as the other page kind, so a
                            // neighbouring page that finishes loading cannot replace the bar of
                            // the page in view.
                            applyFilterData(type, list, selectedIndex);
                        }

                        @Override
                        public void onLoadingStart(String type) {

                        }
                    });
                    fragments.add(fragment);
                } else {
                    // 创建子Fragment
                    QihuoItemFragment f = QihuoItemFragment.newInstance(bean.getType(), bean.getTag());
                    f.setCallback(new QihuoItemFragment.OnCategoryListener() {
                        @Override
                        public void onCategoriesLoaded(String type, ArrayList<QihuoTwoTypeModel> categories, int selectedIndex) {
                            applyFilterData(type, categories, selectedIndex);
                        }

                        @Override
                        public void onTypeChanged(String type) {

                        }
                    });
                    fragments.add(f);
                }

                // Caption, tab and page are added in the same iteration, keeping index i aligned
                // across titles, tabs, fragments and list; each tab also carries its
                // FutureTitleModel as tag.
                titles[i] = bean.getTitle();
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setTag(bean);
                tabLayout.addTab(tab.setText(bean.getTitle()));
            }
        }
        pagerAdapter = new FragmentStateAdapter(
                getChildFragmentManager(),
                fragments, titles);

        viewPager.setAdapter(pagerAdapter);
        // One neighbour page on each side stays alive, so its data loads can call back while
        // another page is shown; applyFilterData filters those callbacks out by type.
        viewPager.setOffscreenPageLimit(1); // 缓存1页

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The first selection event only clears the flag, so the automatic selection made
                // while tabs are wired is not tracked; every later selection records the chosen
                // title's type as an analytics event.
                if (skipFirstSelect) {
                    skipFirstSelect = false;
                    return;
                }

                // The tab position doubles as the index into list, which holds because tabs and
                // titles share their order.
                selectedTitle = list.get(tab.getPosition());
                LogUtil.info("hxx", "之后的model0102--type----" + selectedTitle.getType() + "----" + selectedTitle.getTitle());

                Map<String, String> params = new HashMap<>();
                params.put("type", "" + selectedTitle.getType());
                EventTracker.trackEvent(getActivity(),
                        "daoqi_qihuo_shuju_fenlei_lanmu", params, 1);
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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Delegates to the outer private onPageSelected, which rebuilds the bottom filter
                // bar for the new page.
                HangQingTuiJianNewFragment.this.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The scrollable mode set here replaces the fixed mode set earlier, since the later call
        // wins.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // Links tabs and pages both ways, so choosing a tab switches the page and swiping selects
        // its tab; the library rebuilds the tab row from the pager adapter at this point.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);

        adList = new ArrayList<>();
        banner = rootView.findViewById(R.id.banner);

        String metal_type = getArguments().getString("metal_type");
        // kefuPhone now holds the argument value; Bundle.getString returns null when the key is
        // absent.
        kefuPhone = getArguments().getString("kefuPhone");
        tv_tel.setText(kefuPhone);

        // Sent with the metal type from the arguments; the reply fills adList and binds the banner
        // asynchronously.
        loadBanner(banner, metal_type);

        initBottomBar();

        // The first title's tag drives the ad request, so it is sent only when the arguments carry
        // a non-empty titles list.
        if (list != null && !list.isEmpty()) {
            loadAdInfo(list.get(0).getTag());
        }

        loadMenuList();

        // Sent last, so when its reply arrives all tabs and listeners are in place and it may
        // switch to a different tab.
        requestPickStatus();
    }

    // ============== 底部栏初始化 ==============
    private void initBottomBar() {
        // The bar and its list are looked up before the context check, so both views exist even if
        // no adapter is created; applyFilterData and notifySelectedFilter return early while
        // filterAdapter is null.
        bottomBar = rootView.findViewById(R.id.ll_bottom_bar);
        bottomKindList = rootView.findViewById(R.id.rv_bottom_kind_list);

        Context context = getContext();
        if (context == null) return;

        // RecyclerView 横向滚动
        CenterLayoutManager centerLayoutManager = new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false);
        // The filter list scrolls sideways; later scrolls to a chosen filter go through
        // smoothScrollToPosition on this layout manager.
        bottomKindList.setLayoutManager(centerLayoutManager);

        // 初始化适配器（初始无数据）
        filterAdapter = new FuturesFilterNewAdapter(context, null);
        // When an item becomes selected, the choice is first pushed to the current page through
        // notifySelectedFilter and the list is then scrolled to it 10 ms later, after pending
        // layout; deselection events do nothing.
        filterAdapter.setSelectionListener(new SelectableAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int position, boolean isSelect) {
                if (isSelect) {
                    notifySelectedFilter();
                    bottomKindList.postDelayed(() -> scrollBottomListTo(position), 10);
                }
            }

            private void scrollBottomListTo(int position) {
                bottomKindList.smoothScrollToPosition(position);
            }
        });
        // Tapping any filter collapses the app bar with animation; the app bar is looked up from
        // rootView on each tap.
        filterAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppBarLayout appBarLayout = rootView.findViewById(R.id.appBarLayout);
                appBarLayout.setExpanded(false, true);
            }
        });
        bottomKindList.setAdapter(filterAdapter);
    }

    /**
     * 页面切换后调用，刷新底部过滤栏
     */
    private void onPageSelected(int position) {
        // 获取当前 Fragment
        int size = fragments == null ? 0 : fragments.size();
        // Rejects positions outside fragments, including every position when the pager is empty
        // and size is 0.
        if (position < 0 || position >= size) return;

        Fragment currentFragment = fragments.get(position);
        ArrayList<QihuoTwoTypeModel> filterList = null;
        int selectedIndex = 0;

        // A QihuoItemFragment hands over its categories and selected index directly; a page of any
        // other kind leaves filterList null, which hides the bar below.
        if (currentFragment instanceof QihuoItemFragment) {
            QihuoItemFragment qihuo = (QihuoItemFragment) currentFragment;
            filterList = qihuo.getTwoTypeList();
            selectedIndex = qihuo.getSelectedIndex();
        }

        // Futures03Fragment names are wrapped into QihuoTwoTypeModel with only cn set, matching
        // what its load callback does in onActivityCreated.
        if (currentFragment instanceof Futures03Fragment) {
            filterList = new ArrayList<>();
            Futures03Fragment futures = (Futures03Fragment) currentFragment;
            for (String name : futures.getFilterNames()) {
                QihuoTwoTypeModel model = new QihuoTwoTypeModel();
                model.setCn(name);
                filterList.add(model);
            }
            selectedIndex = futures.getSelectedIndex();
        }

        // 如果拿到了过滤数据，显示底部栏并更新
        if (filterList != null && !filterList.isEmpty()) {
            // The old selection is cleared before the new data is set, so a position chosen on the
            // previous page is not carried over.
            bottomBar.setVisibility(View.VISIBLE);
            // 先清除旧选中
            filterAdapter.clearSelection();
            // 设置新数据
            filterAdapter.setData(filterList);
            filterAdapter.notifyDataSetChanged();

            // 恢复选中状态
            int finalIndex = selectedIndex;
            // The page's own selection is restored 1 ms later, once the data change has been
            // posted, so the index applies to the new list; it is copied to a final local for the
            // lambda. Example: a page whose getSelectedIndex is 3 gets its fourth filter selected.
            bottomKindList.postDelayed(() -> scrollFilterTo(finalIndex), 1);
        } else {
            // No filters: selection and data are both cleared before the bar is hidden, so no
            // stale items remain for a later page.
            filterAdapter.clearSelection();
            filterAdapter.clearData();
            filterAdapter.notifyDataSetChanged();

            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Selects an item in the shared adapter by index; used after a page switch to restore that
     * page's own choice.
     */
    private void scrollFilterTo(int filterIndex) {
        filterAdapter.selectItem(filterIndex);
    }

    /**
     * 子Fragment加载完成后，将过滤数据回传给底部栏
     */
    public void applyFilterData(String type, ArrayList<QihuoTwoTypeModel> filterList, int selectedIndex) {
        // Callbacks from any page land here, but only the current page may change the bar: the
        // reported type must equal the type of the title at the current pager index. Example:
        // while a page of type A is shown, a callback tagged B from a cached neighbour is ignored.
        int index = viewPager.getCurrentItem();
        if (index < 0) return;
        if (!TextUtils.equals(list.get(index).getType(), type)) return;

        if (bottomBar == null || bottomKindList == null) return;

        // Missing or empty filters for the current page hide the bar.
        if (filterAdapter == null || filterList == null || filterList.isEmpty()) {
            bottomBar.setVisibility(View.GONE);
            return;
        }

        bottomBar.setVisibility(View.VISIBLE);

        // The selection is cleared only when it points at a different index; when old and new
        // index are equal it is neither cleared nor reapplied. Example: old 2, new 2 keeps item 2
        // selected; old 2, new 0 clears and then selects item 0.
        int oldSelectedIndex = filterAdapter.getFirstSelectedPosition();
        if (oldSelectedIndex >= 0 && oldSelectedIndex != selectedIndex) {
            filterAdapter.clearSelection();
        }

        // Size of the incoming list, used to range-check selectedIndex; a null list was already
        // turned away above.
        int oldSize = filterList != null ? filterList.size() : 0;
        filterAdapter.setData(filterList);
        filterAdapter.notifyDataSetChanged();

        // An out-of-range index, including -1, selects nothing new. With no earlier selection, a
        // new index of 0 and at least one item, item 0 is selected.
        if (selectedIndex >= 0 && selectedIndex < oldSize && oldSelectedIndex != selectedIndex) {
            filterAdapter.selectItem(selectedIndex);
        }
    }

    /**
     * 通知当前选中的子Fragment切换到指定位置
     */
    public void notifySelectedFilter() {
        // Reads the bar's first selected position and hands it to the current page: a
        // QihuoItemFragment gets the index and the selected item's c code, a Futures03Fragment
        // gets the index and the item's cn name.
        int currentIndex = viewPager.getCurrentItem();
        if (currentIndex < 0 || currentIndex >= fragments.size()) return;
        if (filterAdapter == null) return;

        int filterIndex = filterAdapter.getFirstSelectedPosition();
        Fragment currentFragment = fragments.get(currentIndex);
        if (currentFragment instanceof QihuoItemFragment) {
            QihuoItemFragment qihuo = (QihuoItemFragment) currentFragment;
            // 切换到指定过滤位置
            if (filterIndex >= 0 && filterIndex < filterAdapter.getItemCount()) {
                if (filterAdapter.getSelectedItem() != null) {
                    qihuo.selectCategory(filterIndex, ((QihuoTwoTypeModel) filterAdapter.getSelectedItem()).getC());
                }
            }
        }

        if (currentFragment instanceof Futures03Fragment) {
            Futures03Fragment futures03Fragment = (Futures03Fragment) currentFragment;
            // Returns only when the index is non-negative and at or past the item count; all other
            // indexes go on to selectFilter with the selected item's cn.
            if (filterIndex >= 0 && filterIndex >= filterAdapter.getItemCount()) {
                return;
            }
            futures03Fragment.selectFilter(filterIndex, filterAdapter == null ? "" : ((QihuoTwoTypeModel) filterAdapter.getSelectedItem()).getCn());
        }
    }

    private void requestPickStatus() {
        // Posts an empty form to sina/isHasPick; the reply decides which tab the screen starts on.
        PostRequest request = HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "sina/isHasPick");
        Map<String, String> params = new HashMap<>();
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object object, int id) {
                handleResponse((String) object, id);
            }

            public void handleResponse(String response, int id) {
                LogUtil.debug("HangQingTuiJianNewFragment", "checkDefaultTab response:" + response);
                // An empty reply is logged and ignored, leaving the current tab.
                if (TextUtils.isEmpty(response)) {
                    LogUtil.error("HangQingTuiJianNewFragment", "Response content is empty");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Expects data.is_pick as a string; a missing key throws JSONException, which
                    // is caught and printed, so no tab changes.
                    JSONObject data = jsonObject.getJSONObject("data");
                    String isPick = data.getString("is_pick");
                    selectTabByType(isPick);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored and the tab chosen during pager setup stays.
            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * Selects the tab of the first title whose type equals the given value; an empty type or no
     * match selects tab 0. Example: types X, Y, Y and input Y select tab 1.
     */
    private void selectTabByType(String type) {
        int targetIndex = 0;
        if (!TextUtils.isEmpty(type)) {
            int size = list == null ? 0 : list.size();
            for (int i = 0; i < size; i++) {
                FutureTitleModel model = list.get(i);
                if (model != null && TextUtils.equals(type, model.getType())) {
                    targetIndex = i;
                    break;
                }
            }
        }
        TabLayout.Tab tab = tabLayout.getTabAt(targetIndex);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Ends the EventBus registration made in onActivityCreated, then drops the tab and page
     * listeners added there.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        tabLayout.clearOnTabSelectedListeners();
        viewPager.clearOnPageChangeListeners();
    }

    /**
     * Routes a menu tap by its mutual code after a repeat-click check and, when isloginlook is 2,
     * a login check that opens login for a logged-out user and stops. Each tap that passes these
     * checks is tracked with its mutual value before dispatch; codes not listed below do nothing
     * further.
     */
    public void onMenuItemClick(View view, MenuVo menuVo) {
        if (RepeatClickUtil.isRepeatClick(view)) {
            return;
        }
        int isloginlook = menuVo.getIsloginlook();
        if (isloginlook == 2) {
            //表示需要登录才能观看
            if (!CommonUtil.isUserLogin()) {
                CommonUtil.startLoginByType(getActivity());
                return;
            }
        }
        // userId stays empty if reading the current user throws; the URLs built below then carry
        // empty id values.
        String userId = "";
        try {
            userId = UserManager.getInstance().getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        params.put("mutual", "" + menuVo.getMutual());
        EventTracker.trackEvent(getActivity(), "daoqi_tuijian_erji_lanmu", params, 1);
        // Most content codes open DaoQiCaiJingJiangTangActivity with the mutual and title extras;
        // policy and news open DaoQiCaiJingPolicyActivity with the same extras.
        if (menuVo.getMutual().equals("lecture") || menuVo.getMutual().equals("financial")) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), DaoQiCaiJingJiangTangActivity.class);
            intent.putExtra("mutual", menuVo.getMutual());
            intent.putExtra("title", menuVo.getTitle());
            startActivity(intent);
        } else if (menuVo.getMutual().equals("morning")) {
            //早评
            Intent intent = new Intent();
            intent.setClass(getActivity(), DaoQiCaiJingJiangTangActivity.class);
            intent.putExtra("mutual", menuVo.getMutual());
            intent.putExtra("title", menuVo.getTitle());
            startActivity(intent);
        } else if (menuVo.getMutual().equals("novice")) {
            //新手入门
            Intent intent = new Intent();
            intent.setClass(getActivity(), DaoQiCaiJingJiangTangActivity.class);
            intent.putExtra("mutual", menuVo.getMutual());
            intent.putExtra("title", menuVo.getTitle());
            startActivity(intent);
        } else if (menuVo.getMutual().equals("policy") || menuVo.getMutual().equals("news")) {
            //政策解析
            Intent intent = new Intent();
            intent.setClass(getActivity(), DaoQiCaiJingPolicyActivity.class);
            intent.putExtra("mutual", menuVo.getMutual());
            intent.putExtra("title", menuVo.getTitle());
            startActivity(intent);
        } else if (menuVo.getMutual().equals("open")) {
            //开户
            Intent intent = new Intent();
            intent.setClass(getActivity(), DaoQiCaiJingJiangTangActivity.class);
            intent.putExtra("mutual", menuVo.getMutual());
            intent.putExtra("title", menuVo.getTitle());
            startActivity(intent);
        } else if (menuVo.getMutual().equals("kLine")) {
            //K线分析
            Intent intent = new Intent();
            intent.setClass(getActivity(), DaoQiCaiJingJiangTangActivity.class);
            intent.putExtra("mutual", menuVo.getMutual());
            intent.putExtra("title", menuVo.getTitle());
            startActivity(intent);
        } else if (menuVo.getMutual().equals("celebrity")) {
            //名家专访
            Intent intent = new Intent();
            intent.setClass(getActivity(), DaoQiCaiJingJiangTangActivity.class);
            intent.putExtra("mutual", menuVo.getMutual());
            intent.putExtra("title", menuVo.getTitle());
            startActivity(intent);
        } else if (menuVo.getMutual().equals("industry")) {
            // 产业信息
            Intent intent = new Intent();
            intent.setClass(getActivity(), DaoQiCaiJingJiangTangActivity.class);
            intent.putExtra("mutual", menuVo.getMutual());
            intent.putExtra("title", menuVo.getTitle());
            startActivity(intent);
        } else if (menuVo.getMutual().equals("market")) {
            // 市场资讯
            Intent intent = new Intent();
            intent.setClass(getActivity(), DaoQiCaiJingJiangTangActivity.class);
            intent.putExtra("mutual", menuVo.getMutual());
            intent.putExtra("title", menuVo.getTitle());
            startActivity(intent);
        } else if (menuVo.getMutual().equals("more")) {
            // more only shows a toast; saoyisao has no action.
            ToastUtil.show(getActivity(), "暂无更多");
            //暂无跳转页面

        } else if (menuVo.getMutual().equals("saoyisao")) {
            //扫一扫

        } else if (menuVo.getMutual().equals("fenxiang")) {
            //分享
            shareWX();
        } else if (menuVo.getMutual().equals("web")) {

            LogUtil.info("hxx", "hxx" + menuVo.getJump_url());

            Intent intent = new Intent();
            intent.setClass(getActivity(), WebH5Activity.class);

            Map<String, String> params2 = new HashMap<>();
            params2.put("memberId", userId);
            params2.put("userId", userId);

            String url = "";
            // Always starts the query with ?, adding memberId, userId and an apiToken from
            // CommonUtil.buildSignedParams over those two ids. Example: jump_url /p and userId 42
            // give /p?memberId=42&userId=42&apiToken= followed by the signed value.
            url = menuVo.getJump_url() + "?memberId=" + userId + "&userId=" + userId + "&apiToken=" + CommonUtil.buildSignedParams(params2);

            intent.putExtra("url", url);
            startActivity(intent);
        } else if (menuVo.getMutual().equals("qihuo_web")) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), WebH5Activity.class);
            Map<String, String> params2 = new HashMap<>();
            params2.put("memberId", userId);
            params2.put("userId", userId);
            // qihuo_web also puts the app version code into both the signed map and the query, so
            // the signed map holds the same three values the URL carries.
            params2.put("version", String.valueOf(AppInfoUtil.getVersionCode(getActivity())));
            String url = "";
            url = menuVo.getJump_url() + "?memberId=" + userId + "&userId=" + userId + "&version=" + String.valueOf(AppInfoUtil.getVersionCode(getActivity())) + "&apiToken=" + CommonUtil.buildSignedParams(params2);
            intent.putExtra("url", url);
            startActivity(intent);
        } else if (menuVo.getMutual().equals("phone_charge")) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), WebPhoneChargeActivity.class);
            String temp = menuVo.getJump_url();
            // Only userId is added, joined with & when jump_url already has a query and with ?
            // otherwise. Example: /c?x=1 becomes /c?x=1&userId=42; this tap is also tracked under
            // its own event name.
            if (temp.contains("?")) {
                intent.putExtra("url", temp + "&userId=" + userId);
            } else {
                intent.putExtra("url", temp + "?userId=" + userId);
            }
            EventTracker.trackEvent(getActivity(), "dijia_chonghuafei", null, 1);
            startActivity(intent);
        } else if (menuVo.getMutual().equals("applogin")) {
            // applogin only opens login for a logged-out user; a tap while logged in does nothing.
            if (!CommonUtil.isUserLogin()) {
                CommonUtil.startLoginByType(getActivity());
            }
        }
    }

    /**
     * Passes a fixed share title, text, icon and download address to CommonUtil.shareOffer, with
     * null as the second argument.
     */
    private void shareWX() {//分享
        String shareTitle = "废品交易上废废";
        String shareContent = "更多优质货源，工厂、贸易商采购价格，尽在废废app";
        String shareIcon = "http://img.cdn-assets.example/app/feifei/ff_logo.jpg";
        String downUrl = "http://down.recycle-trade.example/feifei";
        CommonUtil.shareOffer(getActivity(), null, shareTitle, shareContent, shareIcon, downUrl);
    }

    private void loadMenuList() {
        // Posts an empty JSON body to daoqi/getmenulist; only a reply whose suc flag is true
        // changes the menu.
        String url = ApiConfig.DAOQI_BASE_URL + "daoqi/getmenulist";
        Map<String, String> params = new HashMap<>();
        PostRequest2 request = HttpManager.createJsonBuilder().url(url);
        request.jsonParams(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object object, int id) {
                handleResponse((String) object, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            public void handleResponse(String response, int id) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        LogUtil.info("hxx", "config---" + response);
                        if (jsonObject.getBoolean("suc")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            List<MenuVo> parsed = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data = jsonArray.getJSONObject(i);
                                MenuVo menuVo = new MenuVo();
                                // These keys are required: a missing one throws, the catch below
                                // logs it, and the menu keeps its earlier entries; type and data
                                // are optional.
                                menuVo.setTitle(data.getString("title"));
                                menuVo.setIcon(data.getString("icon"));
                                menuVo.setMutual(data.getString("mutual"));
                                menuVo.setMark(data.getString("mark"));
                                menuVo.setOrder(data.getInt("order"));
                                menuVo.setJump_url(data.getString("jump_url"));
                                menuVo.setIsloginlook(data.getInt("isloginlook"));
                                if (data.has("type")) {
                                    menuVo.setType(data.getInt("type"));
                                }
                                if (data.has("data")) {
                                    menuVo.setData(data.getString("data"));
                                }
                                // Entries are collected first and copied into the list handed to
                                // menuAdapter only after the whole array parses.
                                parsed.add(menuVo);
                            }
                            // menuList is the list the adapter was built with, so it is refilled
                            // in place rather than replaced.
                            if (menuList != null) {
                                menuList.clear();
                            }
                            menuList.addAll(parsed);
                            // Sorts ascending by order. Example: orders 3 and 1 give 3 - 1 = 2, a
                            // positive result, so the entry with order 1 comes first.
                            Collections.sort(menuList, new Comparator<MenuVo>() {
                                @Override
                                public int compare(MenuVo o1, MenuVo o2) {
                                    return o1.getOrder() - o2.getOrder();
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
        });
    }

    /**
     * 获取广告数据
     *
     * @param tag 栏目标识
     */

    private void loadAdInfo(String tag) {
        // Posts the tag to Urlapi/getAdInfo; the reply is parsed as a top-level JSON array whose
        // entries must carry type, tel, content and url, and a parse failure is caught and
        // printed.
        String apiStr = ApiConfig.BASE_URL + "Urlapi/getAdInfo";
        Map<String, String> params = new HashMap<>();
        params.put("tag", tag);
        PostRequest request = HttpManager.createFormBuilder().url(apiStr);

        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object object, int id) {
                handleResponse((String) object, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            public void handleResponse(String response, int id) {
                try {
                    if (response != null && !TextUtils.isEmpty(response)) {
                        LogUtil.info("hxx--content：", response);
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonTemp = jsonArray.getJSONObject(i);
                            AdVo showAdVo = new AdVo();
                            int type = jsonTemp.getInt("type");
                            String phoneNum = jsonTemp.getString("tel");
                            String content = jsonTemp.getString("content");
                            String url = jsonTemp.getString("url");
                            showAdVo.setType(type);
                            showAdVo.setTel(phoneNum);
                            showAdVo.setContent(content);
                            showAdVo.setUrl(url);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reloads the page in view only when it is both visible and resumed: QihuoItemFragment through
     * loadUpDownData, Futures03Fragment through initData. Returns early before the pager exists or
     * when its index is out of range.
     */
    public void refreshCurrentFragment() {
        if (viewPager == null) {
            return;
        }

        int currentItem = viewPager.getCurrentItem();
        int size = fragments == null ? 0 : fragments.size();
        if (currentItem < 0 || currentItem >= size) {
            return;
        }

        Fragment fragment = fragments.get(currentItem);
        if (fragment.isVisible() && fragment.isResumed()) {
            if (fragment instanceof QihuoItemFragment) {
                ((QihuoItemFragment) fragment).loadUpDownData();
            }
            if (fragment instanceof Futures03Fragment) {
                ((Futures03Fragment) fragment).initData();
            }
        }
    }

    /**
     * Appends one banner entry; a null or empty image URL is skipped, so a call with empty strings
     * adds nothing.
     */
    private void addAdInfo(String url, String content, String mutual) {
        if (url == null || url.isEmpty()) {
            return;
        }
        ADInfo adInfo = new ADInfo();
        adInfo.setUrl(url);
        adInfo.setMutual(mutual);
        adInfo.setContent(content);
        adList.add(adInfo);
    }

    private void loadBanner(Banner banner, String metal_type) {
        String url = ApiConfig.DAOQI_BASE_URL + "daoqi/getBanner";
        Map<String, String> params = new HashMap<String, String>();
        // The request carries tag 31, the metal type and the device token read from
        // PreferenceStore.
        params.put("tag", "31");
        params.put("metal_type", metal_type);
        params.put("token", PreferenceStore.getUTDeviceToken(getActivity()));
        PostRequest request = HttpManager.createFormBuilder().url(url);
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object object, int id) {
                handleResponse((String) object, id);
            }

            public void handleResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    LogUtil.info("hxx", response);
                    // Only code 0 updates the banner; other codes and parse errors leave it as it
                    // was.
                    if (jsonObject.getInt("code") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty data array calls addAdInfo with empty strings, which adds
                        // nothing, so adList is not cleared on this path and the visibility check
                        // below goes by what it already holds.
                        if (jsonArray.length() < 1) {
                            addAdInfo("", "", "");
                        } else {
                            if (adList != null) {
                                adList.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp = jsonArray.getJSONObject(i);
                                String adImgUrl = temp.getString("url");
                                String content = "";
                                // clickUrl and mutual are optional: JSON null or a missing key
                                // becomes an empty string, and an empty clickUrl later makes a tap
                                // on that banner do nothing.
                                if (!temp.isNull("clickUrl")) {
                                    content = temp.getString("clickUrl");
                                }
                                String mutual = "";
                                if (!temp.isNull("mutual")) {
                                    mutual = temp.getString("mutual");
                                }
                                addAdInfo(adImgUrl, content, mutual);
                            }
                        }

                        // The banner is shown only with at least one entry.
                        if (adList.size() >= 1) {
                            banner.setVisibility(View.VISIBLE);
                        } else {
                            banner.setVisibility(View.GONE);
                        }

                        // A new adapter over adList is set on each successful reply, and the
                        // banner is tied to the fragment's view lifecycle owner.
                        banner.setAdapter(new BannerImageAdapter<ADInfo>(adList) {
                            @Override
                            public void onBindView(BannerImageHolder holder, ADInfo data, int position, int size) {
                                bindImage(holder, data, position, size);
                            }

                            public void bindImage(BannerImageHolder holder, ADInfo data, int position, int size) {
                                // Stretches each image to fill its slot; entries without an image
                                // URL are left unloaded, and Glide is bound to the item view so
                                // each load follows that view.
                                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                if (holder.imageView == null) {
                                    return;
                                }
                                if (holder.itemView == null) {
                                    return;
                                }
                                if (data.getUrl() == null || TextUtils.isEmpty(data.getUrl())) {
                                    return;
                                }
                                Glide.with(holder.itemView)
                                        .load(data.getUrl())
                                        .into(holder.imageView);
                            }
                        })
                                .addBannerLifecycleObserver(getViewLifecycleOwner())
                                .setIndicator(new RectangleIndicator(getActivity()))
                                .setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(Object data, int position) {
                                        // A tap reads the entry at the tapped position from
                                        // adList, and an entry without a click URL opens nothing.
                                        // Example: content /a?b=1 with userId 42 opens
                                        // /a?b=1&userId=42.
                                        Intent intent = new Intent();
                                        String mutual = adList.get(position).getMutual();
                                        LogUtil.info("hxx", "mutual---" + mutual);
                                        String userId = UserManager.getInstance().getUser().getUserId();
                                        String content = adList.get(position).getContent();
                                        if (content != null && !TextUtils.isEmpty(content)) {
                                            // Shop links get memberId and userId appended. All
                                            // links choose the separator by whether a query
                                            // already exists.
                                            if (content.contains("shop.recycle-trade.example")) {
                                                Intent intent2 = new Intent();
                                                intent2.setClass(getActivity(), WebH5Activity.class);
                                                intent2.putExtra("url", content + (content.contains("?") ? "&" : "?") + "memberId=" + userId + "&userId=" + userId);
                                                startActivity(intent2);
                                            } else {
                                                // Outside shop links, phone_charge opens
                                                // WebPhoneChargeActivity, while web and every other
                                                // mutual open WebH5Activity.
                                                if (mutual.equals("web")) {
                                                    intent.setClass(getActivity(), WebH5Activity.class);
                                                }else if (mutual.equals("phone_charge")) {
                                                    intent.setClass(getActivity(), WebPhoneChargeActivity.class);
                                                }else {
                                                    intent.setClass(getActivity(), WebH5Activity.class);
                                                }
                                                if (content.contains("?")) {
                                                    intent.putExtra("url", content + "&userId=" + userId);
                                                } else {
                                                    intent.putExtra("url", content + "?userId=" + userId);
                                                }
                                                startActivity(intent);
                                            }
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
        // The page start here and the page end in onPause bracket the time this screen is in front
        // for Umeng page statistics.
        MobclickAgent.onPageStart("HangQingTuiJianNewFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HangQingTuiJianNewFragment");
    }

    private void dialPhone(String phoneNum) {
        try {
            EventTracker.trackEvent(getActivity(), "call_phone", null, 1);
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed; the tap is tracked first, and a missing dialer or any other failure is
            // caught and printed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phoneNum);
            intent.setData(data);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the contact row is handled; it dials the number taken from the arguments.
        switch (v.getId()) {
            case R.id.lin_kefu_tel:
                dialPhone(kefuPhone);
                break;
        }
    }
}
