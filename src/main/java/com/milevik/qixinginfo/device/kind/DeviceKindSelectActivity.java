/*
 * Shows product kinds in a four-column grid for picking one, and returns the tapped kind to the
 * caller. The launch extra chooses which endpoint to load and is also the id to highlight. After
 * either load, the full list is kept in kindList, and typing in the navigation bar's search
 * filters that list by name. Both loads and every search go through showKinds, which swaps the
 * adapter data and sets or clears the highlight. A tap puts the chosen bean under
 * "extra.kind_bean" with RESULT_OK and finishes.
 */
package com.milevik.qixinginfo.device.kind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.ThemePermissionsActivity;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.IdNameBean;
import com.milevik.qixinginfo.decorations.SpaceItemDecoration;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceKindSelectActivity extends ThemePermissionsActivity {
    private static final String TAG = DeviceKindSelectActivity.class.getSimpleName();

    private RecyclerView kindListView;
    private DeviceKindAdapter kindAdapter;
    /**
     * Unfiltered kinds from the last successful load; null until then. Search filters over this
     * list without changing it.
     */
    private List<IdNameBean> kindList = null;
    /**
     * Id of the kind to highlight, read from the launch extra; the value "business" also switches
     * the load to the business endpoint.
     */
    private String selectedKind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_kind_select);
        com.leaf.library.StatusBarUtil.setColor(this, this.getResources().getColor(R.color.white));
        initNavigationBar();

        kindListView = (RecyclerView) findViewById(R.id.rv_kind_list);
        kindListView.setLayoutManager(new GridLayoutManager(this, 4));

        kindAdapter = new DeviceKindAdapter(this);
        // Selection here only marks the kind passed in; a tap returns at once instead of toggling
        // it.
        kindAdapter.setMaxSelectCount(1);
        kindAdapter.setAutoDeselectOldest(true);
        kindAdapter.setDeselectable(false);
        kindAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IdNameBean item = kindAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("extra.kind_bean", item);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The leading 4 equals the grid's span count set above.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(4, BannerUtils.dp2px(5.0F),
                BannerUtils.dp2px(10.0F));
        kindListView.addItemDecoration(itemDecoration);
        kindListView.setAdapter(kindAdapter);

        Intent intent = getIntent();
        if (intent != null) {
            selectedKind = intent.getStringExtra("extra.selected_kind");
        }
        // The same extra picks the endpoint, so with "business" the highlight lookup compares ids
        // against that word.
        if ("business".equals(selectedKind)) {
            loadBusinessKinds();
        } else {
            loadUsedKinds();
        }
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        navigationBar.setOnSearchListener(this, new int[]{4, 5});
    }

    @Override
    public void onSearchChanged(CharSequence editSearch) {
        super.onSearchChanged(editSearch);
        // Clearing the query shows the full list but passes -1, so the highlight is cleared rather
        // than found again; with no data yet the grid is given null.
        if (TextUtils.isEmpty(editSearch) || kindList == null) {
            showKinds(kindList, -1);
            return;
        }
        // This local shadows the field; the loop below reads the full list through this.kindList.
        List<IdNameBean> kindList = new ArrayList<>();
        int selectedIndex = -1;
        for (IdNameBean kind : this.kindList) {
            String name = kind.getName();
            // Case-sensitive substring match on the name; kinds with no name never match.
            if (name != null && name.contains(editSearch)) {
                if (!TextUtils.isEmpty(selectedKind) && TextUtils.equals(kind.getId(),
                        selectedKind)) {
                    // Taken before the add, so it is the match's index in the filtered list: with
                    // two earlier matches it becomes 2.
                    selectedIndex = kindList.size();
                }
                kindList.add(kind);
            }
        }
        showKinds(kindList, selectedIndex);
    }

    private void loadUsedKinds() {
        Map<String, String> params = new HashMap<>();
        PostRequest request = HttpManager.createFormBuilder().url(ApiConfig
                .BASE_URL + "ershou/ershou_category");

        request.params(params)
                .build()
                .execute(new CallbackAdapter(new BaseBeanCallback() {

                    @Override
                    public void onSuccess(BaseBean bean, JsonElement data, int
                            responseStatusCode) {
                        LogUtil.debug(TAG, "onSuccess:" + data.toString());
                        // Stored in the field so later searches filter this list.
                        kindList = bean.getDataList(IdNameBean.class);
                        int selectedIndex = findSelectedIndex(kindList);
                        showKinds(kindList, selectedIndex);
                    }

                    @Override
                    public void onError(BaseBean bean, JsonElement data, int statusCode) {
                        // Errors only show the server message; the grid keeps its previous
                        // content.
                        ToastUtil.showIfActive(DeviceKindSelectActivity.this, bean.getMsg());
                    }
                }, 0));
    }

    private void loadBusinessKinds() {
        Map<String, String> params = new HashMap<>();
        PostRequest request = HttpManager.createFormBuilder().url(ApiConfig
                .BASE_URL + "Business/getProductList");

        request.params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception exception, int id) {
                        ToastUtil.showIfActive(DeviceKindSelectActivity.this, exception.getMessage());
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        String content = (String) response;
                        LogUtil.info("dev", "content==" + content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // getBoolean throws if "suc" is missing, and any parse failure lands
                            // in the catch, which only prints it; a false flag also leaves the
                            // grid unchanged.
                            boolean success = jsonObject.getBoolean("suc");
                            if (success) {
                                JSONArray dataJsonArray = jsonObject.optJSONArray("data");
                                Gson gson = new Gson();
                                // Gson turns the data array into IdNameBean objects, replacing the
                                // field that search filters.
                                kindList = gson.fromJson(dataJsonArray.toString(), new
                                        TypeToken<List<IdNameBean>>() {
                                        }.getType());
                                int selectedIndex = findSelectedIndex(kindList);
                                showKinds(kindList, selectedIndex);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Returns the position of the first kind whose id equals selectedKind, or -1 when there is no
     * selected id, no list, or no match.
     */
    private int findSelectedIndex(List<IdNameBean> kindList) {
        if (!TextUtils.isEmpty(selectedKind) && kindList != null && !kindList.isEmpty()) {
            int size = kindList.size();
            for (int i = 0; i < size; i++) {
                IdNameBean bean = kindList.get(i);
                if (TextUtils.equals(selectedKind, bean.getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void showKinds(List<IdNameBean> kindList, int selectedIndex) {
        kindAdapter.setData(kindList);
        // An index beyond the list, for instance 5 with three items, falls back to clearing the
        // selection.
        if (selectedIndex >= 0 && kindList != null && kindList.size() > selectedIndex) {
            kindAdapter.selectItem(selectedIndex);
        } else {
            kindAdapter.clearSelection();
        }
        // One full redraw after both the data swap and the selection change.
        kindAdapter.notifyDataSetChanged();
    }

    /**
     * Launches the picker for a result. An empty kind leaves the extra out, so onCreate reads
     * null, highlights nothing and loads the used-kind list.
     */
    public static void start(Activity activity, String selectedKind, int requestCode) {
        Intent intent = new Intent(activity, DeviceKindSelectActivity.class);
        if (!TextUtils.isEmpty(selectedKind)) {
            intent.putExtra("extra.selected_kind", selectedKind);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
