package com.milevik.qixinginfo.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.maps.model.LatLng;
import com.milevik.qixinginfo.adapter.SelectableAdapter;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.search.adapter.BaseSearchResultAdapter;
import com.milevik.qixinginfo.search.adapter.GoodsSourceAdapter;
import com.milevik.qixinginfo.search.adapter.QuotationFilterAdapter;
import com.milevik.qixinginfo.search.bean.GoodsSourceBean;
import com.milevik.qixinginfo.search.bean.MapSearchBean;
import com.milevik.qixinginfo.search.bean.MarketMapFilterBean;
import com.milevik.qixinginfo.search.bean.QuotationFilterBean;
import com.milevik.qixinginfo.search.bean.SearchTabBean;
import com.milevik.qixinginfo.search.listener.GoodsSourceListener;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.StringUtils;
import com.milevik.qixinginfo.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Goods-source search tab. Its filter state is held as comma-separated id strings, and tapping a
 * result opens a share sheet instead of a page.
 */
public class GoodsSourceFragment extends BaseMiniProgramFragment implements GoodsSourceListener {
    /**
     * The list position is the sort index. Item 0 is selected by default, so it is the sort used
     * when the user picks nothing.
     */
    protected static final List<QuotationFilterBean> sortOptions = Arrays.asList(
            new QuotationFilterBean("不限", 0),
            new QuotationFilterBean("附近", 1),
            new QuotationFilterBean("最新", 2)
    );

    /**
     * Comma-separated filter ids chosen by the user. An empty string means the parameter is left
     * out of the request.
     */
    private String sdFilter = "";
    private String goldVipFilter = "";

    @Override
    protected String getItemUrl(Object item) {
        return buildLoginUrl((GoodsSourceBean) item);
    }

    @Override
    protected List<MapSearchBean> getFirstFilterItems() {
        List<MapSearchBean> allItems = new ArrayList<>();
        // Both filter lists are parsed again from the cached menu JSON on each call, so the
        // selected flags are applied to newly parsed items every time.
        String searchMenu5 = MmkvCache.getInstance().getString("search_menu5", "");
        if (!TextUtils.isEmpty(searchMenu5)) {
            MarketMapFilterBean bean = JsonUtil.parseBean(JsonUtil.parse(searchMenu5), MarketMapFilterBean.class);
            if (bean != null && bean.getSearch_criteria() != null) {
                allItems.clear();
                allItems = bean.getSearch_criteria().getFilter1();
            }
        }
        // Marks which items are selected, using the ids last applied in onFilterApplied.
        markSelected(allItems, sdFilter);
        return allItems;
    }

    @Override
    protected List<MapSearchBean> getSecondFilterItems() {
        List<MapSearchBean> allItems = new ArrayList<>();
        String searchMenu5 = MmkvCache.getInstance().getString("search_menu5", "");
        if (!TextUtils.isEmpty(searchMenu5)) {
            MarketMapFilterBean bean = JsonUtil.parseBean(JsonUtil.parse(searchMenu5), MarketMapFilterBean.class);
            if (bean != null && bean.getSearch_criteria() != null) {
                allItems.clear();
                allItems = bean.getSearch_criteria().getFilter2();
            }
        }
        markSelected(allItems, goldVipFilter);
        return allItems;
    }

    /**
     * Only sets items to selected; it never clears the flag. An empty id string leaves every item
     * untouched.
     */
    private void markSelected(List<MapSearchBean> items, String filterIds) {
        if (TextUtils.isEmpty(filterIds)) {
            return;
        }
        // The match is an exact string compare against each token. With "1,3", ids 1 and 3 are
        // marked, but a token with a space such as " 3" matches nothing.
        String[] ids = filterIds.split(",");
        for (MapSearchBean item : items) {
            for (String id : ids) {
                if (String.valueOf(item.getId()).equals(id)) {
                    item.setSelected(true);
                    break;
                }
            }
        }
    }

    @Override
    protected void onFilterApplied(String sdFilter, String goldVipFilter) {
        // The fields must be stored before searching, because doSearch reads them when it builds
        // the request.
        this.sdFilter = sdFilter;
        this.goldVipFilter = goldVipFilter;
        searchFirstPage(getKeyword());
    }

