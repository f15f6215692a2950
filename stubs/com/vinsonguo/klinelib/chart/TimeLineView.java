// Stand-in for klinelib (com.vinsonguo.klinelib), which no registry serves.
// A time-share (intraday) price view. The stand-in keeps the points, the reference close and the
// display settings that the code gives it, in one line chart of the closes.
package com.vinsonguo.klinelib.chart;

import android.content.Context;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.vinsonguo.klinelib.model.HisData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimeLineView extends LinearLayout {

    private final LineChart chart;
    private final List<HisData> data = new ArrayList<>();
    private double lastClose;
    private String dateFormat = "yyyy-MM-dd HH:mm";
    private int visibleCount = 80;
    private int maxVisibleCount = 150;
    private int minVisibleCount = 10;

    public TimeLineView(Context context) {
        super(context);
        chart = new LineChart(context);
        addView(chart, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setCountLimits(int visible, int max, int min) {
        visibleCount = visible;
        maxVisibleCount = max;
        minVisibleCount = min;
    }

    public void setLastClose(double lastClose) {
        this.lastClose = lastClose;
    }

    /**
     * Shows the given days one after another, replacing what was shown.
     */
    @SafeVarargs
    public final void initDatas(List<HisData>... days) {
        data.clear();
        for (List<HisData> day : days) {
            data.addAll(day);
        }
        List<Entry> closes = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            closes.add(new Entry(i, (float) data.get(i).getClose()));
        }
        List<ILineDataSet> sets = new ArrayList<>();
        sets.add(new LineDataSet(closes, "close"));
        chart.setData(new LineData(sets));
        if (data.size() > visibleCount) {
            chart.moveViewToX(data.size() - visibleCount);
        }
    }

    public List<HisData> getData() {
        return Collections.unmodifiableList(data);
    }
}
