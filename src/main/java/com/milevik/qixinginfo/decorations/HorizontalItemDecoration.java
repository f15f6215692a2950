/*
 * Adds a fixed gap to the left of every RecyclerView item except the one at layout position 0. The
 * result is even spacing between items in a row, with no gap before the first item.
 */
package com.milevik.qixinginfo.decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Limitation: 如果使用GridLayoutManager布局管理器，又不想让分隔线作用在RecyclerView的出边界上，请不要使用此分隔线
 */
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing = 50;

    public HorizontalItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With zero spacing the default offsets are used, so no gap is added.
        if (spacing == 0) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }

        if (parent.getChildLayoutPosition(view) != 0) {
            outRect.left = spacing;
        }
    }

}
