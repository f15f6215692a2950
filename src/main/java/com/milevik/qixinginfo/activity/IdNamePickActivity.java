/*
 * Lets the user pick one IdNameBean from a four-column grid and returns it to the caller. A
 * previous choice arrives in the selected_item extra (see putSelectedExtra) and is checked again
 * by id once bindData receives the list. Tapping an item, or the first right button of the
 * navigation bar, reads the adapter's selection. If one exists, the screen finishes with RESULT_OK
 * and the bean under pick.result.kind. initData is empty here, so the list is filled only through
 * bindData.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.IdNameBean;
import com.milevik.qixinginfo.decorations.SpaceItemDecoration;
import com.milevik.qixinginfo.device.publish.IdNameBeanListAdapter;
import com.milevik.qixinginfo.util.ToastUtil;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class IdNamePickActivity extends ThemePermissionsActivity {
    private static final String TAG = "IdNamePickActivity";

    private RecyclerView recyclerView;
    private IdNameBeanListAdapter adapter;
    private IdNameBean selectedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_kind_pick);

        Intent intent = getIntent();
        if (intent != null) {
            // May stay null, in which case bindData skips the id matching.
            selectedItem = intent.getParcelableExtra("selected_item");
        }

        initNavigationBar();
        initView();
        initData();
    }

    protected void initView() {
        recyclerView = findViewById(R.id.rvDataList);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);

        // Adds spacing for the four columns, with the dp sizes turned into pixels.
        recyclerView.addItemDecoration(new SpaceItemDecoration(4, BannerUtils.dp2px(5.0F), BannerUtils.dp2px(10.0F)));

        adapter = new IdNameBeanListAdapter(this, null);
        adapter.setMaxSelectCount(1);
        adapter.setAutoDeselectOldest(true);
        adapter.setDeselectable(true);
        adapter.setOnItemClickListener((IdNamePickActivity.this::onItemPicked));

        recyclerView.setAdapter(adapter);
    }

    /**
     * Any item click ends the screen with the current selection; if nothing is selected, it shows
     * a toast and the screen stays open.
     */
    private void onItemPicked(AdapterView parent, View view, int position, long id) {
        IdNameBean kind = getSelectedBean();
        if (kind == null) {
            ToastUtil.showIfActive(this, "未选定任何内容!");
            return;
        }

        Intent data = new Intent();
        if (kind != null) {
            data.putExtra("pick.result.kind", kind);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();

        navigationBar.setOnRightClickListener(this, new int[]{7});
    }

    /**
     * Gives the list to the adapter, then selects the first entry whose id equals the incoming
     * item's id. A null list skips the loop, and an id with no match selects nothing.
     */
    protected void bindData(List<IdNameBean> data) {
        adapter.setData(data);
        // update checked item
        if (selectedItem != null) {
            int count = data == null ? 0 : data.size();
            for (int i = 0; i < count; i++) {
                IdNameBean kind = data.get(i);
                if (selectedItem.getId().equals(kind.getId())) {
                    adapter.selectItem(i);
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRightFirst() {
        super.onRightFirst();

        // Follows the same result path as onItemPicked: a toast when nothing is selected,
        // otherwise RESULT_OK with the bean.
        IdNameBean kind = getSelectedBean();
        if (kind == null) {
            ToastUtil.showIfActive(this, "未选定任何内容!");
            return;
        }

        Intent data = new Intent();
        if (kind != null) {
            data.putExtra("pick.result.kind", kind);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    protected IdNameBean getSelectedBean() {
        return adapter.getSelectedItem();
    }

    /**
     * Empty here; the grid gets data only when bindData is called, for example from a subclass
     * override.
     */
    protected void initData() {
    }

    /**
     * Callers use this before starting the activity; a null intent or item leaves the intent
     * unchanged.
     */
    public static void putSelectedExtra(Intent intent, IdNameBean item) {
        if (intent == null || item == null) {
            return;
        }
        intent.putExtra("selected_item", item);
    }
}
