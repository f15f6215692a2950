/*
 * Shows stock-market areas as tabs over a ViewPager2, with one StockKindFragment per area.
 * onCreate hides the tab bar, shows a loading label, links tabs to pages and then posts a request
 * for the areas. On success, addAreas appends to the areas list and the adapter together and
 * reveals the tab bar. The picker icon opens StockTabTableActivity with request code 9600, and the
 * chosen index comes back through onActivityResult to select a tab.
 */
package com.milevik.qixinginfo.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.hms.maps.model.LatLng;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.ThemePermissionsFragmentActivity;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.search.activity.PublicSearchInputActivity;
import com.milevik.qixinginfo.search.adapter.ViewPagerFragmentAdapter;
import com.milevik.qixinginfo.stock.listener.StockAreaLoader;
import com.milevik.qixinginfo.stock.model.StockArea;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.json.StockJsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class StockMarketActivity extends ThemePermissionsFragmentActivity implements View.OnClickListener,
        TabLayout.OnTabSelectedListener, StockAreaLoader {
    public static final String TAG = "StockMarketActivity";

    private TabLayout tabLayout;
    private TextView loadingView;
    private LinearLayout titleLayout;
    private View tabLine;

    private ViewPagerFragmentAdapter<StockKindFragment> adapter;
    private ViewPager2 viewPager;

    /**
     * Index-aligned with the adapter's fragments and the tabs, and read by position when tab
     * titles are built.
     */
    private List<StockArea> areas = new ArrayList<>();
    /**
     * Set to true once a non-empty area list has been shown.
     */
    private boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_market);
        initNavigationBar();
        tabLayout = findViewById(R.id.tlTitleTab);
        titleLayout = findViewById(R.id.llTitleLayout);
        tabLine = findViewById(R.id.vTabLine);
        loadingView = findViewById(R.id.tvTabLoading);
        loadingView.setVisibility(View.VISIBLE);
        viewPager = findViewById(R.id.vpContentFragments);
        tabLayout.addOnTabSelectedListener(this);
        titleLayout.setVisibility(View.GONE);
        tabLine.setVisibility(View.GONE);

        adapter = new ViewPagerFragmentAdapter<>(this);
        // With swiping off, pages change only through tab selection.
        viewPager.setUserInputEnabled(false);
        viewPager.setAdapter(adapter);
        // The third argument turns on auto-refresh, so tabs are rebuilt when the adapter reports
        // inserted items.
        new TabLayoutMediator(tabLayout, viewPager, true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Position indexes into areas, so areas must already hold the new entries when the
                // adapter notifies.
                tab.setText(areas.get(position).getArea_name());
            }
        }).attach();

        findViewById(R.id.ivTabSelect).setOnClickListener(this);
        // Fetches all areas; loadAreas sends page 1 and limit 0 whatever arguments it gets.
        loadAreas(null, 0, 0);

        EventTracker.trackStockMarketEnter(this);

    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        navigationBar.setTextAt(4, "请输入您想查看的关键字");
        // Slot 4, which holds the hint text, is registered for search clicks, and those arrive at
        // onSearchClick.
        navigationBar.setOnSearchListener(this, new int[]{4});
    }

    @Override
    public void onSearchClick() {
        super.onSearchClick();
        PublicSearchInputActivity.start(this, 9, "");
    }

    private void addAreas(List<StockArea> areaList) {
        // On a null or empty list the label shows an empty-content message and the tab bar stays
        // hidden.
        if (areaList == null || areaList.isEmpty()) {
            loadingView.setText("=== 暂无内容 ===");
            return;
        }
        // The count is taken before appending so the insert notice starts at the old end; with 3
        // pages and 2 new areas it reports range (3, 2).
        int count = adapter.getItemCount();
        for (StockArea area : areaList) {
            areas.add(area);
            adapter.addFragment(createFragment(area));
        }
        adapter.notifyItemRangeInserted(count, areaList.size());
        loadingView.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
        tabLine.setVisibility(View.VISIBLE);
        loaded = true;
    }

    protected void selectTab(int tabIndex) {
        // Guards against a missing tab bar and out-of-range indices, since tabs exist only after
        // areas have loaded.
        int count = tabLayout == null ? 0 : tabLayout.getTabCount();
        if (tabIndex >= 0 && tabIndex < count) {
            TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
            if (tab != null) {
                tab.select();
            }
        }
    }

    /**
     * Protected so a subclass can supply a different fragment for an area.
     */
    protected StockKindFragment createFragment(StockArea area) {
        return StockKindFragment.newInstance(area);
    }

    public void loadAreas(StockArea area, int page, int limit) {
        HashMap<String, String> params = new HashMap<>();
        // Uses the cached location, sent as decimal strings.
        LatLng location = MmkvCache.getInstance().getLocation();
        params.put("lat", String.valueOf(location.latitude));
        params.put("lng", String.valueOf(location.longitude));
        params.put("page", "1");
        params.put("limit", "0");
        String url = ApiConfig.BASE_URL + "Stock/getStockLogs";
        HttpManager.createFormBuilder().post(url).params(params).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only changes the label text; the loading label stays visible.
                loadingView.setText("=== 加载失败 ===");

            }

            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            public void handleResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int isSuc = object.optInt("isSuc", 0);
                    // Any isSuc other than 1 returns quietly and leaves the loading label showing.
                    if (isSuc != 1) {
                        return;
                    }

                    // addAreas handles an empty parse result by showing the empty message.
                    List<StockArea> areaList = StockJsonParser.parseStockAreas(object.optJSONArray("type_list"));
                    addAreas(areaList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingView.setText("=== 加载失败 ===");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.ivTabSelect) {
            // The current areas are passed in tab order, and 9600 must match the check in
            // onActivityResult.
            StockTabTableActivity.start(this, areas, 9600);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 9600) {
            if (data != null) {
                // A missing extra yields -1, which is skipped.
                int tabIndex = data.getIntExtra("tab_index", -1);
                if (tabIndex >= 0) {
                    // The tab is selected 100 ms later on the main thread instead of inside the
                    // result callback.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectTab(tabIndex);
                        }
                    }, 100);
                }
            }
        }
    }

    /**
     * No-op; the linked pager already switches pages when a tab is selected.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public static Intent createIntent(Context context) {
        return new Intent(context, StockMarketActivity.class);
    }

    public static void start(Context context) {
        startActivitySafely(context, createIntent(context));
    }

}
