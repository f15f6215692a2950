/*
 * Logs each measure, layout and setMeasureAllChildren call under its class-name tag, then passes
 * the call to MapView unchanged. Only the attribute-based constructors exist, so it is created
 * from a layout.
 */
package com.milevik.qixinginfo.fragment.map;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.hms.maps.MapView;
import com.milevik.qixinginfo.util.LogUtil;

public class MyMapView extends MapView {
    /**
     * The simple class name, used as the tag for every log line here.
     */
    public final static String TAG = MyMapView.class.getSimpleName();

    public MyMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtil.d(TAG, "onMeasure()");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        LogUtil.d(TAG, "onLayout()");
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void setMeasureAllChildren(boolean measureAll) {
        LogUtil.d(TAG, "setMeasureAllChildren()");
        super.setMeasureAllChildren(measureAll);
    }
}
