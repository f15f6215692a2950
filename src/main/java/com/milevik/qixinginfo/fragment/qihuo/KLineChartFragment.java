package com.milevik.qixinginfo.fragment.qihuo;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.UserManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日K, 周K and 月K of one futures item: the closing prices of the periods that sina/getInfo
 * returns for the given type ("2" day, "3" week, "4" month), drawn as a line with the period
 * dates on the x axis.
 */
public class KLineChartFragment extends LazyFragment {
    public static final String TAG = "KLineChartFragment";

    private LineChart lineChart;

    /**
     * day is the length of one period in days; id is the futures id and type the period type sent
     * to the server.
     */
    public static KLineChartFragment newInstance(int day, String id, String type) {
        KLineChartFragment fragment = new KLineChartFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("day", day);
        bundle.putString("id", id);
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lineChart = new LineChart(getContext());
        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.getDescription().setEnabled(false);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(true);
        lineChart.setDrawGridBackground(false);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getAxisLeft().enableGridDashedLine(10f, 10f, 0f);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getXAxis().setLabelCount(4);
        return lineChart;
    }

    /**
     * Asks sina/getInfo for one futures item's periods of a type: 1 time-share, 2/3/4 K-line.
     */
    static void requestInfo(String id, String type, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        params.put("id", id);
        params.put("type", type);
        HttpManager.createFormBuilder()
                .url(ApiConfig.API_BASE_URL + "sina/getInfo")
                .params(params)
                .build()
                .execute(callback);
    }

    @Override
    protected void onLazyLoad() {
        requestInfo(getArguments().getString("id"), getArguments().getString("type"), new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                showData((String) response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.info(TAG, "err--" + e);
            }
        });
    }

    /**
     * Each period is {"time": seconds, "close": price}; a point that is not a number stops the
     * drawing, as in the other charts.
     */
    private void showData(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.getInt("code") != 0 || lineChart == null) {
                return;
            }
            JSONArray data = obj.getJSONArray("data");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            final List<String> dates = new ArrayList<>(data.length());
            List<Entry> values = new ArrayList<>(data.length());
            for (int i = 0; i < data.length(); i++) {
                JSONObject point = data.getJSONObject(i);
                dates.add(format.format(new Date(point.getLong("time") * 1000)));
                values.add(new Entry(i, (float) point.getDouble("close")));
            }
            lineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    int i = (int) value;
                    return i >= 0 && i < dates.size() ? dates.get(i) : "";
                }
            });
            LineDataSet set = new LineDataSet(values, "收盘价");
            set.setColor(Color.rgb(0x1E, 0x6F, 0xD9));
            set.setLineWidth(1f);
            set.setDrawCircles(false);
            set.setDrawValues(false);
            List<ILineDataSet> sets = new ArrayList<>();
            sets.add(set);
            lineChart.setData(new LineData(sets));
            lineChart.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
