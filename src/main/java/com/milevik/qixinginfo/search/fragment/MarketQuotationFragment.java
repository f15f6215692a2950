/*
 * Runs a paged market-quotation search and lets the user follow or unfollow the listed
 * area-and-product rows. doSearch first runs the base search bookkeeping, then posts keyword,
 * user, paging, cached location and sort order to the server. It hands the parsed rows to
 * onLoadSuccess, or a message to onLoadFailed. A follow click passes a login check and, for a row
 * that is already followed, a confirm dialog before subscribe sends the toggle. On success every
 * loaded row with the same area and product type is updated, not only the clicked one. The
 * allowToHistory argument, read in initView, decides whether row clicks open the history screen.
 */
package com.milevik.qixinginfo.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.huawei.hms.maps.model.LatLng;
import com.milevik.qixinginfo.activity.MarketKindHistoryActivity;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.bean.DataStyle;
import com.milevik.qixinginfo.dialog.ButtonPopup;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.ChannelCityTitleVo;
import com.milevik.qixinginfo.search.adapter.BaseSearchResultAdapter;
import com.milevik.qixinginfo.search.adapter.MarketQuotationAdapter;
import com.milevik.qixinginfo.search.bean.QuotationFilterBean;
import com.milevik.qixinginfo.search.bean.SearchTabBean;
import com.milevik.qixinginfo.search.listener.FollowClickListener;
import com.milevik.qixinginfo.search.listener.ItemClickListener;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.json.ChannelCityParser;
import com.milevik.qixinginfo.util.report.ErrorReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketQuotationFragment extends BaseQuotationResultFragment<ChannelCityTitleVo> implements FollowClickListener, ItemClickListener {
    public static final String TAG = "MarketQuotationFragment";

    /**
     * Defaults to true, so row clicks open history unless the fragment arguments say otherwise.
     * initView overwrites it from those arguments.
     */
    private boolean allowToHistory = true;

    /**
     * Shorthand for createFragment with history navigation turned on.
     */
    public static MarketQuotationFragment newInstance(SearchTabBean tab) {
        return createFragment(tab, true);
    }

    public static MarketQuotationFragment createFragment(SearchTabBean tab, boolean allowToHistory) {
        MarketQuotationFragment fragment = new MarketQuotationFragment();
        Bundle args = new Bundle();
        putArguments(args, tab, allowToHistory);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Writes both the search tab and the allowToHistory flag into the bundle. It is public and
     * static, so other code can fill a bundle with the same keys that initView reads.
     */
    public static void putArguments(Bundle args, SearchTabBean tab, boolean allowToHistory) {
        SearchResultFragment.putSearchTab(args, tab);
        args.putBoolean("allowToHistory", allowToHistory);
    }

    @Override
    protected void initView() {
        // The flag is read before super.initView, so it is already set if the base setup calls
        // createAdapter, which checks allowToHistory.
        Bundle args = getArguments();
        if (args != null) {
            allowToHistory = args.getBoolean("allowToHistory", true);
        }
        super.initView();
    }

    @Override
    protected BaseSearchResultAdapter<ChannelCityTitleVo> createAdapter() {
        Context context = getContext();
        // No adapter is made while the fragment has no context.
        if (context == null) {
            return null;
        }
        MarketQuotationAdapter adapter = new MarketQuotationAdapter(context);
        adapter.setTableListener(this);
        // The second listener is attached only when history navigation is allowed; the first is
        // always attached.
        if (allowToHistory) {
            adapter.setSimplicityListener(this);
        }
        return adapter;
    }

    /**
     * Lets a subclass run only the base doSearch bookkeeping, without sending this class's
     * request.
     */
    protected void searchWithSuper(String key, int page, int limit) {
        super.doSearch(key, page, limit);
    }

    @Override
    public void doSearch(String key, final int page, final int limit) {
        super.doSearch(key, page, limit);
        // Page 1 or any lower number counts as the first page. The flag goes to the load callbacks
        // and to parseCityTitles.
        final boolean isFirstPage = page <= 1;
        Map<String, String> params = new HashMap<>();
        String userId = UserManager.getInstance().getUser().getUserId();
        params.put("keyword", key);
        params.put("userId", userId);
        params.put("type", "list");
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        params.put("showstyle", "2");
        // Longitude and latitude come from the cached location and are sent as decimal strings
        // built by concatenation.
        LatLng location = MmkvCache.getInstance().getLocation();
        params.put("lng", location.longitude + "");
        params.put("lat", location.latitude + "");
        // The order parameter is the selected filter's type. With no filter selected it falls back
        // to "1".
        QuotationFilterBean filterBean = getSelectedQuotationFilter();
        if (filterBean != null) {
            params.put("order", String.valueOf(filterBean.getFilterType()));
        } else {
            params.put("order", "1");
        }
        final String url = ApiConfig.comboBaseUrl + "Combo/searchAreaDataNew";
        HttpManager.createFormBuilder()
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
                        // Network errors are reported with the URL and the request parameters
                        // before the failure reaches the list.
                        ErrorReporter.report(url, params, ex);
                        onLoadFailed(ex.getMessage(), isFirstPage);
                    }

                    public void parseResponse(String response, int id) {
                        try {
                            JSONObject result = new JSONObject(response);
                            // Only isSuc equal to 1 counts as success. A missing isSuc reads as 0
                            // and goes to the failure branch with the server's msg, or an empty
                            // string.
                            int isSuc = result.optInt("isSuc", 0);
                            if (isSuc == 1) {
                                List<ChannelCityTitleVo> list;

                                String fpt = result.optString("fpt");
                                JSONArray data = result.optJSONArray("data");
                                // A missing or empty data array still counts as a successful load,
                                // with zero rows.
                                if (data == null || data.length() == 0) {
                                    list = new ArrayList<>();
                                } else {
                                    // The cached display style picks the parser. TableText_3 uses
                                    // the basic parser, and any other style uses the full parser,
                                    // which also takes the first-page flag. Both parsers get the
                                    // fpt string from the response.
                                    if (MmkvCache.getInstance().getStyle() == DataStyle.TableText_3) {
                                        list = ChannelCityParser.parseCityTitlesBasic(data, fpt);
                                    } else {
                                        list = ChannelCityParser.parseCityTitles(data, fpt, isFirstPage);
                                    }
                                }
                                onLoadSuccess(list, isFirstPage);
                            } else {
                                String msg = result.optString("msg", "");
                                onLoadFailed(msg, isFirstPage);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onLoadFailed(e.getMessage(), isFirstPage);
                        }
                    }
                });
    }

    @Override
    public void onFollowClick(View view, int position) {
        // A logged-out user is sent to login, and no request goes out.
        if (!CommonUtil.isUserLogin()) {
            CommonUtil.startLoginByType(getActivity());
            return;
        }
        BaseSearchResultAdapter<ChannelCityTitleVo> adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        final ChannelCityTitleVo item = adapter.getItem(position);
        // A my_subscribe of "1" marks a followed row. Unfollowing asks for confirmation in a
        // dialog titled with the area name plus the product name, while following is sent at once.
        if ("1".equals(item.getMy_subscribe())) {
            String name = item.getArea_name() + item.getProduct_name();
            showUnfollowDialog(name, new ButtonPopup.SimpleActionListener() {
                @Override
                public void onOk() {
                    subscribe(item, position);
                }
            });
        } else {
            subscribe(item, position);
        }
    }

    @Override
    public void onItemClick(int position) {
        if (allowToHistory) {
            BaseSearchResultAdapter<ChannelCityTitleVo> adapter = getAdapter();
            Context context = getContext();
            if (adapter == null || context == null) {
                return;
            }
            // The row bean itself is handed to the history screen.
            MarketKindHistoryActivity.start(context, adapter.getItem(position));
        }
    }

    /**
     * The request carries only user, area and product type, not the new state. newState is worked
     * out locally as the inverse of my_subscribe ("1" becomes "0", anything else becomes "1") and
     * is applied to the rows only after the server reports success.
     */
    private void subscribe(final ChannelCityTitleVo item, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserSession.getUserId());
        params.put("area_id", item.getArea_id());
        params.put("pro_type_id", item.getPro_tid());
        String my_subscribe = "1";
        if ("1".equals(item.getMy_subscribe())) {
            my_subscribe = "0";
        }
        final String newState = my_subscribe;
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
                        // A failed request is logged and a failure toast is shown. No row or flag
                        // changes, so the UI keeps showing the old state.
                        LogUtil.info("devlog", ex.toString());
                        ToastUtil.showIfActive(getActivity(), "操作失败");
                    }

                    public void parseResponse(String response, int id) {
                        try {
                            LogUtil.info("devlog", response);
                            JSONObject result = new JSONObject(response);
                            if (result.getInt("isSuc") == 1) {
                                BaseSearchResultAdapter<ChannelCityTitleVo> adapter = getAdapter();
                                // A missing adapter gives a count of 0, so the loop is skipped but
                                // the toast still shows.
                                int count = adapter == null ? 0 : adapter.getItemCount();
                                for (int i = 0; i < count; i++) {
                                    ChannelCityTitleVo b = adapter.getItem(i);
                                    // Rows are matched by area and product type rather than by
                                    // position, so every copy of the item in the list is
                                    // refreshed.
                                    if (isSameArea(item, b)) {
                                        b.setMy_subscribe(newState);
                                        adapter.notifyItemChanged(i);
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
                                // A refusal from the server shows the server's message, or nothing
                                // when it is empty. The rows keep their old state.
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


    /**
     * Two rows match when they are the same object, or when both are non-null with equal area_id
     * and pro_tid. TextUtils.equals treats two null ids as equal. SearchAllResultFragment reuses
     * this rule.
     */
    public static boolean isSameArea(ChannelCityTitleVo a, ChannelCityTitleVo b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return TextUtils.equals(a.getArea_id(), b.getArea_id())
                && TextUtils.equals(a.getPro_tid(), b.getPro_tid());
    }

}
