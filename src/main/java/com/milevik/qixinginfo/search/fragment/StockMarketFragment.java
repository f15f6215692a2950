/*
 * Search tab for stock records, built on the shared paged search fragment. Each search posts the
 * keyword, page and limit to the stock log endpoint and, when the reply's isSuc is 1, parses the
 * data array into groups. StockListBuilder then turns those groups into list items, given how many
 * groups earlier pages held and how many rows are already shown. Page 1 resets both counts so the
 * list is rebuilt from scratch.
 */
package com.milevik.qixinginfo.search.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.adapter.BaseRecyclerAdapter;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.FurthersContentVo;
import com.milevik.qixinginfo.search.adapter.BaseSearchResultAdapter;
import com.milevik.qixinginfo.search.adapter.StockQuotationResultAdapter;
import com.milevik.qixinginfo.search.bean.SearchTabBean;
import com.milevik.qixinginfo.stock.StockListBuilder;
import com.milevik.qixinginfo.stock.model.QuotationTitle;
import com.milevik.qixinginfo.stock.model.StockListItem;
import com.milevik.qixinginfo.util.json.StockJsonParser;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockMarketFragment extends SearchResultFragment<StockListItem> {
    /**
     * Number of groups received over the pages loaded so far, passed to StockListBuilder as the
     * starting position for the next page.
     */
    private int offset = 0;
    private QuotationTitle queryParams = new QuotationTitle(0, null, 1);

    public static StockMarketFragment newInstance(SearchTabBean tab) {
        StockMarketFragment fragment = new StockMarketFragment();
        Bundle args = new Bundle();
        SearchResultFragment.putSearchTab(args, tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindRecyclerView(RecyclerView recyclerView, BaseRecyclerAdapter<StockListItem> adapter) {
        super.bindRecyclerView(recyclerView, adapter);
    }

    @Override
    protected BaseSearchResultAdapter<StockListItem> createAdapter() {
        Context context = getContext();
        if (context == null) return null;

        return new StockQuotationResultAdapter(context);
    }

    @Override
    public void doSearch(String keyword, int page, int limit) {
        super.doSearch(keyword, page, limit);

        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));

        String url = ApiConfig.API_BASE_URL + "Stock/getNewStockLogs";
        HttpManager.createFormBuilder()
                .url(url)
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.optInt("isSuc", 0);

                            if (code == 1) {
                                BaseSearchResultAdapter<StockListItem> adapter = getAdapter();
                                // Rows already in the adapter, passed to the builder so new items
                                // can follow the existing ones.
                                int lastSize = adapter != null ? adapter.getItemCount() : 0;

                                JSONArray array = json.optJSONArray("data");
                                List<List<FurthersContentVo>> list = StockJsonParser.parseSearchContentGroups(queryParams.getType(), array);
                                // A first page replaces the list, so it is built as if nothing had
                                // been loaded before.
                                if (page == 1) {
                                    offset = 0;
                                    lastSize = 0;
                                }
                                List<StockListItem> data = StockListBuilder.buildItems(offset, lastSize, queryParams, list);
                                // Example: a first page of 4 groups leaves offset at 4, and page 2
                                // is then built from 4 with lastSize equal to the rows shown.
                                offset += list.size();
                                onLoadSuccess(data, page == 1);
                            } else {
                                // Any isSuc other than 1, including a missing one, is treated as a
                                // failed load.
                                onLoadFailed(json.optString("msg"), page == 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onLoadFailed(e.getMessage(), page == 1);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        onLoadFailed(e.getMessage(), page == 1);
                    }
                });
    }
}
