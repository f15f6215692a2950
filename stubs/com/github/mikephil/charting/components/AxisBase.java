// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    protected boolean drawAxisLine = true;
    protected boolean drawLabels = true;
    protected boolean drawGridLines = true;
    protected int gridColor = 0xffa0a0a0;
    protected int axisLineColor = 0xffa0a0a0;
    protected int labelCount = 6;
    protected boolean forceLabels;
    protected DashPathEffect gridDashPathEffect;
    protected IAxisValueFormatter valueFormatter;
    protected boolean customAxisMin;
    protected float axisMinimum;

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public void setLabelCount(int count) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabels = false;
    }

    public void setLabelCount(int count, boolean force) {
        setLabelCount(count);
        forceLabels = force;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setAxisMinimum(float min) {
        customAxisMin = true;
        axisMinimum = min;
    }

    /**
     * The set minimum, or else the smallest value of the data the chart was last given.
     */
    public float getAxisMinimum() {
        return axisMinimum;
    }

    /**
     * Called by the chart with the data's smallest value; a set minimum stays.
     */
    public void calculate(float dataMin) {
        if (!customAxisMin) {
            axisMinimum = dataMin;
        }
    }
}
