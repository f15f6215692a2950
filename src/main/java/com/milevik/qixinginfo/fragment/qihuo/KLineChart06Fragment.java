/*
 * Shows one kind's price history as a line chart, plus two paged price tables, all filled from
 * server responses. `newInstance` packs an id and a type into the arguments, and each request
 * reads them back through `getArguments()`. `onCreateView` wires the views, starts the chart
 * request and requests page 1 of both tables. The two load-more rows then fetch further pages
 * through `onClick`. Each table has its own loading flag, page counter and more-data flag, and the
 * rows it shows depend on how those three change across request, success and error.
 */
package com.milevik.qixinginfo.fragment.qihuo;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.BaoJiaZouShiShuJuBean;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.chart.ChartMarkerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps two parallel sets of table fields, suffixed 01 and 02. They differ only in the `status`
 * value sent ("1" or "2") and in which date range from the response they show.
 */
public class KLineChart06Fragment extends Fragment implements OnChartValueSelectedListener,View.OnClickListener {
    private LineChart lineChart;

    /**
     * Views of the first table's summary row: highest, lowest and average price and the date
     * range, all filled from the status "1" response.
     */
    private TextView tvMaxPrice01,tvMinPrice01,tvAvgPrice01,tvTime01;
    private LinearLayout linLoadMore01;
    private RecyclerView recyclerView02;
    private LinearLayoutManager layoutManager02;
    private BaoJiaZouShiShuJu01Adapter adapter01;
    /**
     * Holds the same objects that `adapter01` was built with and is later handed back through
     * `setData`. Rows are cleared here on a refresh and appended here on later pages.
     */
    private List<BaoJiaZouShiShuJuBean> mList;
    /**
     * `loading01` is true from the moment a first-table request is sent until its callback runs.
     * `hasMoreData01` records whether the last page was full and decides whether the load-more row
     * is shown.
     */
    private boolean loading01 = false,hasMoreData01,isScrolled = false;
    /**
     * Page of the first table most recently requested. It starts at 1, is reset to 1 by a refresh
     * and goes up by one per load-more call.
     */
    private int page01 = 1;

    /**
     * Second-table counterparts of the 01 fields. They are filled from the status "2" request,
     * which shows the `lastBeginDate`/`lastEndDate` range.
     */
    private TextView tvMaxPrice02,tvMinPrice02,tvAvgPrice02,tvTime02;
    private LinearLayout linLoadMore02;
    private RecyclerView recyclerView0202;
    private LinearLayoutManager layoutManager0202;
    private BaoJiaZouShiShuJu01Adapter adapter02;
    private List<BaoJiaZouShiShuJuBean> list02;
    private boolean loading02 = false,hasMoreData02,isScrolled2 = false;
    private int page02 =1;


    /**
     * Builds the fragment with its arguments. It must be created this way, because every request
     * calls `getArguments().getString(...)`, which throws a NullPointerException when no bundle
     * was set. `id` becomes `kind_id` and `type` is sent as `type` in all three requests.
     */
    public static KLineChart06Fragment newInstance(int type_postion,String id,String type_int){
        KLineChart06Fragment fragment = new KLineChart06Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("day", type_postion);
        bundle.putString("id", id);
        bundle.putString("type", type_int);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to `container`. Every `findViewById` below searches this
        // view, so all listed ids must exist in this layout.
        View inflate = inflater.inflate(R.layout.fragment_kline_chart0401, container, false);
        lineChart = inflate.findViewById(R.id.chart1);
        lineChart.setBackgroundColor(Color.WHITE);

        lineChart.getDescription().setEnabled(false);

        // enable touch gestures
        lineChart.setTouchEnabled(true);

        lineChart.setOnChartValueSelectedListener(this);

        // enable scaling and dragging
        lineChart.setDrawGridBackground(false);

        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        lineChart.setPinchZoom(true);

        // Asks the axis for about four labels. Their text comes from the formatter that
        // `loadChartData` installs once the data has arrived.
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setLabelCount(4);

        YAxis leftAxis = lineChart.getAxisLeft();

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);
        // Dashed horizontal grid lines: 10 px drawn, 10 px gap, phase 0.
        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        tvMaxPrice01 = inflate.findViewById(R.id.tv_zuigao01);
        tvMinPrice01 = inflate.findViewById(R.id.tv_zuidi01);
        tvAvgPrice01 = inflate.findViewById(R.id.tv_pingjun01);
        tvTime01 = inflate.findViewById(R.id.tv_time01);
        linLoadMore01 = inflate.findViewById(R.id.lin_jiazaigengduo01);
        // Both load-more rows route their clicks to `onClick`, which tells them apart by view id.
        linLoadMore01.setOnClickListener(this);


