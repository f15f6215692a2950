// Stand-in for klinelib (com.vinsonguo.klinelib), which no registry serves.
// A Y axis renderer that can put its labels inside the chart; the stand-in keeps the choice.
package com.vinsonguo.klinelib.chart;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class InBoundYAxisRenderer extends YAxisRenderer {

    private boolean labelInContent;
    private boolean useDefaultLabelXOffset = true;

    public InBoundYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer transformer) {
        super(viewPortHandler, yAxis, transformer);
    }

    public void setLabelInContent(boolean labelInContent) {
        this.labelInContent = labelInContent;
    }

    public void setUseDefaultLabelXOffset(boolean useDefaultLabelXOffset) {
        this.useDefaultLabelXOffset = useDefaultLabelXOffset;
    }
}
