/*
 * Reserves a band of topSpace pixels above the first row of a RecyclerView grid and fills it with
 * a solid color. getItemOffsets pushes the first spanCount items down. onDrawOver paints the
 * visible part of that band while adapter position 0 is the first attached child, so the band
 * shrinks as the list scrolls.
 */
package com.milevik.qixinginfo.decorations;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class TopSpaceDecoration extends RecyclerView.ItemDecoration {

    private int topSpace;
    private Paint paint;
    private int spanCount;

    public TopSpaceDecoration(int spanCount, int topSpace, int color) {
        this.spanCount = spanCount;
        this.topSpace = topSpace;
        paint = new Paint();
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (spanCount == 0 || topSpace == 0) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }

        // row number  position < spanCount
        if (parent.getChildLayoutPosition(view) < spanCount) {
            outRect.top = topSpace;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);

        final int childCount = parent.getChildCount();
        if (childCount <= 0) {
            return;
        }

        View firstView = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(firstView);
        // Once position 0 has scrolled off, the band is gone and nothing is drawn.
        if (position != 0) {
            return;
        }

        // Height of the visible band, capped at topSpace. For example, with topSpace 40 and a
        // first-view top of 25, 25px are painted; a top of 0 or less paints nothing.
        int top = Math.min(firstView.getTop(), topSpace);

        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        if (top > 0) {
            canvas.drawRect(left, 0, right, top, paint);
        }
    }

}
