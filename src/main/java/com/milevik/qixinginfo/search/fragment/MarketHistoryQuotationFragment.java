package com.milevik.qixinginfo.search.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.SelectableAdapter;
import com.milevik.qixinginfo.bean.DataStyle;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.search.bean.SearchTabBean;
import com.milevik.qixinginfo.util.MmkvCache;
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

/**
 * History quotation list for one area. There is no sort or filter UI, and the query comes entirely
 * from setQueryParams.
 */
public class MarketHistoryQuotationFragment extends MarketQuotationFragment {
    public static MarketHistoryQuotationFragment newInstance() {
        MarketHistoryQuotationFragment fragment = new MarketHistoryQuotationFragment();
        Bundle args = new Bundle();
        setupArguments(args);
        fragment.setArguments(args);
        return fragment;
    }

    public static void setupArguments(Bundle outState) {
        // Tab id 1. The false flag is passed on to MarketQuotationFragment.putArguments.
        MarketQuotationFragment.putArguments(outState, new SearchTabBean(1, "市场行情"), false);
    }

    @Override
    protected void initView() {
        super.initView();
        View viewById = findViewById(R.id.v_line);
        if (viewById != null) {
            viewById.setVisibility(View.GONE);
        }
    }

    @Override
    protected SelectableAdapter createFilterAdapter() {
        // Returning null means no sort adapter is created for this tab.
        return null;
    }

    private String area_id;
    private String pro_tid;
    private String my_subscribe;
    private int expireRes;

    @Override
    protected void initFilterLayout(RecyclerView recyclerView) {
        // Hides the filter panel. super is not called, so the parent's filter setup is skipped.
        View viewById = findViewById(R.id.ll_filter_panel);
        if (viewById != null) {
            viewById.setVisibility(View.GONE);
        }
    }

    public void setQueryParams(String area_id, String pro_tid, String my_subscribe, int expireRes) {
        this.area_id = area_id;
        this.pro_tid = pro_tid;
        this.my_subscribe = my_subscribe;
        this.expireRes = expireRes;
        // The fields are set before the search because doSearch sends them as parameters. The
        // keyword is always empty here.
        searchFirstPage("");
    }

    @Override
    public void doSearch(String keyword, int page, int limit) {
        searchWithSuper(keyword, page, limit);
        // The page is not clamped, so page 0 is sent as "0" and still clears the list.
        boolean clear = page <= 1;
        Map<String, String> params = new HashMap<>();
        String userId = UserManager.getInstance().getUser().getUserId();
        params.put("area_id", area_id);
        params.put("pro_tid", pro_tid);
        params.put("my_subscribe", my_subscribe);
        // expireRes is an int and is sent as its decimal text, e.g. 30 becomes "30".
        params.put("expireRes", expireRes+"");
        params.put("showstyle", "2");
        params.put("type", "list");
        params.put("userId", userId);
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        HttpManager.createFormBuilder().url(ApiConfig.API_BASE_URL + "Combo/searchAreaDataDetail").params(params).build().execute(new ResultCallback<String>() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ErrorReporter.report(ApiConfig.API_BASE_URL + "Combo/searchAreaDataDetail", params, e);
                onLoadFailed(e.getMessage(), clear);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject data = new JSONObject(response);

                    int isSuc = data.optInt("isSuc", 0);
                    // Only isSuc == 1 counts as success. Any other value, or a missing field,
                    // passes msg to onLoadFailed.
                    if (isSuc == 1) {
                        String fpt = data.optString("fpt");
                        List result;
                        JSONArray array = data.optJSONArray("data");
                        // A missing or empty data array is still a success and shows an empty
                        // list.
                        if (array == null || array.length() == 0) {
                            result = new ArrayList<>();
                        } else {
                            // The TableText_3 style uses the basic parser, which does not get the
                            // clear flag. Other styles pass clear on to the parser.
                            if (MmkvCache.getInstance().getStyle() == DataStyle.TableText_3) {
                                result = ChannelCityParser.parseCityTitlesBasic(array, fpt);
                            } else {
                                result = ChannelCityParser.parseCityTitles(array, fpt, clear);
                            }
                        }

                        onLoadSuccess(result, clear);
                    } else {
                        String msg = data.optString("msg", "");
                        onLoadFailed(msg, clear);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onLoadFailed(e.getMessage(), clear);
                    ErrorReporter.report(ApiConfig.API_BASE_URL + "Combo/searchAreaDataDetail", params, e);
                }
            }
        });
    }
}
