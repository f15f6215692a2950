/*
 * Draws one filled circle centred in the padded area of the view, in a color that setColor changes
 * and redraws. getPaint builds an anti-aliased fill paint on first use, or takes one given through
 * setPaint, and applies the current color to it on every draw.
 */
package com.milevik.qixinginfo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义的控件，仅显示一个以指定颜色填充的圆
 */

public class CircleColorView extends View {

    public CircleColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int color = Color.RED;
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    private Paint paint = null;

    /**
     * Does not invalidate, so the new paint shows only at the next redraw.
     */
    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    protected Paint getPaint() {
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setAntiAlias(true);
        }
        // The color is reapplied on every call, so a paint passed to setPaint still draws in this
        // view's color.
        this.paint.setColor(this.color);

        return this.paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();

        int pl = this.getPaddingLeft();
        int right = width - this.getPaddingRight();
        int pt = this.getPaddingTop();
        int bottom = height - this.getPaddingBottom();

        float cx = (pl + right) * 0.5f;
        float cy = (pt + bottom) * 0.5f;

        // Radius is half the smaller side of the padded area. For example, 100x60 with no padding
        // gives center (50, 30) and radius 30.
        canvas.drawCircle(cx, cy, Math.min(right - pl, bottom - pt) * 0.5f, getPaint());
    }
}
