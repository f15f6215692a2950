/*
 * Paints a pull-to-refresh indicator onto a host view's canvas. While pulling, a circle grows with
 * the pull fraction. While refreshing, colored circles expand from the center in a two-second
 * loop. After stopping, the loop fades out for one second inside a band that widens from the
 * center. The host must call setBounds and forward its canvas to draw, while start, stop and
 * setTriggerPercentage only change state and request a redraw.
 */
package com.milevik.qixinginfo.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;

final class PullRefreshDrawable {

    private static final Interpolator interpolator = InterpolatorProvider.getInterpolator();
    private int firstColor;
    private int secondColor;
    private int thirdColor;
    private int fourthColor;
    private long stopTime;


    private final Paint mPaint = new Paint();
    private final RectF layerBounds = new RectF();
    private Rect mBounds = new Rect();
    private long mStartTime;
    private boolean mRunning;
    private float triggerPercentage;
    private View view;


    public PullRefreshDrawable(View view) {
        this.view = view;
        // Default colors are black at falling alpha, from about 70% down to about 10% opaque.
        firstColor = 0xB3000000;
        secondColor = 0x80000000;
        thirdColor = 0x4D000000;
        fourthColor = 0x1A000000;
    }

    void setColors(int color1, int color2, int color3, int color4) {
        firstColor = color1;
        secondColor = color2;
        thirdColor = color3;
        fourthColor = color4;
    }

    void setTriggerPercentage(float percentage) {
        triggerPercentage = percentage;
        mStartTime = 0;
        ViewCompat.postInvalidateOnAnimation(view);
    }

    void start() {
        // Calls made while already running are ignored, so the loop timing is not restarted.
        if (!mRunning) {
            triggerPercentage = 0;
            mStartTime = AnimationUtils.currentAnimationTimeMillis();
            mRunning = true;
            view.postInvalidate();
        }
    }

    void stop() {
        if (mRunning) {
            triggerPercentage = 0;
            stopTime = AnimationUtils.currentAnimationTimeMillis();
            mRunning = false;
            view.postInvalidate();
        }
    }


    void draw(Canvas canvas) {
        final Rect bounds = mBounds;
        final int width = bounds.width();
        final int height = bounds.height();
        final int cx = width / 2;
        final int cy = height / 2;
        int saveCount = canvas.save();
        canvas.clipRect(bounds);
        boolean renderTrigger = true;
        // This branch runs while refreshing and during the one-second fade after stop, which ends
        // when stopTime goes back to 0. Each pass ends with postInvalidateOnAnimation, so it keeps
        // redrawing itself.
        if (mRunning || stopTime > 0) {
            renderTrigger = false;
            final long now = AnimationUtils.currentAnimationTimeMillis();
            // Elapsed time splits into the position within a 2000 ms cycle and the count of
            // finished cycles, and timePoint maps that position to 0–100. For example, 2500 ms
            // gives cycle 1 and timePoint 25.
            final long newTime = (now - mStartTime) % 2000;
            final long circle = (now - mStartTime) / 2000;
            final float timePoint = newTime / 20f;

            boolean restoreSaveCount = false;
            if (!mRunning) {
                if (now - stopTime < 1000) {
                    // This is the fraction of the fade, so 400 ms after stop gives 0.4. Everything
                    // drawn next goes into a layer at alpha 31 of 255, clipped to a band whose
                    // half-width is the interpolated fraction of cx.
                    final float t = (now - stopTime) % 1000 / 10f / 100f;
                    float distance = interpolator.getInterpolation(t) * cx;
                    layerBounds.set(cx - distance, 0, cx + distance, height);
                    canvas.saveLayerAlpha(layerBounds, 0, 31);
                    restoreSaveCount = true;
                } else {
                    stopTime = 0;
                    canvas.restoreToCount(saveCount);
                    return;
                }
            }

            // The first cycle keeps firstColor as the background. Later cycles step through the
            // fourth, first, second and third colors, one per quarter cycle.
            if (circle == 0) {
                canvas.drawColor(firstColor);
            } else {
                if (timePoint >= 0 && timePoint < 25) {
                    canvas.drawColor(fourthColor);
                } else if (timePoint >= 25 && timePoint < 50) {
                    canvas.drawColor(firstColor);
                } else if (timePoint >= 50 && timePoint < 75) {
                    canvas.drawColor(secondColor);
                } else {
                    canvas.drawColor(thirdColor);
                }
            }

            // Each circle scales from 0 to 1 over half a cycle, starting at quarter points. The
            // firstColor circle starting at 75 finishes in the next cycle's first quarter, so
            // timePoint 10 draws it at scale 0.7.
            if (timePoint >= 0 && timePoint <= 25) {
                drawCircle(canvas, cx, cy, firstColor, (timePoint + 25) * 2 / 100f);
            }
            if (timePoint >= 0 && timePoint <= 50) {
                drawCircle(canvas, cx, cy, secondColor, timePoint * 2 / 100f);
            }
            if (timePoint >= 25 && timePoint <= 75) {
                drawCircle(canvas, cx, cy, thirdColor, (timePoint - 25) * 2 / 100f);
            }
            if (timePoint >= 50 && timePoint <= 100) {
                drawCircle(canvas, cx, cy, fourthColor, (timePoint - 50) * 2 / 100f);
            }
            if (timePoint >= 75 && timePoint <= 100) {
                drawCircle(canvas, cx, cy, firstColor, (timePoint - 75) * 2 / 100f);
            }
            // During the fade the layer is dropped, so the trigger circle is drawn at full opacity
            // over the fading loop.
            if (triggerPercentage > 0 && restoreSaveCount) {
                canvas.restoreToCount(saveCount);
                saveCount = canvas.save();
                canvas.clipRect(bounds);
                drawTrigger(canvas, cx, cy);
            }

            ViewCompat.postInvalidateOnAnimation(view);
        }
        // renderTrigger stays true only when idle, and percentages outside (0, 1] draw nothing.
        if (renderTrigger) {
            if (triggerPercentage > 0 && triggerPercentage <= 1.0) {
                drawTrigger(canvas, cx, cy);
            }
        }
        canvas.restoreToCount(saveCount);
    }

    private void drawTrigger(Canvas canvas, int cx, int cy) {
        mPaint.setColor(firstColor);
        canvas.drawCircle(cx, cy, cx * triggerPercentage, mPaint);
    }

    /**
     * drawCircle
     *
     * @param scale  0~1
     */
    private void drawCircle(Canvas canvas, float x, float y, int color, float scale) {
        mPaint.setColor(color);
        canvas.save();
        canvas.translate(x, y);
        // At scale 1 the radius equals x, which is half the bounds width.
        final float interpolatedTime = interpolator.getInterpolation(scale);
        canvas.scale(interpolatedTime, interpolatedTime);
        canvas.drawCircle(0, 0, x, mPaint);
        canvas.restore();
    }


    void setBounds(int left, int top, int right, int bottom) {
        mBounds.left = left;
        mBounds.top = top;
        mBounds.right = right;
        mBounds.bottom = bottom;
    }

}
