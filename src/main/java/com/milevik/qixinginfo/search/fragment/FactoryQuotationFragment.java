/*
 * Factory quotation search results with a follow toggle on each row. doSearch builds a form
 * request from the keyword, page, page size, a time stamp, the user id and the cached location. It
 * adds either the selected quotation filter type or a default order, then runs the request with
 * the callback from createRequest. The adapter reports follow taps through onFollowClick, which
 * requires login and confirms before unfollowing, then calls requestFollow. A successful reply
 * flips the follow flag on every row with that factory.
 */
package com.milevik.qixinginfo.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonElement;
import com.huawei.hms.maps.model.LatLng;
import com.milevik.qixinginfo.adapter.BaseRecyclerAdapter;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.dialog.ButtonPopup;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;
import com.milevik.qixinginfo.search.adapter.BaseSearchResultAdapter;
import com.milevik.qixinginfo.search.adapter.FactoryQuotationAdapter;
import com.milevik.qixinginfo.search.bean.FactoryQuotationBean;
import com.milevik.qixinginfo.search.bean.QuotationFilterBean;
import com.milevik.qixinginfo.search.bean.SearchTabBean;
import com.milevik.qixinginfo.search.listener.FollowClickListener;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class FactoryQuotationFragment extends BaseQuotationResultFragment<FactoryQuotationBean> implements FollowClickListener {

    /**
     * The tab goes into the arguments through SearchResultFragment.putSearchTab, so it travels
     * with the fragment's arguments.
     */
    public static FactoryQuotationFragment newInstance(SearchTabBean tabBean) {
        FactoryQuotationFragment factoryQuotationFragment = new FactoryQuotationFragment();
        Bundle args = new Bundle();
        SearchResultFragment.putSearchTab(args, tabBean);
        factoryQuotationFragment.setArguments(args);
        return factoryQuotationFragment;
    }

    /**
     * The adapter reports follow taps back to this fragment through the listener set here. When
     * the fragment has no context, no adapter is made.
     */
    @Override
    protected BaseSearchResultAdapter<FactoryQuotationBean> createAdapter() {
        Context context = getContext();
        if (context != null) {
            FactoryQuotationAdapter adapter = new FactoryQuotationAdapter(context);
            adapter.setListener(this);
            return adapter;
        }
        return null;
    }

    @Override
    public void doSearch(String keyword, int page, int rows) {
        // The base implementation runs first. The page is then clamped, so 0 or a negative page
        // becomes 1 and is treated as the first page.
        super.doSearch(keyword, page, rows);

        if (page < 1) {
            page = 1;
        }

        boolean isFirst = page == 1;

        QuotationFilterBean selectedBean = getSelectedQuotationFilter();
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("uid", UserSession.getUserId());
        params.put("page", String.valueOf(page));
        params.put("num", String.valueOf(rows));
        // signtime is the current Unix time in whole seconds.
        params.put("signtime", String.valueOf(System.currentTimeMillis() / 1000));
        // Uses the location last stored in MmkvCache, such as the one FilterSearchResultFragment
        // saves after a fix. No new fix is requested here.
        LatLng location = MmkvCache.getInstance().getLocation();
        params.put("lng", location.longitude + "");
        params.put("lat", location.latitude + "");
        // A selected quotation filter sends its type. With no filter selected, order is sent as 1
        // and no type is sent.
        if (selectedBean != null) {
            params.put("type", String.valueOf(selectedBean.getFilterType()));
        } else {
            params.put("order", "1");
        }

        HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + "factory/searchKeyword")
                .params(params)
                .build()
                .execute(createRequest(FactoryQuotationBean.class, "", isFirst));
    }

    @Override
    public void onFollowClick(View view, int position) {
        // Following needs a signed-in user. Otherwise the login screen is opened and nothing is
        // sent.
        if (!CommonUtil.isUserLogin()) {
            CommonUtil.startLoginByType(getActivity());
            return;
        }

        BaseRecyclerAdapter<FactoryQuotationBean> adapter = getAdapter();
        if (adapter == null) {
            return;
        }

        FactoryQuotationBean factory = adapter.getItem(position);
        // Unfollowing is confirmed in a dialog first, while following is sent at once. Both go to
        // the same endpoint.
        if (factory.getIs_follow()) {
            showUnfollowDialog(factory.getName(), new ButtonPopup.SimpleActionListener() {
                @Override
                public void onOk() {
                    requestFollow(factory.getIs_follow(), factory.getFactory_id());
                }
            });
        } else {
            requestFollow(factory.getIs_follow(), factory.getFactory_id());
        }
    }

    /**
     * isFollow is the row's state before the request. The same addfollow call both follows and
     * unfollows, so on success the state is taken to have flipped.
     */
    private void requestFollow(boolean isFollow, String factoryId) {
        Map<String, String> params = new HashMap<>();
        params.put("factory_id", factoryId);
        params.put("signtime", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("uid", UserSession.getUserId());
        HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + "factory/addfollow")
                .params(params)
                .build()
                .execute(new CallbackAdapter(new BaseBeanCallback() {
                    @Override
                    public void onSuccess(BaseBean responseBean, JsonElement data, int index) {
                        BaseRecyclerAdapter<FactoryQuotationBean> adapter = getAdapter();
                        if (adapter == null) {
                            return;
                        }

                        //数据发生变化
                        boolean newIsFollow = !isFollow;
                        int count = adapter.getItemCount();
                        for (int position = 0; position < count; position ++) {
                            FactoryQuotationBean bean = adapter.getItem(position);
                            if (bean != null && TextUtils.equals(bean.getFactory_id(), factoryId)) {
                                bean.setIs_follow(newIsFollow);
                                adapter.notifyItemChanged(position);
                            }
                        }

                        // The toast is skipped if the fragment has detached before the reply
                        // arrives.
                        Context context = getContext();
                        if (context != null) {
                            ToastUtil.show(context, newIsFollow ? "已关注" : "取消关注");
                        }
                    }

                    @Override
                    public void onError(BaseBean responseBean, JsonElement data, int index) {
                        Context context = getContext();
                        if (context != null) {
                            ToastUtil.show(context, "操作失败");
                        }
                    }
                }, 0));
    }
}
