/*
 * Screen that lists used devices by category. It requests the category list from the server and
 * adds one fragment page and one tab per category; TabLayoutMediator keeps tabs and pages in step.
 * Picking a city in the city list screen (request 9600) refreshes the visible page, and picking a
 * category in the category picker (request 9601) selects the matching tab. Fragments read the
 * chosen city back through CitySearchProvider. kindList and the pager's fragments are filled in
 * the same order, so index i in kindList is tab i and page i.
 */
package com.milevik.qixinginfo.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.JsonElement;
import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.activity.ChooseReleaseTypeActivity;
import com.milevik.qixinginfo.activity.ThemePermissionsFragmentActivity;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.CityBean;
import com.milevik.qixinginfo.bean.IdNameBean;
import com.milevik.qixinginfo.device.city.DeviceCityListActivity;
import com.milevik.qixinginfo.device.kind.CitySearchProvider;
import com.milevik.qixinginfo.device.kind.DeviceKindSelectActivity;
import com.milevik.qixinginfo.device.kind.UsedDeviceKindFragment;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;
import com.milevik.qixinginfo.search.adapter.ViewPagerFragmentAdapter;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.view.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UsedDeviceActivity extends ThemePermissionsFragmentActivity implements View.OnClickListener, CitySearchProvider, NavigationBar.OnLeftClickListener {
    public static final String TAG = UsedDeviceActivity.class.getSimpleName();

    private TabLayout tabLayout;
    private TextView loadingText;
    private ImageView selectImage;
    private ViewPager2 viewPager;
    private ViewPagerFragmentAdapter<UsedDeviceKindFragment> pagerAdapter;
    /**
     * Parallel to the pager adapter's fragments; the mediator reads tab titles from here by
     * position.
     */
    private List<IdNameBean> kindList = new ArrayList<>();
    private ImageView publishImage;
    /**
     * Null means no city has been chosen, and the navigation bar then shows the first default
     * city.
     */
    private CityBean selectedCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_used_device);
        // Sets the status bar to white to match the content layout.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));

        initNavigationBar();
        initView();
    }

    protected void initView() {
        tabLayout = findViewById(R.id.tlTitleTab);
        loadingText = findViewById(R.id.tvTabLoading);
        // Stays visible until categories arrive, and keeps a message when none come back.
        loadingText.setVisibility(View.VISIBLE);

        selectImage = findViewById(R.id.ivTabSelect);
        selectImage.setOnClickListener(this);

        viewPager = findViewById(R.id.vpContentFragments);
        publishImage = findViewById(R.id.ivPublish);
        publishImage.setOnClickListener(this);
        pagerAdapter = new ViewPagerFragmentAdapter<>(this);
        // Swiping is off, so pages change only through tab taps or selectTabById.
        viewPager.setUserInputEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);

        // TabLayout & ViewPager2 联动
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Needs kindList to hold at least as many entries as the pager has pages, or this
                // get throws.
                tab.setText(kindList.get(position).getName());
            }
        });
        // Attaching needs the adapter set beforehand, since the mediator reads it at attach time.
        mediator.attach();

        // Asynchronous; tabs and pages appear only when the response is handled.
        loadKindList();
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        navigationBar.setTextAt(4, "请输入您想查看的内容");
        navigationBar.setOnLeftClickListener(this, new int[]{12});
        navigationBar.setTitleListener(new NavigationBar.OnTitleListener() {
            @Override
            public void onTitleClick() {
                AppUtils.openPublicSearch(UsedDeviceActivity.this, "", 7, false);
            }
        });
        navigationBar.setOnRightClickListener(this, new int[]{7});
    }

    @Override
    public void onRightFirst() {
        super.onRightFirst();
        // 分享页面
        CommonUtil.shareWebPage(this, "二手设备列表", "示例平台二手设备列表", "http://trade.market.example/static/images/v2/market-default-goods.jpg", "https://interface.market.example/redisface.php/v2/Share/shareminiapp?url=10&id=0&user_id=" + UserSession.getUserId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each request code matches the launch that used it: 9600 from onLeftThird, 9601 from the
        // category button in onClick. Results other than RESULT_OK are ignored.
        if (requestCode == 9600 && resultCode == RESULT_OK) {
            // A missing intent clears the choice back to null, which then shows the default city.
            selectedCity = data != null ? (CityBean) data.getParcelableExtra("extra.city_data") : null;
            refreshCityData();
        } else if (requestCode == 9601 && resultCode == RESULT_OK) {
            IdNameBean idNameBean = data != null ? (IdNameBean) data.getParcelableExtra("extra.kind_bean") : null;
            if (idNameBean != null) {
                // The category picker returns a bean whose id is matched against the loaded tabs.
                selectTabById(idNameBean.getId());
            }
        }
    }

    /**
     * Only the page now on screen is told to refresh; other pages are not refreshed here. The
     * navigation bar then shows the chosen city's name, or the first default city when none is
     * set.
     */
    private void refreshCityData() {
        int index = tabLayout.getSelectedTabPosition();

        // The position is -1 while no tabs exist, such as before categories load, so there is no
        // fragment to refresh.
        if (index >= 0) {
            pagerAdapter.getFragment(index).onRefresh();
        }

        // 更换城市
        if (selectedCity == null) {
            navigationBar.setSearchText(DeviceCityListActivity.DEFAULT_CITY[0].getName(), true);
        } else {
            navigationBar.setSearchText(selectedCity.getName(), true);
        }
    }

    /**
     * Posts an empty form to the category endpoint and reads the data as a list of IdNameBean. On
     * error the server's message is toasted and the loading text stays visible.
     */
    private void loadKindList() {
        HashMap<String, String> params = new HashMap<>();
        PostRequest request = HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + "ershou/ershou_category")
                .params(params);
        request.build().execute(new CallbackAdapter(new BaseBeanCallback() {
            @Override
            public void onSuccess(BaseBean baseBean, JsonElement response, int sequenceId) {
                LogUtil.debug(TAG, "onSuccess:" + response.toString());

                List<IdNameBean> list = baseBean.getDataList(IdNameBean.class);

                handleKindList(list);
            }

            @Override
            public void onError(BaseBean baseBean, JsonElement response, int sequenceId) {
                ToastUtil.showIfActive(UsedDeviceActivity.this, baseBean.getMsg());
            }
        }, 0));
    }

    private void handleKindList(List<IdNameBean> list) {
        // With no categories, the loading text becomes a notice and no pages are added.
        if (list == null || list.isEmpty()) {
            loadingText.setText("=== 暂无分类 ===");
            return;
        }

        kindList.clear();
        for (IdNameBean item : list) {
            // Each name is added to kindList before notifyDataSetChanged, so the mediator finds a
            // title for every page it configures.
            kindList.add(item);
            pagerAdapter.addFragment(createKindFragment(item));
        }
        pagerAdapter.notifyDataSetChanged();
        loadingText.setVisibility(View.GONE);
        // selectTabById ignores an empty id, so while initialKindId stays empty the tab layout
        // keeps its own selection.
        selectTabById(initialKindId);
    }

    protected UsedDeviceKindFragment createKindFragment(IdNameBean idNameBean) {
        return UsedDeviceKindFragment.newInstance(idNameBean.getId());
    }

    /**
     * Linear search for the first non-null category whose id equals the given one; selecting that
     * tab moves the pager through the mediator. Example: ids [a, b, c] and id "b" select tab 1. An
     * empty id or no match changes nothing.
     */
    protected void selectTabById(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (tabLayout == null || kindList == null || kindList.isEmpty()) {
            return;
        }
        final int length = kindList.size();
        for (int i = 0; i < length; i++) {
            IdNameBean bean = kindList.get(i);
            if (bean == null) {
                continue;
            }
            if (TextUtils.equals(bean.getId(), id)) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.select();
                }
                break;
            }
        }
    }

    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {

    };

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.ivTabSelect:
                // 选择标签页
                int tabPosition = tabLayout.getSelectedTabPosition();
                // Guards against -1 when no tab is selected, which would make kindList.get throw.
                if (tabPosition >= 0) {
                    String id = kindList.get(tabPosition).getId();
                    // Passes the current category id to the picker; its result comes back as
                    // request 9601.
                    DeviceKindSelectActivity.start(UsedDeviceActivity.this, id, 9601);
                }
                break;

            case R.id.ivPublish:
                // 发布
                openActivity(ChooseReleaseTypeActivity.class);
                break;

            default:
        }
    }

    @Override
    public void onLeftFirst() {
    }

    @Override
    public void onLeftSecond() {
    }

    @Override
    public void onLeftThird() {
        // The result is handled under request 9600 in onActivityResult.
        startActivityForResult(new Intent(this, DeviceCityListActivity.class), 9600);
    }

    @Override
    public CityBean getSelectedCity() {
        return selectedCity;
    }

    private String initialKindId = "";

    @Override
    public String getSearchKeywords() {
        // This screen supplies no search keywords to its fragments.
        return null;
    }
}
