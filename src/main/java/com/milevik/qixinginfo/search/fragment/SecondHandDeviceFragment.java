/*
 * Search tab for second-hand equipment listings, built on the shared paged search fragment. Each
 * search posts the page, keyword, user id, sort order from the single-choice sort filter, and the
 * optional trade-type ids to the listing endpoint, then turns the reply into GongQiuBean rows. The
 * trade-type choices come from a cached filter JSON, and the ids picked are marked as selected
 * when the filter opens again and restart the search from page 1. Row taps open the device detail
 * screen, and the like button posts a like, then updates only that row's flag and count.
 */
package com.milevik.qixinginfo.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.milevik.qixinginfo.adapter.SelectableAdapter;
import com.milevik.qixinginfo.device.detail.DeviceDetailActivity;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.GongQiuBean;
import com.milevik.qixinginfo.search.listener.SecondHandActionListener;
import com.milevik.qixinginfo.search.adapter.BaseSearchResultAdapter;
import com.milevik.qixinginfo.search.adapter.QuotationFilterAdapter;
import com.milevik.qixinginfo.search.adapter.SecondHandDeviceAdapter;
import com.milevik.qixinginfo.search.bean.MapSearchBean;
import com.milevik.qixinginfo.search.bean.MarketMapFilterBean;
import com.milevik.qixinginfo.search.bean.QuotationFilterBean;
import com.milevik.qixinginfo.search.bean.SearchTabBean;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.json.GongQiuJsonParser;
import com.milevik.qixinginfo.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二手
 */
public class SecondHandDeviceFragment extends BaseQuotationResultFragment<GongQiuBean> implements AdapterView.OnItemClickListener, SecondHandActionListener {
    /**
     * Sort choices shown in the filter; the second value of each is sent as order_type by
     * doSearch.
     */
    protected final List<QuotationFilterBean> filterList = Arrays.asList(new QuotationFilterBean("不限", 1), new QuotationFilterBean("附近", 4), new QuotationFilterBean("最新", 2));
    /**
     * Comma-separated ids of the chosen trade types; empty means no trade-type filter is sent.
     */
    private String sellType = ""; // 交易类型
    public static SecondHandDeviceFragment newInstance(SearchTabBean tab) {
        SecondHandDeviceFragment fragment = new SecondHandDeviceFragment();
        Bundle args = new Bundle();
        SearchResultFragment.putSearchTab(args, tab);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 创建筛选列表的item 适配器
     */
    @Override
    protected SelectableAdapter createFilterAdapter() {
        Context context = getContext();
        if (context == null) return null;

        QuotationFilterAdapter filterAdapter = new QuotationFilterAdapter(context, filterList);
        // One selection at a time; choosing a new entry drops the old one instead of being
        // refused, and entry 0 starts selected.
        filterAdapter.setMaxSelectCount(1);
        filterAdapter.setAutoDeselectOldest(true);
        filterAdapter.selectItem(0); // 第一个不限默认选中
        return filterAdapter;
    }

    /**
     * 获取第一个筛选条件的数据
     *
     * @return 交易类型的数据
     */
    @Override
    protected List<MapSearchBean> getFirstFilterItems() {
        List<MapSearchBean> datas = new ArrayList<>();
        // Returns an empty list when nothing is cached under this key or the JSON does not yield
        // search criteria.
        String marketMapFilterJson = MmkvCache.getInstance().getString("search_menu7", "");

        if (!TextUtils.isEmpty(marketMapFilterJson)) {
            MarketMapFilterBean bean = JsonUtil.parseBean(JsonUtil.parse(marketMapFilterJson), MarketMapFilterBean.class);
            if (bean != null && bean.getSearch_criteria() != null) {
                datas.clear();
                datas = bean.getSearch_criteria().getFilter1();
            }
        }

        markSelected(datas, sellType);

        return datas;
    }

    private void markSelected(List<MapSearchBean> datas, String sellType) {
        if (TextUtils.isEmpty(sellType)) {
            return;
        }

        // Example: sellType "3,5" marks the entries with ids 3 and 5 as selected; ids are compared
        // as strings, and entries not listed keep their current flag.
        String[] split = sellType.split(",");
        for (MapSearchBean mapSearchBean : datas) {
            for (String s : split) {
                if (String.valueOf(mapSearchBean.getId()).equals(s)) {
                    mapSearchBean.setSelected(true);
                    break;
                }
            }
        }
    }

    /**
     * 筛选回调
     *
     * @param selectedIds 交易类型选中的id
     * @param selectedTitles 交易类型选中的title
     */
    @Override
    protected void onFilterApplied(String selectedIds, String selectedTitles) {
        sellType = selectedIds;
        // A filter change restarts from page 1 with the current keyword, subject to the base class
        // loading and throttle checks.
        searchFirstPage(getKeyword());
    }

    /**
     * 获取设备adapter
     *
     * @return adapter
     */
    @Override
    protected BaseSearchResultAdapter<GongQiuBean> createAdapter() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        SecondHandDeviceAdapter secondHandDeviceAdapter = new SecondHandDeviceAdapter(context);
        secondHandDeviceAdapter.setOnItemClickListener(this); // 点击条目
        secondHandDeviceAdapter.setListener(this); // 点赞

        return secondHandDeviceAdapter;
    }

