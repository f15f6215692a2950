/*
 * Shows a paged list of company quotations from the server, with pull-to-refresh and automatic
 * loading of the next page when the list is scrolled to its end. onRefresh and loadNextPage both
 * go through requestQuotations, whose callbacks call onRequestFinished to clear isLoading and
 * record shownPage, then showQuotations to replace or append adapter rows. Item events from the
 * adapter drive follow/unfollow, the free-view toggle, sharing and opening web pages. Successful
 * follow and free-view calls patch matching rows in place instead of reloading. The fields
 * isLoading, shownPage and maxPage are shared between refresh, paging and the network callbacks.
 */
package com.milevik.qixinginfo.activity.price;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.ThemePermissionsActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.adapter.TodayQuotationCompanyAdapter;
import com.milevik.qixinginfo.api.FactoryApi;
import com.milevik.qixinginfo.api.ProductApi;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.network.callback.FollowPayCallback;
import com.milevik.qixinginfo.network.callback.ResponseCallback;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.TodayQuotationBean;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.decorations.SpaceItemDecoration;
import com.milevik.qixinginfo.dialog.ButtonPopup;
import com.milevik.qixinginfo.dialog.YesNoPopup;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.listener.OnItemEventListener;
import com.milevik.qixinginfo.search.activity.PublicSearchInputActivity;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.json.JsonUtil;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity that acts as both the adapter's item event listener and the refresh listener, so row
 * clicks and pull gestures land on its own methods.
 */
