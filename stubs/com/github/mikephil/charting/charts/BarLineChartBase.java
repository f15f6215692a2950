// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;

public abstract class BarLineChartBase<T> extends Chart<T> {

    protected final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected YAxisRenderer rendererLeftYAxis = new YAxisRenderer(viewPortHandler, axisLeft, new Transformer(viewPortHandler));
    protected boolean drawGridBackground = true;
    protected boolean drawBorders;
    protected float borderWidth = 1f;
    protected boolean dragEnabled = true;
    protected boolean scaleXEnabled = true;
    protected boolean scaleYEnabled = true;
    protected boolean pinchZoom;
    protected boolean autoScaleMinMax;
    protected boolean highlightPerDrag = true;
    protected float lowestVisibleX;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public YAxisRenderer getRendererLeftYAxis() {
        return rendererLeftYAxis;
    }

    public void setRendererLeftYAxis(YAxisRenderer renderer) {
        rendererLeftYAxis = renderer;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        autoScaleMinMax = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDrag = enabled;
    }

    /**
     * Scrolls so that the given x is the first one shown.
     */
    public void moveViewToX(float xValue) {
        lowestVisibleX = xValue;
        invalidate();
    }
}
