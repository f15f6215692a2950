/*
 * Lets a user choose one enterprise type and up to six product categories, then saves both.
 * onCreate shows a loading dialog and fetches user info. That response supplies the type list for
 * a single-choice grid and a two-level category tree for the picker dialog. Tapping a type sets
 * enterpriseType, and confirming the dialog sets zhuyingCode and zhuyingName and refreshes the
 * chip list; updateSaveButton recolours Save after either change. Save requires both values and
 * posts them with the user's id and phone. On code 200 it posts an event, sets a cache flag and
 * closes.
 */
package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.adapter.CategoryDragAdapter;
import com.milevik.qixinginfo.adapter.IdNameAdapter;
import com.milevik.qixinginfo.beans.HideLoginBannerEvent;
import com.milevik.qixinginfo.bean.IdNameBean;
import com.milevik.qixinginfo.bean.LeftCategoryBean;
import com.milevik.qixinginfo.bean.RightGroupBean;
import com.milevik.qixinginfo.dialog.CategoryPickerDialog;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.ApiPaths;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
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

public class CategoryActivity extends ThemePermissionsActivity implements View.OnClickListener {
    /**
     * Filled from company_type_list; grid positions index straight into it.
     */
    private List<IdNameBean> companyTypes = new ArrayList<>();
    /**
     * Id of the chosen enterprise type. It stays empty until the user taps a grid cell, and Save
     * is refused while it is empty.
     */
    private String enterpriseType = "";

    /**
     * Parallel lists: entry j of leftCategories and entry j of rightGroups describe the same
     * top-level category, because both are appended in one loop.
     */
    private List<LeftCategoryBean> leftCategories = new ArrayList<>();
    private List<RightGroupBean> rightGroups = new ArrayList<>();
    /**
     * The current picks, handed both to the chip adapter and to the picker dialog as the
     * preselection.
     */
    private List<IdNameBean> selectedItems = new ArrayList<>();

    private TextView saveButton, skipButton;
    private LinearLayout selectLayout, emptyLayout;
    private LoadingDialog loadingDialog;
    /**
     * Values returned by the picker's confirm callback; zhuyingCode is what Save checks and what
     * the server receives.
     */
    private String zhuyingName = "";
    private String zhuyingCode = "";

