/*
 * Shows one list page per shop kind in a tab strip: the kinds come from EnterpriseMapApi.getCate,
 * and each kind gets its own MarketShopListFragment inside a ViewPager2 that only the tabs can
 * move. A TabLayoutMediator keeps tabs and pages in step and reads the tab names from the shared
 * kinds list, so that list must be replaced before the adapter learns of new pages. Selecting a
 * page either reloads it or flags it. The public list methods forward to the page of the selected
 * tab. A picker activity, started with request code 9701, returns a kind whose id is matched back
 * to a tab.
 */
package com.milevik.qixinginfo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.JsonElement;
import com.huawei.hms.maps.model.LatLng;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.ShopKindPickActivity;
import com.milevik.qixinginfo.api.EnterpriseMapApi;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.beans.NumHolder;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.CityBean;
import com.milevik.qixinginfo.bean.EnterpriseBean;
import com.milevik.qixinginfo.bean.IdNameBean;
import com.milevik.qixinginfo.fragment.map.MainMapViewFragment;
import com.milevik.qixinginfo.search.adapter.ViewPagerFragmentAdapter;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.permissions.PermissionFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketShopFragment extends PermissionFragment {
    private View rootView;
    private List<IdNameBean> kinds = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private ViewPagerFragmentAdapter<MarketShopListFragment> pagerAdapter;
    /**
     * Last page handled by pageChangeCallback. The value -1 means none yet, so the first
     * selection, even of page 0, is never skipped.
     */
    private int currentPosition=-1;
    public static MarketShopFragment newInstance() {
        MarketShopFragment fragment = new MarketShopFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_market_shop, container, false);
        initView();
        return rootView;
    }

    /**
     * Handles the picker result started by openKindPicker with the same request code 9701. The
     * returned kind is matched to a tab by id, not by object, and selecting that tab lets the
     * mediator move the pager. An unknown id or a missing extra leaves the selection as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9701 && resultCode == Activity.RESULT_OK) {
            IdNameBean selectedKind = data == null ? null : data.getParcelableExtra("pick.result.kind");
            if (selectedKind == null || tabLayout == null || kinds == null) {
                return;
            }
            for (int i = 0; i < kinds.size(); i++) {
                if (TextUtils.equals(kinds.get(i).getId(), selectedKind.getId())) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab != null) {
                        tab.select();
                    }
                    break;
                }
            }
        }
    }

    private void initView() {

        initTabs();
        findViewById(R.id.ivTabSelect).setOnClickListener(this::openKindPicker);
    }

    private void initTabs() {
        tabLayout = findViewById(R.id.tab);
        viewPager = findViewById(R.id.vp_view_pager);
        pagerAdapter = new ViewPagerFragmentAdapter<MarketShopListFragment>(this);
        // Swiping is turned off, so pages change only through tab selection.
        viewPager.setUserInputEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);


        // The third argument makes the mediator scroll smoothly. Tab text is read from kinds at
        // each position, so kinds and the adapter's pages must match in count and order.
        new TabLayoutMediator(tabLayout, viewPager, true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                tab.setText(kinds.get(position).getName());
            }
        }).attach();

        // The kinds arrive asynchronously, so until setupTabs runs the adapter has no pages and no
        // tabs exist.
        loadKinds();
    }

    private ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
                    // Repeat callbacks for the page already handled are ignored.
                    if( currentPosition==position){
                        return;
                    }
                    MarketShopListFragment fragment = pagerAdapter.getFragment(position);
                    LogUtil.error("BUGTAG",currentPosition+"position"+position+"----"+(fragment != null && fragment.initDone));
                    // A resumed page reloads right away, while a page not yet resumed only gets
                    // searchPending set on it.
                    if (fragment != null && fragment.isResumed()) {
                        // A page that is already up (the first one) would not see the flag.
                        fragment.reload();
                    } else if (fragment != null) {
                        fragment.searchPending = true;
                    }
                    currentPosition=position;
    }
    };

    /**
     * Like the forwarding methods below, this acts on the page of the selected tab and does
     * nothing when the adapter returns no fragment for it.
     */
    public void refreshList() {
        MarketShopListFragment fragment = pagerAdapter.getFragment(tabLayout.getSelectedTabPosition());
        if (fragment != null) {
            fragment.updateLocation();
        }
    }
    public void reloadList() {
        MarketShopListFragment fragment = pagerAdapter.getFragment(tabLayout.getSelectedTabPosition());
        if (fragment != null) {
            fragment.reload();
        }
    }

    public void searchList(String province, String region) {
        MarketShopListFragment fragment = pagerAdapter.getFragment(tabLayout.getSelectedTabPosition());
        if (fragment != null) {
            fragment.updateFansId(province, region);
        }
    }

    public void showEnterprise(EnterpriseBean enterprise) {
        MarketShopListFragment fragment = pagerAdapter.getFragment(tabLayout.getSelectedTabPosition());
        if (fragment != null) {
            fragment.onShopSelected(enterprise);
        }
    }


    public void clearList() {
        MarketShopListFragment fragment = pagerAdapter.getFragment(tabLayout.getSelectedTabPosition());
        if (fragment != null) {
            fragment.requestList();
        }
    }

    /**
     * Requires this fragment to be a child of MainMapViewFragment; any other parent fails the
     * cast.
     */
    public LatLng getLocation() {
        return ((MainMapViewFragment) getParentFragment()).getLocation();
    }

    public CityBean getCity() {
        return ((MainMapViewFragment) getParentFragment()).getCity();
    }



    /**
     * Valid only after onCreateView has set rootView, which is why initView runs after the
     * inflate.
     */
    public <T extends View> T findViewById(int viewId) {
        return rootView.findViewById(viewId);
    }

    /**
     * Runs each time the view is created, and each successful reply adds one page per kind to the
     * adapter.
     */
    private void loadKinds() {
        EnterpriseMapApi.getCate(new BaseBeanCallback() {
            @Override
            public void onSuccess(BaseBean bean, JsonElement jsonElement, int statusCode) {
                // The raw response is kept as text because enterprise_visit is read from its top
                // level, outside the data list that holds the kinds.
                String res = jsonElement.toString();
                LogUtil.debug("MarketShopFragment", "onSuccess:" + res);
                List<IdNameBean> kinds = bean.getDataList(IdNameBean.class);
                setupTabs(kinds);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String visitType = jsonObject.optString("enterprise_visit");

                    // A missing or empty enterprise_visit falls back to 20001 before it is posted
                    // as a NumHolder on the default EventBus.
                    if (TextUtils.isEmpty(visitType)) {
                        visitType = "20001";
                    }
                    NumHolder numHolder = new NumHolder(visitType);
                    EventBus.getDefault().post(numHolder);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Nothing is done on failure, so the pager stays without pages or tabs.
            @Override
            public void onError(BaseBean bean, JsonElement jsonElement, int statusCode) {

            }

        });
    }

    /**
     * Example: ids "5","0","7" select index 1 because of the "0", and ids "5","7" also select
     * index 1 through the fallback. With several "0" ids the last one wins, since the loop does
     * not break. With fewer than two kinds and no "0", getTabAt(1) returns null and no tab is
     * selected here.
     */
    private void setupTabs(List<IdNameBean> kinds) {
        if (kinds == null || kinds.isEmpty()) {
            kinds = new ArrayList<>();
        }
        // Assigned before pages are added, because the mediator's onConfigureTab reads this field
        // when notifyDataSetChanged rebuilds the tabs.
        this.kinds = kinds;
        // 默认选中 id 为 "0" 的分类，没有则选中第二个
        int selectedPosition = 1;
        for (int i = 0; i < this.kinds.size(); i++) {
            if ("0".equals(this.kinds.get(i).getId())) {
                selectedPosition = i;
            }
            pagerAdapter.addFragment(createListFragment(this.kinds.get(i)));
        }
        // After this call the mediator has built one tab per page, so getTabAt below can find
        // them.
        pagerAdapter.notifyDataSetChanged();

        TabLayout.Tab selectedTab = tabLayout.getTabAt(selectedPosition);
        if (selectedTab != null) {
            selectedTab.select();
        }

    }

    private MarketShopListFragment createListFragment(IdNameBean kind) {
        return MarketShopListFragment.newInstance(kind, "");
    }

    private void openKindPicker(View anchor) {
        TabLayout tabLayout = this.tabLayout;
        if (tabLayout == null) {
            return;
        }
        int selectedPosition = tabLayout.getSelectedTabPosition();
        // No selected tab gives -1, and the picker is then opened with a null kind.
        IdNameBean selectedKind = selectedPosition >= 0 ? kinds.get(selectedPosition) : null;
        ShopKindPickActivity.startForResult(this, selectedKind, 9701);
    }
}
