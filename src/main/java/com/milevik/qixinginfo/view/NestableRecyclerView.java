/*
 * RecyclerView whose only override passes touch interception straight to RecyclerView, so it
 * intercepts exactly as the base class does.
 */
package com.milevik.qixinginfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class NestableRecyclerView extends RecyclerView {

    public NestableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }
}
