package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.ChannelProChoosedAdapter;
import com.milevik.qixinginfo.adapter.SelectChannelAdapter;
import com.milevik.qixinginfo.adapter.SelectChannelProCityAdapter;
import com.milevik.qixinginfo.adapter.SelectChannelProSonAdapter;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.builder.PostRequest2;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.ProCityVo;
import com.milevik.qixinginfo.model.ProParentVo;
import com.milevik.qixinginfo.model.ProSonVo;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom package ("自定义套餐"), opened by the web page's DefinePay. The user picks the products to
 * follow with the same three-level picker as SelectChannelActivity (category, area, product). The
 * server prices the choice, and its order data goes to SelfPayChannelActivity under "data", where
 * the order is paid. Nothing here unlocks content: only a paid order does.
 */
public class SelectChannelSelfActivity extends MPermissionsActivity implements View.OnClickListener {

    private TextView chooseTitleView;
    private RecyclerView choosedRecyclerView;

    private final List<ProParentVo> parentList = new ArrayList<>();
    private final List<ProCityVo> cityItems = new ArrayList<>();
    private final List<ProSonVo> sonItems = new ArrayList<>();
    private final List<ProSonVo> choosedList = new ArrayList<>();

    private SelectChannelAdapter parentAdapter;
    private SelectChannelProCityAdapter cityAdapter;
    private SelectChannelProSonAdapter sonAdapter;
    private ChannelProChoosedAdapter choosedAdapter;
    private RecyclerView cityRecyclerView;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_channel_self);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        initView();
        loadCategories();
    }

    private void initView() {
        ImageView backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText("自定义套餐");
        TextView nextView = findViewById(R.id.tv_more);
        nextView.setText("下一步");
        nextView.setVisibility(View.VISIBLE);
        nextView.setOnClickListener(this);
        chooseTitleView = findViewById(R.id.tv_choose_title);
        chooseTitleView.setVisibility(View.GONE);

        RecyclerView channelRecyclerView = findViewById(R.id.rv_channel);
        FullyLinearLayoutManager channelLayoutManager = new FullyLinearLayoutManager(this);
        channelLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        channelRecyclerView.setLayoutManager(channelLayoutManager);
        parentAdapter = new SelectChannelAdapter(this, parentList);
        parentAdapter.setOnChannelClickListener(new SelectChannelAdapter.OnChannelClickListener() {
            @Override
            public void onChannelClick(View view, ProParentVo channelVo, int position) {
                selectParent(channelVo);
            }
        });
        channelRecyclerView.setAdapter(parentAdapter);

        cityRecyclerView = findViewById(R.id.rv_channel_city);
        FullyGridLayoutManager cityLayoutManager = new FullyGridLayoutManager(this, 3);
        // Group header rows take a whole line, areas one of three columns.
        cityLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return cityItems.get(position).isPro() ? 3 : 1;
            }
        });
        cityRecyclerView.setLayoutManager(cityLayoutManager);
        cityAdapter = new SelectChannelProCityAdapter(this, cityItems);
        cityAdapter.setOnItemClickListener(new SelectChannelProCityAdapter.ProCityClickListener() {
            @Override
            public void onItemClick(View view, ProCityVo proCity, int position) {
                for (ProCityVo item : cityItems) {
                    item.setIsSelect(false);
                }
                proCity.setIsSelect(true);
                sonItems.clear();
                if (proCity.getList() != null) {
                    sonItems.addAll(proCity.getList());
                }
                cityAdapter.notifyDataSetChanged();
                sonAdapter.notifyDataSetChanged();
            }
        });
        cityRecyclerView.setAdapter(cityAdapter);

        RecyclerView sonRecyclerView = findViewById(R.id.rv_channel_son);
        sonRecyclerView.setLayoutManager(new FullyGridLayoutManager(this, 3));
        sonAdapter = new SelectChannelProSonAdapter(this, sonItems);
        sonAdapter.setOnItemClickListener(new SelectChannelProSonAdapter.ProSonClickListener() {
            @Override
            public void onItemClick(View view, ProSonVo proSon, int position) {
                onProductClick(proSon, position);
            }
        });
        sonRecyclerView.setAdapter(sonAdapter);

        choosedRecyclerView = findViewById(R.id.rv_choosed);
        choosedRecyclerView.setLayoutManager(new FullyGridLayoutManager(this, 4));
        choosedAdapter = new ChannelProChoosedAdapter(this, choosedList);
        choosedAdapter.setOnItemClickListener(new ChannelProChoosedAdapter.OnProItemClickListener() {
            @Override
            public void onItemClick(View view, ProSonVo productVo, int position) {
            }

            @Override
            public void onDeleteClick(View view, ProSonVo productVo, int position) {
                choosedList.remove(productVo);
                refreshChoosed();
            }
        });
        choosedRecyclerView.setAdapter(choosedAdapter);
    }

    /**
     * Position 0 is the "全选" entry and the last one "全删"; both act on the area's products.
     */
    private void onProductClick(ProSonVo proSon, int position) {
        if (position == 0) {
            for (ProSonVo item : proSon.getmAllList()) {
                if (!choosedList.contains(item)) {
                    choosedList.add(item);
                }
            }
        } else if ("全删".equals(proSon.getProduct_name())) {
            choosedList.removeAll(proSon.getmAllList());
        } else if (!choosedList.contains(proSon)) {
            choosedList.add(proSon);
        } else {
            ToastUtil.show(this, "该地区种类已经选过");
            return;
        }
        refreshChoosed();
    }

    private void refreshChoosed() {
        chooseTitleView.setVisibility(choosedList.isEmpty() ? View.GONE : View.VISIBLE);
        choosedRecyclerView.setVisibility(choosedList.isEmpty() ? View.GONE : View.VISIBLE);
        choosedAdapter.notifyDataSetChanged();
        if (!choosedList.isEmpty()) {
            choosedRecyclerView.scrollToPosition(choosedList.size() - 1);
        }
    }

    public void selectParent(ProParentVo channelVo) {
        for (ProParentVo item : parentList) {
            item.setIsChoosed(false);
        }
        channelVo.setIsChoosed(true);
        cityItems.clear();
        sonItems.clear();
        if (channelVo.isF() && channelVo.getList() != null) {
            for (ProCityVo item : channelVo.getList()) {
                item.setIsSelect(false);
            }
            cityItems.addAll(channelVo.getList());
            cityRecyclerView.setVisibility(View.VISIBLE);
        } else {
            cityRecyclerView.setVisibility(View.GONE);
        }
        parentAdapter.notifyDataSetChanged();
        cityAdapter.notifyDataSetChanged();
        sonAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the catalogue (under "all") and the user's earlier choice (under "selected") from the
     * same endpoint as SelectChannelActivity.
     */
    private void loadCategories() {
        loadingDialog = new LoadingDialog(this, R.style.LoadingProgress, "正在拼命加载，请稍后...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("userId", UserSession.getUserId());
        HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + "getfuturescategory")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onSuccess(Object response, int id) {
                        dismissLoading();
                        handleCategories((String) response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoading();
                    }
                });
    }

    private void handleCategories(String response) {
        LogUtil.info("hxx", "content==" + response);
        try {
            JSONObject object = new JSONObject(response);
            JSONArray selectedArray = object.optJSONArray("selected");
            choosedList.clear();
            for (int j = 0; selectedArray != null && j < selectedArray.length(); j++) {
                JSONObject item = selectedArray.getJSONObject(j);
                ProSonVo sonVo = new ProSonVo();
                sonVo.setParent_product_type_id(item.getInt("parent_product_type_id"));
                sonVo.setParent_product_name(item.getString("parent_product_name"));
                sonVo.setArea_id(item.getInt("area_id"));
                sonVo.setArea_name(item.getString("area_name"));
                sonVo.setProduct_type_id(item.getInt("product_type_id"));
                sonVo.setProduct_name(item.getString("product_name"));
                choosedList.add(sonVo);
            }
            refreshChoosed();

            parentList.clear();
            JSONArray all = object.getJSONArray("all");
            for (int i = 0; i < all.length(); i++) {
                JSONObject parentItem = all.getJSONObject(i);
                ProParentVo parentVo = new ProParentVo();
                String name = parentItem.getString("name");
                int productTypeId = parentItem.getInt("product_type_id");
                parentVo.setName(name);
                parentVo.setId(parentItem.getInt("id"));
                parentVo.setProduct_type_id(productTypeId);
                parentVo.setIsF(parentItem.has("areas"));
                if (parentItem.has("areas")) {
                    parentVo.setList(parseAreas(parentItem.getJSONArray("areas"), productTypeId, name));
                }
                parentList.add(parentVo);
            }
            if (!parentList.isEmpty()) {
                selectParent(parentList.get(0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For product type 2 the areas are grouped under header rows named by "area". Each area's
     * products are framed by a "全选" entry and a "全删" entry that share the list of the real
     * products.
     */
    private List<ProCityVo> parseAreas(JSONArray areasArray, int productTypeId, String parentName) throws JSONException {
        List<ProCityVo> areas = new ArrayList<>();
        String lastGroup = "";
        for (int j = 0; j < areasArray.length(); j++) {
            JSONObject areaJson = areasArray.getJSONObject(j);
            String areaName = areaJson.getString("area_name");
            int areaId = areaJson.getInt("area_id");
            if (productTypeId == 2) {
                String group = areaJson.getString("area");
                if (!group.equals(lastGroup)) {
                    ProCityVo header = new ProCityVo();
                    header.setIsPro(true);
                    header.setArea_name("~~~~~~" + group + "~~~~~~");
                    areas.add(header);
                }
                lastGroup = group;
            }
            ProCityVo areaVo = new ProCityVo();
            areaVo.setArea_name(areaName);
            areaVo.setArea_id(areaId);
            areaVo.setKind_id(areaJson.getInt("kind_id"));
            if (areaJson.has("product")) {
                List<ProSonVo> entries = new ArrayList<>();
                List<ProSonVo> products = new ArrayList<>();
                ProSonVo selectAll = new ProSonVo();
                selectAll.setProduct_name("全选");
                entries.add(selectAll);
                JSONArray productArray = areaJson.getJSONArray("product");
                for (int k = 0; k < productArray.length(); k++) {
                    JSONObject productJson = productArray.getJSONObject(k);
                    ProSonVo product = new ProSonVo();
                    product.setProduct_type_id(productJson.getInt("product_type_id"));
                    product.setProduct_name(productJson.getString("kind_name"));
                    product.setParent_product_type_id(productTypeId);
                    product.setParent_product_name(parentName);
                    product.setArea_name(areaName);
                    product.setArea_id(areaId);
                    entries.add(product);
                    products.add(product);
                }
                ProSonVo deleteAll = new ProSonVo();
                deleteAll.setProduct_name("全删");
                entries.add(deleteAll);
                selectAll.setmAllList(products);
                deleteAll.setmAllList(products);
                areaVo.setList(entries);
            }
            areas.add(areaVo);
        }
        return areas;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_more:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                } else if (choosedList.isEmpty()) {
                    ToastUtil.show(this, "请选择分类");
                } else {
                    requestPackage();
                }
                break;
        }
    }

    /**
     * Asks the server to price the chosen products as one package. A successful reply carries the
     * order data that SelfPayChannelActivity reads from "data"; otherwise the server's msg is shown.
     */
    private void requestPackage() {
        loadingDialog = new LoadingDialog(this, R.style.LoadingProgress, "正在生成套餐，请稍后...");
        loadingDialog.setCancelable(true);
        loadingDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("memberId", UserManager.getInstance().getUser().getUserId());
        params.put("category", JSON.toJSONString(choosedList));
        PostRequest2 request = HttpManager.createJsonBuilder().buildPostRequest(ApiConfig.SERVER_URL + "Urlapi/getDefinePayInfo");
        request.params(params).build().execute(new ResultCallback<String>() {
            @Override
            public void onResponse(String response, int id) {
                dismissLoading();
                LogUtil.info("hxx", "DefinePay==" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("suc")) {
                        Intent intent = new Intent(SelectChannelSelfActivity.this, SelfPayChannelActivity.class);
                        intent.putExtra("data", jsonObject.getJSONObject("data").toString());
                        startActivity(intent);
                    } else {
                        String msg = jsonObject.optString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.show(SelectChannelSelfActivity.this, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoading();
            }
        });
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
