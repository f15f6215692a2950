/*
 * Shared base for chart views that plot a list of history data points on a combined chart.
 * setupChart applies a common style: zoom and drag along x only, a bottom x axis whose labels turn
 * point indexes into dates, a left y axis with labels drawn inside the plot, and a hidden right
 * axis. dataList is the shared state; the axis formatter, scrollToLatest and getLastData all read
 * it, so it must hold the points in x-index order.
 */
package com.milevik.qixinginfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.charts.Chart;
import com.milevik.qixinginfo.R;
import com.vinsonguo.klinelib.chart.AppCombinedChart;

import java.util.ArrayList;
import java.util.List;

/**
 * this is base view class for charts
 * having repeated code in one class
 */

class BaseView extends LinearLayout {
    public BaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Pattern passed to DateUtils.formatDate for x-axis labels; the formatter reads it each time
     * it draws a label, so setDateFormat takes effect on the next redraw.
     */
    protected String dateFormat = "yyyy-MM-dd HH:mm";

    protected void setupChart(AppCombinedChart chart) {
        //允许放大缩小
        chart.setScaleEnabled(true);
        chart.setDrawBorders(false);
        chart.setBorderWidth(1);
        //允许拖动
        chart.setDragEnabled(true);
        //取消Y轴缩放
        chart.setScaleYEnabled(false);
        //自动适应x范围最大以及最小的y值
        chart.setAutoScaleMinMaxEnabled(true);
        // Stops the chart from coasting on after a drag ends.
        chart.setDragDecelerationEnabled(false);
        //拖动是否显示highlights，默认是开的，关闭后能提高性能
        chart.setHighlightPerDragEnabled(false);

        //关闭图例
        chart.getLegend().setEnabled(false);

        //配置x轴
        com.github.mikephil.charting.components.XAxis xAxis = chart.getXAxis();
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawLabels(true); //draw label
        xAxis.setDrawGridLines(true); //draw lines
        xAxis.setGridColor(getResources().getColor(R.color.gray_white));
        xAxis.setAxisLineColor(getResources().getColor(R.color.gray_white));
        xAxis.setTextColor(axisColor);
        xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        // Passing true forces exactly three evenly spaced labels instead of letting the chart
        // choose their positions.
        xAxis.setLabelCount(3, true); //lables count

        xAxis.setAvoidFirstLastClipping(true); //draw vertical bar
        // Starting half a unit before index 0 leaves half a slot of space before the first entry
        // at x 0.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, com.github.mikephil.charting.components.AxisBase axisBase) {
                // With no data, every label is blank. Values below 0 are clamped to index 0, and
                // values past the last index are blank: with 100 points, 42.7 shows entry 42's
                // date and 100.0 shows nothing.
                if(dataList.isEmpty()) {
                    return "";
                }
                if (v < 0.0f) {
                    v = 0.0f;
                }
                return v < dataList.size() ? com.vinsonguo.klinelib.util.DateUtils.formatDate(dataList.get((int) v).getDate(), dateFormat) : "";
            }
        });

        //配置左边的Y轴
        YAxis axisLeft = chart.getAxisLeft();
        axisLeft.setDrawAxisLine(true);
        axisLeft.setDrawGridLines(false);//draw if hor line
        axisLeft.setLabelCount(3, true);
        axisLeft.setDrawLabels(true);
        axisLeft.setDrawGridLines(true);

        axisLeft.setGridColor(getResources().getColor(R.color.gray_white));
        axisLeft.setAxisLineColor(getResources().getColor(R.color.gray_white));
        axisLeft.setTextColor(axisColor);
        // Keeps 10 percent of the range empty above the highest value and none below the lowest.
        axisLeft.setSpaceTop(10);
        axisLeft.setSpaceBottom(0.0f);
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Replaces the default left-axis renderer so labels draw inside the content area; it
        // reuses the chart's own viewport and transformer, so label positions still match the
        // data.
        com.vinsonguo.klinelib.chart.InBoundYAxisRenderer leftYAxisRender = new com.vinsonguo.klinelib.chart.InBoundYAxisRenderer(chart.getViewPortHandler(), chart.getAxisLeft(), chart.getRendererLeftYAxis().getTransformer());
        leftYAxisRender.setLabelInContent(true);
        leftYAxisRender.setUseDefaultLabelXOffset(false);
        chart.setRendererLeftYAxis(leftYAxisRender);


        //配置右边的Y轴，设置为不可见
        YAxis axisRight = chart.getAxisRight();
        axisRight.setDrawAxisLine(false);
        axisRight.setDrawGridLines(false);
        axisRight.setDrawLabels(false);
    }

    protected void scrollToLatest(AppCombinedChart chart) {
        // Moves only when there are more points than fit on screen, placing the left edge at size
        // minus visibleCount: 200 points with visibleCount 80 moves to x 120, showing entries 120
        // to 199.
        if (dataList.size() > visibleCount) {
            chart.moveViewToX(dataList.size() - visibleCount);
        }
    }

    protected void setDescription(Chart chart, String str) {
        chart.getDescription().setText(str);
    }

    protected List<com.vinsonguo.klinelib.model.HisData> dataList = new ArrayList<>(300);

    /**
     * Field initializers run after the LinearLayout constructor, so getContext() is already
     * available here.
     */
    protected int axisColor = ContextCompat.getColor(getContext(), R.color.axis_color);
    protected int axisLabelColor = ContextCompat.getColor(getContext(), R.color.axis_color);

    protected int decreasingColor = ContextCompat.getColor(getContext(), R.color.decreasing_color);
    protected int increasingColor = ContextCompat.getColor(getContext(), R.color.increasing_color);
    //default visibleCount
    public int visibleCount = 80;
    public int maxVisibleCount = 150;
    public int minVisibleCount = 10;

    public com.vinsonguo.klinelib.model.HisData getLastData() {
        // Returns null when there is no data, so callers must check the result before using it.
        if (dataList == null || dataList.isEmpty())
            return null;
        return this.dataList.get(this.dataList.size()-1);
    }

    public void setCountLimits(int visible, int max, int min) {
        visibleCount = visible;
        maxVisibleCount = max;
        minVisibleCount = min;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }
}
