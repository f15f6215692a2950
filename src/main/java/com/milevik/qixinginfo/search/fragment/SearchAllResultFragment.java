/*
 * Runs the combined search, whose rows mix several result kinds, and routes clicks and follow
 * toggles by each row's price_from code. doSearch runs the base bookkeeping, posts keyword and
 * paging to the searchAll endpoint, and turns the data array into typed beans through
 * SearchResultParser. Code 1 rows are market quotations, 2 companies, 12 and 13 factories, and 11
 * goods sources opened in a web page. Each follow toggle checks login, asks for confirmation
 * before unfollowing and sends the request. On success it updates every loaded row with the same
 * id and shows a toast.
 */
package com.milevik.qixinginfo.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.MarketKindHistoryActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.adapter.BaseRecyclerAdapter;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.decorations.SpaceItemDecoration;
import com.milevik.qixinginfo.dialog.ButtonPopup;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.ChannelCityTitleVo;
import com.milevik.qixinginfo.search.adapter.BaseSearchResultAdapter;
import com.milevik.qixinginfo.search.adapter.SearchAllResultAdapter;
import com.milevik.qixinginfo.search.bean.BaseSearchResultBean;
import com.milevik.qixinginfo.search.bean.CompanyQuotationBean;
import com.milevik.qixinginfo.search.bean.FactoryQuotationBean;
import com.milevik.qixinginfo.search.bean.GoodsWithPersonBean;
import com.milevik.qixinginfo.search.bean.SearchTabBean;
import com.milevik.qixinginfo.search.listener.FollowClickListener;
import com.milevik.qixinginfo.search.listener.GoodsSourceListener;
import com.milevik.qixinginfo.search.listener.ItemClickListener;
import com.milevik.qixinginfo.search.parser.SearchResultParser;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.json.JsonUtil;
import com.youth.banner.util.BannerUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchAllResultFragment extends SearchResultFragment<BaseSearchResultBean> implements AdapterView.OnItemClickListener, FollowClickListener, ItemClickListener, GoodsSourceListener {
    private static final String TAG = "SearchAllResultFragment";

    public static SearchAllResultFragment newInstance(SearchTabBean tab) {
        SearchAllResultFragment fragment = new SearchAllResultFragment();
        Bundle args = new Bundle();
        SearchResultFragment.putSearchTab(args, tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();
    }


    @Override
    public void doSearch(final String key, final int page, int limit) {
        super.doSearch(key, page, limit);
        // Paging is sent as page_no and page_size, not page and limit. Only page exactly 1 counts
        // as the first page for the load callbacks.
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", key);
        params.put("page_no", String.valueOf(page));
        params.put("page_size", String.valueOf(limit));
        String url = ApiConfig.baseUrl + "com/searchAll";
        HttpManager.createFormBuilder().url(url)
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception ex, int id) {
                        // Failures pass an empty message, so no exception text reaches the list.
                        ex.printStackTrace();
                        onLoadFailed("", page == 1);
                    }

                    public void parseResponse(String response, int id) {
                        LogUtil.debug(TAG, "onResponse:" + response);
                        JsonElement json_data = JsonUtil.parse(response);
                        BaseBean baseBean = JsonUtil.parseBean(json_data, BaseBean.class);
                        if (baseBean == null || baseBean.getIsSuc() != 0) {
                            onLoadFailed("", page == 1);
                            return;
                        }
                        // A missing or non-array data field is treated as an empty result rather
                        // than a failure, so SearchResultParser always receives an array.
                        JsonElement data = baseBean.getData();
                        JsonArray jsonArray;
                        if (data == null || !data.isJsonArray()) {
                            jsonArray = new JsonArray();
                        } else {
                            jsonArray = data.getAsJsonArray();
                        }
                        // SearchResultParser decides each row's concrete bean type. The click
                        // handlers below cast by price_from and depend on that mapping.
                        List<BaseSearchResultBean> list = SearchResultParser.parseList(jsonArray);
                        onLoadSuccess(list, page == 1);
                    }
                });
    }

    @Override
    protected BaseSearchResultAdapter<BaseSearchResultBean> createAdapter() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        // The fragment is registered as the market, company and factory listener and as the plain
        // item-click listener. The handlers tell rows apart by price_from.
        SearchAllResultAdapter adapter = new SearchAllResultAdapter(context);
        adapter.setMarketListener(this);
        adapter.setCompanyListener(this);
        adapter.setFactoryListener(this);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected void bindRecyclerView(final RecyclerView recyclerView, final BaseRecyclerAdapter<BaseSearchResultBean> adapter) {
        super.bindRecyclerView(recyclerView, adapter);
        if (recyclerView == null) {
            return;
        }
        // Adds a 10dp spacing decoration and a white background on top of the base binding.
        recyclerView.addItemDecoration(new SpaceItemDecoration(1, 0, BannerUtils.dp2px(10.0F)));
        recyclerView.setBackgroundResource(R.color.white);
    }

    @Override
    public void onFollowClick(View view, int position) {
        // A position with no item is ignored.
        BaseSearchResultBean bean = getItem(position);
        if (bean == null) {
            return;
        }
        int price_from = bean.getPrice_from();
        LogUtil.debug(TAG, "onAttentionClick:" + price_from);
        // price_from picks both the toggle and the cast: 1 is a market row, 2 a company and 12 or
        // 13 a factory. Any other code does nothing. The cast throws if the parser produced a
        // different type for that code.
        switch (price_from) {
            case 1: {
                toggleSubscribe((ChannelCityTitleVo) bean);
                break;
            }
            case 2: {
                toggleFollowCompany((CompanyQuotationBean) bean);
                break;
            }
            case 12:
            case 13: {
                toggleFollowFactory((FactoryQuotationBean) bean);
                break;
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        BaseSearchResultBean bean = getItem(position);
        if (bean == null) {
            return;
        }
        // Only market rows (price_from 1) react to this click, and they open their price history.
        switch (bean.getPrice_from()) {
            case 1: {
                openHistory((ChannelCityTitleVo) bean);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void openItem(int position) {
        BaseSearchResultBean bean = getItem(position);
        if (bean == null) {
            return;
        }
        switch (bean.getPrice_from()) {
            case 11: {
                toggleGoodsAttention((GoodsWithPersonBean) bean);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseSearchResultBean bean = getItem(position);
        if (bean == null) {
            return;
        }
        // Plain list clicks act only on goods-source rows (price_from 11).
        switch (bean.getPrice_from()) {
            case 11: {
                openGoodsSource((GoodsWithPersonBean) bean);
                break;
            }
            default:
                break;
        }
    }


    /**
     * 市场报价关注
     */
    private void toggleSubscribe(final ChannelCityTitleVo item) {
        // A logged-out user goes to login. A followed row ("1") needs confirmation in a dialog
        // titled with area plus product name, and any other row is followed at once.
        if (!CommonUtil.isUserLogin()) {
            CommonUtil.startLoginByType(getActivity());
            return;
        }
        if ("1".equals(item.getMy_subscribe())) {
            String name = item.getArea_name() + item.getProduct_name();
            showUnfollowDialog(name, new ButtonPopup.SimpleActionListener() {
                @Override
                public void onOk() {
                    subscribeArea(item);
                }
            });
        } else {
            subscribeArea(item);
        }
    }

    /**
     * 市场报价关注
     */
    private void subscribeArea(final ChannelCityTitleVo item) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserSession.getUserId());
        params.put("area_id", item.getArea_id());
        params.put("pro_type_id", item.getPro_tid());
        // newState is the inverse of my_subscribe at call time; for example "1" gives "0" and an
        // empty value gives "1". The request itself names only user, area and product type, and
        // the rows take newState only after isSuc is 1.
        final String newState = "1".equals(item.getMy_subscribe()) ? "0" : "1";
        String url = ApiConfig.baseUrl + "Com/addMySubscribe";
        HttpManager.createJsonBuilder()
                .url(url)
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception ex, int id) {
                        LogUtil.info("devlog", ex.toString());
                        ToastUtil.showIfActive(getActivity(), "操作失败");
                    }

                    public void parseResponse(String response, int id) {
                        try {
                            LogUtil.info("devlog", response);
                            JSONObject result = new JSONObject(response);
                            if (result.getInt("isSuc") == 1) {
                                int count = getItemCount();
                                BaseSearchResultAdapter<BaseSearchResultBean> adapter = getAdapter();
                                // The adapter null check sits in the loop condition, so a missing
                                // adapter skips the updates but the toast still shows.
                                for (int i = 0; adapter != null && i < count; i++) {
                                    BaseSearchResultBean b = getItem(i);
                                    // Only market rows are cast and compared, and other kinds in
                                    // the mixed list are skipped. Matching uses the shared
                                    // isSameArea rule, so every row with the same area and product
                                    // type changes.
                                    if (b != null && b.getPrice_from() == 1) {
                                        ChannelCityTitleVo comodity = (ChannelCityTitleVo) b;
                                        if (MarketQuotationFragment.isSameArea(item, comodity)) {
                                            comodity.setMy_subscribe(newState);
                                            adapter.notifyItemChanged(i);
                                        }
                                    }
                                }
                                Context context = getContext();
                                if (context != null) {
                                    if ("1".equals(newState)) {
                                        ToastUtil.show(context, "已关注");
                                    } else {
                                        ToastUtil.show(context, "已取消关注");
                                    }
                                }
                            } else {
                                String msg = result.optString("msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtil.show(getContext(), msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void openHistory(ChannelCityTitleVo item) {
        Context context = getContext();
        // Nothing opens without an item or an attached context.
        if (item == null || context == null) {
            return;
        }
        MarketKindHistoryActivity.start(context, item);
    }

    /**
     * 企业报价关注
     */
    private void toggleFollowCompany(final CompanyQuotationBean item) {
        if (!CommonUtil.isUserLogin()) {
            CommonUtil.startLoginByType(getActivity());
            return;
        }
        // An is_follow of 1 marks a followed company, and unfollowing asks for confirmation using
        // the company name.
        if (item.getIs_follow() == 1) {
            String name = item.getFname();
            showUnfollowDialog(name, new ButtonPopup.SimpleActionListener() {
                @Override
                public void onOk() {
                    followCompany(item);
                }
            });
        } else {
            followCompany(item);
        }
    }

    private void followCompany(final CompanyQuotationBean item) {
        final String fid = item.getFid();
        int follow = item.getIs_follow();
        String uid = UserSession.getUserId();

        HashMap<String, String> params = new HashMap<>();
        params.put("fid", fid);
        params.put("uid", uid);
        // The user id goes out under both uid and userId. signtime is the current time in whole
        // seconds, for example 12345678 ms gives 12345.
        params.put("userId", uid);
        params.put("signtime", String.valueOf(System.currentTimeMillis() / 1000));
        final int newFollow;
        // newFollow holds the state to show after the call, the inverse of the current is_follow.
        // Any value other than 1 counts as not followed.
        if (follow == 1) {
            newFollow = 0;
        } else {
            newFollow = 1;
        }
        String url = ApiConfig.factoryBaseUrl + "Factory/toFollow";
        HttpManager.createFormBuilder()
                .url(url)
                .params(params)
                .build()
                .execute(new CallbackAdapter(new BaseBeanCallback() {
                    @Override
                    public void onSuccess(BaseBean baseBean, JsonElement responseJson, int id) {
                        BaseSearchResultAdapter<BaseSearchResultBean> adapter = getAdapter();
                        int count = getItemCount();
                        for (int i = 0; adapter != null && i < count; i++) {
                            BaseSearchResultBean b = adapter.getItem(i);
                            // Every company row (price_from 2) with the same fid takes newFollow,
                            // so a company listed more than once shows one state.
                            if (b != null && b.getPrice_from() == 2) {
                                CompanyQuotationBean comodity = (CompanyQuotationBean) b;
                                if (TextUtils.equals(comodity.getFid(), fid)) {
                                    comodity.setIs_follow(newFollow);
                                    adapter.notifyItemChanged(i);
                                }
                            }
                        }
                        Context context = getContext();
                        if (context != null) {
                            if (newFollow == 1) {
                                ToastUtil.show(context, "已关注");
                            } else {
                                ToastUtil.show(context, "已取消关注");
                            }
                        }
                    }

                    @Override
                    public void onError(BaseBean baseBean, JsonElement responseJson, int id) {
                        // A failed reply only shows a failure toast, and the rows keep their
                        // current follow flag.
                        ToastUtil.showIfActive(getActivity(), "操作失败");
                    }
                }, 0));
    }

    /**
     * 工厂报价关注
     */
    private void toggleFollowFactory(final FactoryQuotationBean item) {
        if (!CommonUtil.isUserLogin()) {
            CommonUtil.startLoginByType(getActivity());
            return;
        }
        // Factories keep is_follow as a boolean, unlike companies. true means followed, and
        // unfollowing then needs confirmation.
        if (item.getIs_follow()) {
            String name = item.getName();
            showUnfollowDialog(name, new ButtonPopup.SimpleActionListener() {
                @Override
                public void onOk() {
                    followFactory(item);
                }
            });
        } else {
            followFactory(item);
        }
    }

    private void followFactory(final FactoryQuotationBean item) {
        final String factoryId = item.getFactory_id();
        // wasFollowing is the follow state when the request was built, not a result. The rows are
        // set to its inverse once the reply arrives.
        final boolean wasFollowing = item.getIs_follow();
        HashMap<String, String> params = new HashMap<>();
        params.put("factory_id", factoryId);
        // Here only uid carries the user id, next to factory_id and signtime in seconds.
        params.put("signtime", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("uid", UserSession.getUserId());
        String url = ApiConfig.baseUrl + "factory/addfollow";
        HttpManager.createFormBuilder()
                .url(url)
                .params(params)
                .build()
                .execute(new CallbackAdapter(new BaseBeanCallback() {
                    @Override
                    public void onSuccess(BaseBean baseBean, JsonElement responseJson, int id) {
                        BaseRecyclerAdapter<BaseSearchResultBean> adapter = getAdapter();
                        // Without an adapter, neither the rows nor the toast are updated.
                        if (adapter == null) {
                            return;
                        }

                        final boolean newState = !wasFollowing;
                        int count = adapter.getItemCount();
                        for (int i = 0; i < count; i++) {
                            BaseSearchResultBean b = adapter.getItem(i);
                            if (b == null) {
                                continue;
                            }
                            int price_from = b.getPrice_from();
                            // Rows with either factory code, 12 or 13, are matched by factory_id,
                            // so every listing of the factory flips to newState.
                            switch (price_from) {
                                case 12:
                                case 13: {
                                    FactoryQuotationBean factory = (FactoryQuotationBean) b;
                                    if (factory != null && TextUtils.equals(factory.getFactory_id(), factoryId)) {
                                        factory.setIs_follow(newState);
                                        adapter.notifyItemChanged(i);
                                    }
                                    break;
                                }
                            }
                        }
                        Context context = getContext();
                        if (context != null) {
                            ToastUtil.show(context, newState ? "已关注" : "取消关注");
                        }
                    }

                    @Override
                    public void onError(BaseBean baseBean, JsonElement responseJson, int id) {
                        ToastUtil.showIfActive(getActivity(), "操作失败");
                    }
                }, 0));

    }

    private void openGoodsSource(GoodsWithPersonBean item) {
        // The goods id is turned into a URL by GoodsSourceFragment.buildH5LoginUrl and opened
        // through WebH5Activity from this fragment.
        String url = GoodsSourceFragment.buildH5LoginUrl(item.getGoodsId());
        WebH5Activity.openUrlInFragmentWithRefresh(this, url, false);
    }


    private void toggleGoodsAttention(final GoodsWithPersonBean item) {
    }

}
