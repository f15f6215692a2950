/*
 * Passes the height spec for both dimensions, so under an exact height the layout becomes as wide
 * as it is tall and the width spec from the parent is ignored.
 */
package com.milevik.qixinginfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareWRelativeLayout extends RelativeLayout {
    public SquareWRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareWRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
