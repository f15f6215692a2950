/*
 * Shows one kind's price history for the kind id and type held in the fragment arguments: a line
 * chart plus two paged lists of price rows. onCreateView styles the chart, binds the summary
 * texts, asks loadChartData for the chart series, then requests page 1 of each list. The two lists
 * post to the same list endpoint and differ only in the status sent ("1" or "2") and in which
 * date-range fields they read. Each list keeps its own page counter, in-flight flag and backing
 * list, and its load-more layout routes through onClick to request the next page. Every request
 * reads getArguments(), so the fragment must be built with newInstance.
 */
package com.milevik.qixinginfo.stock.trend;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.BaoJiaZouShiShuJu01Adapter;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.BaoJiaZouShiShuJuBean;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.api.UserSession;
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
 * Listens for clicks on the two load-more layouts and for chart value selection, whose callbacks
 * are empty.
 */
public class TrendChartFragment extends Fragment implements
        View.OnClickListener,
        OnChartValueSelectedListener{

    /**
     * Log tag used by the chart response and the first list's response logging.
     */
    public static final String TAG=TrendChartFragment.class.getSimpleName();

    //按接口返回日期走势图返回数据
    private LineChart lineChart;
    /**
     * Summary texts for the first list, filled from data.price and the beginDate/endDate fields of
     * each successful response.
     */
    private TextView maxPriceText1;
    private TextView minPriceText1;
    private TextView avgPriceText1;
    private TextView timeRangeText1;

    /**
     * Views and state of the first list; mList is the same instance given to adapter1, so clearing
     * or appending to it changes what the adapter holds.
     */
    private RecyclerView recyclerView1;
    private BaoJiaZouShiShuJu01Adapter adapter1;
    private List<BaoJiaZouShiShuJuBean> mList;
    private LinearLayoutManager layoutManager1;
    /**
     * True when the last page of the first list returned at least 12 rows; it decides whether the
     * load-more layout is shown.
     */
    private boolean hasMore1;
    private LinearLayout loadMoreLayout1;
    private boolean isScrolled=false;  // 是否滚动
    /**
     * Stops a second request for the first list while one is still in flight; cleared in both the
     * error and the response callback.
     */
    private boolean loading1 = false; // 加载中


    /**
     * Page number last requested for the first list; reset to 1 on a reload, raised on load-more,
     * and lowered again when that load-more fails.
     */
    private int page1=1;
    private boolean scrolledFlag=false;
    /**
     * The fields from here on are the second list's counterparts of the first list's paging, view
     * and summary state.
     */
    private boolean loading2 = false; // 加载中
    private int page2=1;
    private RecyclerView recyclerView2;
    private BaoJiaZouShiShuJu01Adapter adapter2;
    private List<BaoJiaZouShiShuJuBean> list2;
    private LinearLayoutManager layoutManager2;
    private boolean hasMore2;
    private TextView maxPriceText2;
    private TextView minPriceText2;
    private TextView avgPriceText2;
    private TextView timeRangeText2;
    private LinearLayout loadMoreLayout2;
    /**
     * Wrappers of each list section; shown on a successful response and hidden again when the list
     * holds no rows.
     */
    private View container1;
    private View container2;

    /**
     * Public no-argument constructor so the framework can re-create the fragment; arguments still
     * come from newInstance.
     */
    public TrendChartFragment() {}

    /**
     * The kind id is stored under "id" and sent as kind_id; type is sent as type.
     */
    public static TrendChartFragment newInstance(int day, String kindId,String type) {
        TrendChartFragment fragment = new TrendChartFragment();
        Bundle b = new Bundle();
        b.putInt("day", day);
        b.putString("id", kindId);
        b.putString("type", type);
        // Every loader calls getArguments().getString(...), so a fragment made without these
        // arguments would throw a NullPointerException on its first request.
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host attaches the returned view itself.
        View contentView = inflater.inflate(R.layout.fragment_trend_chart, container, false);
        
        lineChart = (LineChart) contentView.findViewById(R.id.chart1);
        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.getDescription().setEnabled(false);

        // 启用触摸手势
        lineChart.setTouchEnabled(true);
        // The listener callbacks in this class do nothing, so selection only has the chart's own
        // behaviour.
        lineChart.setOnChartValueSelectedListener(this);
        lineChart.setDrawGridBackground(false);

        // 启用拖拽和缩放
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(true);

        // 设置图表样式
        XAxis xAxis = lineChart.getXAxis();
        // Asks for four x-axis labels; their text comes from the value formatter set once the
        // chart data arrives.
        xAxis.setLabelCount(4);

        /***设置y轴 start */
        //左边Y轴
        YAxis leftAxis =  lineChart.getAxisLeft();

        //右边Y轴
        YAxis rightAxis = lineChart.getAxisRight();
        // Only the left axis is drawn; the fill formatter also reads its minimum.
        rightAxis.setEnabled(false);

        /***设置y轴 end */

        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        maxPriceText1 = (TextView) contentView.findViewById(R.id.tv_zuigao01);
        minPriceText1 = (TextView) contentView.findViewById(R.id.tv_zuidi01);
        avgPriceText1 = (TextView) contentView.findViewById(R.id.tv_pingjun01);
        timeRangeText1= (TextView) contentView.findViewById(R.id.tv_time01);
        loadMoreLayout1=(LinearLayout) contentView.findViewById(R.id.lin_jiazaigengduo01);
        // Both load-more layouts go through onClick, which tells them apart by view id.
        loadMoreLayout1.setOnClickListener(this);

        maxPriceText2 = (TextView) contentView.findViewById(R.id.tv_zuigao02);
        minPriceText2 = (TextView) contentView.findViewById(R.id.tv_zuidi02);
        avgPriceText2 = (TextView) contentView.findViewById(R.id.tv_pingjun02);
        timeRangeText2= (TextView) contentView.findViewById(R.id.tv_time02);
        loadMoreLayout2=(LinearLayout) contentView.findViewById(R.id.lin_jiazaigengduo02);
        loadMoreLayout2.setOnClickListener(this);

        initView();

        //给chart数据
        loadChartData(xAxis);

        // 添加动画
        lineChart.animateX(1500);
        Legend l = lineChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);

        // The list and adapter must exist before loadFirstList runs, because its response handler
        // clears and appends to mList.
        mList = new ArrayList<>();
        adapter1 = new BaoJiaZouShiShuJu01Adapter(getActivity(), mList);
        container1 = contentView.findViewById(R.id.item01);
        recyclerView1 = contentView.findViewById(R.id.recyclerView02);
        layoutManager1 = new LinearLayoutManager(getActivity());
        recyclerView1.setLayoutManager(layoutManager1);
        recyclerView1.setAdapter(adapter1);
        // Nested scrolling is off so this RecyclerView does not take part in nested scrolling with
        // an enclosing scrolling parent.
        recyclerView1.setNestedScrollingEnabled(false);
        adapter1.notifyDataSetChanged();
        // Type 1 means a fresh load of page 1 that replaces any rows.
        loadFirstList(1);

        list2 = new ArrayList<>();
        adapter2 = new BaoJiaZouShiShuJu01Adapter(getActivity(), list2);
        container2 = contentView.findViewById(R.id.item02);
        recyclerView2 = contentView.findViewById(R.id.recyclerView0202);
        layoutManager2 = new LinearLayoutManager(getActivity());
        recyclerView2.setLayoutManager(layoutManager2);
        recyclerView2.setAdapter(adapter2);
        recyclerView2.setNestedScrollingEnabled(false);
        adapter2.notifyDataSetChanged();
        // Same setup for the second list, loaded with status "2".
        loadSecondList(1);
        return contentView;
    }




    /**
     * Posts userId, kind_id and type to Stock/comboKindIndex and, on success, turns
     * data.dataOne.list into one entry per item: x is the item index, y its price, and addTime
     * becomes that index's label. xLabels is shared by the marker view and the x-axis formatter,
     * so both map an x value back to a date. Example: three items give entries at x 0, 1 and 2,
     * and the axis value 1 shows the second item's addTime.
     */
    protected void loadChartData(final XAxis xAxis) {
        String uid = UserSession.getUserId();
        // Final so the callback and formatter can capture it; it is filled only inside the
        // response handler.
        final List<String> xLabels = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("userId", uid);
        params.put("kind_id", getArguments().getString("id"));
        params.put("type", getArguments().getString("type"));
        PostRequest request = HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + "Stock/comboKindIndex");
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network errors are only logged; the chart keeps whatever it showed before.
                LogUtil.info("hxx", "error_onResponse------" + e);
            }
            public void handleResponse(String response, int id) {
                LogUtil.info(TAG, "initData onResponse:" + response);
                try {
                    JSONObject result = new JSONObject(response);
                    // When suc is false nothing on the chart changes.
                    boolean suc = result.getBoolean("suc");
                    if (suc) {
                        JSONObject data = result.getJSONObject("data");
                        JSONObject dataOne = data.getJSONObject("dataOne");
                        JSONArray jsonArray = dataOne.getJSONArray("list");
                        ArrayList<Entry> values = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemObj = jsonArray.getJSONObject(i);
                            String day = itemObj.getString("addTime");
                            xLabels.add(day);
                            String price = itemObj.getString("price");
                            // Float.valueOf throws on a price that is not a number; the catch
                            // below then skips the whole update, including entries already built.
                            // The icon is attached to each entry, but the new dataset disables
                            // icon drawing.
                            values.add(new Entry(i, Float.valueOf(price), getResources().getDrawable(R.drawable.star)));
                        }
                        ChartMarkerView mv = new ChartMarkerView(getActivity(), xLabels, R.layout.custom_marker_view);
                        mv.setChartView(lineChart);
                        lineChart.setMarker(mv);
                        xAxis.setValueFormatter(new IAxisValueFormatter() {
                            @Override
                            public String getFormattedValue(float value, AxisBase axis) {
                                // The cast truncates, so 1.7 maps to index 1; values below 0 or at
                                // or past the label count get an empty label.
                                int i = (int) value;
                                if (i >= 0 && i < xLabels.size()) {
                                    return xLabels.get(i);
                                } else {
                                    return "";
                                }
                            }
                        });
                        // If the chart already has a dataset, only its values are swapped and the
                        // chart is told to recompute; otherwise a styled dataset is created below.
                        if (lineChart.getData()!= null &&
                                lineChart.getData().getDataSetCount() > 0) {
                            LineDataSet set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
                            set1.setValues(values);
                            set1.notifyDataSetChanged();
                            lineChart.getData().notifyDataChanged();
                            lineChart.notifyDataSetChanged();
                        } else {
                            // The string is the dataset label shown in the legend.
                            LineDataSet set1 = new LineDataSet(values, "日期价格走势图");

                            set1.setDrawIcons(false);
                            set1.setCircleColor(Color.BLACK);
                            set1.setLineWidth(1.0f);
                            set1.setCircleRadius(3f);
                            set1.setDrawCircleHole(false);
                            set1.setFormLineWidth(1f);
                            // The legend form line is dashed: 10 px drawn, 5 px gap.
                            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
                            set1.setFormSize(15f);
                            set1.setValueTextSize(9f);
                            set1.enableDashedHighlightLine(10f, 5f, 0f);
                            set1.setDrawFilled(true);

                            // The fill runs from the line down to the left axis minimum, so the
                            // area under the curve is shaded to the bottom of the axis.
                            set1.setFillFormatter(new IFillFormatter() {
                                @Override
                                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                                    return lineChart.getAxisLeft().getAxisMinimum();
                                }
                            });

                            // 设置填充区域
                            if (com.github.mikephil.charting.utils.Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.fade_red);
                                set1.setFillDrawable(drawable);
                            } else {
                                set1.setFillColor(Color.BLACK);
                            }
                            // Circles and value labels are turned off, so only the line and its
                            // fill are drawn.
                            set1.setDrawCircles(false);
                            set1.setDrawValues(false);
                            // 设置折线颜色
                            set1.setColor(getActivity().getResources().getColor(R.color.zhexiantu_blue));
                            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                            dataSets.add(set1); // add the datasets
                            LineData lineData = new LineData(dataSets);
                            // 为图表设置数据
                            lineChart.setData(lineData);
                            // Forces a redraw with the new data.
                            lineChart.invalidate();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Type 1 restarts at page 1 and replaces the list; any other type requests the next page and
     * appends to it. If a request is already in flight, the page number is left as it is and no
     * request is sent.
     */
    private void loadFirstList(final int type) {
        // Example: two quick load-more clicks. The first sets loading1 and moves page1 from 1 to
        // 2; the second finds loading1 set and returns without sending anything.
        if (!loading1) { // 加载更多
            loading1 = true;
            if (type == 1) {
                page1 = 1;
            } else {
                page1++;
            }
        } else {
            return;
        }
        Map<String, String> params = new HashMap();
        params.put("userId", UserSession.getUserId());
        params.put("kind_id", getArguments().getString("id"));
        params.put("type", getArguments().getString("type"));
        params.put("page", String.valueOf(page1));
        // Status "1" marks this as the first list; loadSecondList sends "2" to the same endpoint.
        params.put("status", "1");

        PostRequest request = HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + "Stock/comboKindList");

        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.info("hxx", "error_onResponse------" + e);
                // Clearing the flag allows a retry, and a failed load-more rolls the page back.
                // Example: page1 goes from 2 to 3, the request fails, page1 returns to 2, and the
                // next click asks for 3 again.
                loading1 = false;
                if (type != 1) {
                    page1--;
                }
            }

            public void handleResponse(String response, int id) {
                LogUtil.info(TAG, "onResponse:" + response);
                try {
                    // The flag is cleared before parsing, so a malformed response still allows
                    // another request.
                    loading1 = false;
                    JSONObject result = new JSONObject(response);
                    boolean suc = result.getBoolean("suc");
                    if (suc) {
                        // The section is shown first and hidden again by the empty check below if
                        // no rows remain.
                        container1.setVisibility(View.VISIBLE);
                        JSONObject data = result.getJSONObject("data");
                        JSONArray jsonArray = data.getJSONArray("list");
                        JSONObject priceObj = data.getJSONObject("price");
                        String maxPrice = priceObj.getString("maxPrice");
                        String minPrice = priceObj.getString("minPrice");
                        String averagePrice = priceObj.getString("averagePrice");
                        maxPriceText1.setText("最高:"+maxPrice);
                        minPriceText1.setText("最低:"+minPrice);
                        avgPriceText1.setText("平均:"+averagePrice);
                        String beginDate = data.getString("beginDate");
                        String endDate = data.getString("endDate");
                        timeRangeText1.setText(beginDate+"至"+endDate);
                        // Only a type 1 load clears old rows; load-more appends the new page after
                        // the existing ones.
                        if (type == 1 && mList != null && mList.size() > 0) {
                            mList.clear();
                        }
                        // Example: a page of 12 rows keeps the load-more layout visible, while a
                        // page of 7 hides it.
                        hasMore1 = jsonArray.length() >= 12;
                        loadMoreLayout1.setVisibility(hasMore1 ? View.VISIBLE : View.GONE);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemJsonObj = jsonArray.getJSONObject(i);
                            BaoJiaZouShiShuJuBean baoJiaBean = new BaoJiaZouShiShuJuBean();
                            baoJiaBean.setId(itemJsonObj.optString("id"));
                            baoJiaBean.setPrice(itemJsonObj.optString("price"));
                            baoJiaBean.setAddTime(itemJsonObj.optString("addTime"));
                            baoJiaBean.setUp_down(itemJsonObj.optString("up_down"));
                            baoJiaBean.setUnit(itemJsonObj.optString("unit"));
                            mList.add(baoJiaBean);
                        }
                        // Hands the adapter the same list it was built with, then redraws it.
                        adapter1.setData(mList);
                        adapter1.notifyDataSetChanged();
                    } else {
                        // On suc false the adapter is switched to its empty state; mList itself is
                        // left as it was.
                        adapter1.setEmpty();
                        adapter1.notifyDataSetChanged();
                        String msg = result.getString("msg");
                    }
                    // Runs after both branches; for example, a first page with zero rows hides the
                    // whole section.
                    if (mList == null || mList.isEmpty()) {
                        container1.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    LogUtil.info("hxx", "e---" + e);
                    // Any parse failure also hides the load-more layout, so no further pages can
                    // be requested from it.
                    loadMoreLayout1.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as loadFirstList for the second list: it uses loading2, page2 and list2, sends
     * status "2", and fills the second set of summary texts.
     */
    private void loadSecondList(final int type) {
        if (!loading2) { // 加载更多
            loading2 = true;
            if (type == 1) {
                page2 = 1;
            } else {
                page2++;
            }
        } else {
            return;
        }
        Map<String, String> params = new HashMap();
        params.put("userId", UserSession.getUserId());
        params.put("kind_id", getArguments().getString("id"));
        params.put("type", getArguments().getString("type"));
        params.put("page", String.valueOf(page2));
        params.put("status", "2");

        PostRequest request = HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + "Stock/comboKindList");

        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.info("hxx", "error_onResponse------" + e);
                loading2 = false;
                if (type != 1) {
                    page2--;
                }
            }

            public void handleResponse(String response, int id) {
                // Example: a load-more click moves page2 from 1 to 2 before this response arrives;
                // type 1 would have reset it to 1.
                LogUtil.info("hxx", "onResponse------" + response);
                try {
                    loading2 = false;
                    JSONObject result = new JSONObject(response);
                    boolean suc = result.getBoolean("suc");
                    if (suc) {
                        container2.setVisibility(View.VISIBLE);
                        JSONObject data = result.getJSONObject("data");
                        JSONArray jsonArray = data.getJSONArray("list");
                        JSONObject priceObj = data.getJSONObject("price");
                        String maxPrice = priceObj.getString("maxPrice");
                        String minPrice = priceObj.getString("minPrice");
                        String averagePrice = priceObj.getString("averagePrice");
                        maxPriceText2.setText("最高:"+maxPrice);
                        minPriceText2.setText("最低:"+minPrice);
                        avgPriceText2.setText("平均:"+averagePrice);

                        // The second list's range comes from lastBeginDate and lastEndDate, not
                        // the beginDate and endDate used by the first list.
                        String beginDate = data.getString("lastBeginDate");
                        String endDate = data.getString("lastEndDate");
                        timeRangeText2.setText(beginDate+"至"+endDate);

                        if (type == 1 && list2 != null && list2.size() > 0) {
                            list2.clear();
                        }
                        // Same rule as the first list: at least 12 rows keeps the load-more layout
                        // visible.
                        hasMore2 = jsonArray.length() >= 12;
                        loadMoreLayout2.setVisibility(hasMore2 ? View.VISIBLE : View.GONE);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemJsonObj = jsonArray.getJSONObject(i);
                            BaoJiaZouShiShuJuBean baoJiaBean = new BaoJiaZouShiShuJuBean();
                            baoJiaBean.setId(itemJsonObj.optString("id"));
                            baoJiaBean.setPrice(itemJsonObj.optString("price"));
                            baoJiaBean.setAddTime(itemJsonObj.optString("addTime"));
                            baoJiaBean.setUp_down(itemJsonObj.optString("up_down"));
                            baoJiaBean.setUnit(itemJsonObj.optString("unit"));
                            list2.add(baoJiaBean);
                        }
                        adapter2.setData(list2);
                        adapter2.notifyDataSetChanged();
                    } else {
                        adapter2.setEmpty();
                        adapter2.notifyDataSetChanged();
                        String msg = result.getString("msg");
                    }
                    // The section hides when list2 has no rows, whether the response succeeded or
                    // not.
                    if (list2 == null || list2.isEmpty()) {
                        container2.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    LogUtil.info("hxx", "e---" + e);
                    e.printStackTrace();
                    loadMoreLayout2.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Selecting a point triggers nothing in this class.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Only the superclass lifecycle work runs here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    /**
     * Type 2 asks each loader for the next page of its own list; clicks from any other view id are
     * ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_jiazaigengduo01:
                loadFirstList(2);
                break;
            case R.id.lin_jiazaigengduo02:
                loadSecondList(2);
                break;
            default:
            break;
        }
    }

    /**
     * Called from onCreateView before the chart data is requested; its body is empty.
     */
    private void initView(){
    }
}
