/*
 * Shows one kind's price trend for a chosen date range as a line chart plus two paged price lists,
 * each filled from form POSTs to the server. onCreateView builds the views, sets the default range
 * from the first of the current month to today, and fires all three loads. The search button
 * repeats them after reading the two date views, and each list's load-more row asks that list for
 * its next page. The chart and both lists share the beginDate, endDate and type fields and the
 * "id" argument, so those must be set before any request is built. The two lists run the same
 * paging logic on separate state (loading, page, mList versus loading2, page2, list2) and differ
 * only in the status parameter and which date fields of the reply they show.
 */
package com.milevik.qixinginfo.stock.trend;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.BaoJiaZouShiShuJu01Adapter;
import com.milevik.qixinginfo.beans.RefreshEvent2;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.BaoJiaZouShiShuJuBean;
import com.milevik.qixinginfo.ui.datepicker.PartialDatePickerDialog;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.view.chart.ChartMarkerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the date, search and load-more views, and for chart value selection, whose
 * two callbacks do nothing.
 */
public class CustomTrendChartFragment extends Fragment implements View.OnClickListener, OnChartValueSelectedListener {

    private View rootView;
    /**
     * Sent as the "type" parameter of every request; onCreateView and the search button both set
     * it to "0" before loading.
     */
    private String type;

    private boolean isScrolled = false;


    /**
     * Every request reads the kind id back through getArguments().getString("id"), so the fragment
     * needs these arguments before onCreateView runs.
     */
    public static CustomTrendChartFragment newInstance(int day, String kind_id, String type) {
        CustomTrendChartFragment baoJiaZouShiKLineFragment = new CustomTrendChartFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("day", day);
        bundle.putString("id", kind_id);
        bundle.putString("type", type);

        baoJiaZouShiKLineFragment.setArguments(bundle);
        return baoJiaZouShiKLineFragment;
    }

    /**
     * Returns the start date view, which is null until onCreateView has run.
     */
    public TextView getStartDateView() {
        return startDateView;
    }

    /**
     * Returns the end date view, which is null until onCreateView has run.
     */
    public TextView getEndDateView() {
        return endDateView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_custom_trend_chart, container, false);

        // Touch, drag, scale and pinch zoom are all on, and value selection reports to this
        // fragment's listener methods.
        lineChart = (LineChart) rootView.findViewById(R.id.chart1);
        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.getDescription().setEnabled(false);
        lineChart.setTouchEnabled(true); // 设置是否可以触摸
        lineChart.setOnChartValueSelectedListener(this);
        lineChart.setDrawGridBackground(false);
        // enable dragging
        lineChart.setDragEnabled(true);
        // enable scaling
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(true);

        XAxis xAxis = lineChart.getXAxis();
        // Asks for about four x labels; their text comes from the formatter that loadChartData
        // installs once dates arrive.
        xAxis.setLabelCount(4);

