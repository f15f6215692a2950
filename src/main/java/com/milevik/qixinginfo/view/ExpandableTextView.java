/*
 * TextView that builds one-line expand and collapse labels as StaticLayouts in a blue paint. When
 * measuring, it lets TextView measure first. Then, only when expandable is set and the text fills
 * at least maxLines lines, it reads the bounds of the last line that fits.
 */
package com.milevik.qixinginfo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ExpandableTextView extends TextView {

    private int maxLines = 2;
    private StaticLayout expandLabelLayout;
    private StaticLayout collapseLabelLayout;

    private boolean expandable = false;

    private boolean expanded = false;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        TextPaint paint = new TextPaint();
        // A fresh TextPaint rather than the view's own paint, so the labels use its default text
        // size. measureText and the layouts share this paint, so the widths match.
        paint.setColor(Color.parseColor("#18AAFE"));

        // Each label layout is exactly as wide as its rounded-up text width, so the label stays on
        // one line.
        expandLabelLayout = createLayout("查看更多", paint, (int) Math.ceil(paint.measureText("查看更多")));
        collapseLabelLayout = createLayout("折叠", paint, (int) Math.ceil(paint.measureText("折叠")));
    }

    Rect rect = new Rect();
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!expandable) return;
        final Layout layout = getLayout();
        if (layout == null) return;

        final int lineCount = layout.getLineCount();
        // With maxLines 2, one-line text returns here. Text with two or more lines continues, with
        // line index 1 as the last visible line.
        if (lineCount < maxLines) return;

        int lastVisibleLine = maxLines - 1;
        // The rect field is reused across measure passes and receives this line's bounds from
        // getLineBounds.
        layout.getLineBounds(lastVisibleLine, rect);

        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private StaticLayout createLayout(String label, TextPaint paint, int maxWidth) {
        // StaticLayout.Builder needs API 23. Older devices use the constructor, which here takes
        // the view's line spacing and no extra padding, while the builder keeps its own defaults.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
            return StaticLayout.Builder.obtain(label, 0, label.length(), paint, maxWidth).build();

        }else {
            return new StaticLayout(label, paint, maxWidth,
                    Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        }
    }
}
