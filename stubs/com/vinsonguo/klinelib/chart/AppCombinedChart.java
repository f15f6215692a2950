// Stand-in for klinelib (com.vinsonguo.klinelib), which no registry serves.
package com.vinsonguo.klinelib.chart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CombinedChart;

public class AppCombinedChart extends CombinedChart {

    public AppCombinedChart(Context context) {
        super(context);
    }

    public AppCombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
