/*
 * Lets the user pick business regions on three linked lists: chosen cities (4-column grid),
 * provinces (vertical list) and the current province's cities (3-column grid). On start it loads
 * the user's saved area names into choosedCities. Only if that succeeds does it load the
 * province/city tree, marking each city chosen if choosedCities contains an equal object. Each
 * province's list begins with two synthetic entries, "全选" and "全删", which select or clear all of
 * that province's cities. "下一步" joins the chosen names with commas and opens
 * NewProductSettingActivity with them.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.ChannelCityChoosedAdapter;
import com.milevik.qixinginfo.adapter.CityAdapter;
import com.milevik.qixinginfo.adapter.ProvinceAdapter;
import com.milevik.qixinginfo.bean.ChannelProvinceVo;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.ChannelCityVo;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.ActivityRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCitySettingActivity extends MPermissionsActivity implements View.OnClickListener{

    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvMore;

    private TextView hasText;
    private RecyclerView choosedRecycler;
    private FullyGridLayoutManager choosedLayoutManager;
    private ChannelCityChoosedAdapter choosedAdapter;
    /**
     * Entries loaded from the server are separate objects from the province lists. Entries picked
     * in the city grid are the same objects held by a province. So contains, remove and indexOf on
     * this list depend on ChannelCityVo.equals to match the two kinds.
     */
    private List<ChannelCityVo> choosedCities;

    private TextView chooseText;
    private RecyclerView provinceRecycler;
    private FullyLinearLayoutManager provinceLayoutManager;
    private ProvinceAdapter provinceAdapter;
    /**
     * Built only by loadAreaNav. Each province owns a list of cities whose first two items are the
     * "全选" and "全删" entries.
     */
    private List<ChannelProvinceVo> provinces;

    private RecyclerView cityRecycler;
    private FullyGridLayoutManager cityLayoutManager;
    private CityAdapter cityAdapter;
    /**
     * Holds the same object references as the selected province's list (filled by addAll).
     * setChoosed on an item here therefore also changes that province's entry.
     */
    private List<ChannelCityVo> mCityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_city_setting_layout);
        LogUtil.i("dev--类名:",getClass().getSimpleName());
        ActivityRegistry.registerActivity(this, "NewCitySettingActivity");

        initView();
        loadSelectedAreas();
    }

    private void initView(){
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("设置经营地区");
        mTvMore = findViewById(R.id.tv_more);
        mTvMore.setVisibility(View.VISIBLE);
        mTvMore.setText("下一步");
        mTvMore.setOnClickListener(this);

        hasText = findViewById(R.id.tv_has);
        hasText.setText("已选择地区:");

        chooseText = findViewById(R.id.tv_choose);
        chooseText.setText("点击选择想查看的地区:");

        provinces = new ArrayList<>();
        choosedCities = new ArrayList<>();
        mCityList = new ArrayList<>();

        choosedLayoutManager = new FullyGridLayoutManager(this, 4);

        choosedRecycler = findViewById(R.id.rv_channel_city_choose);
        choosedAdapter = new ChannelCityChoosedAdapter(this, choosedCities);
        choosedRecycler.setLayoutManager(choosedLayoutManager);
        choosedRecycler.setAdapter(choosedAdapter);
        choosedAdapter.notifyDataSetChanged();
        // onItemClick and onItemDelete do the same work: drop the city from the chosen list and
        // clear its chosen flag wherever it is held.
        choosedAdapter.setChooseListener(new ChannelCityChoosedAdapter.ChooseListener() {
            @Override
            public void onItemClick(View v, ChannelCityVo city, int position) {
                if (choosedCities.contains(city)) {
                    choosedCities.remove(city);
                }
                // If the city belongs to the province now shown, it is cleared through mCityList.
                // Otherwise every province is searched. indexOf returns the first equal entry in
                // each list.
                if (mCityList.contains(city)) {
                    mCityList.get(mCityList.indexOf(city)).setChoosed(false);
                } else {
                    //找一下这个city在哪个省数据中
                    for (int j = 0; j < provinces.size(); j++) {
                        if (provinces.get(j).getList().contains(city)) {
                            provinces.get(j).getList().get(provinces.get(j).getList().indexOf(city)).setChoosed(false);
                        }
                    }
                    // Only this branch touches province data, so only here is the province adapter
                    // refreshed.
                    provinceAdapter.notifyDataSetChanged();
                }

                cityAdapter.notifyDataSetChanged();
                choosedAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemDelete(View v, ChannelCityVo city, int position) {
                if (choosedCities.contains(city)) {
                    choosedCities.remove(city);
                }
                if (mCityList.contains(city)) {
                    mCityList.get(mCityList.indexOf(city)).setChoosed(false);
                } else {
                    //找一下他在哪个省数据中
                    for (int j = 0; j < provinces.size(); j++) {
                        if (provinces.get(j).getList().contains(city)) {
                            provinces.get(j).getList().get(provinces.get(j).getList().indexOf(city)).setChoosed(false);
                        }
                    }
                    provinceAdapter.notifyDataSetChanged();
                }

                cityAdapter.notifyDataSetChanged();
                choosedAdapter.notifyDataSetChanged();
            }
        });

        provinceLayoutManager = new FullyLinearLayoutManager(this);

        provinceRecycler = findViewById(R.id.rv_channel_province);
        provinceAdapter = new ProvinceAdapter(this, provinces);
        provinceRecycler.setLayoutManager(provinceLayoutManager);
        provinceRecycler.setAdapter(provinceAdapter);
        provinceAdapter.notifyDataSetChanged();
        provinceAdapter.setItemClickListener(new ProvinceAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, ChannelProvinceVo pro, int position) {
                // Province selection is single-choice: only the clicked position stays flagged.
                for (int i = 0; i < provinces.size(); i++) {
                    if (i == position) {
                        provinces.get(i).setChoosed(true);
                    } else {
                        provinces.get(i).setChoosed(false);
                    }
                }

                if (mCityList != null) {
                    mCityList.clear();
                    // Copies references, not objects, so flags set in the city grid land on the
                    // province's own entries.
                    mCityList.addAll(pro.getList());
                    cityAdapter.notifyDataSetChanged();
                }

                provinceAdapter.notifyDataSetChanged();
            }
        });

        cityLayoutManager = new FullyGridLayoutManager(this, 3);

        cityRecycler = findViewById(R.id.rv_channel_city);
        cityAdapter = new CityAdapter(this, mCityList);
        cityRecycler.setLayoutManager(cityLayoutManager);
        cityRecycler.setAdapter(cityAdapter);
        cityAdapter.notifyDataSetChanged();
        cityAdapter.setOnItemClickListener(new CityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ChannelCityVo city, int position) {
                // For select-all, each real city is removed, then appended. This avoids duplicates
                // and moves the province's cities to the end. Example: chosen [A, B], province has
                // B and C. Remove B gives [A], add B gives [A, B], add C gives [A, B, C].
                if (city.getArea_name().equals("全选")) {
                    for (int i = 0; i < mCityList.size(); i++) {
                        // The two synthetic entries are found by name, not by their -1/-2 ids, and
                        // are never added to the chosen list.
                        if (!mCityList.get(i).getArea_name().equals("全选") && !mCityList.get(i).getArea_name().equals("全删")) {
                            if (choosedCities.contains(mCityList.get(i))) {
                                choosedCities.remove(mCityList.get(i));
                            }

                            mCityList.get(i).setChoosed(true);
                            choosedCities.add(mCityList.get(i));
                        }
                    }

                    cityAdapter.notifyDataSetChanged();
                    choosedAdapter.notifyDataSetChanged();
                } else if (city.getArea_name().equals("全删")) {
                    for (int i = 0; i < mCityList.size(); i++) {
                        if (!mCityList.get(i).getArea_name().equals("全选") && !mCityList.get(i).getArea_name().equals("全删")) {
                            if (choosedCities.contains(mCityList.get(i))) {
                                choosedCities.remove(mCityList.get(i));
                            }
                            mCityList.get(i).setChoosed(false);
                        }
                    }

                    cityAdapter.notifyDataSetChanged();
                    choosedAdapter.notifyDataSetChanged();
                }else{
                    // A plain city toggles. The contains checks keep the chosen list free of
                    // duplicates.
                    if (city.isChoosed() == true) {
                        city.setChoosed(false);
                        if (choosedCities.contains(city)) {
                            choosedCities.remove(city);
                        }
                    } else {
                        city.setChoosed(true);
                        if (!choosedCities.contains(city)) {
                            choosedCities.add(city);
                        }
                    }

                    // The condition holds once the adapter reports at least two items, and it
                    // scrolls the chosen grid to its last position.
                    if ((choosedAdapter.getItemCount() - 1) >= 1) {
                        choosedRecycler.smoothScrollToPosition(choosedAdapter.getItemCount() - 1);
                    }

                    cityAdapter.notifyDataSetChanged();
                    choosedAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void loadSelectedAreas() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "Com/selectAreaAndSteel")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) { parseResponse((String) response,id);}

                    @Override
                    public void onError(Call call, Exception e,int id) {
                        ToastUtil.show(NewCitySettingActivity.this, "网络异常，请稍后重试");
                    }

                    public void parseResponse(String response, int id) {

                        try {
                            LogUtil.i("dev",response);
                            JSONObject result = new JSONObject(response);
                            // getInt throws if "isSuc" is missing or not numeric. The catch below
                            // then swallows it, and the province tree is never loaded.
                            int code = result.getInt("isSuc");
                            result.getString("msg");
                            if(code == 1){
                                if (choosedCities != null) {
                                    choosedCities.clear();
                                }

                                JSONArray jsonArray = result.getJSONArray("data");
                                for(int i=0; i<jsonArray.length(); i++){
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    ChannelCityVo cityVo = new ChannelCityVo();
                                    // Server entries carry only a name, plus the sortable and
                                    // deletable flags. No area id is set.
                                    cityVo.setCanDelete(true);cityVo.setSortable(true);
                                    cityVo.setArea_name(jsonObject.getString("area_name"));
                                    cityVo.setSortable(true);
                                    cityVo.setCanDelete(true);
                                    choosedCities.add(cityVo);
                                }
                                choosedAdapter.notifyDataSetChanged();

                                // Chained here, not called from onCreate. The tree's chosen flags
                                // are computed from choosedCities, which must already be filled.
                                loadAreaNav();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void loadAreaNav(){
        Map<String, String> params = new HashMap<>();
        HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "Com/areaNav")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) { parseResponse((String) response,id);}

                    @Override
                    public void onError(Call call, Exception e,int id) {
                        ToastUtil.show(NewCitySettingActivity.this, "网络异常，请稍后重试");
                    }

                    public void parseResponse(String response, int id) {
                        try {
                            LogUtil.i("dev",response);
                            JSONObject result = new JSONObject(response);
                            // This endpoint reports success under "code", while the previous one
                            // uses "isSuc"; in both, 1 means success.
                            int code = result.getInt("code");
                            result.getString("msg");
                            if(code == 1){
                                JSONArray jsonArray = result.getJSONArray("data");
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    ChannelProvinceVo provinceVo = new ChannelProvinceVo();
                                    String provinceName = jsonObject.getString("area_name");
                                    JSONArray childrens = jsonObject.getJSONArray("children");
                                    // The first province starts selected, matching the city grid,
                                    // which is filled from provinces.get(0) below.
                                    if(i == 0){
                                        provinceVo.setChoosed(true);
                                    }else{
                                        provinceVo.setChoosed(false);
                                    }
                                    // The synthetic entries get area ids -1 and -2 and are placed
                                    // first in every province's list, so they appear as the first
                                    // two tiles of the city grid.
                                    ChannelCityVo commonVo = new ChannelCityVo();
                                    commonVo.setArea_name("全选");
                                    commonVo.setArea_id(-1);commonVo.setSortable(true);commonVo.setCanDelete(true);
                                    ChannelCityVo deleteVo = new ChannelCityVo();
                                    deleteVo.setArea_name("全删");
                                    deleteVo.setArea_id(-2);deleteVo.setSortable(true);deleteVo.setCanDelete(true);
                                    List<ChannelCityVo> cityVos = new ArrayList<>();
                                    cityVos.add(commonVo);cityVos.add(deleteVo);
                                    for(int j=0;j<childrens.length();j++){
                                        JSONObject jsonObject1 = childrens.getJSONObject(j);
                                        ChannelCityVo cityVo = new ChannelCityVo();
                                        cityVo.setArea_name(jsonObject1.getString("area_name"));
                                        // Compared against server-built entries that have only a
                                        // name set. A city shows as chosen only if equals finds
                                        // one of them equal.
                                        if(choosedCities.contains(cityVo)){
                                            cityVo.setChoosed(true);
                                        }else{
                                            cityVo.setChoosed(false);
                                        }
                                        cityVo.setSortable(true);
                                        cityVo.setCanDelete(true);
                                        cityVos.add(cityVo);
                                    }
                                    provinceVo.setList(cityVos);
                                    provinceVo.setArea_name(provinceName);
                                    provinces.add(provinceVo);
                                }
                                provinceAdapter.notifyDataSetChanged();
                                if (mCityList != null) {
                                    mCityList.clear();
                                    mCityList.addAll(provinces.get(0).getList());
                                    cityAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_more:
                // Builds a comma list of area names. Example: chosen A and B give "A,", then
                // "A,B,", then trimmed to "A,B". With nothing chosen the extra is an empty string.
                String ids = "";
                 for(int i=0;i<choosedCities.size();i++){
                     ids += String.valueOf(choosedCities.get(i).getArea_name())+",";
                 }
                 // Removes the single trailing comma left by the loop.
                 if(ids.endsWith(",")){
                     ids = ids.substring(0,ids.length()-1);
                 }
                LogUtil.i("dev",ids);
                LogUtil.i("dev","");

                Intent intent = new Intent(NewCitySettingActivity.this, NewProductSettingActivity.class);
                // The "ids" extra carries the joined area names, not numeric ids.
                intent.putExtra("ids",ids);
                startActivity(intent);
                break;
        }
    }
}
