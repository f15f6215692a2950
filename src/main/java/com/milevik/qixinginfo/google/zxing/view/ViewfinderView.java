/*
 * Draws the barcode-scanning overlay. Outside the framing rectangle from CameraManager it dims the
 * view with a mask, and it draws a thin border, thick corner marks and a hint text below the
 * frame. It also draws a laser line that moves down 5 pixels per draw, plus dots for points
 * reported through addPossibleResultPoint. Colours, text and text size are read once from XML
 * attributes in the constructor. While no result bitmap is set, onDraw schedules its own repaint
 * of the frame area every 10 ms, and this drives the animation. The laser position is held in
 * static fields, so every instance shares it.
 */
package com.milevik.qixinginfo.google.zxing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.google.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * 扫描框视图：绘制遮盖层、边框、四角、提示文字、扫描线和可能的结果点
 */
public final class ViewfinderView extends View {

    private static final int[] LASER_COLORS = new int[]{0x00, 0x40, 0x80, 0xC0, 0xFF, 0xC0, 0x80, 0x40};
    /**
     * The value 0 means "not yet set". When either bound is 0, onDraw seeds both bounds from the
     * framing rectangle.
     */
    public static int scanLineTop = 0;
    public static int scanLineBottom = 0;
    /**
     * 刷新界面的时间
     */
    private static final long ANIMATION_DELAY = 10L;

