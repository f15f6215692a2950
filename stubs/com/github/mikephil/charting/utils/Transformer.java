// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves.
// Maps values to pixels for the drawing area of a chart.
package com.github.mikephil.charting.utils;

public class Transformer {

    final ViewPortHandler viewPortHandler;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }
}
