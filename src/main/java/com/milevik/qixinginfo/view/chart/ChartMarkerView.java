/*
 * Chart marker that shows the highlighted entry's date label and reference price, drawn centered
 * above the touched point. The label is looked up using the entry's x value as a list index.
 */
package com.milevik.qixinginfo.view.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.milevik.qixinginfo.R;

import java.util.List;

public class ChartMarkerView extends MarkerView {

    private final TextView contentText;
    private List<String> labels;

    public ChartMarkerView(Context context, List<String> labels, int layoutResource) {
        super(context, layoutResource);
        this.labels = labels;
        // this markerview only displays a textview
        contentText = (TextView) findViewById(R.id.tvContent);
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Candle entries show their high, and other entries show y. Because x is truncated to an
        // int, an x at or beyond labels.size() throws IndexOutOfBoundsException.
        if (e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;
            // 取得标签的时候转换为int来获取标签
            contentText.setText("日期:" + labels.get((int) ce.getX()) + "\n参考价:" + ce.getHigh());
        } else {

            contentText.setText("日期:" + labels.get((int) e.getX()) + "\n参考价:" + e.getY());
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its full height.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

}