        YAxis leftAxis = lineChart.getAxisLeft();
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);
        // The left grid is drawn dashed with 10 px dashes and 10 px gaps; the right axis is hidden
        // so only the left scale shows.
        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        startDateView = rootView.findViewById(R.id.tv_kaishiriqi);
        startDateView.setOnClickListener(this);
        endDateView = rootView.findViewById(R.id.tv_jieshuriqi);
        endDateView.setOnClickListener(this);

        searchView = rootView.findViewById(R.id.tv_sousuo);
        searchView.setOnClickListener(this);

        // Views for the first list (status "1"): its price summary, date span and load-more row.
        maxPriceView = rootView.findViewById(R.id.tv_zuigao01);
        minPriceView = rootView.findViewById(R.id.tv_zuidi01);
        avgPriceView = rootView.findViewById(R.id.tv_pingjun01);
        timeView = rootView.findViewById(R.id.tv_time01);
        loadMoreLayout = rootView.findViewById(R.id.lin_jiazaigengduo01);
        loadMoreLayout.setOnClickListener(this);

        // The same set of views for the second list (status "2").
        maxPriceView2 = rootView.findViewById(R.id.tv_zuigao02);
        minPriceView2 = rootView.findViewById(R.id.tv_zuidi02);
        avgPriceView2 = rootView.findViewById(R.id.tv_pingjun02);
        timeView2 = rootView.findViewById(R.id.tv_time02);
        loadMoreLayout2 = rootView.findViewById(R.id.lin_jiazaigengduo02);
        loadMoreLayout2.setOnClickListener(this);

        // The default range ends today and starts on day 1 of the current month, both as
        // yyyy-MM-dd. On the 17th it spans the 1st to the 17th, and on the 1st it is a single day.
        // The strings go both into the date views and into the beginDate and endDate fields that
        // the requests read.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        long currentTime = System.currentTimeMillis();
        Date date2 = new Date(currentTime);
        endDate = formatter.format(date2);
        endDateView.setText(endDate);

        Calendar calendar001 = Calendar.getInstance();
        calendar001.set(Calendar.DAY_OF_MONTH, 1);
        Date monthDayOne = calendar001.getTime();
        beginDate = formatter.format(monthDayOne);
        startDateView.setText(beginDate);
        initView();

        // Must be set before loadChartData, which puts it straight into the request parameters.
        type = "0";

        // Asynchronous: the chart stays empty until the reply arrives, and animateX below runs on
        // whatever data is present at that moment.
        loadChartData(xAxis);

        lineChart.animateX(1500);

        Legend l = lineChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);

        // The list and adapter must exist before loadPriceList, because its reply appends into
        // mList. Nested scrolling is off so the list scrolls with its parent.
        mList = new ArrayList<>();
        adapter = new BaoJiaZouShiShuJu01Adapter(getActivity(), mList);
        recyclerView = rootView.findViewById(R.id.recyclerView02);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        adapter.notifyDataSetChanged();
        loadPriceList(1);

        list2 = new ArrayList<>();
        adapter2 = new BaoJiaZouShiShuJu01Adapter(getActivity(), list2);
        recyclerView2 = rootView.findViewById(R.id.recyclerView0202);
        layoutManager2 = new LinearLayoutManager(getActivity());
        recyclerView2.setLayoutManager(layoutManager2);
        recyclerView2.setAdapter(adapter2);
        recyclerView2.setNestedScrollingEnabled(false);
        adapter2.notifyDataSetChanged();
        // Both lists refresh from page 1, and each shows its load-more row while the first page
        // loads.
        loadLastPriceList(1);
        return rootView;
    }

    /**
     * Fetches the price series for the current range and draws it. Each item of data.dataOne.list
     * becomes one point whose x is its index and whose y is its "price". Its "addTime" text is
     * kept in dates so the axis labels and the marker can map an index back to a date. A failed
     * request is only logged, which leaves the previous series on screen.
     */
    protected void loadChartData(final XAxis xAxis) {
        String userId = UserSession.getUserId();
        List<BaoJiaZouShiShuJuBean> list = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("kind_id", getArguments().getString("id"));
        params.put("type", type);
        params.put("begin_date", beginDate);
        params.put("end_date", endDate);
        HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + "Stock/comboKindIndex")
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.info("hxx", "error_onResponse------" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.info("hxx", "onResponse------" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // When "suc" is false nothing is parsed, but the chart is still
                            // redrawn below with its old data.
                            if (json.getBoolean("suc")) {
                                JSONObject jsonObj = json.getJSONObject("data");
                                JSONObject jsonDataOne = jsonObj.getJSONObject("dataOne");
                                JSONArray jsonArrayOne = jsonDataOne.getJSONArray("list");

                                final List<String> dates = new ArrayList<>();
                                ArrayList<Entry> kdata = new ArrayList<>();
                                // A missing field, or a price that Float.valueOf cannot parse,
                                // aborts the loop into the catch below before the chart, marker or
                                // formatter is touched.
                                for (int i = 0; i < jsonArrayOne.length(); i++) {
                                    JSONObject jsonObject = jsonArrayOne.getJSONObject(i);
                                    dates.add(jsonObject.getString("addTime"));

                                    // A star icon is attached to each entry, though a dataset
                                    // created below has icon drawing turned off.
                                    kdata.add(new Entry(i, Float.valueOf(jsonObject.getString("price")), getResources().getDrawable(R.drawable.star)));
                                }

                                // The marker and formatter are rebuilt on every reply so they see
                                // this reply's dates list.
                                ChartMarkerView mv = new ChartMarkerView(getActivity(), dates, R.layout.custom_marker_view);
                                // Set the marker to the chart
                                mv.setChartView(lineChart);
                                lineChart.setMarker(mv);

                                xAxis.setValueFormatter(new IAxisValueFormatter() {

                                    @Override
                                    public String getFormattedValue(float value, AxisBase axis) {
                                        // The float x is truncated to an index, so 2.7 shows
                                        // dates[2]. With 5 dates, any value below 0 or from 5 up
                                        // gets an empty label.
                                        if ((int) value >= 0 && (int) value < dates.size()) {
                                            return dates.get((int) value);
                                        } else {
                                            return "";
                                        }
                                    }

                                });

                                // Later loads keep the existing dataset and its styling and only
                                // swap the values. Notifying the set, the data and then the chart
                                // makes the chart recompute its ranges for the new points.
                                if (lineChart.getData() != null &&
                                        lineChart.getData().getDataSetCount() > 0) {
                                    LineDataSet set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
                                    set1.setValues(kdata);
                                    set1.notifyDataSetChanged();
                                    lineChart.getData().notifyDataChanged();
                                    lineChart.notifyDataSetChanged();

                                } else {
                                    // create a dataset and give it a label
                                    LineDataSet set1 = new LineDataSet(kdata, "日期价格走势图");

                                    set1.setDrawIcons(false);
                                    set1.setCircleColor(Color.BLACK);
                                    set1.setLineWidth(1f);
                                    set1.setCircleRadius(3f);
                                    set1.setDrawCircleHole(false);
                                    set1.setFormLineWidth(1f);
                                    set1.setFormLineDashEffect(new DashPathEffect(new float[]{10, 5}, 0));
                                    set1.setFormSize(15f);
                                    set1.setValueTextSize(9f);
                                    set1.enableDashedHighlightLine(10f, 5f, 0f);
                                    set1.setDrawFilled(true);
                                    set1.setFillFormatter(new IFillFormatter() {
                                        @Override
                                        final public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                                            // The fill runs down to the left axis minimum rather
                                            // than to y = 0, so it reaches the bottom of the
                                            // visible axis even when every price sits far above
                                            // zero.
                                            return lineChart.getAxisLeft().getAxisMinimum();
                                        }

                                    });

                                    // set the filled area
                                    if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.fade_red);
                                        set1.setFillDrawable(drawable);
                                    } else {
                                        set1.setFillColor(Color.BLACK);
                                    }
                                    set1.setDrawCircles(false);
                                    set1.setDrawValues(false);

                                    set1.setColor(getActivity().getResources().getColor(R.color.zhexiantu_blue));//颜色

                                    ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                                    dataSets.add(set1); // add the dataset
                                    // create a data object with the datasets
                                    LineData data = new LineData(dataSets);
                                    // set data
                                    lineChart.setData(data);
                                }

                            }
                            // Redraws now, and again 100 ms later on the UI thread.
                            lineChart.invalidate();//动态显示数据
                            lineChart.postInvalidateDelayed(100);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Loads the first price list (status "1"). A type of 1 refreshes from page 1 and replaces the
     * rows; any other value asks for the next page and appends it. The parameter shadows the
     * field, so the request sends this.type. The page number is bumped before the request and
     * rolled back if the request fails, and the number actually sent is kept so late replies can
     * be recognised.
     */
    private void loadPriceList(final int type){
        if (!loading){
            loading = true;
            // With page at 3, a load-more sends page 4, while a refresh sends page 1.
            if (type == 1){
                page = 1;
                loadMoreLayout.setVisibility(View.VISIBLE);
            }else {
                page += 1;
            }
        } else if (type == 1) {
            // While a request is in flight a refresh still goes out from page 1, and a next page
            // is skipped.
            page = 1;
            loadMoreLayout.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        // Captured per request; a next-page reply is applied only while page still equals this
        // value.
        final int requestedPage = page;
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserSession.getUserId());
        params.put("kind_id", getArguments().getString("id"));
        params.put("type", this.type);
        params.put("page",String.valueOf(page));
        // Status "1" selects this list; loadLastPriceList sends "2" to the same endpoint.
        params.put("status","1");

        // The range comes from the fields, not the date views, so a range already picked but not
        // yet searched is sent here too.
        params.put("begin_date", beginDate);
        params.put("end_date", endDate);
        HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + "Stock/comboKindList")
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.info("hxx", "error_onResponse------" + e);
                        // A next page asked for before a refresh is stale once the refresh reset
                        // page, so its answer is dropped.
                        if (type != 1 && page != requestedPage) {
                            return;
                        }
                        // Undoes the increment so the next load-more asks for the same page again:
                        // a failed page 3 leaves page at 2. A refresh sits at 1 and is not rolled
                        // back.
                        if (type != 1){
                            page -= 1;
                        }
                        // Clearing the flag lets load-more send again.
                        loading = false;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.info("hxx", "onResponse------" + response);
                        // Same stale check as onError: a next-page reply whose page was reset by a
                        // refresh is dropped, and loading is left for the refresh reply to clear.
                        if (type != 1 && page != requestedPage) {
                            return;
                        }
                        try {
                            // Cleared before parsing, so a malformed reply cannot leave the list
                            // locked.
                            loading = false;
                            JSONObject json = new JSONObject(response);
                            if (json.getBoolean("suc")) {
                                JSONObject jsonObj = json.getJSONObject("data");
                                JSONArray jsonArray = jsonObj.getJSONArray("list");
                                // Every successful page overwrites the price summary and the date
                                // span, whether it is a refresh or not.
                                JSONObject priceObj = jsonObj.getJSONObject("price");
                                String maxPrice = priceObj.getString("maxPrice");
                                String minPrice = priceObj.getString("minPrice");
                                String averagePrice = priceObj.getString("averagePrice");
                                maxPriceView.setText("最高:" + maxPrice);
                                minPriceView.setText("最低:" + minPrice);
                                avgPriceView.setText("平均:" + averagePrice);

                                // These locals shadow the fields: the server's dates are only
                                // displayed and do not change the range sent by later requests.
                                String beginDate = jsonObj.getString("beginDate");
                                String endDate = jsonObj.getString("endDate");
                                timeView.setText(beginDate + "至" + endDate);

                                // The old rows are cleared only when the refresh reply arrives, so
                                // they stay visible while it loads.
                                if (type == 1){
                                    //刷新
                                    if (mList != null && mList.size() > 0){
                                        mList.clear();
                                    }
                                }
                                // A page with fewer than 12 rows is taken as the last one: 12 rows
                                // keep the load-more row shown, while 7 hide it.
                                hasMore = jsonArray.length() < 12 ? false : true;
                                loadMoreLayout.setVisibility(hasMore ? View.VISIBLE : View.GONE);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject data = jsonArray.getJSONObject(i);
                                    BaoJiaZouShiShuJuBean bean = new BaoJiaZouShiShuJuBean();
                                    bean.setId(data.optString("id"));
                                    bean.setPrice(data.optString("price"));
                                    bean.setAddTime(data.optString("addTime"));
                                    bean.setUp_down(data.optString("up_down"));
                                    bean.setUnit(data.optString("unit"));
                                    mList.add(bean);
                                }
                                // Rebinds the adapter to the same list object after appending.
                                adapter.setData(mList);
                                adapter.notifyDataSetChanged();
                            } else {
                                // When "suc" is false the adapter is put in its empty state; a
                                // reply without "msg" lands in the catch.
                                adapter.setEmpty();
                                adapter.notifyDataSetChanged();
                                String msg = json.getString("msg");
                            }
                        } catch (Exception e) {
                            LogUtil.info("hxx", "e---" + e);
                            e.printStackTrace();
                            // Any parse failure hides load-more, so no further page can be asked
                            // for until a refresh shows the row again.
                            loadMoreLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * True when the last first-list reply held 12 or more rows.
     */
    private boolean hasMore;

    /**
     * Guards the first list: while it is true, load-more calls are ignored and only a refresh may
     * start a request.
     */
    private boolean loading = false;
    /**
     * The last page number requested for the first list, starting at 1.
     */
    private int page = 1;
    private TextView maxPriceView;
    private TextView minPriceView;
    private TextView avgPriceView;
    private TextView timeView;
    private RecyclerView recyclerView;
    private BaoJiaZouShiShuJu01Adapter adapter;
    /**
     * Backing list for adapter; refreshes clear and refill it in place rather than replacing it.
     */
    private List<BaoJiaZouShiShuJuBean> mList;
    private LinearLayoutManager layoutManager;

    private boolean scrolled;
    private boolean hasMore2;

    /**
     * loading2, page2 and list2 play the same roles for the second list that loading, page and
     * mList play for the first.
     */
    private boolean loading2 = false;
    private int page2 = 1;
    private TextView maxPriceView2;
    private TextView minPriceView2;
    private TextView avgPriceView2;
    private TextView timeView2;
    private RecyclerView recyclerView2;
    private BaoJiaZouShiShuJu01Adapter adapter2;
    private List<BaoJiaZouShiShuJuBean> list2;
    private LinearLayoutManager layoutManager2;
    private LinearLayout loadMoreLayout;
    private LinearLayout loadMoreLayout2;

    /**
     * Same paging as loadPriceList, but on loading2, page2 and list2. It sends status "2" and
     * shows the reply's lastBeginDate and lastEndDate instead of beginDate and endDate.
     */
    private void loadLastPriceList(final int type){
        if (!loading2){
            loading2 = true;
            if (type == 1){
                page2 = 1;
                loadMoreLayout2.setVisibility(View.VISIBLE);
            }else {
                page2 += 1;
            }
        } else if (type == 1) {
            page2 = 1;
            loadMoreLayout2.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        // Next-page replies are applied only while page2 still equals this value.
        final int requestedPage = page2;
        Map<String, String> params = new HashMap<>();
        params.put("userId",UserSession.getUserId());
        params.put("kind_id",getArguments().getString("id"));
        params.put("type",this.type);
        params.put("page",String.valueOf(page2));
        params.put("status","2");

        params.put("begin_date", beginDate);
        params.put("end_date", endDate);

        HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + "Stock/comboKindList")
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.info("hxx", "error_onResponse------" + e);
                        // A stale next-page failure is ignored. Any other next-page failure rolls
                        // page2 back by one so a retry asks for the same page.
                        if (type != 1 && page2 != requestedPage) {
                            return;
                        }
                        if (type != 1){
                            page2 -= 1;
                        }
                        loading2 = false;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.info("hxx", "onResponse------" + response);
                        // A next-page reply made stale by a refresh is dropped, leaving loading2
                        // for the refresh reply to clear.
                        if (type != 1 && page2 != requestedPage) {
                            return;
                        }
                        try {
                            loading2 = false;
                            JSONObject json = new JSONObject(response);
                            if (json.getBoolean("suc")) {
                                JSONObject jsonObj = json.getJSONObject("data");
                                JSONArray jsonArray = jsonObj.getJSONArray("list");
                                JSONObject priceObj = jsonObj.getJSONObject("price");
                                String maxPrice = priceObj.getString("maxPrice");
                                String minPrice = priceObj.getString("minPrice");
                                String averagePrice = priceObj.getString("averagePrice");
                                maxPriceView2.setText("最高:" + maxPrice);
                                minPriceView2.setText("最低:" + minPrice);
                                avgPriceView2.setText("平均:" + averagePrice);

                                // The reply's last-period span is only displayed; like the first
                                // list, it does not change the range fields.
                                String lastBeginDate = jsonObj.getString("lastBeginDate");
                                String lastEndDate = jsonObj.getString("lastEndDate");
                                timeView2.setText(lastBeginDate + "至" + lastEndDate);

                                // A refresh clears the old rows only once its reply is in hand.
                                if (type == 1){
                                    //刷新
                                    if (list2 != null && list2.size() > 0){
                                        list2.clear();
                                    }
                                }
                                // Fewer than 12 rows hides the second list's load-more row.
                                hasMore2 = jsonArray.length() < 12 ? false : true;
                                loadMoreLayout2.setVisibility(hasMore2 ? View.VISIBLE : View.GONE);

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject data = jsonArray.getJSONObject(i);
                                    BaoJiaZouShiShuJuBean bean = new BaoJiaZouShiShuJuBean();
                                    bean.setId(data.optString("id"));
                                    bean.setPrice(data.optString("price"));
                                    bean.setAddTime(data.optString("addTime"));
                                    bean.setUp_down(data.optString("up_down"));
                                    bean.setUnit(data.optString("unit"));
                                    list2.add(bean);
                                }
                                adapter2.setData(list2);
                                adapter2.notifyDataSetChanged();
                            }else {
                                adapter2.setEmpty();
                                adapter2.notifyDataSetChanged();
                                String msg = json.getString("msg");
                            }
                        } catch (Exception e) {
                            LogUtil.info("hxx", "e---" + e);
                            e.printStackTrace();
                            // A broken reply hides the load-more row until a refresh shows it
                            // again.
                            loadMoreLayout2.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void initView() {
    }

    private LineChart lineChart;
    /**
     * The current range as yyyy-MM-dd strings, sent by every request and changed by the pickers
     * and the search button.
     */
    private String beginDate;
    private String endDate;
    private TextView startDateView;
    private TextView endDateView;
    private TextView searchView;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Required by the chart listener interface; selecting a value has no effect beyond the chart's
     * own highlight and marker.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Routes clicks by view id. The date views open their pickers seeded with the current field
     * value, and the load-more rows ask their list for the next page.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_kaishiriqi://开始日期
                showStartDatePicker(beginDate, "yyyy-MM-dd");
                break;
            case R.id.tv_jieshuriqi://结束日期
                showEndDatePicker(endDate, "yyyy-MM-dd");
                break;
            case R.id.tv_sousuo://搜索
                String startDate = startDateView.getText().toString().trim();
                String finishDate = endDateView.getText().toString().trim();
                // A date view still showing its placeholder text stops the search with a toast.
                if ("开始日期".equals(startDate)) {
                    ToastUtil.show(getActivity(), "请选择开始日期");
                    return;
                }
                if ("结束日期".equals(finishDate)) {
                    ToastUtil.show(getActivity(), "请选择结束日期");
                    return;
                }

                // The checked view texts become the range before any request is built, and type is
                // reset to "0".
                beginDate = startDate;
                endDate = finishDate;
                type = "0";

                // Reloads the chart and refreshes both lists from page 1, then posts RefreshEvent2
                // on the default EventBus for any subscribers.
                loadChartData(lineChart.getXAxis());
                loadPriceList(1);
                loadLastPriceList(1);
                EventBus.getDefault().post(new RefreshEvent2());
                break;
            case R.id.lin_jiazaigengduo01:
                loadPriceList(2);
                break;

            case R.id.lin_jiazaigengduo02:
                loadLastPriceList(2);
                break;
        }
    }

    /**
     * Opens a date picker seeded from currentDate, or from the start view's text when currentDate
     * is empty, parsed with pattern. The chosen date is written back to the start view and then
     * copied into beginDate and endDate. Nothing is reloaded until search is pressed.
     */
    private void showStartDatePicker(final String currentDate, final String pattern) {
        Calendar calendar = Calendar.getInstance();
        String tempDate = "";
        // currentDate must not be null; the click handler passes beginDate, which is set in
        // onCreateView.
        if (!currentDate.isEmpty()) {
            tempDate = currentDate;
        } else {
            tempDate = startDateView.getText().toString();
        }
        calendar.setTime(DateUtils.parseDate(pattern, tempDate));
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based, as the picker expects, so month is passed on unchanged.
        int month = calendar.get(Calendar.MONTH);
        PartialDatePickerDialog datePickerDialog = new PartialDatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                startDateView.setText(DateUtils.formatWithPattern(calendar, pattern));

                String startDate = startDateView.getText().toString().trim();
                String endDate = endDateView.getText().toString().trim();
                // The range is kept ordered by plain string comparison, which matches date order
                // for zero-padded yyyy-MM-dd text. Picking a start on the 20th while the end is
                // the 10th of the same month moves the end to the 20th.
                if (!"开始日期".equals(startDate) && !"结束日期".equals(endDate)) {
                    //如果开始日期大于结束日期，则修改结束日期与开始日期一致
                    if (startDate.compareTo(endDate) > 0) {
                        endDateView.setText(startDate);
                    }
                }
                // Both fields are refreshed from the views, since the end view may just have been
                // moved.
                beginDate = startDateView.getText().toString().trim();
                // The outer-class qualifier is needed because the local endDate hides the field.
                CustomTrendChartFragment.this.endDate = endDateView.getText().toString().trim();
            }

        }, calendar.get(Calendar.YEAR), month, date, 3);
        datePickerDialog.show();
    }

    /**
     * Mirrors showStartDatePicker for the end date. It seeds from endDate or the end view, and if
     * the new end falls before the start, the start is pulled back to the end.
     */
    private void showEndDatePicker(final String currentDate, final String pattern) {
        Calendar calendar = Calendar.getInstance();
        String tempDate = "";
        if (!currentDate.isEmpty()) {
            tempDate = currentDate;
        } else {
            tempDate = endDateView.getText().toString();
        }
        calendar.setTime(DateUtils.parseDate(pattern, tempDate));
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        PartialDatePickerDialog datePickerDialog = new PartialDatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                endDateView.setText(DateUtils.formatWithPattern(calendar, pattern));

                String startDate = startDateView.getText().toString().trim();
                String endDate = endDateView.getText().toString().trim();
                if (!"开始日期".equals(startDate) && !"结束日期".equals(endDate)) {
                    //如果开始日期大于结束日期，则修改开始日期与结束日期一致
                    if (startDate.compareTo(endDate) > 0) {
                        // With the start on the 15th, an end picked on the 5th of the same month
                        // moves the start to the 5th.
                        startDateView.setText(endDate);
                    }
                }
                beginDate = startDateView.getText().toString().trim();
                // Qualified for the same reason as in the start picker: the local endDate hides
                // the field.
                CustomTrendChartFragment.this.endDate = endDateView.getText().toString().trim();
            }

        }, calendar.get(Calendar.YEAR), month, date, 3);
        datePickerDialog.show();
    }
}
