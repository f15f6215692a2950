package com.milevik.qixinginfo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The app's pull-to-refresh container. Screens name its listener as
 * {@code SwipeRefreshLayout.OnRefreshListener}, the one of the androidx widget it extends.
 */
public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The spinner takes the app's green, as the other widgets do.
        setColorSchemeColors(Color.parseColor("#0BAD58"));
    }
}
