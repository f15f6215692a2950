/*
 * EditText that drops its focus at the start of every touch press, then lets normal EditText touch
 * handling run on the same event, which can focus it again.
 */
package com.milevik.qixinginfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class MyEditext extends EditText {

    public MyEditext(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MyEditext(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            this.clearFocus();
        }
        return super.onTouchEvent(event);
    }
}