public class TodayQuotationActivity extends ThemePermissionsActivity implements OnItemEventListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TodayQuotationCompanyAdapter adapter;

    /**
     * Set by any scroll movement and cleared when a next-page load is triggered, so an idle state
     * without real movement does not page again.
     */
    private boolean isScrolled = false;
    /**
     * Gates automatic paging; both the scroll listener and loadNextPage check it.
     */
    private boolean allowLoadMore = true;
    /**
     * Last page whose request has finished; the next page requested is shownPage + 1.
     */
    private int shownPage = 0;

    /**
     * True from the start of requestQuotations until onRequestFinished, so refresh and paging
     * never send overlapping requests.
     */
    private boolean isLoading = false;
    /**
     * Total page count reported by the server; -1 until the first success, and any value <= 0 is
     * treated as unknown so paging stays allowed.
     */
    private int maxPage = -1;
    private int requestPage = 0;
    /**
     * Page size sent as pageSize on every request.
     */
    private int count = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_quotation);
        initNavigationBar();
        initView();
        initData();
    }

    private void initView() {
        refreshLayout = findViewById(R.id.sf_refresh);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.rv_quotations);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Removing first keeps the listener from being registered twice if this runs again.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addItemDecoration(new SpaceItemDecoration(1, 0, CommonUtil.dp2px(this, 1.0F)));
        adapter = new TodayQuotationCompanyAdapter(this);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        // The spinner is shown before onRefresh, so onRefresh's own check finds it already
        // refreshing.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        navigationBar.setTextAt(4, "请输入您想查看的关键字");
        navigationBar.setOnSearchListener(this, new int[]{4});
    }

    @Override
    public void onSearchClick() {
        super.onSearchClick();
        PublicSearchInputActivity.start(this, 2, "");
    }

    @Override
    public void onRefresh() {
        // A pull made while loading is ignored; its spinner is cleared when the pending request
        // reaches onRequestFinished.
        if (isLoading) return;
        this.requestPage = 1;
        if (!refreshLayout.isRefreshing()) refreshLayout.setRefreshing(true);
        requestQuotations(requestPage, count);
    }

    /**
     * Reloads from page 1 when a LoginEvent arrives on the main thread, unless a request is
     * already running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        onRefresh();
    }

    // 滾動監聽，自動加載下一頁
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Pages only after a real scroll that has come to rest at the list end, and not while
            // a refresh spinner is showing.
            if (allowLoadMore && isScrolled && !refreshLayout.isRefreshing()
                    && newState == RecyclerView.SCROLL_STATE_IDLE && CommonUtil.isListAtEnd(recyclerView)) {
                // Cleared before loading so a further idle event with no movement cannot request
                // the same page again.
                isScrolled = false;
                loadNextPage();
            }
        }
    };

    /**
     * Requests shownPage + 1 when the page count is unknown or not yet reached; with shownPage 2
     * and maxPage 5 it asks for page 3, and with shownPage 5 and maxPage 5 it only shows the
     * no-more toast.
     */
    private void loadNextPage() {
        LogUtil.debug("nextPage", "isLoading:" + isLoading + " allowLoadMore:" + allowLoadMore + " maxPage:" + maxPage + " shownPage:" + shownPage);
        boolean request = false;
        if (!isLoading && allowLoadMore) {
            if (maxPage <= 0 || shownPage < maxPage) {
                request = true;
                requestPage = shownPage + 1;
                requestQuotations(requestPage, count);
            } else {
                ToastUtil.showIfActive(this,"暂无更多内容");
            }
        }
        LogUtil.debug("nextPage", "request:" + request);
        // nothing requested: move back from the end so scrolling down again retries
        if (!request && recyclerView != null) recyclerView.scrollBy(0, -1);
    }

    /**
     * request quotation from server
     * @param page page number to load
     * @param pageSize number of items per page
     */
    private void requestQuotations(final int page, final int pageSize) {
        // Set before the post so a refresh or scroll during the request is rejected.
        isLoading = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        // Form POST of page and pageSize to the newest-quotations endpoint; results arrive through
        // the BaseBeanCallback wrapped in a CallbackAdapter with tag 0.
        HttpManager.createFormBuilder().post(ApiConfig.API_BASE_URL + "V2FactoryBaojia/newest")
                .params(params).build().execute(new CallbackAdapter(new BaseBeanCallback() {
            @Override
            public void onError(BaseBean baseBean, JsonElement jsonElement, int tag) {
                // Passing the current shownPage leaves the page counter unchanged, so a failed
                // next page can be retried by scrolling again.
                onRequestFinished(shownPage);
            }
            @Override
            public void onSuccess(BaseBean baseBean, JsonElement jsonElement, int tag) {
                // maxPage is stored and loading state reset before the adapter check, so flags are
                // restored even if no rows are shown.
                maxPage = baseBean.getMaxPage();
                onRequestFinished(page);
                if (adapter == null) return;
                // The isFreeButton flag is read from the raw response (false if absent) and
                // switches the adapter's compact mode.
                boolean isCompact = JsonUtil.getBooleanOrDefault(jsonElement, "isFreeButton", false);
                List<TodayQuotationBean> list = baseBean.getDataList(TodayQuotationBean.class);
                showQuotations(list, page, pageSize, isCompact);
            }
        }, 0));
    }

    /**
     * Shared end step of both callbacks: hides the spinner, allows the next request and records
     * which page is now shown.
     */
    private void onRequestFinished(final int page) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
        isLoading = false;
        shownPage = page;
    }

    private void showQuotations(List<TodayQuotationBean> list, int page, int pageSize, boolean isCompact) {
        // Empty results leave the adapter untouched; page 1 reports no content, later pages report
        // no more.
        if (list == null || list.isEmpty()) {
            if (page == 1) {
                ToastUtil.showIfActive(this,"暂无内容");
            } else {
                ToastUtil.showIfActive(this,"没有更多了");
            }
        } else {
            adapter.setCompact(isCompact);
            // Row count is taken before changing data; it is the insert start for appended pages,
            // e.g. 10 existing rows plus a page of 10 gives notifyItemRangeInserted(10, 10).
            final int itemCount = adapter.getItemCount();
            // Page 1 replaces all rows, with a lighter insert notice when the list was empty
            // before.
            if (page <= 1) {
                adapter.setData(list);
                if (itemCount <= 0) {
                    adapter.notifyItemInserted(0);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                adapter.addAll(list);
                adapter.notifyItemRangeInserted(itemCount, list.size());
            }
        }
    }

    /**
     * Logged-in users follow directly, but unfollowing an already followed company (is_follow 1)
     * asks for confirmation first; others are sent to login.
     */
    @Override
    public void onItemClick(View itemView, int position) {
        if (CommonUtil.isUserLogin()) {
            final TodayQuotationBean item = adapter.getItem(position);
            if (item.getIs_follow() == 1) {
                YesNoPopup popup = new YesNoPopup(this, R.layout.popup_yes_no_ios_style);
                popup.setTitle("提示");
                popup.setMessage("您确定要取消关注该企业吗？");
                popup.setNoText("否");
                popup.setOkText("是");
                popup.setListener(new ButtonPopup.ActionListener() {
                    @Override
                    public void onNo() {
                    }

                    @Override
                    public void onOk() {
                        toggleFollow(item);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                popup.show();
            } else {
                toggleFollow(item);
            }
        } else {
            CommonUtil.startLoginByType(this);
        }
    }

    @Override
    public void onItemLongClick(View itemView, int position) {
        shareQuotation(adapter.getItem(position));
    }

    /**
     * Free-view toggle behind a confirmation whose text depends on whether the company is
     * currently free-followed (isFreeFollow 1).
     */
    @Override
    public void onItemChildClick(View itemView, int position) {
        if (CommonUtil.isUserLogin()) {
            final TodayQuotationBean item = adapter.getItem(position);
            String tip = "您是否开通该企业免费查看报价功能？";
            if (item.getIsFreeFollow() == 1) {
                tip = "您是否取消该企业免费查看报价功能？取消24小时后才能设置下一家企业免费查看功能。";
            }
            YesNoPopup popup = new YesNoPopup(this, R.layout.popup_yes_no_ios_style);
            popup.setTitle("提示");
            popup.setMessage(tip);
            popup.setNoText("否");
            popup.setOkText("是");
            popup.setListener(new ButtonPopup.ActionListener() {
                @Override
                public void onNo() {
                }

                @Override
                public void onOk() {
                    applyFreeFollow(item);
                }

                @Override
                public void onCancel() {
                }
            });
            popup.show();
        } else {
            CommonUtil.startLoginByType(this);
        }
    }

    /**
     * Rows with show_type 1 open the signed H5 quotation page; every other value opens the
     * recommended-quotes web page.
     */
    @Override
    public void onItemChildLongClick(View itemView, int position) {
        final TodayQuotationBean item = adapter.getItem(position);
        if (item.getShow_type() == 1) {
            openQuotationH5(item);
        } else {
            openRecommendWeb(item);
        }
    }

    /**
     * Builds the page URL from the session user id and the row's mid, and hands it to
     * WebH5Activity.
     */
    private void openRecommendWeb(TodayQuotationBean item) {
        Intent intent = new Intent(this, WebH5Activity.class);
        String user_id = UserSession.getUserId();
        LogUtil.debug("PriceMarketActivity", ApiConfig.WEB_BASE_URL + "index.php/official/recommendquotes?userId=" + user_id + "&uid=" + item.getMid());
        intent.putExtra("url", ApiConfig.WEB_BASE_URL + "index.php/official/recommendquotes?userId=" + user_id + "&uid=" + item.getMid());
        startActivity(intent);
    }

    private void openQuotationH5(TodayQuotationBean item) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("fid", item.getId());
        // The quotation id goes in as fid, and RequestSigner builds the final URL from the H5
        // login page with type 7.
        String url = RequestSigner.buildPriceMarketUrl(ApiConfig.H5_BASE_URL + "pages/h5Login?type=7", map);
        Intent intent = new Intent(this, WebH5Activity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * On failure shows the server message and, if the response names a product type, offers
     * payment info; on success the local rows are flipped.
     */
    private void applyFreeFollow(final TodayQuotationBean quotation) {
        FactoryApi.setFreeFactory(null, quotation.getId(), new BaseBeanCallback() {
            @Override
            public void onError(BaseBean baseBean, JsonElement jsonElement, int tag) {
                ToastUtil.showIfActive(TodayQuotationActivity.this, baseBean.getMsg());
                final String product_type = FactoryApi.getFollowProductType(baseBean);
                showErrorDialog(product_type);
            }

            @Override
            public void onSuccess(BaseBean baseBean, JsonElement jsonElement, int tag) {
                clearFreeFollow(quotation);
            }
        });
    }

    private void showErrorDialog(final String product_type) {
        // Without a product type no payment info is requested.
        if (TextUtils.isEmpty(product_type)) return;
        ProductApi.getPayInfoForMember("", product_type, new FollowPayCallback(this));
    }

    /**
     * Flips isFreeFollow on every row with the same id as the given quotation (1 becomes 0, any
     * other value becomes 1) and redraws those rows.
     */
    private void clearFreeFollow(final TodayQuotationBean quotation) {
        if (quotation == null) return;
        // The new state is computed once before the loop, so if the passed object is itself a row,
        // changing it does not alter the value set on later matches.
        final int newState = quotation.getIsFreeFollow() == 1 ? 0 : 1;
        final int itemCount = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            final TodayQuotationBean bean = adapter.getItem(i);
            if (bean != null && quotation != null && TextUtils.equals(bean.getId(), quotation.getId())) {
                bean.setIsFreeFollow(newState);
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * 关注或取消关注厂家
     */
    private void toggleFollow(final TodayQuotationBean quotation) {
        // Follows when is_follow is anything other than 1, otherwise unfollows; the server message
        // is toasted either way.
        boolean toFollow = quotation.getIs_follow() != 1;
        FactoryApi.toFollow(quotation.getId(), toFollow, quotation.getFollow_product_type(), new ResponseCallback<String, String, JsonElement>() {
            @Override
            public void onSuccess(String s, JsonElement jsonElement, int tag) {
                ToastUtil.showIfActive(TodayQuotationActivity.this, s);
                // Local state changes only after the server confirms.
                updateFollowState(quotation);
            }

            @Override
            public void onError(String s, JsonElement jsonElement, int tag) {
                ToastUtil.showIfActive(TodayQuotationActivity.this, s);
            }
        });
    }

    /**
     * 更新关注和取消关注的显示状态
     * @param quotation the quotation whose follow state was toggled
     */
    private void updateFollowState(final TodayQuotationBean quotation) {
        if (quotation == null) return;
        // Computed once for the same reason as in clearFreeFollow: the passed quotation may be one
        // of the rows being changed.
        final int newState = quotation.getIs_follow() == 1 ? 0 : 1;
        final int itemCount = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            final TodayQuotationBean bean = adapter.getItem(i);
            if (bean != null && quotation != null && TextUtils.equals(bean.getId(), quotation.getId())) {
                bean.setIs_follow(newState);
                if (newState == 1) {
                    // Follow count moves by one with the state; unfollowing also drops the
                    // free-view flag to 0.
                    bean.setFollow_count(bean.getFollow_count() + 1);
                } else {
                    bean.setFollow_count(bean.getFollow_count() - 1);
                    bean.setIsFreeFollow(0);
                }
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Builds share text from the first two prices, or the first one if only one exists; with none
     * it shows a toast and shares nothing. Users who are not logged in go to login instead.
     */
    public void shareQuotation(final TodayQuotationBean bean) {
        if (CommonUtil.isUserLogin()) {
            String title = "";
            String content = "";
            List<TodayQuotationBean.Price> prices = bean.getPrice();
            int size = prices == null ? 0 : prices.size();
            if (size > 1) {
                TodayQuotationBean.Price price1 = prices.get(0);
                TodayQuotationBean.Price price2 = prices.get(1);
                // Title joins the company name with both price names; each content line is name,
                // price with unit, formatted change and time.
                title = bean.getFname() + price1.getName() + "、" + price2.getName() + "最新收购价";
                String content1 = price1.getName() + " " +  price1.getPrice() + price1.getUnit()
                        + " " + formatChange(price1.getUp_down()) + " " + price1.getAdd_time_str();
                String content2 = price2.getName() + " " +  price2.getPrice() + price2.getUnit()
                        + " " + formatChange(price2.getUp_down()) + " " + price2.getAdd_time_str();
                content = content1 + "\n" + content2;
            } else if (size > 0) {
                TodayQuotationBean.Price price = prices.get(0);
                title = bean.getFname() + price.getName() + "最新收购价";
                String content1 = price.getName() + " " +  price.getPrice() + price.getUnit()
                        + " " + formatChange(price.getUp_down()) + " " + price.getAdd_time_str();
                content = content1;
            } else {
                ToastUtil.showIfActive(this, "暂无可分享的报价信息");
                return;
            }

            String head_img = bean.getLogo_image();
            // A missing logo or the literal text "null" falls back to the default share image.
            if (TextUtils.isEmpty(head_img) || "null".equals(head_img)) {
                head_img = "http://img.provider.example/app/share/logo.jpg";
            }
            String shareUrl = "";
            try {
                // Share link identifies the company by mid; exceptions from sharing are printed
                // and swallowed.
                shareUrl = "http://service.provider.example/SView/Share/offer.html?u=" + bean.getMid();
                LogUtil.info("share", "title ==" + title + "-----content ==" + content + "-----" + "headImg" + head_img + "-----" + "shareUrl" + shareUrl);
                CommonUtil.shareOffer(this, null, title, content, head_img, shareUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            CommonUtil.startLoginByType(this);
        }
    }

    /**
     * 格式化漲跌數據
     *
     * @param up_down 漲跌信息
     * @return 返回 （平0.00 跌0.30 涨0.13）
     */
    public String formatChange(String up_down) {
        // Converts a signed change string to a direction word plus absolute value with two
        // decimals, e.g. "-0.3" gives "跌0.30", "0.13" gives "涨0.13" and "0" gives "平0.00".
        String changeText = "";
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        // Empty or null input returns an empty string; text that is not a number makes
        // Double.parseDouble throw NumberFormatException.
        if (TextUtils.isEmpty(up_down)) return changeText;
        if (Double.parseDouble(up_down) < 0) {
            changeText = "跌" + decimalFormat.format(Math.abs(Double.parseDouble(up_down)));
        } else if (Double.parseDouble(up_down) > 0) {
            changeText = "涨" + decimalFormat.format(Math.abs(Double.parseDouble(up_down)));
        } else {
            changeText = "平" + decimalFormat.format(Math.abs(Double.parseDouble(up_down)));
        }
        return changeText;
    }
}
