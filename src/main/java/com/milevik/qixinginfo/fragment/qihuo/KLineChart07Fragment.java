/*
 * Shows price data for one kind, passed in as the "id" argument, as a filled line chart and two
 * paged price tables, all limited to a start and end date. onCreateView sets the range to the
 * first day of the current month through today and starts three independent form requests.
 * loadChart fills the chart, while loadPriceList01 and loadPriceList02 fill the two tables with
 * status "1" and "2" and set their max, min and average labels. Each table keeps its own page
 * number, in-flight flag and row list, so a load-more click on one never touches the other. The
 * date pickers change only the two date fields and mBeginDate/mEndDate; nothing reloads until
 * search re-runs all three requests from page 1 and posts a RefreshEvent2.
 */
package com.milevik.qixinginfo.fragment.qihuo;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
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
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.chart.ChartMarkerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the two date fields, the search button and both load-more rows,
 * and as the chart's value-selection listener.
 */
public class KLineChart07Fragment extends Fragment implements View.OnClickListener, OnChartValueSelectedListener {

    private LinearLayout mLoadMoreLayout01;
    private TextView mTvMaxPrice01;
    private TextView mTvMinPrice01;
    private TextView mTvAvgPrice01;
    private TextView mTvTime01;
    private RecyclerView mRecyclerView01;
    private BaoJiaZouShiShuJu01Adapter mAdapter01;
    /**
     * Backing list for the first table. It is created before the first request starts, and the
     * same instance is cleared and refilled on each page-1 reply before being handed to
     * mAdapter01.
     */
    private List<BaoJiaZouShiShuJuBean> mList;
    private LinearLayoutManager mLayoutManager01;
    /**
     * Holds whether the last status "2" reply carried at least 12 rows, which decides whether the
     * second load-more row stays visible.
     */
    private boolean mHasMore02;
    private LinearLayout mLoadMoreLayout02;
    private TextView mTvMaxPrice02;
    private TextView mTvMinPrice02;
    private TextView mTvAvgPrice02;
    private TextView mTvTime02;
    private RecyclerView mRecyclerView02;
    private BaoJiaZouShiShuJu01Adapter mAdapter02;
    /**
     * Backing list for the second table, cleared and refilled the same way as mList but only by
     * status "2" replies.
     */
    private List<BaoJiaZouShiShuJuBean> mList02;
    private LinearLayoutManager mLayoutManager02;
    private boolean mHasMore01;

    private TextView mTvStartDate;
    private TextView mTvEndDate;
    /**
     * mEndDate and mBeginDate are yyyy-MM-dd strings that all three requests send as end_date and
     * begin_date. They start as today and the first of the month, then follow the date pickers.
     */
    private String mEndDate;
    private String mBeginDate;
    private View mRootView;
    /**
     * Sent as the type parameter by all three requests; onCreateView and search both set it to
     * "0".
     */
    private String mType;
    private TextView mTvSearch;

    private boolean isScrolled = false;
    private LineChart mChart;
    /**
     * mLoading01 and mPage01 belong to the first table. The flag blocks a second load-more while
     * one is marked in flight, and the page is the number sent with the next request, starting at
     * 1.
     */
    private boolean mLoading01 = false;
    private int mPage01 = 1;
    private boolean mUnusedFlag = false;
    /**
     * Same pair for the second table, used only by loadPriceList02.
     */
    private boolean mLoading02 = false;
    private int mPage02 = 1;


