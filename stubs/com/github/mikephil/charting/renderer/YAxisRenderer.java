// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves.
// Renders a Y axis; the stand-in charts keep it and draw no axis.
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer {

    protected final ViewPortHandler viewPortHandler;
    protected final YAxis yAxis;
    protected final Transformer transformer;

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer transformer) {
        this.viewPortHandler = viewPortHandler;
        this.yAxis = yAxis;
        this.transformer = transformer;
    }

    public Transformer getTransformer() {
        return transformer;
    }
}
