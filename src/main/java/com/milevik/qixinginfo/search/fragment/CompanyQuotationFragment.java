/*
 * A company quotation search tab that sends a form POST built from the keyword, the stored
 * location, the chosen sort type, two multi-select filters and paging. Both filters take their
 * options from the cached "search_menu2" JSON. onFilterApplied stores the chosen ids in two fields
 * that doSearch reads for later requests and that the option builders use to show the choice
 * again, then reruns the search. The follow button calls a separate endpoint, asks for
 * confirmation only before an unfollow, and on success updates every loaded row of that company.
 */
package com.milevik.qixinginfo.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonElement;
import com.huawei.hms.maps.model.LatLng;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.dialog.ButtonPopup;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.search.adapter.BaseSearchResultAdapter;
import com.milevik.qixinginfo.search.adapter.CompanyQuotationAdapter;
import com.milevik.qixinginfo.search.bean.CompanyQuotationBean;
import com.milevik.qixinginfo.search.bean.MapSearchBean;
import com.milevik.qixinginfo.search.bean.MarketMapFilterBean;
import com.milevik.qixinginfo.search.bean.QuotationFilterBean;
import com.milevik.qixinginfo.search.bean.SearchTabBean;
import com.milevik.qixinginfo.search.listener.FollowClickListener;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CompanyQuotationFragment extends BaseQuotationResultFragment<CompanyQuotationBean> implements FollowClickListener {
    // 第一个过滤器选中的 id（逗号分隔），作为 business_type 提交
    private String businessType = "";
    // 第二个过滤器选中的 id（逗号分隔），作为 show_type 提交
    private String showType = "";

    public static CompanyQuotationFragment newInstance(SearchTabBean searchTabBean) {
        CompanyQuotationFragment fragment = new CompanyQuotationFragment();
        Bundle args = new Bundle();
        SearchResultFragment.putSearchTab(args, searchTabBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected List<MapSearchBean> getFirstFilterItems() {
        // The list stays empty when the cache holds nothing or the JSON has no search criteria,
        // and otherwise it is replaced by the cached filter1 options.
        List<MapSearchBean> list = new ArrayList<MapSearchBean>();
        String mapSearch = MmkvCache.getInstance().getString("search_menu2", "");
        if (!TextUtils.isEmpty(mapSearch)) {
            JsonElement data = JsonUtil.parse(mapSearch);
            MarketMapFilterBean marketMapFilterBean = JsonUtil.parseBean(data, MarketMapFilterBean.class);
            if (marketMapFilterBean != null && marketMapFilterBean.getSearch_criteria() != null) {
                list.clear();
                list = marketMapFilterBean.getSearch_criteria().getFilter1();
            }
        }
        // Earlier choices are marked again so the filter shows them when it is rebuilt.
        markSelected(list, businessType);
        return list;
    }

    @Override
    protected List<MapSearchBean> getSecondFilterItems() {
        // This is the same cache lookup as the first filter, but it takes filter2.
        List<MapSearchBean> list = new ArrayList<MapSearchBean>();
        String mapSearch = MmkvCache.getInstance().getString("search_menu2", "");
        if (!TextUtils.isEmpty(mapSearch)) {
            JsonElement data = JsonUtil.parse(mapSearch);
            MarketMapFilterBean marketMapFilterBean = JsonUtil.parseBean(data, MarketMapFilterBean.class);
            if (marketMapFilterBean != null && marketMapFilterBean.getSearch_criteria() != null) {
                list.clear();
                list = marketMapFilterBean.getSearch_criteria().getFilter2();
            }
        }
        markSelected(list, showType);
        return list;
    }

    private void markSelected(List<MapSearchBean> list, String selectedIds) {
        // Items are only ever set to selected, so a list with no stored ids is returned as loaded.
        if (TextUtils.isEmpty(selectedIds))
            return;
        // The ids are compared as strings, so with "3,7" the items with id 3 and id 7 are marked,
        // while "3, 7" would miss 7 because of the space.
        String[] arr = selectedIds.split(",");
        for (MapSearchBean item : list) {
            for (String idStr : arr) {
                if (String.valueOf(item.getId()).equals(idStr)) {
                    item.setSelected(true);
                    break;
                }
            }
        }
    }

    @Override
    protected String getFirstFilterTitle() {
        return "企业类型";
    }

    @Override
    protected String getSecondFilterTitle() {
        return "经营类型";
    }

    @Override
    protected void onFilterApplied(String businessType, String showType) {
        // 接收过滤器选中的 businessType / showType，存入成员变量供接口使用
        this.businessType = businessType;
        this.showType = showType;
        // 过滤器应用后重新触发一次搜索
        searchFirstPage(getKeyword());
    }

    @Override
    public void doSearch(String keyword, int page, int pageSize) {
        super.doSearch(keyword, page, pageSize);
        // The clamp runs after super.doSearch, so the base class sees the original page. A page
        // of 0 or below is treated as 1 and therefore as a refresh.
        if (page < 1) page = 1;
        boolean refresh = page == 1;
        // The same user id is sent under both uid and userId.
        String uid = UserSession.getUserId();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // The three zero defaults are sent only when the config flag is on.
        if (ApiConfig.sendDefaultSearchParams) {
            paramMap.put("is_follow", "0");
            paramMap.put("type_id", "0");
            paramMap.put("pro_id", "0");
        }
        MmkvCache mmkvCache = MmkvCache.getInstance();
        LatLng latLng = mmkvCache.getLocation();
        // The coordinates are sent as decimal strings built by string concatenation.
        paramMap.put("lng", "" + latLng.longitude);
        paramMap.put("lat", "" + latLng.latitude);
        QuotationFilterBean quotationFilterBean = getSelectedQuotationFilter();
        // The sort value is the selected filter's type, for example 4 for the second option, and
        // it falls back to 1 when nothing is selected.
        if (quotationFilterBean != null)
            paramMap.put("sortDesc", String.valueOf(quotationFilterBean.getFilterType()));
        else
            paramMap.put("sortDesc", "1");

        if (!TextUtils.isEmpty(businessType))
            paramMap.put("business_type", businessType);
        if (!TextUtils.isEmpty(showType))
            paramMap.put("show_type", showType);

        paramMap.put("uid", uid);
        paramMap.put("userId", uid);
        paramMap.put("keywords", keyword);
        paramMap.put("page", String.valueOf(page));
        paramMap.put("pagesize", String.valueOf(pageSize));
        // signtime is in whole seconds, and the integer division drops the milliseconds.
        paramMap.put("signtime", String.valueOf(System.currentTimeMillis() / 1000));

        PostRequest request = HttpManager.createFormBuilder()
                .url(ApiConfig.quotationBaseUrl + "FactoryBaojia/getsearchfactoryprice");
        // The callback from createRequest receives the parsed CompanyQuotationBean list along with
        // the refresh flag computed above.
        request.params(paramMap).build().execute(createRequest(CompanyQuotationBean.class, "", refresh));
    }

    @Override
    public void onFollowClick(View view, int position) {
        // A logged-out user is sent to login and nothing else happens.
        if (!CommonUtil.isUserLogin()) {
            CommonUtil.startLoginByType(getActivity());
            return;
        }
        BaseSearchResultAdapter<CompanyQuotationBean> adapter = getAdapter();
        if (adapter == null)
            return;
        final CompanyQuotationBean item = adapter.getItem(position);
        // Only a value of 1 counts as followed. Unfollowing needs the dialog's OK, while following
        // is sent straight away.
        if (item.getIs_follow() == 1) {
            showUnfollowDialog(item.getFname(), new ButtonPopup.SimpleActionListener() {
                @Override
                public void onOk() {
                    toggleFollow(item.getFid(), item.getIs_follow());
                }
            });
        } else
            toggleFollow(item.getFid(), item.getIs_follow());
    }

    private void toggleFollow(final String fid, final int isFollow) {
        String uid = UserSession.getUserId();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("fid", fid);
        map.put("uid", uid);
        map.put("userId", uid);
        long signTime = (System.currentTimeMillis() / 1000);
        map.put("signtime", "" + signTime);
        // The new state is the opposite of the old one: 1 becomes 0 and any other value becomes 1.
        final int newFollow = isFollow == 1 ? 0 : 1;
        PostRequest request = HttpManager.createFormBuilder()
                .url(ApiConfig.factoryBaseUrl + "Factory/toFollow");
        request.params(map).build().execute(new CallbackAdapter(new BaseBeanCallback() {
            @Override
            public void onSuccess(BaseBean baseBean, JsonElement data, int id) {
                BaseSearchResultAdapter<CompanyQuotationBean> adapter = getAdapter();
                int count = adapter == null ? 0 : adapter.getItemCount();
                // Every row with the same fid is updated to the new state and redrawn, because one
                // company can appear in several loaded rows.
                for (int i = 0; i < count; i++) {
                    CompanyQuotationBean item = adapter.getItem(i);
                    if (item == null || !TextUtils.equals(item.getFid(), fid))
                        continue;
                    item.setIs_follow(newFollow);
                    adapter.notifyItemChanged(i);
                }
                Context context = getContext();
                // The toast needs an attached context, but the rows above are updated whether or
                // not it is there.
                if (context != null) {
                    if (newFollow == 1) {
                        ToastUtil.show(context, "已关注");
                    } else
                        ToastUtil.show(context, "已取消关注");
                }
            }

            // On error, the rows keep their follow state and a failure toast is shown.
            @Override
            public void onError(BaseBean baseBean, JsonElement data, int id) {
                ToastUtil.showIfActive(getActivity(), "操作失败");
            }
        }, 0));
    }

    @Override
    protected BaseSearchResultAdapter<CompanyQuotationBean> createAdapter() {
        Context context = getContext();
        if (context == null)
            return null;
        CompanyQuotationAdapter adapter = new CompanyQuotationAdapter(context);
        // The adapter passes follow button taps back to onFollowClick.
        adapter.setListener(this);
        return adapter;
    }
}