    private CategoryDragAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_zhuce_zhuying);

        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setLightMode(this);

        saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);

        skipButton = findViewById(R.id.btn_skip);
        skipButton.setOnClickListener(this);
        selectLayout = findViewById(R.id.ll_select);
        selectLayout.setOnClickListener(this);
        emptyLayout = findViewById(R.id.ll_empty_zhuying);
        emptyLayout.setOnClickListener(this);

        // Resets the is_active flag in the shared cache each time this screen opens.
        MmkvCache.getInstance().put("is_active", false);
        // Cancelable, so the user can dismiss it before the request returns; both callbacks check
        // isShowing before dismissing.
        loadingDialog = new LoadingDialog(this, R.style.LoadingProgress, "正在拼命加载个人信息，请稍后...");
        loadingDialog.setCancelable(true);
        loadUserInfo();
        initRecyclerView();
    }

    /**
     * 品种编辑相关
     */
    public void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_channel_city);

        // Four chips per row.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(this, 4);
        // Built with selectedItems. The confirm listener refills that same list object in place
        // rather than replacing it, then calls notifyDataSetChanged on this adapter.
        adapter = new CategoryDragAdapter(this, null, selectedItems, 0);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_skip:
                finish();
                break;
            case R.id.ll_select:
            case R.id.ll_empty_zhuying:
                // The tree arrives asynchronously, so the picker does not open until loadUserInfo
                // has parsed it, nor after a failed parse that added nothing.
                if (leftCategories == null || leftCategories.isEmpty()) {
                    ToastUtil.show(this, "暂无数据");
                    return;
                }
                new CategoryPickerDialog(this)
                        .setLeftList(leftCategories)
                        .setRightList(rightGroups)
                        .setSelectedItems(selectedItems)
                        .setMaxCount(6)
                        .setCategoryName("品种")
                        .setConfirmListener((result, name, list) -> {
                            emptyLayout.setVisibility(View.GONE);
                            zhuyingCode = result;
                            zhuyingName = name;
                            updateSaveButton();
                            selectedItems.clear();
                            selectedItems.addAll(list);
                            adapter.notifyDataSetChanged();
                        })
                        .show();
                break;
            case R.id.btn_save:
                // The type is checked before the categories, so when neither is chosen only the
                // type toast appears.
                if (TextUtils.isEmpty(enterpriseType)) {
                    ToastUtil.show(this, "请先选择企业类型");
                    return;
                }
                if (TextUtils.isEmpty(zhuyingCode)) {
                    ToastUtil.show(this, "请至少选择一个品种");
                    return;
                }
                saveCategories();
                break;
        }
    }

    /**
     * 获取企业类型和品种分类列表
     */
    private void loadUserInfo() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // Needs a logged-in user, because the result of getUser() is dereferenced directly.
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);

        HttpManager.createFormBuilder()
                .url(ApiConfig.API_BASE + ApiPaths.USER_INFO)
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Only hides the loader. The lists stay empty, so tapping the selector
                        // later gives the no-data toast.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        LogUtil.info("hxx", "getUserInfo response:" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // opt* returns null for a missing key. The dereference that follows
                            // then throws, and the broad catch below tells the user.
                            JSONObject data = jsonObject.optJSONObject("data");
                            JSONArray qiLeiList = data.optJSONArray("company_type_list");
                            for (int j = 0; j < qiLeiList.length(); j++) {
                                JSONObject qiLeiObj = qiLeiList.getJSONObject(j);
                                IdNameBean idNameBean = new IdNameBean();
                                String id = qiLeiObj.getString("id");
                                String qileiName = qiLeiObj.getString("name");
                                idNameBean.setId(id);
                                idNameBean.setName(qileiName);
                                companyTypes.add(idNameBean);
                            }

                            // The grid adapter is created only after parsing, so it sees the full
                            // type list. Tapping a cell marks it selected, stores its id and
                            // recolours Save.
                            GridView gridView = findViewById(R.id.gridView);
                            IdNameAdapter adapter = new IdNameAdapter(companyTypes);
                            gridView.setAdapter(adapter);
                            gridView.setOnItemClickListener((parent, view, position, id) -> {
                                adapter.setSelectedPosition(position);
                                IdNameBean selectedItem = companyTypes.get(position);
                                enterpriseType = selectedItem.getId();
                                updateSaveButton();
                            });

                            JSONArray productList = data.optJSONArray("product_list");
                            // Both tree lists are cleared before refilling, so a repeated response
                            // does not duplicate entries.
                            leftCategories.clear();
                            rightGroups.clear();
                            for (int j = 0; j < productList.length(); j++) {
                                JSONObject itemJson = productList.getJSONObject(j);
                                String listId = itemJson.getString("id");
                                String listName = itemJson.getString("name");

                                JSONArray child = itemJson.optJSONArray("child");

                                // Integer.parseInt throws NumberFormatException for a non-numeric
                                // id. The catch(Exception) below turns that into the load-failed
                                // toast and keeps the entries added before the failure.
                                LeftCategoryBean leftCategory = new LeftCategoryBean(listName, j, Integer.parseInt(listId));
                                leftCategories.add(leftCategory);
                                List<String> childList = new ArrayList<>();
                                List<String> childIdList = new ArrayList<>();
                                if (child != null && child.length() > 0) {
                                    for (int k = 0; k < child.length(); k++) {
                                        JSONObject childJson = child.getJSONObject(k);
                                        String childId = childJson.getString("id");
                                        String childName = childJson.getString("name");

                                        // JSONObject.getString renders a JSON null as the text
                                        // "null", so that value is skipped along with empty names.
                                        if (childName == null || childName.equals("null") || childName.isEmpty()) {
                                            continue;
                                        }
                                        childList.add(childName);
                                        childIdList.add(childId);
                                    }
                                }
                                // A category with no usable children gets one placeholder label
                                // with an empty id, so every right group has at least one row.
                                // Example: a child array of [{"id":"7","name":null}] yields one
                                // placeholder name and the id "".
                                if (childList.isEmpty()) {
                                    childList.add("暂无子分类");
                                    childIdList.add("");
                                }
                                // Uses the same name and parsed id as the matching left entry.
                                rightGroups.add(new RightGroupBean(listName, childList, childIdList, Integer.parseInt(listId)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.show(CategoryActivity.this, "加载分类失败");
                        }
                    }
                });
    }

    /**
     * 保存分类
     */
    private void saveCategories() {
        // Reads the user id and phone from UserSession, while loadUserInfo reads the id through
        // UserManager.
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserSession.getUserId());
        params.put("tel", UserSession.getPhone());
        params.put("enterprise_type", enterpriseType);
        params.put("zhuying", zhuyingCode);
        params.put("zhuying_name", zhuyingName);
        HttpManager.createJsonBuilder()
                .url(ApiConfig.API_BASE + ApiPaths.SAVE_CATEGORY)
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // String.valueOf prints "null" instead of failing when the exception has
                        // no message.
                        LogUtil.error("hxx", String.valueOf(e.getMessage()));
                        ToastUtil.show(CategoryActivity.this, "保存失败");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        LogUtil.info("hxx", s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            // Only code 200 counts as success, and it is followed in order by the
                            // toast, a HideLoginBannerEvent on the default EventBus, the
                            // is_user_main flag and finish. Other codes show the server's msg. A
                            // missing key throws JSONException, which is only logged.
                            if (code == 200) {
                                ToastUtil.show(CategoryActivity.this, "已保存");
                                EventBus.getDefault().post(new HideLoginBannerEvent());
                                MmkvCache.getInstance().put("is_user_main", true);
                                finish();
                            } else {
                                String msg = jsonObject.getString("msg");
                                ToastUtil.show(CategoryActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The background is grey until both an enterprise type and a category code are set, and yellow
     * once both are. It changes only the look, because onClick still validates both values.
     */
    private void updateSaveButton() {
        if (TextUtils.isEmpty(enterpriseType) || TextUtils.isEmpty(zhuyingCode)) {
            saveButton.setBackgroundResource(R.drawable.shape_d4_10);
        } else {
            saveButton.setBackgroundResource(R.drawable.shape_yellow_button);
        }
    }
}
