/*
 * Province picker page: onCreate reads is_follow and type from the intent and posts them, with the
 * cached location and the user id, to the province-list endpoint. On success, up to eight entries
 * with names under four characters become hot provinces, the distinct first letters feed a
 * sidebar, and a worker thread builds the sectioned list and its position table. The worker posts
 * the result to a main-looper handler, which creates the province adapter; cityList and
 * provinceAdapter stay null until then. Tapping a hot or plain province returns it as the result
 * and closes the page, and the search box filters cityList by name.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.huawei.hms.maps.model.LatLng;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.ThemePermissionsActivity;
import com.milevik.qixinginfo.adapter.SelectableAdapter;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.CityGcBean;
import com.milevik.qixinginfo.decorations.SpaceItemDecoration;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.UserManager;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceCityList2Activity extends ThemePermissionsActivity {

    private RecyclerView cityRecyclerView;//省份滚动列表。
    private RecyclerView indexRecyclerView;//索引滚动列表（字母）。
    private LinearLayoutManager layoutManager;//列表设置服务。
    private CityIndexAdapter indexAdapter;//索引适配器。
    private CityListPicking2Adapter provinceAdapter;//省份适配器。


    private String isFollow = "";//是否有关注类型。
    private String type = "";//类型参数。
    /**
     * The sectioned list from the handler, headings included; null until it arrives, and the
     * source for search.
     */
    private List<CityGcBean> cityList = null;//所有省份的数据总合。
    /**
     * Filled once per successful load and never cleared; it holds the same objects as the loaded
     * list.
     */
    private List<CityGcBean> hotCities = new ArrayList<>();//省份列表，用于显示热门城市。


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_city_list);//设置当前的UI布局。
        initNavigationBar();


        cityRecyclerView = findViewById(R.id.rv_city_list);//获取城市滚动列表实例。
        layoutManager = new LinearLayoutManager(this);//列表设置服务器，参数context上下文。


        cityRecyclerView.addItemDecoration(new SpaceItemDecoration(1, 0, BannerUtils.dp2px(1)));//添加条目间隔。
        cityRecyclerView.setLayoutManager(layoutManager);//设置城市滚动列表的控制服务器。


        Intent it = getIntent();
        if(it!=null){
            // If an extra is absent, getStringExtra gives null, which replaces the empty default.
            isFollow = it.getStringExtra("is_follow");//获取有关注类型。
            type = it.getStringExtra("type");//获取类型参数。
        }

        loadProvinces();//从网络中获取省份列表。
    }


    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        navigationBar.setOnSearchListener(this, new int[]{4, 5});//定义搜索事件。
    }


    /**
     * 搜索操作。
     */
    @Override
    public void onSearchChanged(CharSequence text) {
        super.onSearchChanged(text);


        // An empty query, or a search before data arrives, shows the full cityList; with no
        // adapter yet, showCities returns at once.
        if (TextUtils.isEmpty(text) || cityList == null) {
            showCities(cityList);
            return;
        }


        List<CityGcBean> list = new ArrayList<>();//定义一个搜索输出列表。
        // Substring match on the province name with String.contains, so case matters; entries
        // whose name is null are skipped.
        for (CityGcBean p : cityList) {
            String name = p.getPro_name();
            if (name != null && name.contains(text)) {//如果省份名称包括了搜索关键字，就在列表中保存。
                list.add(p);
            }
        }
        showCities(list);//显示搜索到的内容。
    }


    /**
     * 加载省份列表。
     */
    private void loadProvinces(){
        Map<String, String> params = new HashMap<>();//定义参数列表。
        params.put("is_follow",isFollow);//是否有关注。
        params.put("type",type);
        LatLng location = MmkvCache.getInstance().getLocation();//获取当前定位。
        // The cache must already hold a location and a user must be logged in, since both are
        // dereferenced here.
        params.put("lat",String.valueOf(location.latitude));//填入纬度。
        params.put("lng",String.valueOf(location.longitude));//填入经度。
        params.put("uid", UserManager.getInstance().getUser().getUserId());//填入登录用户id。


        HttpManager.createFormBuilder().post(ApiConfig.BASE_URL+"V2Factory/getProList")//API中获取省份列表信息。
                .params(params)
                .build()
                .enqueue(new CallbackAdapter(new BaseBeanCallback() {
                    @Override
                    public void onSuccess(BaseBean data, JsonElement ele, int status) {
                        List<CityGcBean> list=data.getDataList(CityGcBean.class);
                        // An empty or missing list builds nothing, leaving the page without
                        // adapters.
                        if(list != null && !list.isEmpty()){
                            for(int i=0;i< list.size();i++){
                                // Hot entries are the first eight, in server order, whose name is
                                // shorter than four characters; a ten-entry reply with six short
                                // names yields those six.
                                if(list.get(i).getPro_name().length() < 4){
                                    if(hotCities.size() < 8) {
                                        hotCities.add(list.get(i));
                                    }
                                }
                            }
                            buildIndex(list);//生成左边索引栏目。
                        }
                    }
                    @Override
                    public void onError(BaseBean data, JsonElement ele, int status) {//取数据失败。

                    }
                }, 0));//网络请求，请求API中的省份数据。
    }


    /**
     * 显示城市。
     */
    private void showCities(List<CityGcBean> list) {
        if (provinceAdapter == null) {//数据尚未加载完成。
            return;
        }
        provinceAdapter.setData(list);
        provinceAdapter.notifyDataSetChanged();
    }


    /**
     * 索引滚动列表（字母）滚动操作。
     */
    private void scrollToIndex(int position) {
        // The position is an index into the sorted letter list of the sidebar, not into the
        // province list.
        String letter = (String) indexAdapter.getItem(position);//先从适配器中获取指定字母。


        // This is the adapter position of that letter's heading, one past its data index because
        // of the hot row.
        int index = provinceAdapter.getPositionForLetter(letter);//用这个字母在适配器中搜索指定索引位置。


        LinearLayoutManager lm = (LinearLayoutManager) cityRecyclerView.getLayoutManager();//获取滚动列表的布局管理器。
        // An offset of 0 puts the heading at the top edge of the list.
        lm.scrollToPositionWithOffset(index, 0);//列表滚动到指定字母的第一个条目之上。
    }


    private void buildIndex(final List<CityGcBean> list) {//生成索引排序。
        List<String> indexList = new ArrayList<>();//定义一个索引对象列表。
        // Collects each distinct first letter in first-seen order before sorting; plain string
        // order puts "#" before "A" to "Z".
        for(int i=0;i<list.size();i++){
            if(!indexList.contains(list.get(i).getFirst_letter())) {
                indexList.add(list.get(i).getFirst_letter());//向列表对象中添加字母。
            }
        }
        Collections.sort(indexList);//将字母列表排序。


        indexRecyclerView = findViewById(R.id.rv_index);//获取索引（字母）滚动列表实例。
        indexRecyclerView.setLayoutManager(new LinearLayoutManager(this));//列表设置服务器，参数context上下文。
        indexRecyclerView.setNestedScrollingEnabled(false);//禁止列表嵌套滚动。


        indexAdapter = new CityIndexAdapter(this, indexList);//创建索引字母适配器。
        indexAdapter.setMaxSelectCount(1);//设置单选模式。
        indexAdapter.setAutoDeselectOldest(true);
        indexAdapter.setSelectionListener(new SelectableAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int position, boolean isAdded) {
                if (isAdded) {//在加入选中项目时，滚动视图窗口到指定索引对象的位置。
                    scrollToIndex(position);//滚动到当前选中字母行。
                }
            }
        });
        indexRecyclerView.setAdapter(indexAdapter);//设置省份索引滚动列表的适配器。


        // Sorting and sectioning run off the main thread; the list is sorted in place there, after
        // the index loop above has finished reading it.
        new Thread(new Runnable() {//在子线程中生成排好序的列表。
            @Override
            public void run() {
                int[] positions = new int[27];//生成首字母的开始位置的数组对照表。
                List<CityGcBean> data = CityListPicking2Adapter.buildSections(list, positions);
                //data里面包含了字母（首字母）和省份。


                //设置一个对照结果对象，包括data和letterPositions。
                CitySortResult result = new CitySortResult();
                result.list = data;
                result.letterPositions = positions;
                // Views are only touched on the main thread through this message; the handler
                // checks the object's type, not the what value 0.
                handler.sendMessage(handler.obtainMessage(0, result));//向主线程中传递请求数据。
            }
        }).start();
    }


    /**
     * 返回选中的省份并结束页面。
     */
    private void finishWithCity(CityGcBean p) {
        // A null province cancels instead of returning a result; otherwise the bean goes back
        // under "extra.city_data" with RESULT_OK.
        Intent intent = null;
        if (p != null) {
            intent = new Intent();
            intent.putExtra("extra.city_data", p);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }


        finish();
    }


    //接收子线程中排好序的列表，并创建省份适配器。
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            if (!(msg.obj instanceof CitySortResult)) {
                return;
            }


            //取出数据。
            CitySortResult result = (CitySortResult) msg.obj;
            // Keeps the full sectioned list so that clearing the search can restore it.
            cityList = result.list;//取出省份列表。


            // Built here on the main thread; hotCities is already filled, because the load
            // callback finished its loop before buildIndex started the worker.
            provinceAdapter = new CityListPicking2Adapter(DeviceCityList2Activity.this, result.list, result.letterPositions);
            //创建省份列表的适配器对象。
            provinceAdapter.setProvinces(hotCities);//填入热门城市。
            provinceAdapter.setSelectListener(new CityListPicking2Adapter.ProvinceSelectListener() {
                @Override
                public void onProvinceSelected(CityGcBean p) {//如果用户点击了指定的热门省份。
                    finishWithCity(p);
                }
            });
            provinceAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {//设置省份列表一个监听器。
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only plain province rows (type 2) select; headings and the hot row at 0 do
                    // nothing here, since hot taps arrive through the select listener.
                    if (provinceAdapter.getItemViewType(position) == 2) {//如果是普通省份的话，就取省份信息。
                        CityGcBean p = provinceAdapter.getProvinceAt(position);
                        finishWithCity(p);//结束Activity。
                    }
                }
            });
            cityRecyclerView.setAdapter(provinceAdapter);//设置省份滚动列表的适配器。
        }
    };


    /**
     * 记录适用于城市滚动列表的数据。
     */
    private static class CitySortResult {
        List<CityGcBean> list;//所有省份数据总合。
        int[] letterPositions;//字母位置对照表。
    }
}