    /**
     * Stores classify under "id", which every request sends as kind_id. The fragment has to be
     * created through this method, because getArguments() returns null when no arguments were set
     * and each request reads it.
     */
    public static KLineChart07Fragment newInstance(int id, String classify, String type) {
        KLineChart07Fragment fragment = new KLineChart07Fragment();
        Bundle args = new Bundle();
        args.putInt("day", id);
        args.putString("id", classify);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the date fields so a host can read or set them. Both return null until onCreateView
     * has run.
     */
    public TextView getStartDateView() {
        return mTvStartDate;
    }

    public TextView getEndDateView() {
        return mTvEndDate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Chart and view setup must come before the range and the requests below. loadChart's
        // reply writes to mChart, and the table loads show mLoadMoreLayout01 and mLoadMoreLayout02
        // as soon as they are called.
        mRootView = inflater.inflate(R.layout.fragment_kline_chart0402, container, false);

        mChart = (LineChart) mRootView.findViewById(R.id.chart1);
        mChart.setBackgroundColor(Color.WHITE);

        mChart.getDescription().setEnabled(false);

        mChart.setTouchEnabled(true);

        mChart.setOnChartValueSelectedListener(this);
        mChart.setDrawGridBackground(false);

        mChart.setDragEnabled(true);

        mChart.setScaleEnabled(true);

        mChart.setPinchZoom(true);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setLabelCount(4);

        YAxis leftAxis = mChart.getAxisLeft();

        YAxis rightAxis = mChart.getAxisRight();

        // Only the left axis is drawn. Its grid uses dashes of length 10 with gaps of 10.
        rightAxis.setEnabled(false);

        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        mTvStartDate = (TextView) mRootView.findViewById(R.id.tv_kaishiriqi);
        mTvStartDate.setOnClickListener(this);

        mTvEndDate = (TextView) mRootView.findViewById(R.id.tv_jieshuriqi);
        mTvEndDate.setOnClickListener(this);

        mTvSearch = (TextView) mRootView.findViewById(R.id.tv_sousuo);
        mTvSearch.setOnClickListener(this);

        mTvMaxPrice01 = (TextView) mRootView.findViewById(R.id.tv_zuigao01);
        mTvMinPrice01 = (TextView) mRootView.findViewById(R.id.tv_zuidi01);
        mTvAvgPrice01 = (TextView) mRootView.findViewById(R.id.tv_pingjun01);
        mTvTime01 = (TextView) mRootView.findViewById(R.id.tv_time01);
        mLoadMoreLayout01 = (LinearLayout) mRootView.findViewById(R.id.lin_jiazaigengduo01);
        mLoadMoreLayout01.setOnClickListener(this);

        mTvMaxPrice02 = (TextView) mRootView.findViewById(R.id.tv_zuigao02);
        mTvMinPrice02 = (TextView) mRootView.findViewById(R.id.tv_zuidi02);
        mTvAvgPrice02 = (TextView) mRootView.findViewById(R.id.tv_pingjun02);
        mTvTime02 = (TextView) mRootView.findViewById(R.id.tv_time02);
        mLoadMoreLayout02 = (LinearLayout) mRootView.findViewById(R.id.lin_jiazaigengduo02);
        mLoadMoreLayout02.setOnClickListener(this);



        initView();

        // The range starts as the first day of the current month through today, both in
        // yyyy-MM-dd. It is stored before any request is sent, because every request reads
        // mBeginDate and mEndDate.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        mEndDate = sf.format(System.currentTimeMillis());
        mTvEndDate.setText(mEndDate);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        mBeginDate = sf.format(calendar.getTime());
        mTvStartDate.setText(mBeginDate);

        mType = "0";
        // This axis is passed to loadChart so that the reply can install the index-to-date label
        // formatter. The x animation then runs over 1500 ms.
        loadChart(xAxis);
        mChart.animateX(1500);

        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);

        // The first table's list and adapter must exist before loadPriceList01 runs, because its
        // reply fills mList and notifies mAdapter01. Nested scrolling is turned off for both
        // tables.
        mList = new ArrayList<>();
        mAdapter01 = new BaoJiaZouShiShuJu01Adapter(getActivity(), mList);
        mRecyclerView01 = (RecyclerView) mRootView.findViewById(R.id.recyclerView02);
        mLayoutManager01 = new LinearLayoutManager(getActivity());
        mRecyclerView01.setLayoutManager(mLayoutManager01);
        mRecyclerView01.setAdapter(mAdapter01);
        mRecyclerView01.setNestedScrollingEnabled(false);

        mAdapter01.notifyDataSetChanged();
        loadPriceList01(1);



        // Same order for the second table: the list and adapter come first, then the page-1
        // request with status "2".
        mList02 = new ArrayList<>();
        mAdapter02 = new BaoJiaZouShiShuJu01Adapter(getActivity(), mList02);
        mRecyclerView02 = (RecyclerView) mRootView.findViewById(R.id.recyclerView0202);
        mLayoutManager02 = new LinearLayoutManager(getActivity());
        mRecyclerView02.setLayoutManager(mLayoutManager02);
        mRecyclerView02.setAdapter(mAdapter02);
        mRecyclerView02.setNestedScrollingEnabled(false);

        mAdapter02.notifyDataSetChanged();

        loadPriceList02(1);




        return mRootView;
    }


