/*
 * Layout manager that measures every adapter item up front, so the RecyclerView is sized to all
 * its content rather than one screen. onMeasure sums the item sizes along the orientation through
 * measureItem. measureItem writes into one shared size array, and vertical scrolling is turned
 * off.
 */
package com.milevik.qixinginfo.view.quotation;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class BetterFullyLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = BetterFullyLinearLayoutManager.class.getSimpleName();
    private int[] measuredSizes = new int[2];
    private LinearLayout container;

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
                          int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        Log.i(TAG, "onMeasure called. \n" +
                "widthMode " + widthMode + " \n" +
                "heightMode " + heightSpec + " \n" +
                "widthSize " + widthSize + " \n" +
                "heightSize " + heightSize + " \n" +
                "getItemCount() " + getItemCount());

        // Sizes add up along the orientation, while the cross size comes from item 0 only. For
        // example, vertical items 40 and 60 pixels tall give a height of 100.
        int width = 0;
        int height = 0;
        for (int i = 0; i < getItemCount(); ++i) {
            measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    measuredSizes);
            if (getOrientation() == HORIZONTAL) {
                width = width + measuredSizes[0];
                if (i == 0) {
                    height = measuredSizes[1];
                }
            } else {
                height = height + measuredSizes[1];
                if (i == 0) {
                    width = measuredSizes[0];
                }
            }
        }

        // An EXACTLY spec keeps the parent's size. AT_MOST and UNSPECIFIED take the summed content
        // size, even beyond an AT_MOST limit.
        widthSize = widthMode == View.MeasureSpec.EXACTLY ? widthSize : width;
        heightSize = heightMode == View.MeasureSpec.EXACTLY ? heightSize : height;

        setMeasuredDimension(widthSize, heightSize);

        // The container, when present, gets full width and the final height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                heightSize);
        if (container != null) {
            container.setLayoutParams(layoutParams);
        }
    }

    /**
     * Fills measuredSizes with the item's measured width and height plus margins, measuring within
     * this manager's padding, then returns the view to the recycler. If anything throws, the stack
     * trace is printed and the array keeps its previous values, which the caller adds again.
     */
    private void measureItem(RecyclerView.Recycler recycler, int i, int widthSpec, int heightSpec,
                             int[] measuredSizes) {
        try {
            View view = recycler.getViewForPosition(i);
            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        getPaddingLeft() + getPaddingRight(), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom(), p.height);
                view.measure(childWidthSpec, childHeightSpec);

                measuredSizes[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                measuredSizes[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                recycler.recycleView(view);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean canScrollVertically() {
        // With vertical scrolling off, the list does not scroll by itself.
        return false;
    }

    protected BetterFullyLinearLayoutManager() {
        super(null);
    }
}
