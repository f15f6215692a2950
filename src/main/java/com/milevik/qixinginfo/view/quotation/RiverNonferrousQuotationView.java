/*
 * Shows a quotation panel: a strip of titles from the futuresindex endpoint, each title carrying
 * its own list of price rows, under a header whose columns are relabelled for the selected title.
 * requestData posts the form, parses the data array into titles, hands them to setTitleData and
 * then selects index 0. Rows for each title come back through loadContent, because the view
 * registers itself as the content loader. Header clicks on the share icon and the more link go
 * through onClick to shareCurrent and onMoreClick. Row clicks reach onItemClick, which only sends
 * logged-out users to login.
 */
package com.milevik.qixinginfo.view.quotation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.FurthersHistoryActivity;
import com.milevik.qixinginfo.adapter.BaseRecyclerAdapter;
import com.milevik.qixinginfo.adapter.SelectableAdapter;
import com.milevik.qixinginfo.adapter.holder.CachedViewHolder;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.FurthersContentVo;
import com.milevik.qixinginfo.model.FurthersTitleVo;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.DateUtils;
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

public class RiverNonferrousQuotationView extends TitledQuotationListView<FurthersTitleVo, FurthersContentVo>
        implements AdapterView.OnItemClickListener, TitledQuotationListView.ContentLoader {

    public static final String TAG = "RiverNonferrousQuotationView";

    /**
     * Called with a title and its index; the cast means any title object that is not a
     * FurthersTitleVo throws ClassCastException here.
     */
    @Override
    public List loadContent(Object title, int position) {
        return contentsOf((FurthersTitleVo) title, position);
    }

    public RiverNonferrousQuotationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiverNonferrousQuotationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A fixed size lets RecyclerView skip re-measuring itself when the adapter's items change.
     * Turning off nested scrolling leaves scrolling to an enclosing scroll container instead of
     * the list.
     */
    @Override
    protected void setupContentRecyclerView(RecyclerView recyclerView, BaseRecyclerAdapter<FurthersContentVo> contentAdapter) {
        super.setupContentRecyclerView(recyclerView, contentAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected SelectableAdapter<FurthersTitleVo> createTitleAdapter() {
        return new RiverNonferrousTitleAdapter(getContext());
    }

    /**
     * Registering this view as the item click listener routes row taps to onItemClick, which
     * subclasses override.
     */
    @Override
    protected BaseRecyclerAdapter<FurthersContentVo> createContentAdapter(RecyclerView recyclerView) {
        RiverNonferrousContentAdapter adapter = new RiverNonferrousContentAdapter(getContext());
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.initView(context, attrs, defStyleAttr, defStyleRes);
        // This view is its own content loader, so loadContent supplies each title's rows.
        setLoadContentListener(this);

        // Both header controls share one listener, and onClick tells them apart by view id.
        getViewHolder()
                .setOnClick(R.id.tv_moduleMore, this)
                .setOnClick(R.id.iv_share, this);
    }

    /**
     * A null title gives a fresh empty list; otherwise whatever getContentVoList returns is passed
     * back unchanged, and position is not used.
     */
    public List<FurthersContentVo> contentsOf(FurthersTitleVo title, int position) {
        List<FurthersContentVo> contents = new ArrayList<>();
        if (title != null) {
            contents = title.getContentVoList();
        }
        if (title == null) {
            contents = new ArrayList<FurthersContentVo>();
        }
        return contents;
    }

    @Override
    public void onSelectionChanged(int index, boolean selected) {
        super.onSelectionChanged(index, selected);
        // Only a newly selected index relabels the header; deselection events just pass to the
        // superclass.
        if (selected) {
            TitledQuotationItem<FurthersTitleVo, FurthersContentVo> item = getQuotationItem(index);
            if (item != null) {
                FurthersTitleVo title = item.getTitle();
                if (item.getContents() != null) {
                    item.getContents().size();
                }
                CachedViewHolder holder = getViewHolder();
                if (holder != null) {
                    holder.setText(R.id.tv_moduleTitle, "现货市场(长江现货)");
                    // Type 1 is the dated layout: the name over its slash-formatted add date,
                    // columns for low/high price, average and change, and both share and more
                    // shown.
                    if (title.getType() == 1) {
                        holder.setText(R.id.tv_title, title.getTitleName() + "\n" + DateUtils.formatSlashDate(title.getAddTime()))
                                .setText(R.id.tv_price, "最低/最高价")
                                .setText(R.id.tv_aver, "均价")
                                .setText(R.id.tv_extent, "涨跌")
                                .show(R.id.iv_share)
                                .show(R.id.tv_moduleMore);
                    }
                    else {
                        // Any other type is the weekly layout: the name prefix plus title over a
                        // start~end date range, columns for last week's average, last week's
                        // change and this week's average, and share and more hidden.
                        holder.setText(R.id.tv_title,
                                title.get_name() + title.getTitleName() + "\n"
                                        + DateUtils.formatSlashDate(title.getDate_start()) + "~"
                                        + DateUtils.formatSlashDate(title.getDate_end()))
                                .setText(R.id.tv_price, "上周均价")
                                .setText(R.id.tv_aver, "上周涨跌")
                                .setText(R.id.tv_extent, "本周均价")
                                .hide(R.id.iv_share)
                                .hide(R.id.tv_moduleMore);
                    }
                }
            }
        }
    }

    /**
     * Sends a form POST with no parameters; the callback runs later, so titles change only once a
     * response arrives.
     */
    public void requestData() {
        Map<String, String> params = new HashMap<>();
        PostRequest request = HttpManager.createFormBuilder().url(ApiConfig.webUrl + "web.php/api/futuresindex");
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ErrorReporter.report("web.php/api/futuresindex", params, e);
            }

            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            void handleResponse(String response, int id) {
                LogUtil.error(TAG, "requestData.onResponse:" + response);
                // An empty body is reported and returns early, leaving whatever titles were
                // already shown.
                if (TextUtils.isEmpty(response)) {
                    ErrorReporter.report("web.php/api/futuresindex", params, new Exception("onResponse(" + response + ", " + id + ")"));
                    return;
                }
                List<FurthersTitleVo> titles;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optJSONArray yields null rather than throwing when data is missing or not an
                    // array, so parseTitleList may receive null.
                    JSONArray dataArray = jsonObject.optJSONArray("data");
                    titles = StockJsonParser.parseTitleList(dataArray);
                } catch (JSONException e) {
                    ErrorReporter.report("web.php/api/futuresindex", params, e);
                    titles = new ArrayList<>();
                }
                // Titles are set before index 0 is selected, so the selection refers to the new
                // list.
                setTitleData(titles);
                setSelectedTitle(0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The superclass handles its own clicks first, and this method then adds the share and
        // more actions.
        super.onClick(v);
        if (v == null) return;
        int id = v.getId();
        if (id == R.id.iv_share) {
            shareCurrent();
        } else if (id == R.id.tv_moduleMore) {
            onMoreClick();
        }
    }

    /**
     * Does nothing without a context, a current title or a title name. The description puts the
     * title name with its slash-formatted add date, and the share link's query carries the title
     * name and the session user id.
     */
    public void shareCurrent() {
        Context context = getContext();
        if (context == null) return;
        FurthersTitleVo title = getCurrentTitle();
        if (title == null) return;
        if (title != null && title.getTitleName() != null) {
            CommonUtil.shareLink(context, null, title.getTitleName() + "长江市场的报价",
                    title.getTitleName() + DateUtils.formatSlashDate(title.getAddTime()) + "的收购价",
                    "http://img.app.example/app/logo/logo.jpg",
                    "https://share.app.example/s.php/share?i=changjiang&name=" + title.getTitleName() + "&userId=" + UserSession.getUserId());
        }
    }

    public void onMoreClick() {
        openHistory();
    }

    public void openHistory() {
        Context context = getContext();
        if (context == null) return;
        FurthersTitleVo title = getCurrentTitle();
        if (title == null) return;
        Intent intent = new Intent(context, FurthersHistoryActivity.class);
        // The name extra is added only for a non-empty title name, so the history screen can open
        // without it.
        if (!TextUtils.isEmpty(title.getTitleName())) {
            intent.putExtra("name", title.getTitleName());
        }
        AppUtils.startActivitySafely(context, intent);
    }

    /**
     * A logged-in user's tap does nothing here; only logged-out users are redirected to login.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 没登录不能点击
        if (!CommonUtil.isUserLogin()) {
            Context context = getContext();
            if (context != null) {
                CommonUtil.startLoginByType(context);
            }
        }
    }

    /**
     * StockQuotationView overrides this to supply its own panel layout.
     */
    @Override
    protected int getDefaultLayout() {
        return R.layout.view_home_titled_quotation_list;
    }
}