        tvMaxPrice02 = inflate.findViewById(R.id.tv_zuigao02);
        tvMinPrice02 = inflate.findViewById(R.id.tv_zuidi02);
        tvAvgPrice02 = inflate.findViewById(R.id.tv_pingjun02);
        tvTime02 = inflate.findViewById(R.id.tv_time02);
        linLoadMore02 = inflate.findViewById(R.id.lin_jiazaigengduo02);
        linLoadMore02.setOnClickListener(this);

        initView();
        // The axis is passed in so the response callback can install its label formatter. Chart
        // entries are added in that callback, not before this call returns.
        loadChartData(xAxis);
        lineChart.animateX(1500);
        Legend l = lineChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);


        // The list exists before the adapter is built from it. `parseResponse` fills this same
        // object and passes it to `setData`, so the adapter and the fragment share one list.
        mList = new ArrayList<>();
        adapter01 = new BaoJiaZouShiShuJu01Adapter(getActivity(),mList);
        recyclerView02 = inflate.findViewById(R.id.recyclerView02);
        layoutManager02 = new LinearLayoutManager(getActivity());
        recyclerView02.setLayoutManager(layoutManager02);
        recyclerView02.setAdapter(adapter01);
        recyclerView02.setNestedScrollingEnabled(false);
        adapter01.notifyDataSetChanged();
        // Type 1 is a refresh: page01 is reset to 1 and old rows are replaced on success.
        loadStatus1List(1);



        list02 = new ArrayList<>();
        adapter02 = new BaoJiaZouShiShuJu01Adapter(getActivity(),list02);
        recyclerView0202 = inflate.findViewById(R.id.recyclerView0202);
        layoutManager0202 = new LinearLayoutManager(getActivity());
        recyclerView0202.setLayoutManager(layoutManager0202);
        recyclerView0202.setAdapter(adapter02);
        recyclerView0202.setNestedScrollingEnabled(false);
        adapter02.notifyDataSetChanged();
        // Requests the first page of the second table. It has its own flag, so it is never blocked
        // by the first table's request.
        loadStatus2List(1);

        return inflate;
    }

    /**
     * Posts `userId`, `kind_id` and `type` to `Combo/comboKindIndex` and reads
     * `data.dataOne.list`. Each element gives one point: its position becomes x, its `price`
     * becomes y and its `addTime` becomes the label shown at that x.
     */
    protected void loadChartData(final XAxis xAxis) {
        // `getUser()` is dereferenced directly, so the chart cannot load unless a user is present
        // in `UserManager`.
        String user_id = UserManager.getInstance().getUser().getUserId();
        // Only used when the chart has no data yet, to wrap the newly built data set in a
        // `LineData`.
        final ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        Map map = new HashMap();
        map.put("userId", user_id);
        map.put("kind_id",getArguments().getString("id"));
        map.put("type",getArguments().getString("type"));
        HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "Combo/comboKindIndex").params(map).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                this.parseResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.info("hxx", "error_onResponse------" + e);
            }

            public void parseResponse(String response, int id) {
                LogUtil.info("hxx", "onResponse------" + response);
                try {


                    JSONObject jsonObject = new JSONObject(response);
                    // `getBoolean` throws when `suc` is missing, and the catch below swallows it.
                    // When `suc` is false, nothing on the chart changes.
                    Boolean suc = jsonObject.getBoolean("suc");
                    if (suc) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject dataOne = data.getJSONObject("dataOne");
                        JSONArray list = dataOne.getJSONArray("list");
                        final List<String> xAxisValues = new ArrayList<>();

                        ArrayList<Entry> values = new ArrayList<Entry>();

                        // x is the element's index, not a time value. For example, the third
                        // element gets x = 2, and the formatter shows `xAxisValues.get(2)`, its
                        // `addTime`, under it.
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject1 = list.getJSONObject(i);
                            String addTime = jsonObject1.getString("addTime");
                            xAxisValues.add(addTime);

                            String price = jsonObject1.getString("price");
                            // A price that is not a number throws NumberFormatException, which the
                            // generic catch takes. The whole update is then dropped, including the
                            // points already parsed.
                            float price1 = Float.valueOf(price).floatValue();
                            // Each entry carries an icon, but the new data set turns icon drawing
                            // off. The icon shows only if a reused set has icon drawing on.
                            values.add(new Entry(i, price1, getResources().getDrawable(R.drawable.star)));
                        }
                        // The marker is given the same `addTime` list that the axis labels use.
                        ChartMarkerView mv = new ChartMarkerView(getActivity(), xAxisValues, R.layout.custom_marker_view);
                        mv.setChartView(lineChart); // For bounds control
                        lineChart.setMarker(mv); // Set the marker to the chart

                        // Truncates the axis value to an index and returns that label. For
                        // example, 3.7 becomes 3 and returns `xAxisValues.get(3)`. An index at or
                        // beyond the list size gives an empty label.
                        xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
                            @Override
                            public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                                int i = (int) value;
                                if (i >= 0 && i < xAxisValues.size()) {
                                    return xAxisValues.get(i);
                                }
                                return "";
                            }
                        });

                        // When the chart already has a data set, its values are swapped in place.
                        // The set, the `LineData` and the chart are each notified so the chart
                        // recomputes its ranges before redrawing.
                        if (lineChart.getData() != null &&
                                lineChart.getData().getDataSetCount() > 0) {
                            LineDataSet set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
                            set1.setValues(values);
                            set1.notifyDataSetChanged();
                            lineChart.getData().notifyDataChanged();
                            lineChart.notifyDataSetChanged();

                        } else {

                            // This label is what the legend shows next to its line-shaped form.
                            LineDataSet set1 = new LineDataSet(values, "日期价格走势图");

                            set1.setDrawIcons(false);
                            set1.setCircleColor(Color.BLACK);
                            set1.setLineWidth(1f);
                            set1.setCircleRadius(3f);
                            set1.setDrawCircleHole(false);
                            set1.setFormLineWidth(1f);
                            // The legend form is dashed: 10 px on, 5 px off. The highlight line
                            // below uses the same dash pattern.
                            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
                            set1.setFormSize(15f);
                            set1.setValueTextSize(9f);
                            set1.enableDashedHighlightLine(10f, 5f, 0f);
                            set1.setDrawFilled(true);

                            // The filled area reaches down to the left axis minimum rather than to
                            // y = 0, so the fill ends at the chart's bottom edge even when prices
                            // are far above zero.
                            set1.setFillFormatter(new com.github.mikephil.charting.formatter.IFillFormatter() {

                                @Override
                                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                                    return lineChart.getAxisLeft().getAxisMinimum();
                                }
                            });

                            // drawable that fills the area under the line
                            Drawable drawable = null;

                            // The gradient drawable is used only from API 18 on. Older devices get
                            // a plain black fill instead.
                            if (com.github.mikephil.charting.utils.Utils.getSDKInt() >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {

                                drawable = ContextCompat.getDrawable(getActivity(), R.drawable.fade_red);
                                set1.setFillDrawable(drawable);
                            } else {
                                set1.setFillColor(Color.BLACK);
                            }

                            // Circles and value texts are hidden, so only the line, the fill and
                            // the marker show individual points.
                            set1.setDrawCircles(false);
                            set1.setDrawValues(false);

                            set1.setColor(getActivity().getResources().getColor(R.color.zhexiantu_blue));


                            // add the datasets
                            dataSets.add(set1);

                            // create a data object with the datasets
                            LineData data1 = new LineData(dataSets);

                            // Setting data makes the chart compute its axis ranges from these
                            // entries. Later responses then take the reuse branch above.
                            lineChart.setData(data1);
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                } catch (
                        Exception e) {
                    e.printStackTrace();
                }



            }
        });
    }

    private void loadStatus1List(final int load_type) {
        // The page only moves when no request is in flight. A call made while loading01 is true
        // is ignored.
        if (!loading01) {
            loading01 = true;
            // Type 1 restarts at page 1, and any other value moves to the next page. For example,
            // page01 = 2 becomes 3 before the request is built.
            if (load_type == 1)
                page01 = 1;
            else
                page01 += 1;
        } else {
            return;
        }
        Map map = new HashMap();
        map.put("userId", UserManager.getInstance().getUser().getUserId());
        map.put("kind_id",getArguments().getString("id"));
        map.put("type",getArguments().getString("type"));
        // `status` "1" selects the first table. Both tables call the same endpoint with the same
        // `kind_id` and `type`.
        map.put("page", String.valueOf(page01));
        map.put("status", "1");
        HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "Combo/comboKindList").params(map).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                this.parseResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.info("hxx", "error_onResponse------" + e);
                // Clears the flag so the user can try again. For a load-more it also undoes the
                // increment: for example, page01 goes 2 → 3, the request fails, it goes back to 2,
                // and the next click asks for page 3 again.
                loading01 = false;
                if (load_type != 1) {
                    page01 -= 1;
                }
            }

            public void parseResponse(String response, int id) {
                LogUtil.info("hxx", "onResponse------" + response);
                try {
                    // Cleared before any parsing, so an exception later in this block still lets
                    // the next request through.
                    loading01 = false;
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean suc = jsonObject.getBoolean("suc");
                    if (suc) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray list = data.getJSONArray("list");
                        //最高、最低、平均价
                        JSONObject price = data.getJSONObject("price");
                        String maxPrice = price.getString("maxPrice");
                        String minPrice = price.getString("minPrice");
                        String averagePrice = price.getString("averagePrice");

                        // The summary row is overwritten on every successful page, so it always
                        // shows the latest response's prices.
                        tvMaxPrice01.setText("最高:" + maxPrice);
                        tvMinPrice01.setText("最低:" + minPrice);
                        tvAvgPrice01.setText("平均:" + averagePrice);

                        //时间段
                        String beginDate = data.getString("beginDate");
                        String endDate = data.getString("endDate");
                        tvTime01.setText(beginDate + "至" + endDate);


                        // Old rows are cleared only after a successful refresh response, so a
                        // failed refresh leaves the table as it was.
                        if (load_type == 1 && mList != null && mList.size() > 0)
                            mList.clear();

                        // A page of fewer than 12 rows is taken as the last one. For example, 11
                        // rows hide the load-more row, while 12 rows keep it visible.
                        if (list.length() < 12) {
                            hasMoreData01 = false;
                        } else {
                            hasMoreData01 = true;
                        }
                        // Optional fields become empty strings when absent, so a row with missing
                        // fields is still added.
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject1 = list.getJSONObject(i);
                            BaoJiaZouShiShuJuBean bean = new BaoJiaZouShiShuJuBean();
                            bean.setId(jsonObject1.optString("id"));
                            bean.setPrice(jsonObject1.optString("price"));
                            bean.setAddTime(jsonObject1.optString("addTime"));
                            bean.setUp_down(jsonObject1.optString("up_down"));
                            bean.setUnit(jsonObject1.optString("unit"));
                            mList.add(bean);
                        }
                        // `mList` is the same list the adapter was built with, so this hands it
                        // back its own list before the redraw.
                        adapter01.setData(mList);
                        adapter01.notifyDataSetChanged();

                        linLoadMore01.setVisibility(hasMoreData01?View.VISIBLE:View.GONE);
                    } else {
                        // A `suc` of false empties the table through the adapter. A missing `msg`
                        // key then throws, and the catch below hides the load-more row.
                        adapter01.setEmpty();
                        adapter01.notifyDataSetChanged();
                        String msg = jsonObject.getString("msg");
                    }
                } catch (
                        Exception e) {
                    LogUtil.info("hxx", "e---" + e);
                    // After any parse error, the load-more row is hidden until a later successful
                    // response shows it again.
                    linLoadMore01.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as `loadStatus1List` for the second table, with `status` "2" and its own page,
     * flag and adapter. The two tables never block each other.
     */
    private void loadStatus2List(final int load_type) {
        if (!loading02) {
            loading02 = true;
            if (load_type == 1)
                page02 = 1;
            else
                page02 += 1;
        } else {
            return;
        }
        Map map = new HashMap();
        map.put("userId", UserManager.getInstance().getUser().getUserId());
        map.put("kind_id",getArguments().getString("id"));
        map.put("type",getArguments().getString("type"));
        map.put("page", String.valueOf(page02));
        // Selects the second table's rows from the shared endpoint.
        map.put("status", "2");
        HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "Combo/comboKindList").params(map).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                this.parseResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.info("hxx", "error_onResponse------" + e);
                // Same rollback as the first table: a failed load-more undoes its page increment.
                loading02 = false;
                if (load_type != 1) {
                    page02 -= 1;
                }
            }

            public void parseResponse(String response, int id) {
                LogUtil.info("hxx", "onResponse------" + response);
                try {
                    loading02 = false;
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean suc = jsonObject.getBoolean("suc");
                    if (suc) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray list = data.getJSONArray("list");
                        //最高、最低、平均价
                        JSONObject price = data.getJSONObject("price");
                        String maxPrice = price.getString("maxPrice");
                        String minPrice = price.getString("minPrice");
                        String averagePrice = price.getString("averagePrice");

                        tvMaxPrice02.setText("最高:" + maxPrice);
                        tvMinPrice02.setText("最低:" + minPrice);
                        tvAvgPrice02.setText("平均:" + averagePrice);

                        //时间段
                        String beginDate = data.getString("lastBeginDate");
                        String endDate = data.getString("lastEndDate");
                        tvTime02.setText(beginDate + "至" + endDate);


                        // Refresh clears old rows only once the new page has arrived successfully.
                        if (load_type == 1 && list02 != null && list02.size() > 0)
                            list02.clear();

                        // The same 12-row threshold as the first table decides whether more pages
                        // are offered.
                        if (list.length() < 12) {
                            hasMoreData02 = false;
                        } else {
                            hasMoreData02 = true;
                        }
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject1 = list.getJSONObject(i);
                            BaoJiaZouShiShuJuBean bean = new BaoJiaZouShiShuJuBean();
                            bean.setId(jsonObject1.optString("id"));
                            bean.setPrice(jsonObject1.optString("price"));
                            bean.setAddTime(jsonObject1.optString("addTime"));
                            bean.setUp_down(jsonObject1.optString("up_down"));
                            bean.setUnit(jsonObject1.optString("unit"));
                            list02.add(bean);
                        }
                        // `list02` is the adapter's own backing list; it is passed back before the
                        // redraw.
                        adapter02.setData(list02);
                        adapter02.notifyDataSetChanged();

                        linLoadMore02.setVisibility(hasMoreData02?View.VISIBLE:View.GONE);
                    } else {
                        adapter02.setEmpty();
                        adapter02.notifyDataSetChanged();
                        String msg = jsonObject.getString("msg");
                    }
                } catch (Exception e) {
                    LogUtil.info("hxx", "e---" + e);
                    e.printStackTrace();
                    // A parse failure hides this table's load-more row.
                    linLoadMore02.setVisibility(View.GONE);
                }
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
    public void onValueSelected(Entry entry, com.github.mikephil.charting.highlight.Highlight highlight) {

    }

    @Override
    public void onNothingSelected() {

    }

    private void initView() {

    }

    /**
     * Each load-more row requests the next page of its own table. Clicks made while that table's
     * request is still in flight return early because of the loading-flag check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_jiazaigengduo01:
                loadStatus1List(2);
                break;
            case R.id.lin_jiazaigengduo02:
                loadStatus2List(2);
                break;
            default:
                break;
        }
    }
}