    private final Paint paint;
    private Bitmap resultBitmap;
    /**
     * Holds the points reported since the last draw. onDraw swaps this set for a fresh one and
     * keeps the old set as lastPossibleResultPoints so it can be drawn once more, smaller and
     * fainter.
     */
    private Collection<ResultPoint> possibleResultPoints;
    private Collection<ResultPoint> lastPossibleResultPoints;
    private final int laserColor;//激光颜色
    private final int maskColor;//遮盖层颜色
    private final int resultPointColor;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Initialize these once for performance rather than calling them every
        // time in onDraw().
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewfinderView);
        laserColor = mTypedArray.getColor(R.styleable.ViewfinderView_laser_color, 0xff00);
        cornerColor = mTypedArray.getColor(R.styleable.ViewfinderView_corner_color, 0xff00);
        frameColor = mTypedArray.getColor(R.styleable.ViewfinderView_frame_color, 0xffffff);
        resultPointColor = mTypedArray.getColor(R.styleable.ViewfinderView_result_point_color, 0xc0ffff00);
        maskColor = mTypedArray.getColor(R.styleable.ViewfinderView_mask_color, 0x60000000);
        resultMaskColor = mTypedArray.getColor(R.styleable.ViewfinderView_result_mask_color, 0xb0000000);
        textColor = mTypedArray.getColor(R.styleable.ViewfinderView_textColor, 0x90ffffff);
        text = mTypedArray.getString(R.styleable.ViewfinderView_text);
        // textSize is read as a plain float and later passed to Paint.setTextSize, so it is in
        // pixels, not sp.
        textSize = mTypedArray.getFloat(R.styleable.ViewfinderView_textSize, 36);
        mTypedArray.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        dur = 0;
        // The set starts with capacity 5 and is replaced on every draw that finds points.
        possibleResultPoints = new HashSet<>(5);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = CameraManager.get().getFramingRect();

        // With no framing rectangle nothing is drawn and no repaint is scheduled, so the animation
        // does not start.
        if (frame == null) return;
        if (scanLineTop == 0 || scanLineBottom == 0) {
            scanLineTop = frame.top;
            scanLineBottom = frame.bottom;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        drawMask(canvas, frame, width, height);
        // Once a result bitmap exists, only the mask and that bitmap are drawn and no further
        // repaint is posted, which stops the laser animation.
        if (resultBitmap != null) {
            paint.setAlpha(CURRENT_POINT_OPACITY);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint); //截屏截取到的扫描图片
        } else {
            drawFrame(canvas, frame);
            drawCorners(canvas, frame);
            drawText(canvas, frame);
            drawLaserScanner(canvas, frame);
            // Trace for three reported points: they are drawn now at radius 6 with full opacity,
            // drawn again on the next draw at radius 3 with half opacity (0xFF / 2 = 127), and
            // then dropped.
            Collection<ResultPoint> currentPossible = possibleResultPoints;
            Collection<ResultPoint> currentLast = lastPossibleResultPoints;
            // With no new points, the faint previous dots are still drawn on this pass but not on
            // the next one.
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                possibleResultPoints = new HashSet<>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(CURRENT_POINT_OPACITY);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(frame.left + point.getX(),
                            frame.top + point.getY(), 6.0f, paint);
                }
            }
            if (currentLast != null) {
                paint.setAlpha(CURRENT_POINT_OPACITY / 2);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(),
                            frame.top + point.getY(), 3.0f, paint);
                }
            }
            // Only the frame rectangle is invalidated, 10 ms from now, so the mask and the text
            // below the frame are not part of this repaint request.
            postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top,
                    frame.right, frame.bottom);
        }
    }

    /**
     * These final fields are declared after onDraw but, like the others, are assigned once in the
     * constructor.
     */
    private final int cornerColor;
    private final int frameColor;
    private final int textColor;
    private final float textSize;
    private final int resultMaskColor;
    private final String text;
    private int dur;

    private void drawText(Canvas canvas, Rect frame) {
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text is centred horizontally on the frame, with its baseline 60 pixels below the
        // frame's bottom edge.
        canvas.drawText(text, frame.left + frame.width() / 2, frame.bottom + 60, paint);
    }

    /**
     * This is the length of each corner arm in pixels. The arm thickness is a fifth of it, so 40 /
     * 5 = 8 pixels.
     */
    private static final int CORNER_UNIT = 40;

    //绘制四角
    private void drawCorners(Canvas canvas, Rect frame) {
        // Each corner is two filled bars, 8 by 40 and 40 by 8 pixels. They meet at the frame
        // corner and form an L inside the frame.
        paint.setColor(cornerColor);
        // Top-left
        canvas.drawRect(frame.left, frame.top, frame.left + CORNER_UNIT / 5, frame.top + CORNER_UNIT, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + CORNER_UNIT,
                frame.top + CORNER_UNIT / 5, paint);
        // Top-right
        canvas.drawRect(frame.right - CORNER_UNIT / 5, frame.top, frame.right,
                frame.top + CORNER_UNIT, paint);
        canvas.drawRect(frame.right - CORNER_UNIT, frame.top,
                frame.right, frame.top + CORNER_UNIT / 5, paint);

        // Bottom-left
        canvas.drawRect(frame.left, frame.bottom - CORNER_UNIT / 5,
                frame.left + CORNER_UNIT, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - CORNER_UNIT,
                frame.left + CORNER_UNIT / 5, frame.bottom, paint);

        // Bottom-right
        canvas.drawRect(frame.right - CORNER_UNIT / 5,
                frame.bottom - CORNER_UNIT, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - CORNER_UNIT,
                frame.bottom - CORNER_UNIT / 5, frame.right, frame.bottom, paint);
    }

    //绘制中间的线,扫描用到的,每次刷新界面，扫描线往下移动5个像素,
    private void drawLaserScanner(Canvas canvas, Rect frame) {
        // Draw the "laser scanner" line to show decoding is active
        paint.setColor(laserColor);
        // The gradients are rebuilt on every draw because they are anchored at the current
        // scanLineTop. The paint uses the radial one, which goes from laserColor at the line's
        // centre to the low-alpha variant 360 pixels away, mirrored beyond that.
        LinearGradient linearGradient = new LinearGradient(frame.left, scanLineTop, frame.left, scanLineTop + 10, withLowAlpha(laserColor), laserColor, Shader.TileMode.MIRROR);
        RadialGradient radialGradient = new RadialGradient(frame.left + frame.width() / 2, scanLineTop + 5, 360, laserColor, withLowAlpha(laserColor), Shader.TileMode.MIRROR);
        SweepGradient sweepGradient = new SweepGradient(frame.left + frame.width() / 2, scanLineTop + 10, withLowAlpha(laserColor), laserColor);
        ComposeShader composeShader = new ComposeShader(radialGradient, linearGradient, PorterDuff.Mode.ADD);
        paint.setShader(radialGradient);
        // The line is a 10-pixel-tall oval, inset 20 pixels from each side, that moves down 5
        // pixels per draw. Once it passes scanLineBottom, it jumps back to frame.top for one draw
        // without being drawn. Example: a 200-pixel-tall frame needs 200 / 5 + 1 = 41 drawn
        // positions before the reset.
        if (scanLineTop <= scanLineBottom) {
            RectF line = new RectF(frame.left + 20, scanLineTop, frame.right - 20, scanLineTop + 10);
            canvas.drawOval(line, paint);
            //改变其Y坐标
            scanLineTop += 5;
        } else {
            scanLineTop = frame.top;
        }
        // The shader is cleared because the same paint is reused for the mask, frame, corners,
        // text and points.
        paint.setShader(null);
    }

    /**
     * Keeps the RGB bits and forces the alpha to 0x20. For example, 0xFF00FF00 becomes 0x2000FF00.
     */
    public int withLowAlpha(int color) {
        return (color & 0x00ffffff) | 0x20000000;
    }

    //    绘制边框
    private void drawFrame(Canvas canvas, Rect frame) {
        paint.setColor(frameColor);
        // Draws four bars about 2 pixels thick. The top, right and bottom bars reach one pixel
        // past frame.right, and the bottom bar reaches one pixel past frame.bottom.
        canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
        canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
        canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
        canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);
    }

    //绘制扫描框以外的遮盖层
    private void drawMask(Canvas canvas, Rect frame, int width, int height) {
        // The four rectangles cover the areas above, left of, right of and below the frame. The
        // right and lower ones start one pixel out, so the frame area itself stays uncovered. When
        // a result bitmap is set, the result mask colour is used instead.
        paint.setColor(resultBitmap != null ? resultMaskColor : maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
    }

    /**
     * Clearing the bitmap and invalidating brings back the live overlay, because onDraw then
     * starts posting its 10 ms repaints again.
     */
    public void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    static final int CURRENT_POINT_OPACITY = 0xff;

    /**
     * ResultPointAdapter forwards decoder points here. Each point is drawn on the next onDraw,
     * offset from the frame's top-left corner.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }

}