    @Override
    public void onValueSelected(Entry e, com.github.mikephil.charting.highlight.Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Requests the chart series for the current kind, type and date range. On a successful reply
     * it turns data.dataOne.list into one entry per item, where x is the item's index, y is its
     * price, and its addTime text becomes the label for that index.
     */
    protected void loadChart(final XAxis xAxis) {
        String userId = UserManager.getInstance().getUser().getUserId();
        List<String> mXValues = new ArrayList<>();


        // Filled only inside the callback. Each call makes a new list, so a later search replaces
        // the earlier series rather than appending to it.
        final ArrayList<Entry> ys0 = new ArrayList<>();


        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("kind_id", getArguments().getString("id"));
        params.put("type", mType);
        params.put("begin_date", mBeginDate);
        params.put("end_date", mEndDate);
        HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "Combo/comboKindIndex")
                .params(params).build().execute(new ResultCallback() {

            @Override
            public void onResponse(Object response, int id) {
                String result = (String) response;
                LogUtil.i("hxx", "onResponse------" + result);
                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    final boolean suc = jsonObject.getBoolean("suc");
                    if (suc) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject dataOne = data.getJSONObject("dataOne");
                        final JSONArray jsonArray = dataOne.getJSONArray("list");
                        final List<String> list = new ArrayList<>();
                        // For two items, entries 0 and 1 get their parsed prices, and list holds
                        // their two addTime labels in the same order. A price that Float.valueOf
                        // cannot parse throws and is caught below, which leaves the chart's data
                        // as it was.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            list.add(jsonObject2.getString("addTime"));
                            ys0.add(new Entry(i, Float.valueOf(jsonObject2.getString("price")), getResources().getDrawable(R.drawable.star)));
                        }

                        // The marker gets the same label list, so a highlighted point can be
                        // paired with its addTime. It is rebuilt on every successful reply.
                        ChartMarkerView mv = new ChartMarkerView(getActivity(), list, R.layout.custom_marker_view);
                        mv.setChartView(mChart);
                        mChart.setMarker(mv);

                        xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
                            @Override
                            public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                                // Axis values are cast to int, so 1.7 shows label 1. With three
                                // labels, any value below 0 or from 3 upward returns an empty
                                // label instead of throwing an index error.
                                int intValue = (int) value;
                                if (intValue < 0 || intValue >= list.size()) {
                                    return "";
                                } else {
                                    return list.get(intValue);
                                }
                            }
                        });


