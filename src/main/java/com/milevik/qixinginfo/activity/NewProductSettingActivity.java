/*
 * Lets the user choose product categories in two steps and posts the final choice back to the
 * server. onCreate builds the views, then loadSecondCateData fetches the saved choice into
 * choosedCityList and only then calls loadProvinceData, which builds the grouped catalogue and
 * marks entries already in that selection. The three adapters hold the same list objects this
 * class edits. Each click listener changes the items or their chosen flags in place, then
 * notifies. Pressing the finish button is refused until the saved choice has loaded; it then sends
 * the selection split by type and, on success, closes this and related screens.
 */
package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.ChannelCityChoosedAdapter;
import com.milevik.qixinginfo.adapter.CityAdapter;
import com.milevik.qixinginfo.adapter.ProvinceAdapter;
import com.milevik.qixinginfo.beans.CityChangedEvent;
import com.milevik.qixinginfo.bean.ChannelProvinceVo;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.builder.PostRequest2;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.ChannelCityVo;
import com.milevik.qixinginfo.util.ActivityRegistry;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewProductSettingActivity extends MPermissionsActivity implements View.OnClickListener{

    private RecyclerView cityRecyclerView;
    private FullyGridLayoutManager cityLayoutManager;

    private RecyclerView choosedRecyclerView;
    private FullyGridLayoutManager choosedLayoutManager;
    private ChannelCityChoosedAdapter choosedAdapter;
    /**
     * The current selection, shared with choosedAdapter. The first request fills it, the three
     * click listeners edit it and the finish button reads it. Matching with contains, indexOf and
     * remove goes through ChannelCityVo.equals, because entries from the first request are
     * separate objects from catalogue entries.
     */
    private List<ChannelCityVo> choosedCityList;

    private RecyclerView provinceRecyclerView;
    private FullyLinearLayoutManager provinceLayoutManager;
    private ProvinceAdapter provinceAdapter;
    /**
     * One entry per group. Each group's list starts with the two action entries 全选 and 全删 (ids -1
     * and -2), followed by its real items.
     */
    private List<ChannelProvinceVo> provinceList;

    private CityAdapter cityAdapter;
    private TextView choosedLabel;
    private TextView chooseHintLabel;

    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvMore;
    /**
     * Items of the highlighted group, shared with cityAdapter. It is refilled with clear and
     * addAll so the adapter keeps the same List. Its elements are the group's own objects, so a
     * flag set here also shows in provinceList.
     */
    private List<ChannelCityVo> mCityList;
    /**
     * Becomes true only once the saved selection has parsed with isSuc 1. The finish button checks
     * it so that a failed load cannot overwrite the saved choice with an empty one.
     */
    private boolean choosedLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_city_setting_layout);
        LogUtil.info("hxx--类名:", this.getClass().getSimpleName());
        // Registered under its own key so a registry can close it by key, the same way the save
        // below closes two other keys.
        ActivityRegistry.registerActivity(this, "NewProductSettingActivity");
        initView();
        // Must follow initView: the loaders add to lists and notify adapters that initView
        // creates.
        loadSecondCateData();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("设置经营品种");
        mTvMore = findViewById(R.id.tv_more);
        mTvMore.setVisibility(View.VISIBLE);
        mTvMore.setText("完成");
        mTvMore.setOnClickListener(this);

        choosedLabel = (TextView) findViewById(R.id.tv_has);
        choosedLabel.setText("已选择品种:");

        chooseHintLabel = (TextView) findViewById(R.id.tv_choose);
        chooseHintLabel.setText("点击选择想查看的品种:");

        // The lists are created before their adapters and are never reassigned afterwards, only
        // mutated. That keeps every notifyDataSetChanged call in step with the data.
        provinceList = new ArrayList<>();
        choosedCityList = new ArrayList<>();
        mCityList = new ArrayList<>();

        // Four columns for the chosen entries.
        choosedLayoutManager = new FullyGridLayoutManager(NewProductSettingActivity.this, 4);
        choosedRecyclerView = (RecyclerView)findViewById(R.id.rv_channel_city_choose);

        choosedAdapter = new ChannelCityChoosedAdapter(this, choosedCityList);

        choosedRecyclerView.setLayoutManager(choosedLayoutManager);
        choosedRecyclerView.setAdapter(choosedAdapter);
        choosedAdapter.notifyDataSetChanged();

        // Both callbacks do the same: drop the entry from the selection and clear its chosen flag
        // wherever the catalogue holds it.
        choosedAdapter.setChooseListener(new ChannelCityChoosedAdapter.ChooseListener() {
            @Override
            public void onItemClick(View view, ChannelCityVo item,int position) {
                if(choosedCityList.contains(item)){
                    choosedCityList.remove(item);
                }
                // If the entry belongs to the visible group, clearing it there also clears the
                // group's copy, since it is the same object. Otherwise every group is searched and
                // the group list is refreshed.
                if(mCityList.contains(item)){
                    mCityList.get(mCityList.indexOf(item)).setChoosed(false);
                }else{
                    // Every group that contains an equal entry gets its flag cleared, not just the
                    // first one found.
                    for(int i =0;i<provinceList.size();i++){
                        if(provinceList.get(i).getList().contains(item)){
                            provinceList.get(i).getList().get(provinceList.get(i).getList().indexOf(item)).setChoosed(false);
                        }
                    }
                    provinceAdapter.notifyDataSetChanged();
                }
                cityAdapter.notifyDataSetChanged();
                choosedAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemDelete(View view, ChannelCityVo item, int position) {
                if(choosedCityList.contains(item)){
                    choosedCityList.remove(item);
                }
                if(mCityList.contains(item)){
                    mCityList.get(mCityList.indexOf(item)).setChoosed(false);
                }else{
                    for(int i =0;i<provinceList.size();i++){
                        if(provinceList.get(i).getList().contains(item)){
                            provinceList.get(i).getList().get(provinceList.get(i).getList().indexOf(item)).setChoosed(false);
                        }
                    }
                    provinceAdapter.notifyDataSetChanged();
                }
                cityAdapter.notifyDataSetChanged();
                choosedAdapter.notifyDataSetChanged();
            }
        });

        provinceLayoutManager = new FullyLinearLayoutManager(NewProductSettingActivity.this);
        provinceRecyclerView = (RecyclerView)findViewById(R.id.rv_channel_province);

        provinceAdapter = new ProvinceAdapter(this, provinceList);

        provinceRecyclerView.setLayoutManager(provinceLayoutManager);
        provinceRecyclerView.setAdapter(provinceAdapter);
        provinceAdapter.notifyDataSetChanged();

        // Single-select highlight: only the tapped group is flagged. Its items then replace the
        // visible list.
        provinceAdapter.setItemClickListener(new ProvinceAdapter.ItemClickListener() {

            @Override
            public void onItemClick(View view, ChannelProvinceVo item, int position) {
                for(int i =0;i<provinceList.size();i++){
                    if(i==position){
                        provinceList.get(i).setChoosed(true);
                    }else{
                        provinceList.get(i).setChoosed(false);
                    }
                }
                // clear and addAll instead of assignment, because cityAdapter keeps a reference to
                // mCityList.
                if(mCityList!=null){
                    mCityList.clear();
                    mCityList.addAll(item.getList());
                    cityAdapter.notifyDataSetChanged();;
                }
                provinceAdapter.notifyDataSetChanged();

            }
        });

        // Three columns for the items of the highlighted group.
        cityLayoutManager = new FullyGridLayoutManager(this, 3);
        cityRecyclerView = (RecyclerView)findViewById(R.id.rv_channel_city);
        cityAdapter = new CityAdapter(this, mCityList);

        cityRecyclerView.setLayoutManager(cityLayoutManager);
        cityRecyclerView.setAdapter(cityAdapter);
        cityAdapter.notifyDataSetChanged();


        cityAdapter.setOnItemClickListener(new CityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ChannelCityVo item, int position) {
                // The action entries are recognised by name only. Every real item of the visible
                // group is removed and then re-added, so it ends up once at the end. Example:
                // selection [B,A] and group [全选,全删,B,C] gives [A,B,C].
                if(item.getArea_name().equals("全选")){//点击
                    for(int i =0;i<mCityList.size();i++){
                        if(!mCityList.get(i).getArea_name().equals("全选") && !mCityList.get(i).getArea_name().equals("全删")){
                            if(choosedCityList.contains(mCityList.get(i))){
                                choosedCityList.remove(mCityList.get(i));
                            }
                            mCityList.get(i).setChoosed(true);
                            choosedCityList.add(mCityList.get(i));
                        }
                    }
                    cityAdapter.notifyDataSetChanged();
                    choosedAdapter.notifyDataSetChanged();
                }else if(item.getArea_name().equals("全删")){//点击取消
                    // Removes only the visible group's items from the selection. Items from other
                    // groups stay chosen.
                    for(int i =0;i<mCityList.size();i++){
                        if(!mCityList.get(i).getArea_name().equals("全选") && !mCityList.get(i).getArea_name().equals("全删")){
                            if(choosedCityList.contains(mCityList.get(i))){
                                choosedCityList.remove(mCityList.get(i));
                            }
                            mCityList.get(i).setChoosed(false);
                        }
                    }
                    cityAdapter.notifyDataSetChanged();
                    choosedAdapter.notifyDataSetChanged();
                }else{//选择品种
                    // A plain item toggles. The contains checks keep the selection free of
                    // duplicates even if the flag and the list disagree.
                    if(item.isChoosed()){
                        // 取消选择
                        item.setChoosed(false);
                        if(choosedCityList.contains(item)){
                            choosedCityList.remove(item);
                        }
                    }else{
                        // 选择
                        item.setChoosed(true);
                        if(!choosedCityList.contains(item)){
                            choosedCityList.add(item);
                        }
                    }


                    // Scrolls the chosen grid to its last index only when the adapter reports at
                    // least two entries.
                    if((choosedAdapter.getItemCount()-1)>=1){
                        choosedRecyclerView.smoothScrollToPosition((choosedAdapter.getItemCount()-1));
                    }

                    cityAdapter.notifyDataSetChanged();
                    choosedAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * First request: loads the user's saved selection for the areas passed in the "ids" extra.
     */
    private void loadSecondCateData() {
        Map<String,String> params = new HashMap<>();
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        // The same "ids" extra is sent by all three requests.
        params.put("area_city_names",getIntent().getStringExtra("ids"));
        PostRequest2 postRequest = HttpManager.createJsonBuilder().url(ApiConfig.BASE_URL + "Com/selectCateNav");
        postRequest.params(params).build().execute(new ResultCallback() {

            // Failures show a notice, the screen stays empty and loadProvinceData is never
            // called.
            @Override
            public void onError(Call call, Exception e, int position) {
                ToastUtil.show(NewProductSettingActivity.this, "数据加载失败，请稍后重试");
            }

            @Override
            public void onResponse(Object response, final int position) {
                parseResponse((String) response,position);
            }

            protected void parseResponse(String response,int position) {
                try {
                    LogUtil.info("hxx", response);
                    JSONObject json = new JSONObject(response);
                    // This endpoint reports status under "isSuc", while the catalogue endpoint
                    // uses "code".
                    int code = json.getInt("isSuc");
                    String msg = json.getString("msg");
                    // Any other status does nothing at all: no message, choosedLoaded stays false
                    // and the catalogue is never requested.
                    if (code == 1) {
                        JSONObject dataobj = json.getJSONObject("data");
                        // second_cate entries keep product_type_sid as sId and product_type_id as
                        // their id. The type comes from the server.
                        JSONArray dataArray = dataobj.getJSONArray("second_cate");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            ChannelCityVo city = new ChannelCityVo();
                            String area_name = obj.getString("name");
                            int area_id = obj.getInt("product_type_id");
                            int type = obj.getInt("type");
                            int sid = obj.getInt("product_type_sid");
                            city.setsId(sid);
                            city.setArea_id(area_id);
                            city.setType(type);
                            city.setArea_name(area_name);
                            city.setSortable(true);
                            city.setCanDelete(true);
                            choosedCityList.add(city);
                        }
                        // steel_cate entries carry area_id and no sid.
                        JSONArray steelArray = dataobj.getJSONArray("steel_cate");
                        for (int j = 0; j < steelArray.length(); j++) {
                            JSONObject obj = steelArray.getJSONObject(j);
                            ChannelCityVo city = new ChannelCityVo();
                            String name = obj.getString("name");
                            int area_id = obj.getInt("area_id");
                            int type = obj.getInt("type");
                            city.setArea_id(area_id);
                            city.setType(type);
                            city.setArea_name(name);
                            city.setSortable(true);
                            city.setCanDelete(true);
                            choosedCityList.add(city);
                        }
                        choosedAdapter.notifyDataSetChanged();
                        // Set before the catalogue loads, so saving is allowed even if the second
                        // request fails.
                        choosedLoaded = true;
                        // Chained here rather than started in onCreate, so the catalogue can mark
                        // entries against a selection that is already filled.
                        loadProvinceData();
                    }
                } catch (JSONException e) {
                    // A missing key stops parsing. Entries added before it stay in the list but
                    // are not shown, and choosedLoaded stays false.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 加载省份数据
     */
    private void loadProvinceData() {
        // Catalogue request: only the area names are sent, with no user id.
        Map<String,String> params = new HashMap<>();
        params.put("area_city_names",getIntent().getStringExtra("ids"));
        PostRequest2 postRequest = HttpManager.createJsonBuilder().url(ApiConfig.BASE_URL + "Com/cateNav");
        postRequest.params(params).build().execute(new ResultCallback() {

            @Override
            public void onError(Call call, Exception e, int position) {
                ToastUtil.show(NewProductSettingActivity.this, "数据加载失败，请稍后重试");
            }

            @Override
            public void onResponse(Object response, final int position) {
                parseResponse((String) response,position);
            }

            protected void parseResponse(String response,int position) {
                try {
                    LogUtil.info("hxx", response);
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    String msg = json.getString("msg");
                    if (code == 1) {
                        JSONArray dataArray = json.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            ChannelProvinceVo province = new ChannelProvinceVo();
                            String area_name = obj.getString("name");
                            List<ChannelCityVo> cityList = new ArrayList<>();
                            JSONArray cityArray = obj.getJSONArray("children");
                            // 设置状态
                            if(i==0){
                                // The first group starts highlighted, matching the copy of group 0
                                // into the visible list below.
                                province.setChoosed(true);
                            }else{
                                province.setChoosed(false);
                            }
                            // Action entries get negative ids and no type from the server, and
                            // they are told apart by name alone.
                            ChannelCityVo all = new ChannelCityVo();
                            all.setArea_name("全选");
                            all.setArea_id(-1);
                            all.setSortable(true);
                            all.setCanDelete(true);

                            ChannelCityVo deleteAll = new ChannelCityVo();
                            deleteAll.setArea_name("全删");
                            deleteAll.setArea_id(-2);
                            deleteAll.setSortable(true);
                            deleteAll.setCanDelete(true);

                            cityList.add(all);
                            cityList.add(deleteAll);
                            for (int j = 0; j < cityArray.length(); j++) {
                                ChannelCityVo city = new ChannelCityVo();
                                JSONObject obj2 = cityArray.getJSONObject(j);
                                String name = obj2.getString("name");
                                int id = obj2.getInt("id");
                                int type = obj2.getInt("type");
                                // Items of type 2 have no "sid". Every other type must carry it,
                                // or getInt throws and parsing stops.
                                if(type!=2){
                                    int sid = obj2.getInt("sid");
                                    city.setsId(sid);
                                }
                                city.setType(type);
                                city.setArea_name(name);
                                city.setArea_id(id);
                                LogUtil.info("hxx", name + "---" + choosedCityList.contains(city));
                                // An item starts chosen when an equal entry came from the first
                                // request.
                                if(choosedCityList.contains(city)){
                                    city.setChoosed(true);
                                }else{
                                    city.setChoosed(false);
                                }
                                city.setSortable(true);
                                city.setCanDelete(true);
                                cityList.add(city);
                            }
                            province.setList(cityList);
                            province.setArea_name(area_name);
                            provinceList.add(province);
                        }
                        provinceAdapter.notifyDataSetChanged();
                        // Shows the first group's items. This needs at least one group: get(0) on
                        // an empty list throws IndexOutOfBoundsException, which this catch does
                        // not handle.
                        if(mCityList!=null){
                            mCityList.clear();
                            mCityList.addAll(provinceList.get(0).getList());
                            cityAdapter.notifyDataSetChanged();;
                        }
                    }
                } catch (JSONException e) {
                    // Groups added before a parse error stay in provinceList, but the adapter is
                    // not notified of them.
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_more:
                // Shows the load-failure notice and sends nothing while the saved selection is
                // missing.
                if(!choosedLoaded){
                    ToastUtil.show(NewProductSettingActivity.this, "数据加载失败，请稍后重试");
                    break;
                }
                // Builds two comma lists: type 3 as "sid_id" and type 2 as the id alone. Any other
                // type is skipped. Example: type 3 (sid 5, id 12), type 2 (id 7), type 3 (sid 5,
                // id 13) gives cids "5_12,5_13" and sids "7".
                String cids = "";
                String sids = "";
                for(int i=0;i<choosedCityList.size();i++){
                    if(choosedCityList.get(i).getType()==3){
                        cids = cids + choosedCityList.get(i).getsId() + "_" +choosedCityList.get(i).getArea_id()+ ",";
                    }else if(choosedCityList.get(i).getType()==2){
                        sids = sids + choosedCityList.get(i).getArea_id() + ",";
                    }
                }
                // Strips the trailing comma. An empty selection sends empty strings.
                if(cids.endsWith(",")){
                    cids = cids.substring(0, cids.length() - 1);
                }
                if(sids.endsWith(",")){
                    sids = sids.substring(0, sids.length() - 1);
                }
                Map<String,String> params = new HashMap<>();
                params.put("userId", UserManager.getInstance().getUser().getUserId());
                params.put("area_city_names",getIntent().getStringExtra("ids"));
                params.put("cate_sel_type_ids",cids);
                // The key is spelled as the endpoint expects it.
                params.put("steal_area_ids",sids);
                PostRequest2 postRequest = HttpManager.createJsonBuilder().url(ApiConfig.BASE_URL + "Com/saveSelectAreaCate");
                postRequest.params(params).build().execute(new ResultCallback() {

                    @Override
                    public void onError(Call call, Exception e, int position) {
                        // A network failure is only logged: no notice is shown and the screen
                        // stays open.
                        LogUtil.info("hxx",String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(Object response, final int position) {
                        parseResponse((String) response,position);
                    }

                    // Only isSuc 1 counts as saved; any other answer shows its msg and keeps the
                    // screens open. A save broadcasts CityChangedEvent, then closes the registered
                    // setting screens before closing this one.
                    protected void parseResponse(String response,int position) {
                        try {
                            JSONObject json = new JSONObject(response);
                            LogUtil.info("hxx",response);
                            // optInt gives 0 when "isSuc" is absent, so a reply without it counts
                            // as a failure. JSONException can then only come from a body that is
                            // not JSON.
                            if (json.optInt("isSuc") != 1) {
                                ToastUtil.show(NewProductSettingActivity.this, json.optString("msg"));
                                return;
                            }
                            EventBus.getDefault().post(new CityChangedEvent());
                            ActivityRegistry.finishActivitiesByKey("NewCitySettingActivity");
                            ActivityRegistry.finishActivitiesByKey("InforPriceChannelSelectActivity");
                            NewProductSettingActivity.this.finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                break;
            default:
                break;
        }
    }
}
