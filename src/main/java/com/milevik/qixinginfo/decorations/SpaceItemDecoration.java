/*
 * Spaces the items of a grid RecyclerView that has spanCount columns. Each column gets left and
 * right offsets so that the gaps between columns are equal and every column keeps the same content
 * width; every row after the first also gets a top gap. The column offsets are worked out once,
 * from the parent's inner width at the first call, and then kept in offsets. The column is taken
 * as position % spanCount, so each item is assumed to take one span.
 */
package com.milevik.qixinginfo.decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Limitation: 如果使用GridLayoutManager布局管理器，又不想让分隔线作用在RecyclerView的出边界上，请不要使用此分隔线
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount = 3;
    private int horizontalSpacing = 50;
    private int verticalSpacing = 50;

    /**
     * Inner-edge offsets stored in pairs: offsets[2c] is the right offset of column c and
     * offsets[2c-1] its left offset. The two outer edges are always 0 and are not stored. The
     * array stays null until it is first needed.
     */
    private int[] offsets = null;

    public SpaceItemDecoration(int spanCount, int horizontal, int vertical) {
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontal;
        this.verticalSpacing = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Zero columns, or no spacing in either direction, falls back to the default offsets; this
        // return also keeps spanCount 0 from reaching the divisions below.
        if (spanCount == 0 || (horizontalSpacing == 0 && verticalSpacing == 0)) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }

        final int position = parent.getChildLayoutPosition(view);

        // column number
        if (horizontalSpacing != 0) {
            if (offsets == null) {
                int width = parent.getWidth() - parent.getPaddingRight() - parent.getPaddingLeft();
                computeOffsets(width);
            }
            final int column = position % spanCount;
            outRect.left = getLeftOffset(column);
            outRect.right = getRightOffset(column);
        }

        if (verticalSpacing != 0) {
            // row number  position < spanCount
            if (position < spanCount) {
                // Positions 0 to spanCount-1 form the first row and get no top gap, so vertical
                // gaps appear only between rows.
                outRect.top = 0;
            } else {
                outRect.top = verticalSpacing;
            }
        }
    }

    private void computeOffsets(int width) {
        //1、每列的总宽度
        final int totalItemWidth = width / spanCount;
        //2、每列item项内容的实际宽度，后面要计算间隙用  (w - (columns - 1) * horizontal) / columns
        final int itemWidth = (width - (spanCount - 1) * (horizontalSpacing)) / spanCount;
        // Holds two inner edges per column, minus the outer left and right edges. For spanCount 1
        // the array is empty and the loop body never runs.
        offsets = new int[spanCount * 2 - 2];
        for (int column = 0; spanCount > 1 && column < spanCount; column++) {
            if (column == 0) {//0 第一列只计算右 0 1
                // Example: width 300, spanCount 3 and spacing 30 give totalItemWidth 100 and
                // itemWidth (300-60)/3 = 80, so each column has 20 of padding. Column 0 right is
                // 20; column 1 left is 30-20 = 10 and its right is 20-10 = 10; column 2 left is
                // 20. Both gaps are then 30 and each content width is 80.
                offsets[column] = totalItemWidth - itemWidth;
            } else if (column == spanCount - 1) {//2 第三列只计算左    2 3
                offsets[offsets.length - 1] = totalItemWidth - itemWidth;
            } else {//1 第二列同时计算左右
                // A middle column's left offset completes the gap left by the previous column's
                // right offset. Its right offset is whatever remains of that column's padding.
                offsets[column * 2 - 1] = horizontalSpacing - offsets[column * 2 - 2];
                offsets[column * 2] = totalItemWidth - itemWidth - offsets[column * 2 - 1];
            }
            // *********** 为要获取的每列的left在offsets中的offset ***********
            // w单位：每列的size、4*w：该屏幕宽度，h单位：间距
            // offsets.length：3*2-2=4，offsets[0]:第一列的右，offsets[1]:第二列的左，offsets[2]:第二列的右，offsets[3]:第三列的左
            // +-----------------+-----------------+-----------------+  ———
            // |     w - h       |     w - h       |     w - h       |    |
            // +-----------------+-----------------+-----------------+    |
            // |  offsets[0] h   |  offsets[1] h   |                 |   *w
            // +-----------------------------------------------------+    |
            // |                           h                         |    |
            // +-----------------------------------------------------+    |
            // |                           h                         |   _|
            // +-----------------------------------------------------+
        }
    }

    private int getLeftOffset(int column) {
        if (column == 0) {
            return 0;
        } else {
            // The left offset of column c is stored at index 2c-1.
            return offsets[column * 2 - 1];
        }
    }

    private int getRightOffset(int column) {
        // The last column has no right offset.
        if (column + 1 >= spanCount) {
            return 0;
        } else {
            return offsets[column * 2];
        }
    }

}
