/*
 * Adds filtering and location-aware searching on top of SearchResultFragment. A horizontal row of
 * selectable chips, whose adapter comes from createFilterAdapter, calls onSelectionChanged.
 * Position 1 starts a location flow, and any other position reruns the first page. The location
 * flow checks permission, may show a popup and the system request, reads the last known fix on a
 * worker thread, stores it in MmkvCache and posts back to the main thread to search. A bottom
 * dialog shows up to two grids from subclass hooks and passes the chosen ids to onFilterApplied.
 */
package com.milevik.qixinginfo.search.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.MapSearchAdapter;
import com.milevik.qixinginfo.adapter.SelectableAdapter;
import com.milevik.qixinginfo.dialog.ButtonPopup;
import com.milevik.qixinginfo.dialog.YesNoPopup;
import com.milevik.qixinginfo.search.bean.MapSearchBean;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.location.SystemLocator;
import com.milevik.qixinginfo.util.permissions.PermissionCallback;
import com.milevik.qixinginfo.util.permissions.PermissionConstants;
import com.milevik.qixinginfo.util.permissions.PermissionRequester;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterSearchResultFragment<TBean> extends SearchResultFragment<TBean> implements SelectableAdapter.OnSelectionChangedListener {
    private RecyclerView recyclerFilter;
    private SelectableAdapter selectableAdapter;
    private TextView filterButton;

    /**
     * Created on the first location request and reused after that.
     */
    private SystemLocator locationHelper = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_filter_search_result;
    }

    @Override
    protected void initView() {
        super.initView();

        // The filter row is optional in the layout. Without the row, or without an adapter, no
        // selection listener is set.
        recyclerFilter = (RecyclerView) findViewById(R.id.rv_filter);
        initFilterLayout(recyclerFilter);
        selectableAdapter = createFilterAdapter();
        if (recyclerFilter != null && selectableAdapter != null) {
            selectableAdapter.setSelectionListener(this);
            recyclerFilter.setAdapter(selectableAdapter);
        }

        filterButton = (TextView) findViewById(R.id.tv_shaixuan);
        // The button shows only when a subclass supplies filter items. With the default hooks both
        // lists are empty, so it stays hidden.
        updateFilterVisibility();
        if (filterButton != null) {
            filterButton.setOnClickListener(this::onFilterClick);
        }
    }

    private void onFilterClick(View view) {
        showFilterDialog();
    }

    /**
     * Lays the filter row out horizontally. Nothing is done when the view is missing or the
     * fragment has no context.
     */
    protected void initFilterLayout(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    protected abstract SelectableAdapter createFilterAdapter();

    public SelectableAdapter getSelectableAdapter() {
        return selectableAdapter;
    }

    /**
     * Position 1 goes through the location permission flow. Any other selected chip reruns the
     * first page with the current keyword.
     */
    protected void handleLocationAction(int position) {
        if (position == 1) {
            checkLocationPermission();
        } else {
            searchFirstPage(getKeyword());
        }
    }

    @Override
    public void onSelectionChanged(int position, boolean isSelected) {
        // A deselection does nothing; only a newly selected chip starts a search.
        if (isSelected) {
            handleLocationAction(position);
        }
    }

    private void updateFilterVisibility() {
        if (filterButton == null) {
            return;
        }

        List<MapSearchBean> filter1List = getFirstFilterItems();
        List<MapSearchBean> filter2List = getSecondFilterItems();
        boolean hasFilter1 = filter1List != null && !filter1List.isEmpty();
        boolean hasFilter2 = filter2List != null && !filter2List.isEmpty();
        filterButton.setVisibility(hasFilter1 || hasFilter2 ? View.VISIBLE : View.GONE);
    }

    /**
     * The default hooks return a new empty list on each call. Subclasses override them to fill the
     * dialog's grids and make the filter button visible.
     */
    protected List<MapSearchBean> getFirstFilterItems() {
        return new ArrayList<>();
    }

    protected List<MapSearchBean> getSecondFilterItems() {
        return new ArrayList<>();
    }

    protected String getFirstFilterTitle() {
        return "筛选1";
    }

    protected String getSecondFilterTitle() {
        return "筛选2";
    }

    /**
     * Each call inflates a new dialog and fetches the filter lists again. The selections are later
     * read from the isSelected flags on those lists' beans, not from any field of the fragment.
     */
    public void showFilterDialog() {
        if (getActivity() == null) {
            return;
        }

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_map_shaixuan, null);
        Dialog dialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        LinearLayout linear = (LinearLayout) contentView.findViewById(R.id.linear);
        // The content is set to the full screen width so the bottom-aligned sheet spans the
        // screen.
        int screenWidth = CommonUtil.getScreenWidth(getActivity());
        ViewGroup.LayoutParams linParams = linear.getLayoutParams();
        linParams.width = screenWidth;
        linear.setLayoutParams(linParams);

        ImageView cancel = (ImageView) contentView.findViewById(R.id.iv_cancel);
        TextView done = (TextView) contentView.findViewById(R.id.tv_ok);
        TextView name1 = (TextView) contentView.findViewById(R.id.tv_name1);
        TextView name2 = (TextView) contentView.findViewById(R.id.tv_name2);
        GridView gridView1 = (GridView) contentView.findViewById(R.id.gridView);
        GridView gridView2 = (GridView) contentView.findViewById(R.id.gridView2);

        List<MapSearchBean> filter1List = getFirstFilterItems();
        List<MapSearchBean> filter2List = getSecondFilterItems();
        // A grid and its title are hidden when its list is empty, so a subclass may supply just
        // one of the two filters.
        if (filter1List != null && !filter1List.isEmpty()) {
            name1.setText(getFirstFilterTitle());
            name1.setVisibility(View.VISIBLE);
            gridView1.setVisibility(View.VISIBLE);
            MapSearchAdapter adapter1 = new MapSearchAdapter(filter1List);
            gridView1.setAdapter(adapter1);
            // A tap only moves the adapter's selected position. Nothing is searched until the done
            // button is pressed.
            gridView1.setOnItemClickListener((adapterView, view, position, l) -> {
                adapter1.setSelectedPosition(position);
            });
        } else {
            gridView1.setVisibility(View.GONE);
            name1.setVisibility(View.GONE);
        }

        if (filter2List != null && !filter2List.isEmpty()) {
            name2.setText(getSecondFilterTitle());
            name2.setVisibility(View.VISIBLE);
            gridView2.setVisibility(View.VISIBLE);
            MapSearchAdapter adapter2 = new MapSearchAdapter(filter2List);
            gridView2.setAdapter(adapter2);
            gridView2.setOnItemClickListener((adapterView, view, position, l) -> {
                adapter2.setSelectedPosition(position);
            });
        } else {
            gridView2.setVisibility(View.GONE);
            name2.setVisibility(View.GONE);
        }

        cancel.setOnClickListener(v -> dismissDialog(dialog, v));
        // Done reads the selections from the same two lists that were handed to the grids.
        done.setOnClickListener(v -> applySelection(filter1List, filter2List, dialog, v));

        dialog.show();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void applySelection(List<MapSearchBean> filter1List,
                                List<MapSearchBean> filter2List,
                                Dialog dialog,
                                View view) {
        String id1 = getSelectedId(filter1List);
        String id2 = getSelectedId(filter2List);
        // The dialog closes before the subclass acts on the ids.
        dialog.dismiss();
        onFilterApplied(id1, id2);
    }

    /**
     * Returns the id of the first bean marked selected, or an empty string for a null, empty or
     * unselected list. For example, if a bean with id 5 is the first selected bean, the result is
     * "5".
     */
    private String getSelectedId(List<MapSearchBean> filterList) {
        if (filterList == null || filterList.isEmpty()) {
            return "";
        }

        for (MapSearchBean bean : filterList) {
            if (bean.isSelected()) {
                return String.valueOf(bean.getId());
            }
        }

        return "";
    }

    private void checkLocationPermission() {
        Context context = getContext();
        boolean hasPermission = AppUtils.hasPermissions(context, PermissionConstants.locationPermissions);
        // With permission already granted, the flow goes straight to reading a location.
        if (hasPermission) {
            startLocation();
        } else {
            // 无定位权限
            boolean isSet = MmkvCache.getInstance().getBoolean("permissions_location", false);
            if (!isSet) {
                requestLocationDialog();
            } else {
                searchFirstPage(getKeyword());
            }
        }
    }

    //弹框提示 获取位置权限
    public void requestLocationDialog() {
        // Posting to the main looper runs the popup later, on the UI thread.
        new Handler(Looper.getMainLooper()).post(this::showLocationDialog);
    }

    private void showLocationDialog() {
        // If the activity is gone, nothing is shown, no search runs from this path, and the flag
        // stays unset.
        if (!AppUtils.isActivityAlive(getActivity())) {
            return;
        }

        // Agreeing moves on to the system permission request. Declining or cancelling searches
        // without a new location.
        new YesNoPopup(getActivity())
                .setTitle("开启位置，匹配附近资源")
                .setMessage("开启后优先展示你所在区域的信息，快速锁定身边的合作机会。")
                .setOkText("同意授权")
                .setNoText("不同意")
                .setButtonsVisible(3)
                .setListener(new ButtonPopup.ActionListener() {
                    @Override
                    public void onOk() {
                        requestLocationPermission();
                    }

                    @Override
                    public void onNo() {
                        searchFirstPage(getKeyword());
                    }

                    @Override
                    public void onCancel() {
                        searchFirstPage(getKeyword());
                    }
                })
                .show();
        // The flag is stored as soon as the popup is shown, whatever the answer, so later requests
        // without permission skip the popup.
        MmkvCache.getInstance().put("permissions_location", true);
    }

    private void requestLocationPermission() {
        PermissionRequester requester = new PermissionRequester(getActivity());
        // Only a full grant starts location. Any denial, including never-ask-again, falls back to
        // a search without a new fix.
        requester.request(new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        }, new PermissionCallback() {
            @Override
            public void onAllGranted() {
                startLocation();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                searchFirstPage(getKeyword());
            }

            @Override
            public void onNeverAskAgain(List<String> deniedPermissions) {
                searchFirstPage(getKeyword());
            }
        });
    }

    private void startLocation() {
        // 获取定位服务
        if (locationHelper == null) {
            locationHelper = new SystemLocator(getActivity());
            locationHelper.init();
        }
        // 获取定位结果
        if (locationHelper != null) {
            // The last location is read on a new worker thread. fetchLocation then posts the
            // search back to the main thread.
            new Thread(this::fetchLocation).start();
        }
    }

    private void fetchLocation() {
        Location loc = locationHelper.getLastLocation();
        // A null fix leaves the previously cached location unchanged. The search is posted either
        // way.
        if (loc != null) {
            double lat = loc.getLatitude();
            double lng = loc.getLongitude();
            MmkvCache.getInstance().setLocation(lat, lng);
            LogUtil.i("hxx", lng + "定位成功" + lat);
        }

        // The search must run on the main thread, hence the post from the worker thread.
        new Handler(Looper.getMainLooper()).post(this::onLocationReady);
    }

    private void onLocationReady() {
        searchFirstPage(getKeyword());
    }

    /**
     * Called with the two selected ids, each empty when nothing was picked in that grid. The
     * default does nothing, so subclasses decide how to search.
     */
    protected void onFilterApplied(String id1, String id2) {

    }
}
