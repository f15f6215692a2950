/*
 * Draws a sort icon next to the text of an auto-scrolling text view, placing it after the widest
 * laid-out line according to the layout's alignment and centring it vertically within the padding.
 * The icon, its size and its horizontal offset come from styled attributes read once at
 * construction.
 */
package com.milevik.qixinginfo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.util.LogUtil;

public class SortingTextView extends AutoScrollTextView {
    private Drawable sortIcon;
    private float iconOffset;
    private float iconWidth;
    private float iconHeight;

    public SortingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public SortingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Values are read by index from the styleable, with defaults of 10 px width, 15 px height
        // and no offset; without a drawable, draw adds nothing.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SortingTextView, defStyleAttr, defStyleRes);
        sortIcon = typedArray.getDrawable(3);
        iconWidth = typedArray.getDimensionPixelSize(2, 10);
        iconHeight = typedArray.getDimensionPixelSize(0, 15);
        iconOffset = typedArray.getDimensionPixelSize(1, 0);
        typedArray.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        // The icon is drawn after the text, so it sits on top of it.
        super.draw(canvas);
        if (sortIcon == null) return;
        Layout layout = getLayout();
        if (layout == null) return;

        int lineCount = layout.getLineCount();
        float maxLineWidth = 0;
        // The widest line marks where the text ends, because getLineWidth measures the text
        // without padding.
        for (int i = 0; i < lineCount; i++) {
            float lineWidth = layout.getLineWidth(i);
            if (lineWidth > maxLineWidth) {
                maxLineWidth = lineWidth;
            }
        }

        float viewL = getPaddingLeft();
        float viewR = getWidth() - getPaddingRight();
        float viewW = viewR - viewL;
        float x = 0;
        // Example with width 200, padding 10 on each side and a widest line of 100: normal
        // alignment gives x = 10 + 100 = 110, centre gives 190 - (180 - 100) / 2 = 150, and
        // opposite gives 190.
        switch (this.getLayout().getAlignment()) {
            case ALIGN_NORMAL:
                x = viewL + maxLineWidth;
                break;
            case ALIGN_OPPOSITE:
                x = viewR;
                break;
            case ALIGN_CENTER:
                x = viewR - (viewW - maxLineWidth) / 2f;
                break;
        }
        x += iconOffset;
        // Clamps x so the icon's right edge stays inside the right padding; with opposite
        // alignment and a non-negative offset it lands at viewR - iconWidth, e.g. 190 - 10 = 180.
        x = Math.min(x, viewR - iconWidth);

        float viewT = getPaddingTop();
        float viewB = getHeight() - getPaddingBottom();
        float viewH = viewB - viewT;
        float top = viewT + (viewH - iconHeight) / 2f;

        LogUtil.d("SortingTextView", "view rect l:" + viewL +
                " t:" + viewT + " r:" + viewR + " b:" + viewB + " w:" + viewW + " h:" + viewH);

        // Bounds are saved and restored around the draw, so the drawable's own bounds stay
        // unchanged for anything else that uses it.
        Rect oldBounds = sortIcon.getBounds();
        sortIcon.setBounds(Math.round(x), Math.round(top), Math.round(x + iconWidth), Math.round(top + iconHeight));

        LogUtil.d("SortingTextView", "draw sort icon l:" + x +
                " t:" + top + " r:" + (x + iconWidth) + " b:" + (top + iconHeight));
        LogUtil.d("SortingTextView", "sortIcon:" + sortIcon.getClass().getSimpleName());

        sortIcon.draw(canvas);
        sortIcon.setBounds(oldBounds);
    }
}