                        // On a later search the existing first data set keeps its styling and only
                        // has its entries swapped, after which the data and the chart recompute
                        // their bounds. The first load builds and styles a new data set instead.
                        if (mChart.getData() != null &&
                                mChart.getData().getDataSetCount() > 0) {
                            LineDataSet set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
                            set1.setValues(ys0);
                            set1.notifyDataSetChanged();

                            mChart.getData().notifyDataChanged();
                            mChart.notifyDataSetChanged();

                        } else {

                            // Circles and value text are switched off below, so the set draws only
                            // a blue line with a filled area beneath it.
                            LineDataSet set1 = new LineDataSet(ys0, "日期价格走势图" );
                            set1.setDrawIcons(false);
                            set1.setCircleColor(Color.BLACK);
                            set1.setLineWidth(1f);
                            set1.setCircleRadius(3f);
                            set1.setDrawCircleHole(false);

                            set1.setFormLineWidth(1f);
                            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10, 5}, 0f));
                            set1.setFormSize(15f);
                            set1.setValueTextSize(9f);

                            set1.enableDashedHighlightLine(10f, 5f, 0f);

                            set1.setDrawFilled(true);
                            // Fill down to the left axis minimum
                            set1.setFillFormatter(new com.github.mikephil.charting.formatter.IFillFormatter() {
                                @Override
                                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                                    return mChart.getAxisLeft().getAxisMinimum();
                                }
                            });

                            // The gradient fill drawable is used from API 18 up; older devices get
                            // a plain black fill.
                            if (com.github.mikephil.charting.utils.Utils.getSDKInt() >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.fade_red);
                                set1.setFillDrawable(drawable);

                            } else {
                                set1.setFillColor(Color.BLACK);
                            }

                            set1.setDrawCircles(false);
                            set1.setDrawValues(false);
                            set1.setColor(getActivity().getResources().getColor(R.color.zhexiantu_blue));
                            List<ILineDataSet> dataSets = new ArrayList<>();
                            dataSets.add(set1);

                            LineData data2 = new LineData(dataSets);

                            mChart.setData(data2);
                        }
                    }

                    // Redraws after every reply that parses, including one where suc is false and
                    // the data is left unchanged.
                    mChart.invalidate();

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.i("hxx", "error_onResponse------" + e);
            }
        });

    }


    /**
     * Loads one page of status "1" rows for the current kind, type and date range. The reply sets
     * the max, min and average labels and the date-span label, then either replaces the table's
     * rows (page 1) or appends to them.
     */
    private void loadPriceList01(int page) {
        if (!mLoading01 || page == 1) {
            mLoading01 = true;
            // An argument of 1 restarts paging at page 1. Any other value means "next page":
            // mPage01 goes 1 → 2 → 3 on successive load-more clicks, whatever number is passed.
            // Load-more only moves the page while no request is marked in flight; a restart at
            // page 1 always goes ahead.
            if (page == 1) {
                mPage01 = 1;
                mLoadMoreLayout01.setVisibility(View.VISIBLE);
            } else {
                mPage01 += 1;
            }
        } else {
            return;
        }

        // Captures the page number this request carries, so its reply can tell whether a later
        // reset has overtaken it.
        final int requestedPage = mPage01;
        String userId = UserManager.getInstance().getUser().getUserId();

        Map<String, String> params01 = new HashMap<>();
        params01.put("userId", userId);
        params01.put("kind_id", getArguments().getString("id"));
        params01.put("type", mType);
        params01.put("page", String.valueOf(mPage01));
        // Status, "1" here, is the only parameter that differs from loadPriceList02; both post to
        // the same endpoint.
        params01.put("status", "1");
        params01.put("begin_date", mBeginDate);
        params01.put("end_date", mEndDate);
        HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "Combo/comboKindList")
                .params(params01).build().execute(new ResultCallback() {

            @Override
            public void onResponse(Object response, int id) {
                // A next page asked for before a search is stale once the search reset the page,
                // so its reply is dropped.
                if (page != 1 && mPage01 != requestedPage) {
                    return;
                }
                String result = (String) response;
                LogUtil.i("hxx", "onResponse------" + result);
                try {
                    // The flag is cleared as soon as a current reply arrives and before parsing,
                    // so a reply that later fails to parse still allows the next load-more.
                    mLoading01 = false;
                    final JSONObject jsonObject = new JSONObject(result);
                    final boolean suc = jsonObject.getBoolean("suc");
                    if (suc) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        final JSONArray jsonArray = data.getJSONArray("list");
                        JSONObject price = data.getJSONObject("price");
                        String maxPrice = price.getString("maxPrice");
                        String minPrice = price.getString("minPrice");
                        String averagePrice = price.getString("averagePrice");
                        mTvMaxPrice01.setText("最高:" + maxPrice);
                        mTvMinPrice01.setText("最低:" + minPrice);
                        mTvAvgPrice01.setText("平均:" + averagePrice);
                        String beginDate = data.getString("beginDate");
                        String endDate = data.getString("endDate");
                        // The span label uses the reply's own beginDate and endDate rather than
                        // the date fields.
                        mTvTime01.setText(beginDate + "至" + endDate);

                        // Only a page-1 reply clears the rows, which lets a search replace old
                        // rows while a load-more appends after them.
                        if (page == 1) {
                            if (mList != null && mList.size() > 0) {
                                mList.clear();
                            }
                        }

                        // A reply of 12 or more rows keeps the load-more row visible, and 11 or
                        // fewer hides it. For example, pages of 12, 12 and 5 rows leave 29 rows
                        // shown and hide the row after the second click.
                        mHasMore01 = jsonArray.length() < 12 ? false : true;

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            BaoJiaZouShiShuJuBean baoJiaZouShiShuJuBean = new BaoJiaZouShiShuJuBean();
                            baoJiaZouShiShuJuBean.setId(jsonObject2.optString("id"));
                            baoJiaZouShiShuJuBean.setPrice(jsonObject2.optString("price"));
                            baoJiaZouShiShuJuBean.setAddTime(jsonObject2.optString("addTime"));
                            baoJiaZouShiShuJuBean.setUp_down(jsonObject2.optString("up_down"));
                            baoJiaZouShiShuJuBean.setUnit(jsonObject2.optString("unit"));
                            mList.add(baoJiaZouShiShuJuBean);
                        }

                        mAdapter01.setData(mList);
                        mAdapter01.notifyDataSetChanged();

                        mLoadMoreLayout01.setVisibility(mHasMore01 ? View.VISIBLE : View.GONE);
                    } else {
                        // On suc false the adapter is told to show its empty state, and the price
                        // and date labels keep their previous text.
                        mAdapter01.setEmpty();
                        mAdapter01.notifyDataSetChanged();
                        String msg = jsonObject.getString("msg");
                    }

                } catch (final Exception e) {
                    LogUtil.i("hxx", "e---" + e);
                    e.printStackTrace();
                    mLoadMoreLayout01.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.i("hxx", "error_onResponse------" + e);
                // Example: a load-more sends page 2, and then a search resets mPage01 to 1. When
                // page 2 fails, 1 differs from 2, so nothing changes and the search keeps its
                // state. If page 2 fails with no reset, the page steps back from 2 to 1, so the
                // next click asks for page 2 again.
                if (page != 1 && mPage01 != requestedPage) {
                    return;
                }
                if (page != 1) {
                    mPage01 -= 1;
                }
                mLoading01 = false;
            }
        });
    }


    /**
     * Mirror of loadPriceList01 for the second table, using its own page, flag and list and
     * sending status "2".
     */
    private void loadPriceList02(int page) {
        if (!mLoading02 || page == 1) {
            mLoading02 = true;
            // Page 1 restarts at 1 and shows the load-more row. Any other argument advances
            // mPage02 by one, and only while no request is marked in flight.
            if (page == 1) {
                mPage02 = 1;
                mLoadMoreLayout02.setVisibility(View.VISIBLE);
            } else {
                mPage02 += 1;
            }
        } else {
            return;
        }
        final int requestedPage = mPage02;
        String userId = UserManager.getInstance().getUser().getUserId();

        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("kind_id", getArguments().getString("id"));
        params.put("type", mType);
        params.put("page", String.valueOf(mPage02));
        params.put("status", "2");
        params.put("begin_date", mBeginDate);
        params.put("end_date", mEndDate);
        HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "Combo/comboKindList")
                .params(params).build().execute(new ResultCallback() {

            @Override
            public void onResponse(Object response, int id) {
                // Drops a next-page reply once a search has reset mPage02, for example a page-2
                // reply arriving after the reset to 1.
                if (page != 1 && mPage02 != requestedPage) {
                    return;
                }
                String result = (String) response;
                LogUtil.i("hxx", "onResponse------" + result);
                try {
                    mLoading02 = false;
                    final JSONObject jsonObject = new JSONObject(result);
                    final boolean suc = jsonObject.getBoolean("suc");
                    if (suc) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        final JSONArray jsonArray = data.getJSONArray("list");
                        JSONObject price = data.getJSONObject("price");
                        String maxPrice = price.getString("maxPrice");
                        String minPrice = price.getString("minPrice");
                        String averagePrice = price.getString("averagePrice");
                        mTvMaxPrice02.setText("最高:" + maxPrice);
                        mTvMinPrice02.setText("最低:" + minPrice);
                        mTvAvgPrice02.setText("平均:" + averagePrice);
                        // This table's span label is built from lastBeginDate and lastEndDate,
                        // unlike the first table's beginDate and endDate.
                        String beginDate = data.getString("lastBeginDate");
                        String endDate = data.getString("lastEndDate");
                        mTvTime02.setText(beginDate + "至" + endDate);

                        if (page == 1) {
                            if (mList02 != null && mList02.size() > 0) {
                                mList02.clear();
                            }
                        }

                        // The same 12-row rule as the first table decides whether the second
                        // load-more row stays visible.
                        mHasMore02 = jsonArray.length() < 12 ? false : true;

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            BaoJiaZouShiShuJuBean baoJiaZouShiShuJuBean = new BaoJiaZouShiShuJuBean();
                            baoJiaZouShiShuJuBean.setId(jsonObject2.optString("id"));
                            baoJiaZouShiShuJuBean.setPrice(jsonObject2.optString("price"));
                            baoJiaZouShiShuJuBean.setAddTime(jsonObject2.optString("addTime"));
                            baoJiaZouShiShuJuBean.setUp_down(jsonObject2.optString("up_down"));
                            baoJiaZouShiShuJuBean.setUnit(jsonObject2.optString("unit"));
                            mList02.add(baoJiaZouShiShuJuBean);
                        }

                        mAdapter02.setData(mList02);
                        mAdapter02.notifyDataSetChanged();

                        mLoadMoreLayout02.setVisibility(mHasMore02 ? View.VISIBLE : View.GONE);
                    } else {
                        mAdapter02.setEmpty();
                        mAdapter02.notifyDataSetChanged();
                        String msg = jsonObject.getString("msg");
                    }

                } catch (final Exception e) {
                    LogUtil.i("hxx", "e---" + e);
                    e.printStackTrace();
                    mLoadMoreLayout02.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.i("hxx", "error_onResponse------" + e);
                // Same stale check and page rollback as the first table: a failed current page 3
                // sets mPage02 back to 2.
                if (page != 1 && mPage02 != requestedPage) {
                    return;
                }
                if (page != 1) {
                    mPage02 -= 1;
                }
                mLoading02 = false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // The load-more rows pass 2, which the loaders read only as "not page 1". The date fields
        // open pickers seeded with the current range.
        switch (view.getId()) {
            case R.id.lin_jiazaigengduo01:
                loadPriceList01(2);

                break;
            case R.id.lin_jiazaigengduo02:
                loadPriceList02(2);

                break;
            case R.id.tv_jieshuriqi:
                showEndDatePicker(mEndDate, "yyyy-MM-dd");
                break;
            case R.id.tv_kaishiriqi:
                showStartDatePicker(mBeginDate, "yyyy-MM-dd");

                break;
            case R.id.tv_sousuo:
                // Search refuses to run while either field still shows its label text. Otherwise
                // it copies the fields into the range, resets mType, re-runs the chart and both
                // tables from page 1, and posts RefreshEvent2 to subscribers on the default
                // EventBus.
                String startDate = mTvStartDate.getText().toString().trim();
                String endDate = mTvEndDate.getText().toString().trim();
                if ("开始日期".equals(startDate)) {
                    ToastUtil.show(getActivity(), "请选择开始日期");
                    return;
                }

                if ("结束日期".equals(endDate)) {
                    ToastUtil.show(getActivity(), "请选择结束日期");
                    return;
                }
                // The range is copied from the fields because a picker may have moved one field to
                // keep the start from being after the end.
                mBeginDate = startDate;
                mEndDate = endDate;

                mType = "0";
                loadChart(mChart.getXAxis());
                loadPriceList01(1);

                loadPriceList02(1);

                EventBus.getDefault().post(new RefreshEvent2());
                break;
        }
    }

    /**
     * Seeds the dialog with the given date, falling back to the field's text when the string is
     * empty. DateUtils.parseDate must be able to read it in the given format.
     */
    private void showStartDatePicker(String date, final String format) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.parseDate(format, date.isEmpty() ? mTvStartDate.getText().toString() : date));
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        PartialDatePickerDialog dialog = new PartialDatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                calendar.set(Calendar.YEAR, selectedYear);
                calendar.set(Calendar.MONTH, selectedMonth);
                calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
                mTvStartDate.setText(DateUtils.formatWithPattern(calendar, format));

                String startDate = mTvStartDate.getText().toString().trim();
                String endDate = mTvEndDate.getText().toString().trim();
                if (!"开始日期".equals(startDate) && !"结束日期".equals(endDate)) {
                    // Dates are compared as text, which orders yyyy-MM-dd values correctly because
                    // every part is zero-padded. A start later than the end pulls the end up to
                    // the same day, so the range is never reversed.
                    if (startDate.compareTo(endDate) > 0) {
                        mTvEndDate.setText(startDate);
                    }
                }

                // The range fields follow the picker right away, but no request is sent until
                // search.
                mBeginDate = mTvStartDate.getText().toString().trim();
                mEndDate = mTvEndDate.getText().toString().trim();
            }
        }, calendar.get(Calendar.YEAR), month, day, 3);

        Calendar nowDate = Calendar.getInstance();
        long startD = nowDate.getTimeInMillis();
        DatePicker datePicker = dialog.getDatePicker();
        // Days after the current moment cannot be picked.
        datePicker.setMaxDate(startD);

        dialog.show();
    }

    /**
     * Same as showStartDatePicker, but for the end date.
     */
    private void showEndDatePicker(String date, final String format) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.parseDate(format, date.isEmpty() ? mTvEndDate.getText().toString() : date));
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        PartialDatePickerDialog dialog = new PartialDatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                calendar.set(Calendar.YEAR, selectedYear);
                calendar.set(Calendar.MONTH, selectedMonth);
                calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
                mTvEndDate.setText(DateUtils.formatWithPattern(calendar, format));

                String startDate = mTvStartDate.getText().toString().trim();
                String endDate = mTvEndDate.getText().toString().trim();
                if (!"开始日期".equals(startDate) && !"结束日期".equals(endDate)) {
                    // Here an end earlier than the start pulls the start back to the same day.
                    if (startDate.compareTo(endDate) > 0) {
                        mTvStartDate.setText(endDate);
                    }
                }
                mBeginDate = mTvStartDate.getText().toString().trim();
                mEndDate = mTvEndDate.getText().toString().trim();
            }
        }, calendar.get(Calendar.YEAR), month, day, 3);

        Calendar nowDate = Calendar.getInstance();
        long startD = nowDate.getTimeInMillis();
        DatePicker datePicker = dialog.getDatePicker();
        // As with the start picker, the end date cannot be set past the current moment.
        datePicker.setMaxDate(startD);

        dialog.show();
    }


    private void initView() {
    }

}