    public static GoodsSourceFragment newInstance(SearchTabBean tab) {
        GoodsSourceFragment fragment = new GoodsSourceFragment();
        Bundle args = new Bundle();
        putSearchTab(args, tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected SelectableAdapter createFilterAdapter() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        QuotationFilterAdapter adapter = new QuotationFilterAdapter(context, sortOptions);
        // Single choice. With auto-deselect, picking another option replaces the current one
        // instead of being refused.
        adapter.setMaxSelectCount(1);
        adapter.setAutoDeselectOldest(true);
        adapter.selectItem(0);
        return adapter;
    }

    @Override
    protected void initFilterLayout(RecyclerView recyclerView) {
        super.initFilterLayout(recyclerView);
        if (recyclerView != null) {
            recyclerView.setNestedScrollingEnabled(false);
        }
    }

    public QuotationFilterBean getSelectedSortOption() {
        SelectableAdapter adapter = getSelectableAdapter();
        if (adapter == null) {
            return null;
        }

        Object selectedItem = adapter.getSelectedItem();
        if (!(selectedItem instanceof QuotationFilterBean)) {
            return null;
        }

        return (QuotationFilterBean) selectedItem;
    }

    @Override
    public void doSearch(String keyword, int page, int limit) {
        super.doSearch(keyword, page, limit);
        // A page below 1 is raised to 1 and sent as 1, so it also clears the list.
        if (page < 1) {
            page = 1;
        }
        boolean isClear = page == 1;
        QuotationFilterBean quotationFilterBean = getSelectedSortOption();
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        // Timestamp in seconds, e.g. 1700000000123 ms becomes "1700000000".
        params.put("signtime", String.valueOf(System.currentTimeMillis() / 1000));
        LatLng location = MmkvCache.getInstance().getLocation();
        params.put("lng", location.longitude + "");
        params.put("lat", location.latitude + "");
        // Each filter is sent only when the user has chosen a value.
        if (!TextUtils.isEmpty(sdFilter)) {
            params.put("is_sd", sdFilter);
        }
        if (!TextUtils.isEmpty(goldVipFilter)) {
            params.put("gold_vip", goldVipFilter);
        }
        // With no adapter or no sort selection, the sort falls back to "0", the same as option 0.
        if (quotationFilterBean != null) {
            params.put("order_type", String.valueOf(quotationFilterBean.getFilterType()));
        } else {
            params.put("order_type", "0");
        }
        HttpManager.createFormBuilder().url(ApiConfig.MINI_PROGRAM_API_URL + "XcxApi/get_huoyuan_list")
                .params(params)
                .build()
                .execute(createRequest(GoodsSourceBean.class, "", isClear));
    }

    @Override
    protected BaseSearchResultAdapter<GoodsSourceBean> createAdapter() {
        if (getContext() == null) {
            return null;
        }
        GoodsSourceAdapter adapter = new GoodsSourceAdapter(getContext());
        adapter.setOnItemClickListener(this);
        adapter.setListener(this);
        return adapter;
    }

    protected String buildLoginUrl(GoodsSourceBean item) {
        return buildH5LoginUrl(item.getId());
    }

    /**
     * Tapping a goods item shares it; it does not open it.
     */
    @Override
    public void openItem(int position) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        BaseSearchResultAdapter<GoodsSourceBean> adapter = getAdapter();
        if (adapter == null) {
            return;
        }

        GoodsSourceBean bean = adapter.getItem(position);
        if (bean == null) {
            return;
        }

        shareGoods(context, bean);
    }

    public static void shareGoods(Context context, GoodsSourceBean bean) {
        if (context == null) {
            return;
        }

        // Only an is_sd of exactly "1" gets the first prefix. Any other value, null included, gets
        // the second.
        String titlePrefix = "1".equals(bean.getIs_sd()) ? "【大量急售】" : "【高价求购】";
        String shareTitle = titlePrefix + bean.getTitle()  + "," + (bean.getConts() == null ? "" : bean.getConts());
        String conts = bean.getConts();
        if (conts == null) {
            conts = "";
        }
        // Text of 22 or more characters becomes 19 characters plus "...". For example, a
        // 30-character text turns into 22 characters. Text of 21 characters is kept whole.
        if (conts.length() >= 22) {
            conts = conts.substring(0, 19) + "...";
        }
        String shareDesc = conts + "\n下载APP拨打：" + StringUtils.maskMiddle(bean.getTel());
        String shareUrl = "mm." + bean.getId();
        String shareImg = TextUtils.isEmpty(bean.getMini_imgs())
                ? "http://trade.recycle.example/static/images/v2/market-default-goods.jpg"
                : bean.getMini_imgs();

        // A literal "null" string from the server is handled the same as no image.
        if (TextUtils.isEmpty(shareImg) || "null".equals(shareImg)) {
            shareImg = "http://img.recycle-cdn.example/app/logo.jpg";
        }

        // Removes the "mm." prefix added above. The result is used both as the share id and as the
        // id in the H5 link.
        String value = shareUrl.replace("mm.", "");

        String shareH5Url = "https://interface.recycle.example/redisface.php/v2/Share/shareminiapp?url=8&id=" + value + "&user_id=" + UserSession.getUserId();
        String linkUrl = "";

        CommonUtil.shareWithCallback(context, null, shareTitle, shareDesc, shareImg, shareH5Url, linkUrl, value);
    }

    public static String buildH5LoginUrl(String itemId) {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("type_id", itemId);
        return RequestSigner.buildPriceMarketUrl(ApiConfig.H5_BASE_URL + "pages/h5Login?type=5", extraParams);
    }

    @Override
    protected String getFirstFilterTitle() {
        return "交易类型";
    }

    @Override
    protected String getSecondFilterTitle() {
        return "客户类型";
    }
}
