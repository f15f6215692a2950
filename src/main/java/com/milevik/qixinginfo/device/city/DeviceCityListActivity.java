/*
 * Lets the user pick a city (or, in map mode, a city or province) from a server-supplied list and
 * hands the choice back to the caller as an activity result. onCreate reads the launch bundle,
 * which sets cityType, and loadCities posts to one of two endpoints depending on that mode and
 * rebuilds the hot list. showCityIndex then builds the letter index and hands section building to
 * a background thread. The main-looper handler receives those sections, creates the picking
 * adapter and stores allCities, which onSearchChanged filters. Every pick path ends in
 * finishWithCity, which returns RESULT_OK with the city, or RESULT_CANCELED when it is null, and
 * then finishes.
 */
package com.milevik.qixinginfo.device.city;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.ThemePermissionsActivity;
import com.milevik.qixinginfo.adapter.SelectableAdapter;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.CityBean;
import com.milevik.qixinginfo.decorations.SpaceItemDecoration;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.util.json.JsonUtil;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceCityListActivity extends ThemePermissionsActivity {
    /**
     * Single-entry array whose first element is put at the head of every hot list built in
     * loadCities, so a successfully parsed hot list always has at least one entry.
     */
    public static final CityBean[] DEFAULT_CITY = {
            new CityBean("0", "全国", "0", "", "116.395645", "39.929986")
    };
    /**
     * Only the name of selectedCity is shown in the locate row, but tapping that row returns
     * locatedCity; both come from the launch bundle and may be null.
     */
    private CityBean selectedCity;
    private CityBean locatedCity;
    //字母列表
    private RecyclerView indexListView;
    //定位城市
    private LinearLayout locateCityLayout;
    private TextView locateCityText;

    //城市列表
    private RecyclerView cityListView;
    private LinearLayoutManager cityLayoutManager;
    private CityListPickingAdapter pickingAdapter;
    private CityIndexAdapter indexAdapter;


    private LinearLayout mapLayout;
    private LinearLayout cityTabLayout;
    private TextView cityText;
    private View cityIndicator;
    private LinearLayout provinceTabLayout;
    private TextView provinceText;
    private View provinceIndicator;
    /**
     * "map" turns on the locate row, the map tabs, the type parameter and the
     * hot_city_list/hot_province_list parsing; any other value, including the empty default, uses
     * the second-hand endpoint.
     */
    private String cityType = "";
    /**
     * Stays null until the first handler message arrives, and onSearchChanged ignores input while
     * it is null.
     */
    private List<CityBean> allCities = null;
    private List<CityBean> hotCities = new ArrayList<CityBean>();
    /**
     * Either "city" or "province"; it is sent as the type parameter in map mode and chooses which
     * hot array is read.
     */
    private String tabType = "city";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_city_list);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
        initNavigationBar();
        locateCityLayout = findViewById(R.id.ll_locate_city);
        cityListView = findViewById(R.id.rv_city_list);

        locateCityText = findViewById(R.id.tv_locate_city);

        mapLayout = findViewById(R.id.ll_map);
        cityTabLayout = findViewById(R.id.ll_city);
        cityText = findViewById(R.id.tv_city);
        cityIndicator = findViewById(R.id.view_city);
        provinceTabLayout = findViewById(R.id.ll_province);
        provinceText = findViewById(R.id.tv_province);
        provinceIndicator = findViewById(R.id.view_province);

        cityLayoutManager = new LinearLayoutManager(this);
        cityListView.addItemDecoration(new SpaceItemDecoration(LinearLayoutManager.VERTICAL, 0, BannerUtils.dp2px(1)));
        cityListView.setLayoutManager(cityLayoutManager);

        cityTabLayout.setOnClickListener(this::onCityTabClick);
        provinceTabLayout.setOnClickListener(this::onProvinceTabClick);

        Intent intent = getIntent();
        Bundle cityData = intent.getBundleExtra("data");
        if (cityData != null) {
            // A bundle without cityType yields null here, which every "map".equals check treats as
            // non-map mode.
            cityType = cityData.getString("cityType");
            locatedCity = cityData.getParcelable("city");
            selectedCity = cityData.getParcelable("selectcity");
            if ("map".equals(cityType)) {
                locateCityLayout.setVisibility(View.VISIBLE);
                // In map mode the bundle must carry selectedCity, or this call throws.
                locateCityText.setText(selectedCity.getName());
                //定位城市
                locateCityLayout.setOnClickListener(this::onLocateCityClick);
                mapLayout.setVisibility(View.VISIBLE);
            }
        }
        // The first load uses the default "city" tab; switchTab reloads afterwards.
        loadCities();
    }

    private void onCityTabClick(View view) {
        switchTab(1);
    }

    private void onProvinceTabClick(View view) {
        switchTab(2);
    }

    private void onLocateCityClick(View view) {
        finishWithCity(locatedCity);
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();

        navigationBar.setOnSearchListener(this, new int[]{4, 5});
    }

    @Override
    public void onSearchChanged(CharSequence s) {
        super.onSearchChanged(s);
        if (allCities == null) {
            return;
        }
        // An empty query restores the full list.
        if (TextUtils.isEmpty(s)) {
            refreshCityList(allCities);
            return;
        }
        List<CityBean> filteredList = new ArrayList<CityBean>();
        for (CityBean data : allCities) {
            String name = data.getName();
            // A case-sensitive substring match through String.contains; entries with a null name
            // are skipped.
            if (name != null && name.contains(s)) {
                filteredList.add(data);
            }
        }
        refreshCityList(filteredList);
    }


    /**
     * 切换城市/省份标签并重新加载
     */
    public void switchTab(int tab) {
        // Any tab value other than 1 is treated as province.
        tabType = tab == 1 ? "city" : "province";
        cityText.setTextColor(tab == 1 ? getResources().getColor(R.color.gray_333) : getResources().getColor(R.color.gray_666));
        provinceText.setTextColor(tab == 1 ? getResources().getColor(R.color.gray_666) : getResources().getColor(R.color.gray_333));
        cityIndicator.setVisibility(tab == 1 ? View.VISIBLE : View.INVISIBLE);
        provinceIndicator.setVisibility(tab == 1 ? View.INVISIBLE : View.VISIBLE);
        // Reloads in either mode, although tabType only reaches the request in map mode.
        loadCities();
    }

    /**
     * 加载城市列表
     */
    private void loadCities() {
        // The hot list is rebuilt from each successful response, starting again with
        // DEFAULT_CITY[0].
        Map<String, String> params = new HashMap<String, String>();
        String url;
        // In non-map mode params stays empty.
        if ("map".equals(cityType)) {
            params.put("type", tabType);
            url = ApiConfig.BASE_URL + "EnterpriseMap/get_city_list";
        } else {
            url = ApiConfig.BASE_URL + "ershou/ershou_get_city_list";
        }
        PostRequest request = HttpManager.createFormBuilder().url(url);
        request.params(params).build().execute(new CallbackAdapter(new BaseBeanCallback() {
            @Override
            public void onSuccess(BaseBean bean, JsonElement data, int total) {
                try {
                    List<CityBean> allCityData = bean.getDataList(CityBean.class);
                    List<CityBean> newHotCities = new ArrayList<CityBean>();
                    if ("map".equals(cityType)) {
                        JsonObject object = data.getAsJsonObject();
                        JsonArray hotCityList = object.getAsJsonArray("hot_city_list");
                        JsonArray hotProvinceList = object.getAsJsonArray("hot_province_list");
                        // A missing array makes size() below throw, and the catch then skips both
                        // the hot-list swap and showCityIndex.
                        JsonArray hotList = "city".equals(tabType) ? hotCityList : hotProvinceList;
                        newHotCities.add(DEFAULT_CITY[0]);
                        for (int i = 0; i < hotList.size(); i++) {
                            CityBean hotCityData = JsonUtil.parseBean(hotList.get(i), CityBean.class);
                            newHotCities.add(hotCityData);
                        }
                    } else {
                        JsonArray hotList = data.getAsJsonObject().getAsJsonArray("hot_list");
                        newHotCities.add(DEFAULT_CITY[0]);
                        if (hotList != null) {
                            for (int i = 0; i < hotList.size(); i++) {
                                CityBean hotCityData = JsonUtil.parseBean(hotList.get(i), CityBean.class);
                                newHotCities.add(hotCityData);
                            }
                        }
                    }
                    // Swapped only after parsing succeeds, so a failed parse keeps the previous
                    // hot list; the handler reads this field later, when it builds the adapter.
                    hotCities = newHotCities;
                    showCityIndex(allCityData);
                } catch (Exception e) {
                    // A parse failure is only logged, and the screen keeps its previous lists.
                    e.printStackTrace();
                }
            }

            // A failed request leaves the screen unchanged.
            @Override
            public void onError(BaseBean bean, JsonElement data, int total) {

            }
        }, 0));
    }

    /*
     * 设置列表数据
     */
    private void refreshCityList(List<CityBean> list) {
        // Reached only after allCities is set, which happens in the same handler step that creates
        // pickingAdapter, so the adapter exists by then.
        pickingAdapter.setData(list);
        pickingAdapter.notifyDataSetChanged();
    }

    private void scrollToIndex(int index) {
        // Maps the tapped index row to its letter, then to the first list position the adapter
        // recorded for that letter.
        String firstLetter = (String) indexAdapter.getItem(index);
        int position = pickingAdapter.getPositionForLetter(firstLetter);
        ((LinearLayoutManager) cityListView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }

    private void showCityIndex(List<CityBean> cityBeans) {

        // Letters are kept in order of first appearance: first letters B, A, B, C give [B, A, C],
        // so the index follows server order.
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < cityBeans.size(); i++) {
            if (!letters.contains(cityBeans.get(i).getFirst_letter())) {
                letters.add(cityBeans.get(i).getFirst_letter());
            }
        }
        // Each load attaches a new index adapter, which replaces the previous one.
        indexListView = findViewById(R.id.rv_index);
        LinearLayoutManager indexLayoutManager = new LinearLayoutManager(this);
        indexListView.setLayoutManager(indexLayoutManager);
        indexListView.setNestedScrollingEnabled(false);

        indexAdapter = new CityIndexAdapter(this, letters);
        // One selection at most, and a new pick drops the old one, so every tap on a letter raises
        // a selected event that scrolls.
        indexAdapter.setMaxSelectCount(1);
        indexAdapter.setAutoDeselectOldest(true);
        indexAdapter.setSelectionListener(new SelectableAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int position, boolean isSelected) {
                if (isSelected) {
                    scrollToIndex(position);
                }
            }
        });
        indexListView.setAdapter(indexAdapter);

        // Section building runs off the main thread, and the result is posted to the handler so
        // that views are only touched on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int[] letterPositions = new int[27];
                // buildSections fills letterPositions alongside the sectioned list, and both
                // travel together in CityListData.
                List<CityBean> list = CityListPickingAdapter.buildSections(cityBeans, letterPositions);
                CityListData data = new CityListData();
                data.list = list;
                data.letterPositions = letterPositions;
                handler.sendMessage(handler.obtainMessage(0, data));
            }
        }).start();
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!(msg.obj instanceof CityListData)) {
                return;
            }
            CityListData data = (CityListData) msg.obj;
            // Search filters this sectioned list from buildSections, not the raw server list.
            allCities = data.list;
            pickingAdapter = new CityListPickingAdapter(DeviceCityListActivity.this, data.list, data.letterPositions);
            // hotCities was swapped in loadCities before the worker started, so it comes from the
            // same response as the list.
            pickingAdapter.setCities(hotCities);
            if ("map".equals(cityType)) {
                pickingAdapter.setType(tabType);
            }
            pickingAdapter.setSelectListener(new CityListPickingAdapter.CitySelectListener() {
                @Override
                public void onCitySelected(CityBean city) {
                    finishWithCity(city);
                }
            });
            pickingAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //position 为你点击的item position
                    if (pickingAdapter.getItemViewType(position) == 2) {
                        // Reached only for rows whose view type is 2; taps on other rows do
                        // nothing.
                        CityBean city = pickingAdapter.getCityAt(position);
                        finishWithCity(city);
                    }
                }
            });
            cityListView.setAdapter(pickingAdapter);
        }
    };

    /**
     * Carries the worker thread's results to the handler.
     */
    private static class CityListData {
        List<CityBean> list;
        int[] letterPositions;
    }

    /**
     * 完成并返回结果
     */
    private void finishWithCity(CityBean city) {
        // A null city, such as an absent locatedCity, cancels instead of returning a result.
        if (city != null) {
            Intent resultIntent = new Intent();
            // The caller reads the picked city under this key.
            resultIntent.putExtra("extra.city_data", city);
            setResult(RESULT_OK, resultIntent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