    /**
     * 二手设备列表搜索
     *
     * @param keyword 关键字
     */
    @Override
    public void doSearch(final String keyword, final int page, final int limit) {
        super.doSearch(keyword, page, limit);
        // Captured once so both callbacks know whether to replace the list or append to it.
        final boolean clear = page == 1;

        Map<String, String> params = new HashMap<>();
        String userId = UserManager.getInstance().getUser().getUserId();
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        params.put("userId", userId);
        params.put("keywords", keyword);

        // 筛选
        QuotationFilterBean quotationFilter = getSelectedQuotationFilter();

        if (null != quotationFilter) {
            params.put("order_type", String.valueOf(quotationFilter.getFilterType()));// 排序 1不限  2最新  4附近
        } else {
            // With no sort entry selected, "0" is sent.
            params.put("order_type", "0");
        }

        if (!TextUtils.isEmpty(sellType)) {
            params.put("sell_type", sellType); // 交易分类
        }

        HttpManager.createFormBuilder()
                .url(ApiConfig.API_BASE_URL + "ershou/ershou_search_list")
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONObject data = json.getJSONObject("data");
                            // The rows are read from the list array inside the data object; a
                            // reply missing either one raises JSONException and is reported as a
                            // failed load.
                            List<GongQiuBean> list = GongQiuJsonParser.parseGongQiuList(data.getJSONArray("list"));
                            onLoadSuccess(list, clear);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onLoadFailed(e.getMessage(), clear);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        onLoadFailed(e.getMessage(), clear);
                    }
                });
    }

    /**
     * 点赞
     *
     * @param position position
     */
    @Override
    public void onZanClick(int position) {
        BaseSearchResultAdapter<GongQiuBean> adapter = getAdapter();
        if (null == adapter) return;
        GongQiuBean bean = adapter.getItem(position);
        zan(bean);
    }

    /**
     * 点击条目
     *
     * @param parent parent
     * @param view view
     * @param position position
     * @param id id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseSearchResultAdapter<GongQiuBean> adapter = getAdapter();
        if (null == adapter) return;
        GongQiuBean qiuBean = adapter.getItem(position);
        openDetail(qiuBean);
    }

    /**
     * 二手设备点赞
     *
     * @param bean bean
     */
    private void zan(final GongQiuBean bean) {
        //判断是否可以点赞
        if (bean.getHasZan() == 1) {
            showToast("已经赞过啦");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        params.put("id", bean.getsId());
        HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + "secondhandzan")
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // A reply without a code counts as a failure, since the default is 1
                            // and only 0 means success.
                            int code = json.optInt("code", 1);
                            if (code == 0) {
                                updateZanState(bean);
                            } else {
                                showToast(json.optString("msg"));
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON leaves the row as it was and shows
                            // nothing.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络出错，请稍后重试");
                    }
                });
    }

    /**
     * 更新点赞状态
     *
     * @param bean bean
     */
    private void updateZanState(GongQiuBean bean) {
        if (bean == null) {
            return;
        }

        BaseSearchResultAdapter<GongQiuBean> adapter = getAdapter();
        if (adapter == null) return;

        // Finds the row by its id instead of by the passed object, so the update still lands if
        // the list was reloaded while the request ran; only the first match changes, and only that
        // row is redrawn.
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            GongQiuBean item = adapter.getItem(i);
            if (item != null && TextUtils.equals(item.getsId(), bean.getsId())) {
                item.setHasZan(1);
                item.setZanNum(item.getZanNum() + 1);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 打开详情
     *
     * @param gongQiuBean gongQiuBean
     */
    private void openDetail(GongQiuBean gongQiuBean) {
        String deviceId = gongQiuBean.getsId();
        // The detail screen is opened with the listing's id only.
        DeviceDetailActivity.start(getContext(), deviceId);
    }

    /**
     * 显示Toast
     *
     * @param msg msg
     */
    private void showToast(String msg) {
        // Empty messages are dropped, so an error reply without a msg shows nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (AppUtils.isActivityAlive(activity)) {
            ToastUtil.show(activity, msg);
        }
    }

    @Override
    protected String getFirstFilterTitle() {
        return "交易类型";
    }

}
