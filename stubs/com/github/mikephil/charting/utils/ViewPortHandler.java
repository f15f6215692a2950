// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves.
// The drawing area of a chart: the view's size.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {

    float width;
    float height;

    public void setChartDimens(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
