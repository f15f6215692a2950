/*
 * Shows a used-device list with a horizontal filter strip and an ad banner above it, refilling
 * from the server on every resume. onViewCreated reads the tab type and builds the two lists, and
 * onResume loads the banner ads and page 1. Filter taps, pull-to-refresh and reaching the list's
 * end all go through loadDeviceList. That method is guarded by the loading flag, takes city and
 * keywords from a host CitySearchProvider, and hands results to updateDeviceList to replace or
 * append. finishLoading clears the flag, re-enables the filter chips and stops the refresh spinner
 * on success and error alike.
 */
package com.milevik.qixinginfo.device.kind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonElement;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.adapter.SelectableAdapter;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.CityBean;
import com.milevik.qixinginfo.bean.IdNameBean;
import com.milevik.qixinginfo.bean.UsedDeviceBean;
import com.milevik.qixinginfo.decorations.HorizontalItemDecoration;
import com.milevik.qixinginfo.decorations.SpaceItemDecoration;
import com.milevik.qixinginfo.device.DeviceFilterAdapter;
import com.milevik.qixinginfo.device.UsedDeviceAdapter;
import com.milevik.qixinginfo.device.city.DeviceCityListActivity;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.manager.CenterLayoutManager;
import com.milevik.qixinginfo.model.ADInfo;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.json.JsonUtil;
import com.milevik.qixinginfo.util.report.ErrorReporter;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class UsedDeviceKindFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = UsedDeviceKindFragment.class.getSimpleName();
    private View rootView;

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView filterView;
    private DeviceFilterAdapter filterAdapter;
    private RecyclerView deviceListView;
    private UsedDeviceAdapter deviceAdapter;
    /**
     * Guard for one request at a time: set when a device request starts and cleared only by
     * finishLoading.
     */
    private boolean loading = false;
    /**
     * Page number to request; 1 means the response replaces the list, and higher values append.
     */
    private int page = 1;
    /**
     * Last page whose result was applied. A failed request leaves it behind, so the next scroll
     * asks for the same page again.
     */
    private int lastPage = 1;
    /**
     * Page size sent as pagesize.
     */
    private int count = 10;
    /**
     * Sent to the server as pid; kept across recreation through the "tab_type" key.
     */
    private String tabType = "";

    /**
     * Stores the tab type in the arguments under the same key onSaveInstanceState writes, so
     * initData can read either bundle.
     */
    public static UsedDeviceKindFragment newInstance(String tabType) {
        UsedDeviceKindFragment usedDeviceKindFragment = new UsedDeviceKindFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tab_type", tabType);
        usedDeviceKindFragment.setArguments(bundle);
        return usedDeviceKindFragment;
    }

    /**
     * Public no-argument constructor the framework needs to recreate the fragment; data arrives
     * through the arguments.
     */
    public UsedDeviceKindFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.used_device_kind_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tab_type", tabType);
    }

    private void initData(Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments because both carry the same key.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            tabType = savedInstanceState.getString("tab_type");
        }

        initFilterView();
        initDeviceList();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAdList();
        onRefresh();
    }

    private void initFilterView() {
        Context context = getContext();
        filterView = rootView.findViewById(R.id.rvFilter);
        // Without a context the filter adapter stays null, and loadDeviceList then sends
        // order_type "all".
        if (context != null) {
            filterView.setLayoutManager(new CenterLayoutManager(context, RecyclerView
                    .HORIZONTAL,
                    false));
            // 6.5dp between chips.
            int itemSpaceWidth = CommonUtil.dp2px(context, 10 * 0.65f);
            filterView.addItemDecoration(new HorizontalItemDecoration(itemSpaceWidth));
            filterAdapter = new DeviceFilterAdapter(context, buildFilterItems());
            // Position 0 is "all". It is selected before the listener is attached, so this
            // selection does not trigger a load.
            filterAdapter.selectItem(0);
            filterAdapter.setSelectionListener(new SelectableAdapter.OnSelectionChangedListener() {
                @Override
                public void onSelectionChanged(int position, boolean selected) {
                    // Only the newly selected chip matters; deselection callbacks are ignored.
                    if (selected) {
                        IdNameBean filterBean = filterAdapter.getSelectedItem();
                        onFilterSelected(filterBean);
                        filterView.smoothScrollToPosition(position);
                    }
                }
            });
            filterView.setAdapter(filterAdapter);
        }
    }

    private void initDeviceList() {
        Context context = getContext();
        deviceListView = rootView.findViewById(R.id.rvDeviceList);
        deviceListView.setLayoutManager(new LinearLayoutManager(context));
        // Paging is driven by this listener, defined at the end of the class.
        deviceListView.addOnScrollListener(scrollListener);
        if (context != null) {
            deviceListView.addItemDecoration(new SpaceItemDecoration(1, 0,
                    CommonUtil.dp2px(context, 10)));
            deviceAdapter = new UsedDeviceAdapter(context);
            deviceListView.setAdapter(deviceAdapter);
        }
        refreshLayout = rootView.findViewById(R.id.srRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Each id is the order_type value sent to the server, and each name is the chip label. Order
     * matters because position 0 is the default selection.
     */
    private List<IdNameBean> buildFilterItems() {
        return Arrays.asList(
                new IdNameBean("all", "不限"),
                new IdNameBean("sell", "出售"),
                new IdNameBean("buy", "采购"),
                new IdNameBean("new", "最新"),
                new IdNameBean("juli", "周边"));
    }

    private void loadDeviceList() {
        // Overlapping calls are dropped. The filter chips are made unselectable until
        // finishLoading, so a filter change cannot arrive while this guard is set.
        if (loading) {
            return;
        }
        if (filterAdapter != null) {
            filterAdapter.setSelectable(false);
        }
        loading = true;
        CityBean city = null;
        String keywords = "";
        FragmentActivity activity = getActivity();
        // City and keywords come from the host activity only when it implements
        // CitySearchProvider; otherwise the city defaults and no keywords are sent.
        if (activity instanceof CitySearchProvider) {
            CitySearchProvider provider = (CitySearchProvider) activity;
            city = provider.getSelectedCity();
            keywords = provider.getSearchKeywords();
        }
        if (city == null) {
            // Covers both a host that is not a provider and one that has no city chosen yet.
            city = DeviceCityListActivity.DEFAULT_CITY[0];
        }
        Map<String, String> params = new HashMap<>();
        params.put("pid", String.valueOf(tabType));
        params.put("city_id", city.getId());
        params.put("province_id", city.getSid());
        params.put("lat", city.getLat());
        params.put("lng", city.getLng());
        // The keywords parameter is left out entirely when empty.
        if (!TextUtils.isEmpty(keywords)) {
            params.put("keywords", keywords);
        }
        IdNameBean filterBean = filterAdapter == null ? null : filterAdapter.getSelectedItem();
        if (filterBean != null) {
            params.put("order_type", filterBean.getId());
        } else {
            // 默认为不限
            params.put("order_type", "all");
        }
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(count));
        PostRequest request = HttpManager.createFormBuilder().url(ApiConfig
                .BASE_URL + "ershou/ershou_index_list");
        request.params(params)
                .build()
                .execute(new CallbackAdapter(new BaseBeanCallback() {

                    @Override
                    public void onSuccess(BaseBean bean, JsonElement data, int
                            responseStatusCode) {
                        // Devices sit under data.list, while the total count is data.maxnum.
                        List<UsedDeviceBean> deviceList = bean.getDataList("list",
                                UsedDeviceBean.class);
                        LogUtil.debug(TAG, "loadDeviceList:" + JsonUtil.toJson(deviceList)
                                .toString());
                        // A missing maxnum counts as 0, which makes hasMore false and stops scroll
                        // paging.
                        int maxNum = JsonUtil.getIntOrDefault(bean.getData(), "maxnum", 0);
                        updateDeviceList(deviceList, maxNum);
                        finishLoading();
                    }

                    @Override
                    public void onError(BaseBean bean, JsonElement data, int statusCode) {
                        // Errors only release the guard. page keeps the failed number, but
                        // lastPage does not advance.
                        finishLoading();
                    }
                }, 0));
    }

    /**
     * Page 1 replaces the data with a full redraw; later pages append and notify just the new
     * range. For example, with 10 rows shown and 10 received, 10 rows are inserted at position 10.
     * hasMore compares rows shown with the server total: 20 shown of 25 leaves it true, and 25 of
     * 25 makes it false.
     */
    private void updateDeviceList(List<UsedDeviceBean> deviceList, int maxNum) {
        if (page == 1) {
            deviceAdapter.setData(deviceList);
            deviceAdapter.notifyDataSetChanged();
        } else {
            int start = deviceAdapter.getItemCount();
            deviceAdapter.addAll(deviceList);
            deviceAdapter.notifyItemRangeInserted(start, deviceList.size());
        }
        lastPage = page;
        hasMore = deviceAdapter.getItemCount() < maxNum;
    }

    /**
     * Runs after success and error alike. It also stops the swipe spinner, which the scroll
     * listener checks before paging.
     */
    private void finishLoading() {
        loading = false;
        if (filterAdapter != null) {
            filterAdapter.setSelectable(true);
        }
        refreshLayout.setRefreshing(false);
    }

    /**
     * Only resets to page 1; loadDeviceList reads the selected filter from the adapter itself.
     */
    private void onFilterSelected(IdNameBean filterBean) {
        page = 1;
        loadDeviceList();
    }

    /**
     * Backing list for the banner and its click handler, which both index it by position. It is
     * cleared and refilled on each successful ad load.
     */
    private ArrayList<ADInfo> adList = new ArrayList<>();

    private void loadAdList() {
        Map<String, String> params = new HashMap<>();
        PostRequest request = HttpManager.createFormBuilder().url(ApiConfig
                .BASE_URL + "ershou/ershou_index_adlist");
        request.params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception exception, int id) {
                        LogUtil.info(TAG, exception.getMessage());
                        ErrorReporter.report("ershou/ershou_index_adlist", params, exception);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        String content = (String) response;
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // A missing or false flag keeps the previous ads and banner untouched.
                            boolean success = jsonObject.optBoolean("suc", false);
                            if (success) {
                                adList.clear();
                                JSONArray dataArray = jsonObject.getJSONArray("data");
                                // An empty ad array still yields one blank entry. The banner draws
                                // it with the default image, and its empty click link makes taps
                                // do nothing.
                                if (dataArray.length() < 1) {
                                    addAdInfo("", "", "");
                                } else {
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject adJsonObject = dataArray.getJSONObject(i);
                                        // The JSON url is the image, clickUrl becomes the content
                                        // opened on tap, and mutual is stored as is; addAdInfo
                                        // takes them in url, content, mutual order.
                                        addAdInfo(adJsonObject.optString("url"), adJsonObject
                                                        .optString("clickUrl"),
                                                adJsonObject.optString("mutual"));
                                    }
                                }
                                showBanner();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.error(TAG, e.getMessage());
                            ErrorReporter.report("ershou/ershou_index_adlist", params, e);
                        }
                    }
                });
    }

    private void addAdInfo(String adUrl, String adContent, String adMutual) {
        ADInfo info = new ADInfo();
        info.setUrl(adUrl);
        info.setMutual(adMutual);
        info.setContent(adContent);
        adList.add(info);
    }

    private void showBanner() {
        // Rebuilt on each successful ad load with a new adapter over adList, tied to the view's
        // lifecycle owner.
        Banner banner = rootView.findViewById(R.id.banner);
        RectangleIndicator indicator = rootView.findViewById(R.id.indicator);
        banner.setAdapter(new BannerImageAdapter<ADInfo>(adList) {

            @Override
            public void onBindView(BannerImageHolder holder, ADInfo data, int position, int size) {
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Blank image urls, including the placeholder entry, show a bundled default image.
                if (TextUtils.isEmpty(data.getUrl())) {
                    holder.imageView.setImageResource(R.mipmap.default_home_page_img);
                    return;
                }

                // Glide loads the remote image with rounded corners of 10 pixels.
                Glide.with(holder.itemView)
                        .load(data.getUrl())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                        .into(holder.imageView);
            }
        })
                .addBannerLifecycleObserver(getViewLifecycleOwnerLiveData().getValue())
                .setIndicator(indicator,false)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        // The link is the entry's content, that is, the clickUrl from the ad JSON.
                        String clickUrl = adList.get(position).getContent();
                        if (TextUtils.isEmpty(clickUrl)) {
                            return;
                        }
                        Context context = getContext();
                        if (context == null) {
                            return;
                        }
                        Intent intent = new Intent(context, WebH5Activity.class);
                        String userId = UserSession.getUserId();
                        // The user id is appended as a query parameter, using & when the link
                        // already has a query: "page?a=1" becomes "page?a=1&userId=" plus the id,
                        // and "page" becomes "page?userId=" plus the id.
                        if (clickUrl.contains("?")) {
                            intent.putExtra("url", clickUrl + "&userId=" + userId);
                        } else {
                            intent.putExtra("url", clickUrl + "?userId=" + userId);
                        }
                        UsedDeviceKindFragment.this.startActivity(intent);
                    }
                });
    }

    @Override
    public void onRefresh() {
        if (loading) {
            return;
        }
        page = 1;
        loadDeviceList();
    }


    /**
     * Builds on lastPage rather than page, so after a failed page 3 with lastPage 2 this requests
     * page 3 again.
     */
    private void loadNextPage() {
        page = lastPage + 1;
        loadDeviceList();
    }

    /**
     * Set by any scroll movement and cleared when a next-page load fires, so an idle event without
     * new scrolling does not page twice.
     */
    private boolean isScrolled = false;
    /**
     * Starts true and is updated from maxnum after every applied page.
     */
    private boolean hasMore = true;
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Paging is held off while the pull-to-refresh spinner shows.
            if (!refreshLayout.isRefreshing()) {
                if (isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // CommonUtil must report the list at its end, and the server total must not
                    // yet be reached. loadDeviceList's own guard still drops the call if a request
                    // is running.
                    if (CommonUtil.isListAtEnd(deviceListView) && hasMore) {
                        isScrolled = false;
                        loadNextPage();
                    }
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };
}
