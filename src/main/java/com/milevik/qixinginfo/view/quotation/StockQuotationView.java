/*
 * Reuses the quotation panel for a stock list, with the same title strip and header handling.
 * Titles come from the stock host's getStockList endpoint, and rows bind through
 * StockContentAdapter. Tapping a row opens its trend chart, with login required only for rows
 * marked as needing it. The more link and the content-all view open the stock market screen.
 * Because onSelectionChanged re-shows the more link after the superclass runs, it stays visible
 * for every title type.
 */
package com.milevik.qixinginfo.view.quotation;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.BaseRecyclerAdapter;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.FurthersContentVo;
import com.milevik.qixinginfo.model.FurthersTitleVo;
import com.milevik.qixinginfo.stock.StockMarketActivity;
import com.milevik.qixinginfo.stock.trend.StockTrendChartActivity;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.report.ErrorReporter;
import com.milevik.qixinginfo.util.json.StockJsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockQuotationView extends RiverNonferrousQuotationView {

    public static final String TAG = "StockQuotationView";


    public StockQuotationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockQuotationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The superclass runs first, wiring the loader and the share and more clicks. This class
        // then hides the inner title bar and relabels the more link, whose click still reaches
        // onMoreClick through the inherited onClick.
        super.initView(context, attrs, defStyleAttr, defStyleRes);
        getViewHolder()
                .hide(R.id.rl_titleBar)
                .setText(R.id.tv_moduleMore, "查看更多")
                .setOnClick(R.id.tv_content_all, v -> openMarket(v));

    }

    private void openMarket(View v) {
        StockMarketActivity.start(getContext());
    }

    /**
     * Toggles the outer module title bar, which is separate from the rl_titleBar that initView
     * always hides.
     */
    public void setModuleTitleBarShown(boolean show) {
        if (show) {
            getViewHolder().show(R.id.ll_moduleTitleBar);
        } else {
            getViewHolder().hide(R.id.ll_moduleTitleBar);
        }
    }

    @Override
    protected BaseRecyclerAdapter<FurthersContentVo> createContentAdapter(RecyclerView recyclerView) {
        // Replaces the parent's row adapter; passing this as listener sends row taps to the
        // onItemClick below.
        StockContentAdapter adapter = new StockContentAdapter(getContext());
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is looked up in the selected title's rows; a null list or an index outside
        // 0..size-1 ends the tap silently.
        TitledQuotationItem<FurthersTitleVo, FurthersContentVo> item = getQuotationItem(getSelectedTitleIndex());
        if (item == null) return;
        List<FurthersContentVo> contentVos = item.getContents();
        if (contentVos == null || position < 0 || position >= contentVos.size()) {
            return;
        }
        FurthersContentVo contentVo = contentVos.get(position);
        Context context = getContext();
        if (context == null) return;
        // 没登录不能点击
        if (!CommonUtil.isUserLogin() && "1".equals(contentVo.getNeed_login())) {
            CommonUtil.startLoginByType(context);
        } else {
            // 跳转走势图详情
            StockTrendChartActivity.start(context, String.valueOf(contentVo.getId()), contentVo.getName());
        }
    }

    @Override
    public void onSelectionChanged(int index, boolean selected) {
        // The superclass hides the more link for titles other than type 1; showing it afterwards
        // keeps it visible for all titles.
        super.onSelectionChanged(index, selected);
        getViewHolder()
                .show(R.id.tv_moduleMore);
    }

    @Override
    public void requestData() {
        Map<String, String> params = new HashMap<>();
        // Same flow as the parent's request, but against the stock host and parsed with
        // parseLoginTitleList.
        PostRequest request = HttpManager.createFormBuilder().url(ApiConfig.STOCK_HOST + "Stock/getStockList");
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            void handleResponse(String response, int id) {
                LogUtil.error(TAG, "requestData.onResponse:" + response);

                // An empty body is reported and skips the update, keeping earlier titles.
                if (TextUtils.isEmpty(response)) {
                    ErrorReporter.report("Stock/getStockList", params, new Exception("onResponse(" + response + ", " + id + ")"));
                    return;
                }
                List<FurthersTitleVo> titles;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray dataArray = jsonObject.optJSONArray("data");
                    titles = StockJsonParser.parseLoginTitleList(dataArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorReporter.report("Stock/getStockList", params, e);
                    titles = new ArrayList<>();
                }
                // As in the parent, titles are replaced before index 0 is selected, and a parse
                // failure clears the list.
                setTitleData(titles);
                setSelectedTitle(0);
            }
        });
    }

    @Override
    public void onMoreClick() {
        StockMarketActivity.start(getContext());
    }


    /**
     * Supplies the stock panel layout in place of the parent's list layout.
     */
    @Override
    protected int getDefaultLayout() {
        return R.layout.view_stock_pannel;
    }
}
