package com.milevik.qixinginfo.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.milevik.qixinginfo.entity.FutruesEntity;
import com.milevik.qixinginfo.entity.KLineEntity;
import com.milevik.qixinginfo.entity.KdjIndicator;
import com.milevik.qixinginfo.entity.MacdIndicator;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.util.LogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日K of one quoted contract (the FutruesEntity under "futruesVo"): the daily bars of
 * sina/futuresKline for prefix + code, newest first as the indicators expect, drawn as the
 * closing line, with the latest MACD and KDJ values above the chart. An optional "type" argument
 * (the list it came from, such as "wp") is sent along.
 */
public class KChartsFragment extends Fragment {
    public static final String TAG = "KChartsFragment";

    private LineChart lineChart;
    private TextView indicatorText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        indicatorText = new TextView(getContext());
        indicatorText.setTextColor(Color.GRAY);
        indicatorText.setTextSize(12);
        indicatorText.setPadding(20, 10, 20, 10);
        root.addView(indicatorText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        lineChart = new LineChart(getContext());
        lineChart.getDescription().setEnabled(false);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setDrawGridBackground(false);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getXAxis().setLabelCount(4);
        root.addView(lineChart, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadKLine();
    }

    private void loadKLine() {
        Bundle args = getArguments();
        FutruesEntity entity = args == null ? null : (FutruesEntity) args.getParcelable("futruesVo");
        if (entity == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("code", entity.getPrefix() + entity.getCode());
        String type = args.getString("type");
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        HttpManager.createFormBuilder()
                .url(ApiConfig.API_URL + "sina/futuresKline")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        showKLine((String) response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.info(TAG, "err--" + e);
                    }
                });
    }

    /**
     * The reply is {"code":0,"data":[{"date","open","high","low","close"}, ...]}, newest bar
     * first.
     */
    private void showKLine(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.optInt("code", -1) != 0 || lineChart == null) {
                return;
            }
            JSONArray data = obj.getJSONArray("data");
            List<KLineEntity> bars = new ArrayList<>(data.length());
            for (int i = 0; i < data.length(); i++) {
                JSONObject bar = data.getJSONObject(i);
                bars.add(new KLineEntity(bar.getDouble("open"), bar.getDouble("high"),
                        bar.getDouble("low"), bar.getDouble("close"), bar.getString("date")));
            }
            showIndicators(bars);

            // The chart runs from the oldest bar on the left to the newest on the right.
            final List<String> dates = new ArrayList<>(bars.size());
            List<Entry> closes = new ArrayList<>(bars.size());
            for (int i = bars.size() - 1; i >= 0; i--) {
                dates.add(bars.get(i).getDate());
                closes.add(new Entry(dates.size() - 1, (float) bars.get(i).getClose()));
            }
            lineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    int i = (int) value;
                    return i >= 0 && i < dates.size() ? dates.get(i) : "";
                }
            });
            LineDataSet set = new LineDataSet(closes, "日K");
            set.setColor(Color.RED);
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

    private void showIndicators(List<KLineEntity> bars) {
        if (bars.isEmpty()) {
            indicatorText.setText("");
            return;
        }
        MacdIndicator macd = new MacdIndicator(bars);
        KdjIndicator kdj = new KdjIndicator(bars);
        DecimalFormat format = new DecimalFormat("0.00");
        // Index 0 is the newest bar.
        indicatorText.setText("MACD:" + format.format(macd.getMacdValues().get(0))
                + "  DIF:" + format.format(macd.getDifValues().get(0))
                + "  DEA:" + format.format(macd.getDeaValues().get(0))
                + "\nK:" + format.format(kdj.getKValues().get(0))
                + "  D:" + format.format(kdj.getDValues().get(0))
                + "  J:" + format.format(kdj.getJValues().get(0)));
    }
}
