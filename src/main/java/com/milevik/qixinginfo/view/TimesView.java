package com.milevik.qixinginfo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.milevik.qixinginfo.entity.TickRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Intraday (分时) chart of tick records: the price line and the turnover line in the upper
 * three quarters, with the highest and lowest price at the left edge, the volume bars below,
 * and the first and last time under them. A bar is red where the price rose or held since the
 * record before, and green where it fell.
 */
public class TimesView extends View {

    private final List<TickRecord> records = new ArrayList<>();
    private final Paint pricePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint turnoverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint();
    private final Paint gridPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TimesView(Context context) {
        this(context, null);
    }

    public TimesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        pricePaint.setStyle(Paint.Style.STROKE);
        pricePaint.setStrokeWidth(1.5f * density);
        pricePaint.setColor(Color.parseColor("#1E88E5"));
        turnoverPaint.setStyle(Paint.Style.STROKE);
        turnoverPaint.setStrokeWidth(1f * density);
        turnoverPaint.setColor(Color.parseColor("#F9A825"));
        gridPaint.setColor(Color.parseColor("#DDDDDD"));
        gridPaint.setStrokeWidth(1f);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(10 * density);
    }

    public void setTimesList(List<TickRecord> list) {
        records.clear();
        if (list != null) {
            records.addAll(list);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float textHeight = textPaint.getTextSize() * 1.4f;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom() - textHeight;
        float chartBottom = top + (bottom - top) * 0.75f;
        float volumeTop = chartBottom + textHeight / 2;

        canvas.drawLine(left, top, right, top, gridPaint);
        canvas.drawLine(left, chartBottom, right, chartBottom, gridPaint);
        canvas.drawLine(left, bottom, right, bottom, gridPaint);
        int size = records.size();
        if (size == 0 || right <= left) {
            return;
        }

        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        int maxVolume = 0;
        for (TickRecord r : records) {
            max = Math.max(max, Math.max(r.getPrice(), r.getTurnover()));
            min = Math.min(min, Math.min(r.getPrice(), r.getTurnover()));
            maxVolume = Math.max(maxVolume, r.getVolume());
        }
        double range = max - min;
        if (range <= 0) {
            range = 1;
        }
        float step = size > 1 ? (right - left) / (size - 1) : 0;
        float barWidth = Math.max(1f, (right - left) / size * 0.6f);

        Path pricePath = new Path();
        Path turnoverPath = new Path();
        for (int i = 0; i < size; i++) {
            TickRecord r = records.get(i);
            float x = left + step * i;
            float priceY = (float) (chartBottom - (r.getPrice() - min) / range * (chartBottom - top));
            float turnoverY = (float) (chartBottom - (r.getTurnover() - min) / range * (chartBottom - top));
            if (i == 0) {
                pricePath.moveTo(x, priceY);
                turnoverPath.moveTo(x, turnoverY);
            } else {
                pricePath.lineTo(x, priceY);
                turnoverPath.lineTo(x, turnoverY);
            }
            if (maxVolume > 0) {
                float barTop = bottom - (bottom - volumeTop) * r.getVolume() / maxVolume;
                boolean up = i == 0 || r.getPrice() >= records.get(i - 1).getPrice();
                barPaint.setColor(up ? Color.parseColor("#E53935") : Color.parseColor("#43A047"));
                canvas.drawRect(x - barWidth / 2, barTop, x + barWidth / 2, bottom, barPaint);
            }
        }
        canvas.drawPath(turnoverPath, turnoverPaint);
        canvas.drawPath(pricePath, pricePaint);

        canvas.drawText(String.format("%.2f", max), left, top + textPaint.getTextSize(), textPaint);
        canvas.drawText(String.format("%.2f", min), left, chartBottom - 2, textPaint);
        String first = records.get(0).getTime();
        String last = records.get(size - 1).getTime();
        float baseline = getHeight() - getPaddingBottom() - 2;
        if (first != null) {
            canvas.drawText(first, left, baseline, textPaint);
        }
        if (last != null) {
            canvas.drawText(last, right - textPaint.measureText(last), baseline, textPaint);
        }
    }
}
