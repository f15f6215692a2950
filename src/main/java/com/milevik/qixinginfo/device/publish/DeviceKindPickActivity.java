/*
 * Fetches device kinds with their sub-kinds, flattens every sub-kind into a four-column grid where
 * at most one can be chosen, and returns the choice as the activity result. onCreate reads the
 * title and the previously chosen item from the intent, then builds the navigation bar, then the
 * adapter, and only then starts the request, because the request's callback fills the adapter. The
 * kinds field is shared between the network callback and onRightFirst, which uses it to turn a
 * sub-kind's stored index back into its parent kind id.
 */
package com.milevik.qixinginfo.device.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.activity.ThemePermissionsActivity;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.DeviceKindBean;
import com.milevik.qixinginfo.bean.DeviceSubKindBean;
import com.milevik.qixinginfo.bean.IdNameBean;
import com.milevik.qixinginfo.decorations.SpaceItemDecoration;
import com.milevik.qixinginfo.global.Constants;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;
import com.milevik.qixinginfo.util.LogUtil;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceKindPickActivity extends ThemePermissionsActivity {

    private static final String TAG = "DeviceKindPickActivity";

    private String titleText;
    private RecyclerView recyclerView;
    private DeviceKindListAdapter adapter;
    /**
     * The earlier choice passed in by the caller; it is matched to the loaded rows by id only, so
     * its name may differ.
     */
    private IdNameBean selectedItem;
    private List<DeviceKindBean> kinds;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_device_kind_pick);

        Intent intent = getIntent();
        if (intent != null) {
            titleText = intent.getStringExtra("title_text");
            // Both extras are read before initNavigationBar, which needs titleText for the centre
            // label.
            selectedItem = intent.getParcelableExtra("selected_item");
        }

        initNavigationBar();
        initView();
        // Called last because its success callback calls populateList, which needs the adapter
        // created in initView.
        loadSubKinds();
    }

    protected void initView() {
        //RecyclerView
        recyclerView = findViewById(R.id.rvDataList);
        // The four columns match the span count of 4 given to SpaceItemDecoration on the next
        // line.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.addItemDecoration(new SpaceItemDecoration(4, BannerUtils.dp2px(5.0F), BannerUtils.dp2px(10.0F)));

        //Adapter
        adapter = new DeviceKindListAdapter(this, null);
        // One selection at most, and deselecting is allowed, so the user can clear the grid and
        // confirm with no sub-kind.
        adapter.setMaxSelectCount(1);
        adapter.setSelectable(true);
        adapter.setDeselectable(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        // The centre label is shown only when a non-empty title was passed in.
        navigationBar.setCenterText(titleText, !TextUtils.isEmpty(titleText));
        navigationBar.setOnRightClickListener(this, new int[]{7});
    }

    protected void loadSubKinds() {
        HttpManager.createFormBuilder()
                .url(Constants.BASE_URL + "ershou/ershou_category_two").params(new HashMap<>()).build()
                .execute(new CallbackAdapter(new BaseBeanCallback() {
            @Override
            public void onSuccess(BaseBean result, JsonElement element, int nCode) {
                LogUtil.d(TAG, "onSuccess:" + element.toString());

                // Kept in a field because onRightFirst maps a sub-kind's kind index back to this
                // list.
                kinds = result.getDataList(DeviceKindBean.class);
                List<DeviceSubKindBean> subKinds = new ArrayList<>();

                // A missing data list counts as zero kinds, so the grid ends up empty instead of
                // failing.
                int kindCount = kinds == null ? 0 : kinds.size();
                for (int i = 0; i < kindCount; i++) {
                    DeviceKindBean deviceKindBean = kinds.get(i);
                    // For example, kinds [A with children x and y, B with child z] become x(0),
                    // y(0), z(1).
                    for (IdNameBean subKind : deviceKindBean.getChildren()) {
                        // Children are flattened in parent order; i is the parent's position in
                        // kinds, which onRightFirst uses to look up the parent.
                        subKinds.add(new DeviceSubKindBean(subKind.getId(), subKind.getName(), i));
                    }
                }
                populateList(subKinds);
            }

            @Override
            public void onError(BaseBean result, JsonElement element, int nCode) {
                // On failure nothing is shown beyond the log, and the grid stays empty.
                LogUtil.d(TAG, "onError:" + result.getMsg());
            }
        }, 0));
    }

    protected void populateList(List<DeviceSubKindBean> data) {
        // Data is set before the lookup so that selectItem indexes into the new list.
        adapter.setData(data);

        if (selectedItem != null) {
            int itemCount = data == null ? 0 : data.size();
            for (int i = 0; i < itemCount; i++) {
                // The first row whose id equals the earlier choice's id is selected, and the loop
                // stops there.
                if (selectedItem.getId().equals(data.get(i).getId())) {
                    adapter.selectItem(i);
                    break;
                }
            }
        }

        // One refresh after selecting, so the grid is drawn already showing the preselected row.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRightFirst() {
        super.onRightFirst();

        DeviceSubKindBean subKind = getSelectedSubKind();

        Intent intent = new Intent();
        // With nothing selected, RESULT_OK is still returned, but the intent carries neither
        // extra, so callers must check for them.
        if (subKind != null) {
            // kinds holds data here, because every sub-kind was built from it, and kindIdx is that
            // sub-kind's parent position in it.
            DeviceKindBean kind = kinds.get(subKind.getKindIdx());
            intent.putExtra("pick.result.sub_kind", new IdNameBean(subKind.getId(), subKind.getName()));
            intent.putExtra("pick.result.kind", kind.getId());
        }

        // The result must be set before finish() so the caller receives it.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    protected DeviceSubKindBean getSelectedSubKind() {
        return adapter.getSelectedItem();
    }
}
