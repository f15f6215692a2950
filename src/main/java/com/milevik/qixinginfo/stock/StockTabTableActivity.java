/*
 * Lets the user pick an area from a four-column grid and returns the choice to the caller.
 * onCreate reads the area list from the "stock_area_list" extra and hands it to TabNameAdapter. A
 * tap returns the position as "tab_index" and the area as "tab" with RESULT_OK, then closes. start
 * launches the screen for a result with the caller's request code.
 */
package com.milevik.qixinginfo.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.ThemePermissionsActivity;
import com.milevik.qixinginfo.decorations.SpaceItemDecoration;
import com.milevik.qixinginfo.stock.adapter.TabNameAdapter;
import com.milevik.qixinginfo.stock.model.StockArea;
import com.youth.banner.util.BannerUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StockTabTableActivity extends ThemePermissionsActivity implements AdapterView.OnItemClickListener {

    private RecyclerView recyclerView;
    private TabNameAdapter adapter;
    private List<StockArea> areas = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_tab_table);
        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("stock_area_list");
            // Only an ArrayList is accepted; otherwise areas stays null and is passed to the
            // adapter as null.
            if (serializable instanceof ArrayList) {
                areas = (ArrayList<StockArea>) serializable;
            }
        }
        initNavigationBar();
        initView();
    }

    private void initView() {
        adapter = new TabNameAdapter(this, areas);
        adapter.setOnItemClickListener(this);
        recyclerView = findViewById(R.id.rvTable);
        // The column count here must match the 4 given to the spacing decoration.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // The 5dp horizontal and 10dp vertical gaps are converted to pixels.
        int leftRight = BannerUtils.dp2px(5);
        int topBottom = BannerUtils.dp2px(10);
        recyclerView.addItemDecoration(new SpaceItemDecoration(4, leftRight, topBottom));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The position matches the caller's tab index because the caller passed its areas in tab
        // order.
        intent.putExtra("tab_index", position);
        intent.putExtra("tab", areas.get(position));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public static Intent createIntent(Context context, List<StockArea> areaList) {
        // An ArrayList is reused and any other list is copied, so the extra is a serializable
        // ArrayList; a null areaList throws NullPointerException.
        ArrayList<StockArea> areas = areaList instanceof ArrayList
                ? (ArrayList) areaList : new ArrayList<>(areaList);
        Intent intent = new Intent(context, StockTabTableActivity.class);
        intent.putExtra("stock_area_list", areas);
        return intent;
    }

    public static void start(Context context, List<StockArea> areaList, int requestCode) {
        startActivityForResultSafely(context, createIntent(context, areaList), requestCode);
    }
}
